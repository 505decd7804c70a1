// Stand-in for Aliyun player SDK's VcPlayerLog (the SDK's player is not available here).
package com.alivc.player;

import android.util.Log;

public class VcPlayerLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
