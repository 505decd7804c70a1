// Stands in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: the player
// core a video view plays through.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.Surface;

public interface IPlayerManager {
    /** Opens the source and starts playing on the surface once it is prepared. */
    void play(Context context, String url, Surface surface);

    void release();
}
