// Stands in for the Aliyun player SDK (com.alivc.player), which no registry serves.
package com.alivc.player;

import android.content.Context;

public class AliVcMediaPlayer {
    public static void init(Context context) {
    }
}
