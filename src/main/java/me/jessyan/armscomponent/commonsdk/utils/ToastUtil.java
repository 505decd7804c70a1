/*
 * Shows a toast with the given text on the given context, for LENGTH_SHORT from showMsg and
 * LENGTH_LONG from showMsgLongTime; neither method keeps the toast.
 */
package me.jessyan.armscomponent.commonsdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts for both modules.
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMsgLongTime(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
