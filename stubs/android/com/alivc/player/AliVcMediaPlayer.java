// Stand-in for Aliyun player SDK's AliVcMediaPlayer. The SDK's player is not available here, so
// this hands playback to android.media.MediaPlayer on the given surface and reports prepared,
// completion, seek, stop, first frame and errors through the app's listeners.
package com.alivc.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the media through android.media.MediaPlayer, not the SDK's player, and keeps its own state
 * number that play, pause, stop, seek and the getters check before they touch the Android player.
 * prepareAndPlay creates the Android player on the first call and resets it on later calls. The
 * callbacks wired in newPlayer move that state and pass prepared, first frame, seek, completion
 * and error events to whichever listeners are set. A seek asked for before the media is open is
 * kept and applied once the media is prepared.
 */
public class AliVcMediaPlayer {
    private static final String TAG = "AliVcMediaPlayer";
    // Values of getPlayerState(); the app takes 4 as paused.
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_STARTED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;
    // The code the app reads as "video format not supported".
    private static final int ERROR_UNSUPPORTED_FORMAT = 4019;

    private final Context context;
    private final SurfaceView surfaceView;
    private final Map<String, String> debugInfo = new HashMap<>();
    private android.media.MediaPlayer player;
    private Surface surface;
    private MediaPlayer.VideoScalingMode scalingMode;
    private int state = STATE_IDLE;
    private int pendingSeek = -1;
    private int bufferPercent;
    private boolean logEnabled;
    private MediaPlayer.MediaPlayerPreparedListener preparedListener;
    private MediaPlayer.MediaPlayerFrameInfoListener frameInfoListener;
    private MediaPlayer.MediaPlayerErrorListener errorListener;
    private MediaPlayer.MediaPlayerCompletedListener completedListener;
    private MediaPlayer.MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayer.MediaPlayerStoppedListener stoppedListener;

    /** The SDK loads its native libraries here; android.media.MediaPlayer needs nothing loaded. */
    public static void init(Context context) {
    }

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
        debugInfo.put("create_player", String.valueOf(System.currentTimeMillis()));
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /** android.media.MediaPlayer follows the surface's size changes itself. */
    public void setSurfaceChanged() {
    }

    public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    /** android.media.MediaPlayer hands out no PCM data, so this listener is never called. */
    public void setPcmDataListener(MediaPlayer.MediaPlayerPcmDataListener listener) {
    }

    /** Playback does not loop here, so this listener is never called. */
    public void setCircleStartListener(MediaPlayer.MediaPlayerCircleStartListener listener) {
    }

    public void setFrameInfoListener(MediaPlayer.MediaPlayerFrameInfoListener listener) {
        frameInfoListener = listener;
    }

    public void setErrorListener(MediaPlayer.MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setCompletedListener(MediaPlayer.MediaPlayerCompletedListener listener) {
        completedListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayer.MediaPlayerSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setStoppedListener(MediaPlayer.MediaPlayerStoppedListener listener) {
        stoppedListener = listener;
    }

    /** Logs the player's state changes. */
    public void enableNativeLog() {
        logEnabled = true;
    }

    public void setVideoScalingMode(MediaPlayer.VideoScalingMode mode) {
        scalingMode = mode;
        if (state != STATE_IDLE && player != null) {
            player.setVideoScalingMode(mode.androidMode);
        }
    }

    /** Live and on-demand media play alike on android.media.MediaPlayer. */
    public void setMediaType(MediaPlayer.MediaType type) {
    }

    /** android.media.MediaPlayer renders unrotated, the only rotation the app asks for. */
    public void setRenderRotate(MediaPlayer.VideoRotate rotate) {
    }

    /** Opens the media and starts playing it as soon as it is prepared. */
    public void prepareAndPlay(String url) {
        if (player == null) {
            player = newPlayer();
        } else {
            player.reset();
        }
        bufferPercent = 0;
        debugInfo.put("open-url", String.valueOf(System.currentTimeMillis()));
        try {
            player.setDataSource(context, Uri.parse(url));
            if (scalingMode != null) {
                player.setVideoScalingMode(scalingMode.androidMode);
            }
            Surface viewSurface = surfaceView.getHolder().getSurface();
            if (surface == null && viewSurface != null && viewSurface.isValid()) {
                surface = viewSurface;
            }
            if (surface != null) {
                player.setSurface(surface);
            }
            state = STATE_PREPARING;
            log("preparing " + url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            player.reset();
            state = STATE_IDLE;
            final String msg = "cannot open " + url + ": " + e.getMessage();
            // Reported after this call returns, as the SDK does, never from inside it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    reportError(android.media.MediaPlayer.MEDIA_ERROR_IO, msg);
                }
            });
        }
    }

