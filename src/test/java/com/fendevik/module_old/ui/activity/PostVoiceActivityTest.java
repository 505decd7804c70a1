package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.JobTest;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** Recording a voice post for a reader group: record, listen back, add a topic and words, or start again. */
@Config(shadows = VideoRecordingActivityTest.Microphone.class)
public class PostVoiceActivityTest extends JobTest {

    @Test
    public void recordsListensAddsATopicAndCannotPostWithoutTheRecording() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostVoiceActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("appId", 21);
        PostVoiceActivity activity = Robolectric.buildActivity(PostVoiceActivity.class, intent).setup().get();
        View voice = activity.findViewById(R.id.voice_btn_voice);
        View post = activity.findViewById(R.id.voice_tv_post);
        Screens.click(post);
        assertEquals("请添加音频文件", ShadowToast.getTextOfLatestToast());

        Screens.click(voice);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voice_tv_message).getVisibility());
        Screens.click(voice);
        assertEquals("录音完成，点击试听", text(activity, R.id.voice_tv_hint));
        File recording = VideoRecordingActivityTest.Microphone.recording;

        // listening back until the end
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Screens.click(voice);
        assertEquals("试听中，点击暂停", text(activity, R.id.voice_tv_hint));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("录音完成，点击试听", text(activity, R.id.voice_tv_hint));

        // words after a topic chosen from the group's labels
        Screens.click(activity.findViewById(R.id.voice_btn_add));
        EditText words = activity.findViewById(R.id.voice_et_content);
        words.setText("第三章读完了");
        assertEquals("6/100", text(activity, R.id.voice_tv_num));
        Screens.click(activity.findViewById(R.id.voice_ll_topic));
        Intent labels = shadowOf(activity).getNextStartedActivity();
        assertEquals(21, labels.getIntExtra("appId", 0));
        shadowOf(activity).receiveResult(labels, Activity.RESULT_OK, new Intent().putExtra("tagName", "#共读#"));
        assertEquals("#共读#第三章读完了", words.getText().toString());

        // the recording went missing on the phone: nothing is posted
        assertTrue(recording.delete());
        Screens.click(post);
        Screens.waitFor(() -> "发布失败，请稍后重试...".equals(ShadowToast.getTextOfLatestToast()));
        // starting again takes the recording away
        Screens.click(activity.findViewById(R.id.voice_btn_redo));
        assertEquals("最多1分钟，点击开始录音", text(activity, R.id.voice_tv_hint));
        Screens.click(post);
        assertEquals("请添加音频文件", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().isEmpty());
    }
}
