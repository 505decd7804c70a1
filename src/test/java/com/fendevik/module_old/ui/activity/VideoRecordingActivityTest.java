package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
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
import java.time.Duration;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Recording a voice (or taking a video of the phone), naming it and saving it, for a product or the library. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = VideoRecordingActivityTest.Microphone.class)
public class VideoRecordingActivityTest {
    private static final String VIDEO = "/voicemessage/v1.0/merchantVideo/";

    /** The phone's microphone: what it records lands, as on a device, in the file the app names. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /** The file of the last recording. */
        static File recording;

        @Implementation
        @Override
        protected void start() {
            super.start();
            try {
                recording = new File(getOutputPath());
                Files.write(recording.toPath(), new byte[4096]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final File data = new File("target/backend-data/VideoRecordingActivityTest");

    @Rule public final Backend backend = new Backend(data);

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        Screens.serve(data, "backend.example/convert/v1.0/leafFile/checkTick", "{\"errCode\":0,\"data\":{\"finish\":true,\"url\":\"https://oss.files.example/r.amr\"}}");
        Screens.serve(data, "backend.example" + VIDEO + "saveMerchantVideo", "{\"errCode\":0,\"data\":{\"videoId\":9,\"videoState\":1}}");
    }

    /** Records a second, names the voice and saves it; returns what the screen hands back. */
    static Intent recordAndSave(VideoRecordingActivity activity, String name) throws Exception {
        Button record = activity.findViewById(R.id.videorecording_btn_record);
        TextView time = activity.findViewById(R.id.videorecording_tv_time);
        Screens.click(record);
        assertEquals("停止录音", record.getText().toString());
        Thread.sleep(1050);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("00:01", time.getText().toString());
        Screens.click(record);
        assertEquals("重新录音", record.getText().toString());
        ((EditText) activity.findViewById(R.id.videorecording_et_name)).setText(name);
        Screens.click(activity.findViewById(R.id.videorecording_btn_save));
        Screens.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private static Intent intent(int productId) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoRecordingActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("productId", productId);
    }

    private JsonObject sent(String name) throws InterruptedException {
        return JsonParser.parseString(backend.take(VIDEO + name).body).getAsJsonObject();
    }

    @Test
    public void aProductsVoiceIsSavedAndBoundToTheProduct() throws Exception {
        Screens.serve(data, "backend.example" + VIDEO + "saveVideoPurpose", "{\"errCode\":0,\"message\":\"ok\"}");
        VideoRecordingActivity activity = Robolectric.buildActivity(VideoRecordingActivity.class, intent(8)).setup().get();
        Intent result = recordAndSave(activity, "作者寄语");
        Backend.Request saved = backend.take(VIDEO + "saveMerchantVideo");
        assertEquals("editor-token", saved.headers.get("token"));
        assertEquals(4096, JsonParser.parseString(saved.body).getAsJsonObject().get("videoSize").getAsInt());
        JsonObject bound = sent("saveVideoPurpose");
        assertEquals(8, bound.get("productId").getAsInt());
        assertEquals(9, bound.get("videoId").getAsInt());
        assertEquals(9, result.getIntExtra("videoId", 0));
        assertEquals(1, result.getLongExtra("videoTime", 0));
        assertEquals(4096, new File(result.getStringExtra("videoPath")).length());
    }

    @Test
    public void aVideoOfThePhoneIsSavedAsAVideo() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "读书会.mp4");
        Files.write(video.toPath(), new byte[1000]);
        Intent intent = intent(-2).putExtra("videoUpload", true).putExtra("videoPath", video.getAbsolutePath());
        VideoRecordingActivity activity = Robolectric.buildActivity(VideoRecordingActivity.class, intent).setup().get();
        assertEquals("读书会.mp4", ((TextView) activity.findViewById(R.id.videorecording_tv_time)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.videorecording_btn_record).getVisibility());
        ((EditText) activity.findViewById(R.id.videorecording_et_name)).setText("读书会");
        Screens.click(activity.findViewById(R.id.videorecording_btn_save));
        JsonObject saved = sent("saveMerchantVideo");
        assertEquals(2, saved.get("videoType").getAsInt());
        assertEquals("读书会", saved.get("videoShortName").getAsString());
        Screens.waitFor(activity::isFinishing);
    }

    @Test
    public void savingNeedsAFinishedRecordingAndANameAndSaysWhenItFails() throws Exception {
        Screens.serve(data, "backend.example" + VIDEO + "saveMerchantVideo", "{\"errCode\":50001,\"message\":\"名称重复\"}");
        VideoRecordingActivity activity = Robolectric.buildActivity(VideoRecordingActivity.class, intent(-2)).setup().get();
        View save = activity.findViewById(R.id.videorecording_btn_save);
        Screens.click(save);
        assertEquals("请先完成录音", ShadowToast.getTextOfLatestToast());
        Screens.click(activity.findViewById(R.id.videorecording_btn_record));
        Screens.click(save);
        assertEquals("请先完成录音", ShadowToast.getTextOfLatestToast());
        Screens.click(activity.findViewById(R.id.videorecording_btn_record));
        Screens.click(save);
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.videorecording_et_name)).setText("开场白");
        Screens.click(save);
        Screens.waitFor(() -> "名称重复".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(1, backend.requests(VIDEO + "saveMerchantVideo").size());
    }
}
