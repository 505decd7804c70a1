// Stands in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: the player
// core a video view plays through.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.Surface;

public interface IPlayerManager {
    /** Opens the source and starts playing once it is prepared, on the surface (null until the view has one). */
    void play(Context context, String url, Surface surface);

    /** The surface the video shows on, once the view has one. */
    void setSurface(Surface surface);

    void release();
}
