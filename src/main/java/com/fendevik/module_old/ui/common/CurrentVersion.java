/*
 * Reads the version code and version name of a fixed installed package through PackageManager. If
 * the package is missing or the lookup fails, it returns -1 or an empty string instead, and logs
 * the error under the Config tag.
 */
package com.fendevik.module_old.ui.common;

import android.content.Context;
import android.util.Log;

public class CurrentVersion {

    private static final String TAG = "Config";
    public static final String appPackName = "com.fendevik.adviser";

    public static int getVerCode(Context context) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(appPackName, 0).versionCode;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return versionCode;
    }

    public static String getVerName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(appPackName, 0).versionName;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return versionName;
    }

}
