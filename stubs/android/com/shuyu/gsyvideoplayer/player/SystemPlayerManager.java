// Stands in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: the core that
// plays with the system's android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

/**
 * Plays a URL through one android.media.MediaPlayer at a time. Each play releases the previous
 * one, and playback starts when asynchronous preparation ends.
 */
public class SystemPlayerManager implements IPlayerManager {
    private MediaPlayer mediaPlayer;

    @Override
    public void play(Context context, String url, Surface surface) {
        release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url));
        } catch (IOException e) {
            Log.w("SystemPlayerManager", "cannot open " + url, e);
            release();
            return;
        }
        mediaPlayer.setSurface(surface);
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mediaPlayer.prepareAsync();
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