    public void play() {
        if (state == STATE_PREPARED || state == STATE_PAUSED) {
            player.start();
            state = STATE_STARTED;
            log("playing");
        }
    }

    public void pause() {
        if (state == STATE_STARTED) {
            player.pause();
            state = STATE_PAUSED;
            log("paused");
        }
    }

    public void resume() {
        play();
    }

    public void stop() {
        if (isOpen()) {
            player.stop();
            state = STATE_STOPPED;
            log("stopped");
            if (stoppedListener != null) {
                stoppedListener.onStopped();
            }
        } else if (state == STATE_PREPARING) {
            player.reset();
            state = STATE_STOPPED;
        }
    }

    public void destroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = STATE_IDLE;
        log("destroyed");
    }

    /** Seeks now when the media is open, else once it is prepared. */
    public void seekTo(int msec) {
        if (isOpen()) {
            player.seekTo(msec);
        } else {
            pendingSeek = msec;
        }
    }

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public int getPlayerState() {
        return state;
    }

    public int getCurrentPosition() {
        return isOpen() ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isOpen() ? player.getDuration() : 0;
    }

    /** How far the media is buffered, in milliseconds. */
    public int getBufferPosition() {
        // android.media.MediaPlayer reports buffering only as a percent, so the position is
        // estimated from the duration: 25 percent of a 200000 ms media gives 50000.
        return getDuration() * bufferPercent / 100;
    }

    public int getVideoWidth() {
        return isOpen() ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return isOpen() ? player.getVideoHeight() : 0;
    }

    /** Times in milliseconds: "create_player" when the player was made, "open-url" when the media was opened. */
    public Map<String, String> getAllDebugInfo() {
        return new HashMap<>(debugInfo);
    }

    private boolean isOpen() {
        return state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED;
    }

    private android.media.MediaPlayer newPlayer() {
        android.media.MediaPlayer mp = new android.media.MediaPlayer();
        mp.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                state = STATE_PREPARED;
                if (pendingSeek >= 0) {
                    mp.seekTo(pendingSeek);
                    pendingSeek = -1;
                }
                play();
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
        mp.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && frameInfoListener != null) {
                    frameInfoListener.onFrameInfoListener();
                }
                return false;
            }
        });
        mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        mp.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekCompleted();
                }
            }
        });
        mp.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                // A finished media stays open; play() starts it again from the beginning.
                state = STATE_PREPARED;
                log("completed");
                if (completedListener != null) {
                    completedListener.onCompleted();
                }
            }
        });
        mp.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                mp.reset();
                state = STATE_IDLE;
                if (extra == android.media.MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
                    reportError(ERROR_UNSUPPORTED_FORMAT, "video format not supported");
                } else {
                    reportError(what, "playback error " + what + "/" + extra);
                }
                // Returning true tells android.media.MediaPlayer the error is handled, so it does
                // not also call the completion listener after the error.
                return true;
            }
        });
        return mp;
    }

    private void reportError(int code, String msg) {
        log("error " + code + ": " + msg);
        if (errorListener != null) {
            errorListener.onError(code, msg);
        }
    }

    private void log(String msg) {
        if (logEnabled) {
            VcPlayerLog.d(TAG, msg);
        }
    }
}
