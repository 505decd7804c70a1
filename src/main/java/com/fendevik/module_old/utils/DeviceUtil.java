package com.fendevik.module_old.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device facts sent with the visit statistics.
 */
public class DeviceUtil {

    private static DeviceUtil instance;

    public static DeviceUtil getInstance() {
        if (instance == null) {
            instance = new DeviceUtil();
        }
        return instance;
    }

    /**
     * The device's Android ID.
     */
    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * The Android release, e.g. "9".
     */
    public String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }
}
