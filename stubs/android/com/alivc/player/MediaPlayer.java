// Stand-in for Aliyun player SDK's MediaPlayer types (the SDK's player is not available here;
// AliVcMediaPlayer hands playback to android.media.MediaPlayer).
package com.alivc.player;

public interface MediaPlayer {

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerPcmDataListener {
        void onPcmData(byte[] data, int size);
    }

    interface MediaPlayerCircleStartListener {
        void onCircleStart();
    }

    /** Told of a failure to open or play the media. */
    interface MediaPlayerErrorListener {
        void onError(int code, String msg);
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    interface MediaPlayerSeekCompleteListener {
        void onSeekCompleted();
    }

    /** Told when the first video frame is shown. */
    interface MediaPlayerFrameInfoListener {
        void onFrameInfoListener();
    }

    interface MediaPlayerStoppedListener {
        void onStopped();
    }

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT(android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        final int androidMode;

        VideoScalingMode(int androidMode) {
            this.androidMode = androidMode;
        }
    }

    enum MediaType {
        Vod
    }

    enum VideoRotate {
        ROTATE_0
    }

    enum VideoMirrorMode {
        VIDEO_MIRROR_MODE_NONE
    }
}
