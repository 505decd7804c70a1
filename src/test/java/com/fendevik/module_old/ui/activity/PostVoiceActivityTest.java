package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Publishing a voice post: recording, listening, describing, sending. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = PostVoiceActivityTest.Microphone.class)
public class PostVoiceActivityTest {
    private final File data = new File("target/backend-data/PostVoiceActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /** Stands in for the microphone: a stopped recording leaves a few bytes in its file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                Files.write(Paths.get(getOutputPath()), new byte[]{35, 33, 65, 77, 82, 10});
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens the editor the way the group page's "voice" choice does. */
    private static PostVoiceActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostVoiceActivity.class).putExtra("appId", 11);
        return Robolectric.buildActivity(PostVoiceActivity.class, intent).setup().get();
    }

    private static String text(PostVoiceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void recordsAndPublishesAVoicePost() throws Exception {
        Screens.serve(data, "backend.example/convert/v1.0/transcode/toMp3",
                "{\"errCode\":0,\"data\":{\"url\":\"https://oss.files.example/oss/uploadapp/mp3/voice.mp3\"}}");
        Screens.serve(data, "backend.example/groupapp/v1.0/topic/publish4Adviser", "{\"errCode\":0}");
        PostVoiceActivity activity = open();
        Screens.click(activity.findViewById(R.id.voice_btn_voice));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voice_tv_message).getVisibility());
        Screens.click(activity.findViewById(R.id.voice_btn_voice));
        assertEquals("录音完成，点击试听", text(activity, R.id.voice_tv_hint));

        Screens.click(activity.findViewById(R.id.voice_btn_add));
        ((EditText) activity.findViewById(R.id.voice_et_content)).setText("第三章朗读");
        Screens.click(activity.findViewById(R.id.voice_tv_post));
        Screens.waitFor(activity::isFinishing);
        // the recording goes to the file store (whose object names the stand-in cannot know, so it answers 404),
        // then the transcoder hands back the address the post carries
        Backend.Request upload = backend.requests().get(0);
        assertEquals("PUT", upload.method);
        assertTrue(upload.host + upload.path, upload.path.startsWith("/oss/uploadapp/amr/"));
        assertEquals("#!AMR\n", upload.body);
        assertEquals("editor-token", backend.take("/convert/v1.0/transcode/toMp3").headers.get("token"));
        JsonObject body = JsonParser.parseString(backend.take("/groupapp/v1.0/topic/publish4Adviser").body).getAsJsonObject();
        assertEquals(11, body.get("appId").getAsInt());
        assertEquals("VOICE", body.get("topicContentTypeCode").getAsString());
        assertEquals("https://oss.files.example/oss/uploadapp/mp3/voice.mp3", body.get("topicContent").getAsString());
        assertEquals("第三章朗读", body.get("voiceDesc").getAsString());
        assertTrue(body.has("voiceSec"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsNothingBeforeARecordingIsDone() throws Exception {
        PostVoiceActivity activity = open();
        Screens.click(activity.findViewById(R.id.voice_tv_post));
        assertEquals("请添加音频文件", ShadowToast.getTextOfLatestToast());

        // a recording thrown away leaves nothing to send either
        Screens.click(activity.findViewById(R.id.voice_btn_voice));
        Screens.click(activity.findViewById(R.id.voice_btn_voice));
        Screens.click(activity.findViewById(R.id.voice_btn_redo));
        assertEquals("最多1分钟，点击开始录音", text(activity, R.id.voice_tv_hint));
        Screens.click(activity.findViewById(R.id.voice_tv_post));
        assertEquals("请添加音频文件", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().isEmpty());
    }
}
