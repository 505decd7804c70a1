/*
 * The activity opens the camera in surfaceCreated and keeps it for as long as the surface lives.
 * The recorder field doubles as the recording flag: null means idle, and anything else means a
 * take is running. startRecord unlocks the camera and hands it to a MediaRecorder, and stopRecord
 * locks it again, so the two calls must alternate. surfaceDestroyed stops any running take before
 * releasing the camera, because the recorder still uses it.
 */
package com.fendevik.module_old.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.fendevik.module_old.R;

import java.io.File;
import java.io.IOException;

import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

/**
 * Records a video with the back camera, the preview shown full screen. The first tap on the button
 * starts recording, the second stops it and returns the file as "videoPath" with RESULT_OK.
 */
public class CustomRecordActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Built once, when the class loads, from the external storage root. startRecord creates the
     * folder before each take, so it need not exist beforehand.
     */
    private static final String FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/adviser/video";

    private SurfaceView preview;
    private Button record_btn;
    private Camera camera;
    private MediaRecorder recorder;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_customrecord);
        preview = (SurfaceView) findViewById(R.id.customrecord_preview);
        record_btn = (Button) findViewById(R.id.customrecord_btn_record);
        record_btn.setOnClickListener(this);
        findViewById(R.id.customrecord_iv_back).setOnClickListener(this);
        // Camera setup waits for surfaceCreated, because setPreviewDisplay needs a live surface.
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // The preview gets the same 90 degree turn that startRecord gives the file through
            // setOrientationHint, so the preview and the video agree.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Camera.open throws a RuntimeException when the camera is busy or the permission is
            // refused. Releasing here also frees a camera that opened before setPreviewDisplay
            // failed.
            releaseCamera();
            ToastUtil.showMsg(this, "相机打开出错，请检查是否被禁止了该权限！");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The order matters: the recorder still holds the camera, so it is stopped and the camera
        // relocked before the camera is released.
        stopRecord();
        releaseCamera();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.customrecord_iv_back) {
            finish();
        } else if (recorder == null) {
            startRecord();
        } else if (stopRecord()) {
            Intent intent = new Intent();
            intent.putExtra("videoPath", videoPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void startRecord() {
        // camera is null when opening failed or the surface is gone.
        if (camera == null) {
            return;
        }
        File dir = new File(FOLDER);
        dir.mkdirs();
        // The file is named by the current time in milliseconds, so a new take does not overwrite
        // the last one.
        videoPath = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // The camera must be unlocked before MediaRecorder.setCamera. The catch below and
        // stopRecord lock it again.
        camera.unlock();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: the sources first, then the profile, then the output
            // file, and only then prepare and start.
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
            recorder.setOrientationHint(90);
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(preview.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            record_btn.setText("完成");
        } catch (IOException | RuntimeException e) {
            // Setting recorder back to null lets the next tap try startRecord again. Relocking
            // gives the camera back to this activity.
            recorder.release();
            recorder = null;
            camera.lock();
            ToastUtil.showMsg(this, "录制失败，请检查是否授予了录音权限");
        }
    }

    /**
     * Stops a running recording; false when none ran or nothing usable was recorded.
     */
    private boolean stopRecord() {
        if (recorder == null) {
            return false;
        }
        boolean recorded = true;
        try {
            // stop throws a RuntimeException when no valid data was recorded, for example on a tap
            // right after start. The partial file is then deleted.
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
            new File(videoPath).delete();
        }
        recorder.release();
        recorder = null;
        // Relocking is needed before releaseCamera or a new startRecord can use the camera.
        camera.lock();
        record_btn.setText("录制");
        return recorded;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
