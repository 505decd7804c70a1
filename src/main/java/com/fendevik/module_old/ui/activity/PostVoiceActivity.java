/*
 * Runs a screen for recording a voice clip of at most one minute, playing it back, adding optional
 * text with a coloured topic prefix, and posting it. Taps on the voice button move a small state
 * machine held in recordStatus: notstart, then starting, then end, then play and pause in turn,
 * and back to end when playback finishes. AudioRecoderUtils callbacks update the timer, stop at 60
 * seconds and hand over the saved file path. Posting uploads the file with AliOssFileUpload, then
 * sends a JSON body through HttpOperate, and updateUI reads the reply. The topic is chosen in
 * LabelSelectActivity under request code 101.
 */
package com.fendevik.module_old.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.utils.AudioRecoderUtils;
import com.fendevik.module_old.utils.DateUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostVoiceActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {

    /**
     * Opening and closing HTML font tags. They are put around topicName and passed through
     * Html.fromHtml, so the topic shows in colour inside the EditText.
     */
    private static String TopicTagStart = "<font color=#77b4ed>";
    private static String TopicTagEnd = "</font>";
    private LinearLayout back_ll, topic_ll;
    private TextView post_tv,hint_tv,message_tv,time_tv,num_tv;
    private Button redo_btn,add_btn;
    private ImageButton voice_btn;
    private FrameLayout content_fl;
    private EditText content_et;

    private AudioRecoderUtils mAudioRecoderUtils;
    private MediaPlayer mPlayer = null;
    private String voiceFilePath;
    /**
     * Set by the first successful upload and kept afterwards. A later post attempt then reuses it
     * instead of uploading again.
     */
    private String ossFilePath;
    /**
     * Recording length in whole seconds, taken as milliseconds divided by 1000. It is sent as
     * voiceSec.
     */
    private long voice_time;
    private long level;
    /**
     * onClick compares this with equals() against these five strings. Any other value would match
     * no branch, and taps on the voice button would then do nothing.
     */
    private String recordStatus = "notstart";//录音状态，开始starting-结束end-播放play-暂停pause-重录notstart

    /**
     * An empty string means no topic, and every check uses equals(""). When set from typed text,
     * it runs from the first character up to and including the second '#', as in "#ab#".
     */
    private String topicName = "";//内容最前面的话题
    /**
     * Holds a copy of the text taken in beforeTextChanged. afterTextChanged compares it with the
     * new text to tell a deletion from an insertion, and then overwrites it.
     */
    private String content = "";
    private long contentSize;
    private boolean hasBig;
    /**
     * Edit range saved in onTextChanged, because afterTextChanged does not receive it.
     */
    private int editStart, editBefore, editCount;

    private BaseTask task;
    private int appId;
    private String token, message, body;
    private Map<String, Object> maps;
    private Gson gson;

    /**
     * Each message with what 0 raises level by one and sets the microphone drawable's level to
     * 3000 + 6000 * level / 3, using long arithmetic. Level 1 gives 5000 and level 2 gives 7000.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                level ++;
                voice_btn.getDrawable().setLevel((int) (3000 + 6000 * level / 3));
            }
        }
    };

    /**
     * Sends message 0 to mHandler and then schedules itself again after 500 ms. Once posted, it
     * repeats every half second until its callbacks are removed from the handler.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);
            mHandler.postDelayed(runnable, 500);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_postvoice);

        // Defaults to -1 when the intent has no extra. The value goes into the post body and into
        // the topic picker's intent.
        appId = getIntent().getIntExtra("appId", -1);
        // The token read here is passed to both the upload and the post request in doLongTask.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(PostVoiceActivity.this, "token");

        gson = new Gson();

        initView();
        initAudioRecoder();
        // Paired with behaviorEndRecord in onDestroy under the same "PostVoice" key.
        StatisticsOperate.getInstance().behaviorStartRecord(this, "PostVoice", "发布语音动态");
    }

    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.voice_ll_back);
        topic_ll = (LinearLayout) findViewById(R.id.voice_ll_topic);
        post_tv = (TextView) findViewById(R.id.voice_tv_post);
        hint_tv = (TextView) findViewById(R.id.voice_tv_hint);
        message_tv = (TextView) findViewById(R.id.voice_tv_message);
        time_tv = (TextView) findViewById(R.id.voice_tv_time);
        num_tv = (TextView) findViewById(R.id.voice_tv_num);
        redo_btn = (Button) findViewById(R.id.voice_btn_redo);
        add_btn = (Button) findViewById(R.id.voice_btn_add);
        voice_btn = (ImageButton) findViewById(R.id.voice_btn_voice);
        content_fl = (FrameLayout) findViewById(R.id.voice_fl_content);
        content_et = (EditText) findViewById(R.id.voice_et_content);

        back_ll.setOnClickListener(this);
        voice_btn.setOnClickListener(this);
        post_tv.setOnClickListener(this);
        redo_btn.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        topic_ll.setOnClickListener(this);
        content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                content = content_et.getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editStart = start;
                editBefore = before;
                editCount = count;
                // contentSize ends up as the length of the new text, or 0 when there is none.
                // afterTextChanged uses it to show or hide the counter.
                if (s != null && !s.equals("")) {
                    contentSize = s.length();
                } else {
                    contentSize = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With 12 characters the counter reads "12/100". This watcher only shows the
                // number and does not cut the text.
                if (contentSize == 0){
                    num_tv.setVisibility(View.GONE);
                }else {
                    num_tv.setVisibility(View.VISIBLE);
                    num_tv.setText(contentSize+"/100");
                }

                // hasBig is false only when the text got shorter. A replacement of equal length
                // counts as growth.
                if (content.length() > content_et.getText().toString().length()) {
                    hasBig = false;
                } else {
                    hasBig = true;
                }

                content = content_et.getText().toString();

                if (hasBig){
                    // Runs when text was added and the old topic no longer appears as typed, for
                    // example after typing inside it. Topic "#ab#" with text "#ab#hi" becomes
                    // "#axb#hi" after typing x. indexOf("#", 1) is 4, so the new topic is "#axb#"
                    // and content is "hi". If there is no second '#', pos is -1: topicName becomes
                    // "" and content keeps the whole text.
                    if (!content.equals("") && !topicName.equals("") && !content.contains(topicName)){
                        int pos = content.indexOf("#", 1);
                        topicName = content.substring(0, pos + 1);
                        content = content.substring(pos + 1);
                        // setText fires this watcher again. The new text then contains topicName
                        // and does not shrink, so neither branch rewrites it and no loop follows.
                        content_et.setText(Html.fromHtml(TopicTagStart + topicName + TopicTagEnd + content));
                        // setText puts the cursor at the start, so it is moved back to the end of
                        // the text.
                        content_et.setSelection(content_et.getText().toString().length());
                    }
                }else {
                    if (!content.equals("") && !topicName.equals("") && !content.contains(topicName)){
                        // Handles a deletion that broke the topic, dropping what is left of it
                        // using the edit range from onTextChanged. Topic "#ab#" (4 chars) minus
                        // its last '#' leaves "#abhi", and substring(3) gives "hi". The remaining
                        // text is set plain, without the colour tag.
                        int drop = editStart + editBefore < topicName.length()
                                ? topicName.length() - editBefore + editCount
                                : Math.min(editStart, topicName.length());
                        // Math.min keeps the cut within the text. Clearing topicName before
                        // setText makes the re-entrant watcher call skip both branches.
                        content = content.substring(Math.min(drop, content.length()));
                        topicName = "";
                        content_et.setText(content);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Cancels any recording and releases the player before finishing, the same cleanup
        // onDestroy does.
        if (v == back_ll){

            if (null != mAudioRecoderUtils) {
                mAudioRecoderUtils.cancelRecord();
            }
            if (null != mPlayer) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
            finish();
            System.gc();

        }else if (v == post_tv){

            // voiceFilePath is filled only by the recorder's onStop callback. Redo and permission
            // loss reset it to "", which blocks posting until a new recording exists.
            if (voiceFilePath == null || voiceFilePath.equals("")){
                ToastUtil.showMsg(PostVoiceActivity.this, "请添加音频文件");
                return;
            }

            // The whole field, including any topic prefix, is sent as voiceDesc.
            content = content_et.getText().toString();
            task = new BaseTask(PostVoiceActivity.this, true, "正在发布动态，请稍候...");
            task.execute();

        }else if (v == voice_btn){

            // The UI switches to recording before permission is known. If permission is missing,
            // recording starts later in onRequestPermissionsResult under request code 10, or the
            // UI is reset there.
            if (recordStatus.equals("notstart")){

                recordStatus = "starting";
                hint_tv.setVisibility(View.GONE);
                time_tv.setVisibility(View.VISIBLE);
                message_tv.setVisibility(View.VISIBLE);
                voice_btn.setImageResource(R.drawable.record_microphone);

                // Both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE are required. If either one is
                // missing, both are requested together.
                if (ActivityCompat.checkSelfPermission(PostVoiceActivity.this,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(PostVoiceActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // 请求权限
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            10);
                } else {
                    mAudioRecoderUtils.startRecord();
                }

            }else if (recordStatus.equals("starting")){

                // Manual stop. stopRecord returns milliseconds and integer division keeps whole
                // seconds, so 12850 becomes 12.
                recordStatus = "end";
                redo_btn.setVisibility(View.VISIBLE);
                add_btn.setVisibility(View.VISIBLE);
                message_tv.setVisibility(View.GONE);
                hint_tv.setVisibility(View.VISIBLE);
                hint_tv.setText("录音完成，点击试听");
                voice_btn.setImageResource(R.drawable.icon_pause);
                voice_time = mAudioRecoderUtils.stopRecord()/1000;
                time_tv.setText(DateUtil.showRecordingTime(voice_time));
            }else if (recordStatus.equals("end")){

                // The player is created once and reused. It is reset and prepared again on every
                // play that starts from end, so each listen restarts from the beginning.
                recordStatus = "play";
                voice_btn.setImageResource(R.drawable.icon_play);
                hint_tv.setText("试听中，点击暂停");
                if (null == mPlayer) {
                    mPlayer = new MediaPlayer();
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mPlayer.setOnCompletionListener(this);
                }
                boolean prepared = false;
                try {
                    // reset() returns the player to the idle state that MediaPlayer requires
                    // before setDataSource, including after a previous playback or failure.
                    mPlayer.reset();
                    mPlayer.setDataSource(voiceFilePath);
                    mPlayer.prepare();
                    prepared = true;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // start() only runs once preparing succeeded; otherwise the state goes back to
                // end.
                if (prepared) {
                    mPlayer.start();
                } else {
                    onCompletion(mPlayer);
                }

            }else if (recordStatus.equals("play")){

                // Pausing keeps the position, and the pause branch below resumes from it with
                // start().
                recordStatus = "pause";
                voice_btn.setImageResource(R.drawable.icon_pause);
                mPlayer.pause();
                hint_tv.setText("点击继续试听");
            }else if (recordStatus.equals("pause")){

                recordStatus = "play";
                voice_btn.setImageResource(R.drawable.icon_play);
                mPlayer.start();
                hint_tv.setText("试听中，点击暂停");
            }
        }else if (v == redo_btn){
            // Clears the text, resets the UI to notstart and deletes the recorded file.
            // ossFilePath is left as it is.
            if (null != mPlayer) {
                mPlayer.reset();
            }
            content_et.setText("");
            recordStatus = "notstart";
            hint_tv.setVisibility(View.VISIBLE);
            hint_tv.setText("最多1分钟，点击开始录音");
            voice_btn.setImageResource(R.drawable.icon_voice);
            time_tv.setText("");
            time_tv.setVisibility(View.GONE);
            redo_btn.setVisibility(View.GONE);
            add_btn.setVisibility(View.GONE);
            content_fl.setVisibility(View.GONE);
            topic_ll.setVisibility(View.GONE);

            if (voiceFilePath != null && !voiceFilePath.equals("")){
                File file = new File(voiceFilePath);
                if (file.exists()){
                    file.delete();
                }
                voiceFilePath = "";
            }
        }else if (v == add_btn){
            // Shows the text area and the topic row, which redo and permission loss hide again.
            content_fl.setVisibility(View.VISIBLE);
            topic_ll.setVisibility(View.VISIBLE);
        }else if (v == topic_ll){
            // The chosen tag comes back in onActivityResult under request code 101, and appId is
            // passed on to the picker.
            Intent intent = new Intent();
            intent.setClass(PostVoiceActivity.this, LabelSelectActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("appId", appId);
            startActivityForResult(intent, 101);
        }
    }

    private void initAudioRecoder() {

        mAudioRecoderUtils = new AudioRecoderUtils();
        //录音回调
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {

            //录音中....db为声音分贝，time为录音时长
            @Override
            public void onUpdate(double db, long time) {
                //根据分贝值来设置录音时话筒图标的上下波动
                voice_btn.getDrawable().setLevel((int) (3000 + 6000 * db / 100));
                // The drawable level maps decibels linearly: 0 dB gives 3000, 50 dB gives 6000 and
                // 100 dB gives 9000. Below 60 seconds only the timer changes. At 60 seconds or
                // more, recording is stopped here with the same steps as a manual stop, which caps
                // the clip at one minute.
                voice_time = time / 1000;
                if (voice_time < 60) {
                    time_tv.setText(DateUtil.showRecordingTime(voice_time));
                } else {
                    recordStatus = "end";
                    redo_btn.setVisibility(View.VISIBLE);
                    add_btn.setVisibility(View.VISIBLE);
                    message_tv.setVisibility(View.GONE);
                    hint_tv.setVisibility(View.VISIBLE);
                    hint_tv.setText("录音完成，点击试听");
                    voice_btn.setImageResource(R.drawable.icon_pause);
                    voice_time = mAudioRecoderUtils.stopRecord() / 1000;
                    time_tv.setText(DateUtil.showRecordingTime(voice_time));
                }
            }

            //录音结束，filePath为保存路径
            @Override
            public void onStop(String filePath) {
                // Receives the path where the recorder saved the clip. Playback and upload both
                // read it from here.
                voiceFilePath = filePath;
            }

            @Override
            public void lossPermission() {
                // Resets the screen the same way as redo, also hides message_tv, and deletes any
                // saved file.
                ToastUtil.showMsg(PostVoiceActivity.this, "您未授予相应权限，无法完成此操作");
                content_et.setText("");
                recordStatus = "notstart";
                hint_tv.setVisibility(View.VISIBLE);
                hint_tv.setText("最多1分钟，点击开始录音");
                voice_btn.setImageResource(R.drawable.icon_voice);
                time_tv.setText("");
                time_tv.setVisibility(View.GONE);
                redo_btn.setVisibility(View.GONE);
                add_btn.setVisibility(View.GONE);
                content_fl.setVisibility(View.GONE);
                topic_ll.setVisibility(View.GONE);
                message_tv.setVisibility(View.GONE);

                if (voiceFilePath != null && !voiceFilePath.equals("")) {
                    File file = new File(voiceFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    voiceFilePath = "";
                }

            }
        });
    }

    /**
     * Builds the same JSON body in both branches. The first branch reuses an earlier upload; the
     * second uploads first. An empty upload result returns "" at once, and updateUI reports that
     * as a failure. The return value is the server reply passed to postMoments' caller.
     */
    @Override
    public String doLongTask() {

        if (ossFilePath != null && !ossFilePath.equals("")){
            maps = new HashMap<>();
            maps.put("appId", appId);
            maps.put("voiceDesc", content);
            maps.put("topicContent", ossFilePath);
            maps.put("topicContentTypeCode", "VOICE");
            maps.put("voiceSec", voice_time);
            // Gson turns the map into a JSON object with appId, voiceDesc, the uploaded path as
            // topicContent, the type "VOICE", and voiceSec in seconds.
            body = gson.toJson(maps);
            return HttpOperate.getInstance().postMoments(body, token);
        }else {
            // Uploads the local file with the user token. On failure the result is compared with
            // "" and no post is made, so the next attempt uploads again.
            ossFilePath = AliOssFileUpload.getInstance().getOSSFilePathDirect(token, voiceFilePath);
            if (ossFilePath.equals("")){
                return "";
            }
            maps = new HashMap<>();
            maps.put("appId", appId);
            maps.put("voiceDesc", content);
            maps.put("topicContent", ossFilePath);
            maps.put("topicContentTypeCode", "VOICE");
            maps.put("voiceSec", voice_time);
            body = gson.toJson(maps);
            return HttpOperate.getInstance().postMoments(body, token);
        }
    }

    @Override
    public void updateUI(String pushdata) {
        super.updateUI(pushdata);

        // An empty or null reply is reported as failure. errCode 0 returns RESULT_OK with hasPost
        // set to true and closes the screen. Any other code shows the server's message text.
        if (pushdata!=null && !pushdata.equals("")){
            try {
                JSONObject jsonObject = new JSONObject(pushdata);
                // getInt and getString throw JSONException when the field is missing or the wrong
                // type, and that leads to the generic failure toast.
                if (jsonObject.getInt("errCode") == 0){
                    ToastUtil.showMsg(PostVoiceActivity.this, "发布成功");
                    Intent intent = new Intent();
                    intent.putExtra("hasPost", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    System.gc();
                }else {
                    ToastUtil.showMsg(PostVoiceActivity.this, jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showMsg(PostVoiceActivity.this, "发布失败，请稍后重试...");
            }
        }else {
            ToastUtil.showMsg(PostVoiceActivity.this, "发布失败，请稍后重试...");
        }
    }

    /**
     * Used both when playback ends and when preparing fails. It returns the state to end, so the
     * next tap plays again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        recordStatus = "end";
        voice_btn.setImageResource(R.drawable.icon_pause);
        hint_tv.setText("录音完成，点击试听");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 10){
            // 检查权限是否授予
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                mAudioRecoderUtils.startRecord();
            } else {
                ToastUtil.showMsg(PostVoiceActivity.this, "因权限问题，无法进行录音");
                content_et.setText("");
                recordStatus = "notstart";
                hint_tv.setVisibility(View.VISIBLE);
                hint_tv.setText("最多1分钟，点击开始录音");
                voice_btn.setImageResource(R.drawable.icon_voice);
                time_tv.setText("");
                time_tv.setVisibility(View.GONE);
                redo_btn.setVisibility(View.GONE);
                add_btn.setVisibility(View.GONE);
                content_fl.setVisibility(View.GONE);
                topic_ll.setVisibility(View.GONE);
                message_tv.setVisibility(View.GONE);

                if (voiceFilePath != null && !voiceFilePath.equals("")){
                    File file = new File(voiceFilePath);
                    if (file.exists()){
                        file.delete();
                    }
                    voiceFilePath = "";
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on RESULT_OK from the topic picker with data attached.
        if (resultCode == Activity.RESULT_OK && requestCode == 101 && data != null) {
            content = content_et.getText().toString();
            if (topicName != null && !topicName.equals("") && content.startsWith(topicName)){
                // Removes the current topic prefix by its length before the newly chosen tag is
                // put in front, only when the text still starts with that topic.
                content = content.substring(topicName.length());
            }
            topicName = data.getStringExtra("tagName");
            // Topic "#ab#" with text "#ab#hi" and the new tag "#cd#" gives content "hi" and then
            // "#cd#hi", with the tag in colour and the cursor at the end.
            content_et.setText(Html.fromHtml(TopicTagStart + topicName + TopicTagEnd + content));
            content_et.setSelection(content_et.getText().toString().length());
        }
    }

    /**
     * Cancels recording, releases the player, and ends the statistics record that onCreate
     * started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mAudioRecoderUtils) {
            mAudioRecoderUtils.cancelRecord();
        }
        if (null != mPlayer) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        StatisticsOperate.getInstance().behaviorEndRecord(this, "PostVoice");
    }
}
