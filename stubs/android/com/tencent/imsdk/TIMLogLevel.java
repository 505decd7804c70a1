// Stand-in for Tencent IM SDK's TIMLogLevel (the IM service is not available here).
package com.tencent.imsdk;

import android.util.Log;

/** Level of the log lines the IM stand-in writes. */
public enum TIMLogLevel {
    INFO(Log.INFO);

    final int priority;

    TIMLogLevel(int priority) {
        this.priority = priority;
    }
}
