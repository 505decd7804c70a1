/*
 * One shared instance reads and writes typed values in a single private preferences file named by
 * NAME. Each call reaches that file through the application context of the context passed in.
 * Every write goes through apply(), which updates the in-memory values at once and saves to disk
 * in the background, so a read that follows a write sees the new value.
 */
package me.jessyan.armscomponent.commonsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's settings (token, user, defaults) in one preferences file. A value never written
 * reads as "", -1 (an id: the callers test for -1), 0 (a long) or false.
 */
public class SharePreferencesOperate {
    private static final String NAME = "adviser";
    /**
     * Built when the class loads; the class holds no state of its own, so the single instance only
     * groups the methods.
     */
    private static final SharePreferencesOperate INSTANCE = new SharePreferencesOperate();

    private SharePreferencesOperate() {
    }

    public static SharePreferencesOperate getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String ReadStringFromPreferences(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public void WriteStringToPreferences(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public int ReadIntegerFromPreferences(Context context, String key) {
        // An unwritten int reads as -1 rather than 0, so a stored 0 can still be told apart from a
        // missing value.
        return preferences(context).getInt(key, -1);
    }

    public void WriteIntegerToPreferences(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public long ReadLongFromPreferences(Context context, String key) {
        return preferences(context).getLong(key, 0);
    }

    public void WriteLongToPreferences(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public boolean ReadBooleanFromPreferences(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    /** Reads a flag that reads as the default until it is first written. */
    public boolean ReadBooleanFromPreferences(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public void WriteBooleanToPreferences(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
