/*
 * Runs a voice-recording dialog as a state machine kept in the string field type, moving "init" →
 * "recording" → "recorded" → "play" ⇄ "pause". Each tap on one button moves to the next state and
 * swaps that button's icon and the hint text. Recording goes through AudioRecoderUtils, whose
 * callbacks report elapsed time, stop recording after 60 seconds, deliver the file path and reset
 * everything when permission is missing. The redo controls delete the file and return to "init".
 * All listeners share the Builder's fields, so each Builder backs the dialog from its latest
 * create() call.
 */
package com.fendevik.module_old.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.view.AuditDialog;
import com.fendevik.module_old.utils.AudioRecoderUtils;
import com.fendevik.module_old.utils.DateUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

public class RecordingDialog extends Dialog {

    public RecordingDialog(@NonNull Context context) {
        super(context);
    }

    public RecordingDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * For the back key, this returns false without calling super, so Dialog never starts tracking
     * the key and the key-up does not cancel the dialog. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class Builder {
        private Context context;
        private String voiceFilePath;
        private AudioRecoderUtils mAudioRecoderUtils;
        private TextView recordtime_tv, recordhint_tv, namenum_tv;
        private ImageButton recording_btn, back_btn;
        private FrameLayout redo_fl, save_fl;
        private Button redo_btn, commit_btn;
        private EditText name_et;
        private LinearLayout content_ll;
        private MediaPlayer mPlayer = null;
        /**
         * Current state. Every listener compares it with equals, so a value outside the five known
         * states makes the record button do nothing.
         */
        private String type = "init";
        /**
         * voice_time is in whole seconds, and contentSize is the current character count of the
         * name field.
         */
        private long voice_time = 0, contentSize = 0;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * View references, the recorder and the state live in Builder fields, so calling this
         * again rebinds them all to the newest layout.
         */
        public AuditDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AuditDialog dialog = new AuditDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_recording_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            recordtime_tv = layout.findViewById(R.id.record_tv_recordtime);
            recordhint_tv = layout.findViewById(R.id.record_tv_hint);
            namenum_tv = layout.findViewById(R.id.record_tv_num);
            recording_btn = layout.findViewById(R.id.record_btn_record);
            back_btn = layout.findViewById(R.id.record_btn_back);
            redo_fl = layout.findViewById(R.id.record_fl_redo);
            save_fl = layout.findViewById(R.id.record_fl_save);
            redo_btn = layout.findViewById(R.id.record_btn_redo);
            commit_btn = layout.findViewById(R.id.record_btn_commit);
            name_et = layout.findViewById(R.id.record_et_name);
            content_ll = layout.findViewById(R.id.record_ll_content);

            name_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Both branches give 0 for empty text, because an empty Editable has length 0
                    // even when equals("") is false.
                    if (s == null || s.equals("")) {
                        contentSize = 0;
                    } else {
                        contentSize = s.length();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // After typing five characters the counter reads "5/20". This watcher only
                    // displays the 20 and does not limit input.
                    namenum_tv.setText(contentSize + "/20");
                }
            });
            recording_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "init": start recording. The recorder must already exist, which
                    // initAudioRecoder() ensures at the end of create().
                    if (type.equals("init")) {
                        type = "recording";
                        recording_btn.setImageResource(R.drawable.record_finish);
                        recordhint_tv.setText("录音中点击停止");
                        mAudioRecoderUtils.startRecord();
                    } else if (type.equals("recording")) {
                        type = "recorded";
                        recording_btn.setImageResource(R.drawable.record_pause);
                        recordhint_tv.setText("点击试听");
                        redo_fl.setVisibility(View.VISIBLE);
                        save_fl.setVisibility(View.VISIBLE);
                        // Integer division truncates to whole seconds, so a return value of 12750
                        // becomes 12.
                        voice_time = mAudioRecoderUtils.stopRecord() / 1000;
                        recordtime_tv.setText(DateUtil.showRecordingTime(voice_time));
                    } else if (type.equals("recorded")) {
                        // One player is created lazily. Its completion listener releases it and
                        // puts the state back to recorded, so the next tap replays from the start.
                        if (mPlayer == null) {
                            mPlayer = new MediaPlayer();
                            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                    mPlayer = null;
                                    type = "recorded";
                                    recording_btn.setImageResource(R.drawable.record_pause);
                                    recordhint_tv.setText("点击试听");
                                }
                            });
                        }
                        try {
                            // reset() returns the player to the idle state, which setDataSource
                            // requires.
                            mPlayer.reset();
                            //设置要播放的文件
                            mPlayer.setDataSource(voiceFilePath);
                            // prepare() is synchronous and runs on the UI thread, so it blocks
                            // until the file is ready.
                            mPlayer.prepare();
                            //播放
                            mPlayer.start();
                            type = "play";
                            recordhint_tv.setText("暂停");
                            recording_btn.setImageResource(R.drawable.record_play);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (type.equals("play")) {
                        type = "pause";
                        recording_btn.setImageResource(R.drawable.record_pause);
                        recordhint_tv.setText("继续试听");
                        mPlayer.pause();
                    } else if (type.equals("pause")) {
                        type = "play";
                        recording_btn.setImageResource(R.drawable.record_play);
                        recordhint_tv.setText("暂停");
                        mPlayer.start();
                    }
                }
            });

            redo_fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player is halted before the reset only when it is in the "play" state.
                    if (type.equals("play")) {
                        mPlayer.pause();
                        mPlayer.stop();
                    }
                    type = "init";
                    recordhint_tv.setText("最多录制60秒点击开始");
                    recording_btn.setImageResource(R.drawable.record_init);
                    recordtime_tv.setText("00:00");
                    redo_fl.setVisibility(View.GONE);
                    save_fl.setVisibility(View.GONE);

                    // Clearing the path to "" after deleting makes later resets skip deletion
                    // until a new path arrives.
                    if (voiceFilePath != null && (!voiceFilePath.equals(""))) {
                        File file = new File(voiceFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        voiceFilePath = "";
                    }
                }
            });

            save_fl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save halts playback if it is playing, then hides content_ll. The state
                    // string is left as it was.
                    if (type.equals("play")) {
                        mPlayer.pause();
                        mPlayer.stop();
                    }
                    content_ll.setVisibility(View.GONE);
                }
            });
            // This reset matches the redo_fl handler, and it also clears the name and counter and
            // shows content_ll again. Setting the name text to "" fires the watcher, which also
            // sets contentSize to 0.
            redo_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = "init";
                    recordhint_tv.setText("最多录制60秒点击开始");
                    recording_btn.setImageResource(R.drawable.record_init);
                    recordtime_tv.setText("00:00");
                    name_et.setText("");
                    contentSize = 0;
                    namenum_tv.setText("0/20");
                    redo_fl.setVisibility(View.GONE);
                    save_fl.setVisibility(View.GONE);
                    if (voiceFilePath != null && (!voiceFilePath.equals(""))) {
                        File file = new File(voiceFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        voiceFilePath = "";
                    }
                    content_ll.setVisibility(View.VISIBLE);
                }
            });
            commit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A name is required. With an empty name field contentSize is 0, so a toast is
                    // shown and the handler returns.
                    if (contentSize == 0) {
                        ToastUtil.showMsg(context, "请输入语音名称");
                        return;
                    }


                }
            });

            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The recorder is created here, after all the views are bound, because its callbacks
            // touch those views.
            initAudioRecoder();


            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * 初始化录音管理类
         */
        private void initAudioRecoder() {
            mAudioRecoderUtils = new AudioRecoderUtils();
            //录音回调
            mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
                @Override
                public void onUpdate(double db, long time) {
                    // The elapsed time is truncated to seconds. A time of 60999 gives 60 and keeps
                    // recording, while 61000 gives 61, which is over the limit and triggers the
                    // same transition as a manual stop tap.
                    voice_time = time / 1000;
                    if (voice_time > 60) {
                        type = "recorded";
                        recording_btn.setImageResource(R.drawable.record_pause);
                        recordhint_tv.setText("点击试听");
                        redo_fl.setVisibility(View.VISIBLE);
                        save_fl.setVisibility(View.VISIBLE);
                        voice_time = mAudioRecoderUtils.stopRecord() / 1000;
                        recordtime_tv.setText(DateUtil.showRecordingTime(voice_time));
                    } else {
                        recordtime_tv.setText(DateUtil.showRecordingTime(voice_time));
                    }
                }

                @Override
                public void onStop(String filePath) {
                    // voiceFilePath is set only here, so playback and file deletion depend on this
                    // callback having delivered the path.
                    voiceFilePath = filePath;
                }

                @Override
                public void lossPermission() {
                    ToastUtil.showMsg(context, "您未授予相应权限，无法完成此操作");
                    type = "init";
                    recordhint_tv.setText("最多录制60秒点击开始");
                    recording_btn.setImageResource(R.drawable.record_init);
                    recordtime_tv.setText("00:00");
                    name_et.setText("");
                    contentSize = 0;
                    namenum_tv.setText("0/20");
                    redo_fl.setVisibility(View.GONE);
                    save_fl.setVisibility(View.GONE);
                    if (voiceFilePath != null && (!voiceFilePath.equals(""))) {
                        File file = new File(voiceFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        voiceFilePath = "";
                    }
                    content_ll.setVisibility(View.VISIBLE);
                }
            });

        }


    }
}
