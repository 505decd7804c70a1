package com.fendevik.module_old.utils;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone with MediaRecorder into an AMR file and reports the level and the elapsed
 * time about ten times a second while recording.
 */
public class AudioRecoderUtils {

    private static final String FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/adviser/record";
    private static final int UPDATE_INTERVAL = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder mediaRecorder;
    private String filePath;
    private long startTime;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    private final Runnable updateStatus = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder == null) {
                return;
            }
            // getMaxAmplitude is the peak since the last call, 0..32767; 1 as the reference gives
            // 0..90 dB.
            double amplitude = mediaRecorder.getMaxAmplitude();
            double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
            audioStatusUpdateListener.onUpdate(db, System.currentTimeMillis() - startTime);
            if (mediaRecorder != null) {
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    /**
     * Starts a new recording. When the recorder cannot start (no microphone permission, no
     * storage), the listener's lossPermission is called.
     */
    public void startRecord() {
        File dir = new File(FOLDER);
        dir.mkdirs();
        filePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            new File(filePath).delete();
            audioStatusUpdateListener.lossPermission();
            return;
        }
        startTime = System.currentTimeMillis();
        handler.post(updateStatus);
    }

    /**
     * Stops the recording, hands the file's path to the listener's onStop and returns the length
     * in milliseconds (0 when nothing was recording or nothing usable was recorded).
     */
    public long stopRecord() {
        if (mediaRecorder == null) {
            return 0;
        }
        long time = System.currentTimeMillis() - startTime;
        release();
        if (filePath.isEmpty()) {
            return 0;
        }
        audioStatusUpdateListener.onStop(filePath);
        return time;
    }

    /**
     * Stops without keeping anything: the file is deleted.
     */
    public void cancelRecord() {
        if (mediaRecorder == null) {
            return;
        }
        release();
        new File(filePath).delete();
        filePath = "";
    }

    /** Ends the status updates and the recorder. */
    private void release() {
        handler.removeCallbacks(updateStatus);
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing usable was recorded; the file is then deleted.
            e.printStackTrace();
            new File(filePath).delete();
            filePath = "";
        }
        mediaRecorder.release();
        mediaRecorder = null;
    }

    public interface OnAudioStatusUpdateListener {
        /**
         * @param db   the level in decibels
         * @param time the time recorded so far, in milliseconds
         */
        void onUpdate(double db, long time);

        void onStop(String filePath);

        void lossPermission();
    }
}
