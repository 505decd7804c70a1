/*
 * Produces a named voice or video entry. In record mode the button toggles AudioRecoderUtils, and
 * filePath is filled when the recording stops. In upload mode onCreate reads the given file and
 * its length, and the record button is hidden. Save checks that a finished file and a name exist.
 * The background task then uploads the file to OSS, saves the entry and, for a positive productId,
 * links it to that product. updateUI returns the local path, the length and the saved record to
 * the caller. The recording flag guards every step that depends on whether the recorder is
 * running.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import com.fendevik.module_old.ui.entity.VideoInfoEntity;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.utils.AudioRecoderUtils;
import com.fendevik.module_old.utils.DateUtil;
import com.fendevik.module_old.utils.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

/**
 * 录音：records a voice (or, with "videoUpload", takes the video file at "videoPath"), names it
 * and saves it to the adviser's voice library; a "productId" above 0 also makes it that product's
 * voice. The result (RESULT_OK) carries the local file as "videoPath", its length in seconds as
 * "videoTime", and the saved record's "videoId" and "videoStatus".
 */
public class VideoRecordingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back_iv;
    private EditText name_et;
    private TextView time_tv;
    private Button record_btn, save_btn;
    /**
     * Created only in record mode. In upload mode it stays null, and the record button that uses
     * it is hidden.
     */
    private AudioRecoderUtils recoder;
    private boolean recording;
    private int productId;
    private boolean videoUpload;
    private String filePath;
    /**
     * Length in whole seconds, taken from the stopped recording or from the video's metadata.
     */
    private long recordTime;
    private String name;
    private String token;
    private Gson gson = new Gson();
    /**
     * Entry saved by doLongTask, kept so updateUI can return its id and status even when the last
     * request was the product link.
     */
    private VideoInfoEntity savedEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_videorecording);
        // -2 is the default for a missing extra; like any value at or below 0, it skips the
        // product link in doLongTask.
        productId = getIntent().getIntExtra("productId", -2);
        videoUpload = getIntent().getBooleanExtra("videoUpload", false);
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        back_iv = (ImageView) findViewById(R.id.videorecording_iv_back);
        name_et = (EditText) findViewById(R.id.videorecording_et_name);
        time_tv = (TextView) findViewById(R.id.videorecording_tv_time);
        record_btn = (Button) findViewById(R.id.videorecording_btn_record);
        save_btn = (Button) findViewById(R.id.videorecording_btn_save);
        back_iv.setOnClickListener(this);
        record_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        if (videoUpload) {
            filePath = getIntent().getStringExtra("videoPath");
            time_tv.setText(new File(filePath).getName());
            recordTime = readVideoSeconds(filePath);
            record_btn.setVisibility(View.GONE);
            // Returning early skips the recorder setup, so upload mode never creates a recorder or
            // its listener.
            return;
        }
        time_tv.setText(DateUtil.showRecordingTime(0));
        recoder = new AudioRecoderUtils();
        recoder.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            @Override
            public void onUpdate(double db, long time) {
                // The listener reports time in milliseconds, and dividing by 1000 shows whole
                // seconds; e.g. 65400 gives 65.
                time_tv.setText(DateUtil.showRecordingTime(time / 1000));
            }

            @Override
            public void onStop(String path) {
                // The path arrives here from the recorder, not from stopRecord, so save can only
                // go on once this has run.
                filePath = path;
            }

            @Override
            public void lossPermission() {
                recording = false;
                record_btn.setText("开始录音");
                ToastUtil.showMsg(VideoRecordingActivity.this, "您未授予相应权限，无法完成此操作");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == back_iv) {
            finish();
        } else if (v == record_btn) {
            if (recording) {
                recording = false;
                // The value stopRecord returns is treated as milliseconds and kept as whole
                // seconds for the result.
                recordTime = recoder.stopRecord() / 1000;
                time_tv.setText(DateUtil.showRecordingTime(recordTime));
                record_btn.setText("重新录音");
            } else {
                recording = true;
                // Clearing the old path before starting means save is refused until the new
                // recording has stopped and reported its file.
                filePath = null;
                record_btn.setText("停止录音");
                recoder.startRecord();
            }
        } else if (v == save_btn) {
            name = name_et.getText().toString().trim();
            // Saving during a recording or with no file is refused, with a message that depends on
            // the mode.
            if (recording || TextUtils.isEmpty(filePath)) {
                ToastUtil.showMsg(this, videoUpload ? "视频文件不存在" : "请先完成录音");
            } else if (TextUtils.isEmpty(name)) {
                ToastUtil.showMsg(this, "请输入名称");
            } else {
                new BaseTask(this, true, "保存中，请稍候...").execute();
            }
        }
    }

    @Override
    public String doLongTask() {
        // The local file is uploaded first. An empty address returns an empty string, which
        // updateUI shows as the failure toast, and nothing is saved.
        String url = AliOssFileUpload.getInstance().getOSSFilePath(token, filePath);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Map<String, Object> maps = new HashMap<>();
        maps.put("videoShortName", name);
        // Type 2 marks an uploaded video and 1 a recording; the size is the local file's length in
        // bytes.
        maps.put("videoType", videoUpload ? 2 : 1);
        maps.put("videoPath", url);
        maps.put("videoSize", new File(filePath).length());
        String result = HttpOperate.getInstance().saveMerchantVideo(gson.toJson(maps), token);
        BaseEntity<VideoInfoEntity> entity = TextUtils.isEmpty(result) ? null
                : gson.<BaseEntity<VideoInfoEntity>>fromJson(result, new TypeToken<BaseEntity<VideoInfoEntity>>() {
        }.getType());
        savedEntity = entity == null ? null : entity.getData();
        // The link step runs only for a positive productId, and only after a save that returned
        // data with errCode 0. Otherwise the save response itself is the result.
        if (productId <= 0 || savedEntity == null || entity.getErrCode() != 0) {
            return result;
        }
        maps = new HashMap<>();
        maps.put("productId", productId);
        maps.put("videoId", savedEntity.getVideoId());
        // When the link step runs, its response decides success in updateUI, while savedEntity
        // still holds the entry from the first request.
        return HttpOperate.getInstance().saveVideoPurpose(gson.toJson(maps), token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        BaseEntity entity = TextUtils.isEmpty(result) ? null : gson.fromJson(result, BaseEntity.class);
        if (entity == null) {
            ToastUtil.showMsg(this, "保存失败，请稍后重试");
        } else if (entity.getErrCode() != 0) {
            ToastUtil.showMsg(this, entity.getMessage());
        } else {
            Intent intent = new Intent();
            intent.putExtra("videoPath", filePath);
            intent.putExtra("videoTime", recordTime);
            // videoId and videoStatus are added only when the save returned data; videoPath and
            // videoTime are always sent.
            if (savedEntity != null) {
                intent.putExtra("videoId", savedEntity.getVideoId());
                intent.putExtra("videoStatus", savedEntity.getVideoState());
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Reads the duration metadata, which is in milliseconds, and returns whole seconds; e.g.
     * "65432" gives 65. Missing metadata or any runtime failure, such as an unreadable file or a
     * bad number, yields 0, and the retriever is released in every case.
     */
    private static long readVideoSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A recording still running when the screen closes is cancelled. recording only becomes
        // true in record mode, so upload mode's null recorder is never reached here.
        if (recording) {
            recoder.cancelRecord();
        }
        super.onDestroy();
    }
}
