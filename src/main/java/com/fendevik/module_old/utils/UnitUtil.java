/*
 * Offers dp-to-pixel conversion by delegating to Util.dpToPx, through one lazily created shared
 * instance.
 */
package com.fendevik.module_old.utils;

import android.content.Context;

/**
 * Unit conversions.
 */
public class UnitUtil {

    private static UnitUtil instance;

    public static UnitUtil getInstance() {
        if (instance == null) {
            instance = new UnitUtil();
        }
        return instance;
    }

    public float dpToPx(Context context, float dp) {
        return Util.dpToPx(context, dp);
    }
}
