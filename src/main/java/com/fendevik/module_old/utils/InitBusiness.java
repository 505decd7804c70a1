package com.fendevik.module_old.utils;

import android.content.Context;

import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;

/**
 * Starts the IM SDK before the user logs in.
 */
public class InitBusiness {

    private InitBusiness() {
    }

    /**
     * @param context  the caller's context; the IM SDK here needs none
     * @param logLevel ordinal of the TIMLogLevel the SDK logs at
     */
    public static void start(Context context, int logLevel) {
        TIMManager.getInstance().init(TIMLogLevel.values()[logLevel]);
    }
}
