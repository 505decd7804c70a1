/*
 * Drives the voice-post editor under Robolectric with a shadowed MediaRecorder. One test runs a
 * full record, describe and publish cycle, and the other checks that publishing is blocked until a
 * recording is finished. The Microphone shadow writes a fixed six-byte body to the recorder's
 * output path on stop, so the upload can be compared byte for byte. open() runs before each test:
 * it grants the recording and storage permissions and starts the activity with appId 11, which the
 * publish body must echo back. Endpoint answers are registered with serve before the clicks that
 * trigger them, and the recorded requests are then read back through backend.
 */
package com.fendevik.module_old.ui.activity;

import static host.Screens.click;
import static host.Screens.json;
import static host.Screens.text;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.EditText;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import com.google.gson.JsonObject;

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

/** Publishing a voice post: recording, describing, sending. */
@Config(shadows = PostVoiceActivityTest.Microphone.class)
public class PostVoiceActivityTest extends com.fendevik.module_old.ui.JobTest {
    /**
     * A new activity for each test, built by open() and fully set up (created, started and
     * resumed) before any test body runs.
     */
    private PostVoiceActivity activity;

    /** Stands in for the microphone: a stopped recording leaves a few bytes in its file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // The parent stop runs first so the recorder's own state change happens before the
            // file is written; getOutputPath() is whatever path the activity handed the recorder.
            super.stop();
            try {
                Files.write(Paths.get(getOutputPath()), "#!AMR\n".getBytes());
            } catch (IOException e) {
                // Rethrown unchecked because stop() cannot declare IOException, so a failed write
                // fails the test instead of leading to an empty upload.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens the editor as the group page's "voice" choice does, the microphone allowed. */
    @Before
    public void open() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostVoiceActivity.class).putExtra("appId", 11);
        activity = Robolectric.buildActivity(PostVoiceActivity.class, intent).setup().get();
    }

    @Test
    public void recordsAndPublishesAVoicePost() throws Exception {
        // Both answers are registered before any click, since the single post click later goes on
        // to the upload, the transcode and the publish.
        serve("backend.example/convert/v1.0/transcode/toMp3", "{\"errCode\":0,\"data\":{\"url\":\"https://oss.files.example/voice.mp3\"}}");
        serve("backend.example/groupapp/v1.0/topic/publish4Adviser", OK);
        // The first press of the voice button starts recording, which the visible message view
        // confirms; the second press stops it, which runs the Microphone shadow's file write.
        click(activity.findViewById(R.id.voice_btn_voice));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voice_tv_message).getVisibility());
        click(activity.findViewById(R.id.voice_btn_voice));
        assertEquals("录音完成，点击试听", text(activity.getWindow().getDecorView(), R.id.voice_tv_hint));
        click(activity.findViewById(R.id.voice_btn_add));
        ((EditText) activity.findViewById(R.id.voice_et_content)).setText("第三章朗读");
        click(activity.findViewById(R.id.voice_tv_post));
        // Publishing ends by finishing the activity, so waiting on isFinishing marks the point
        // after which all the requests have been made.
        waitFor(activity::isFinishing);

        // the recording goes to the file store (whose object names the stand-in cannot know, so it
        // answers 404), then the transcoder hands back the address the post carries
        Backend.Request upload = backend.requests().get(0);
        // The upload is expected as the very first request, a PUT whose body is exactly the bytes
        // the shadow wrote.
        assertEquals("PUT", upload.method);
        assertTrue(upload.path, upload.path.startsWith("/oss/uploadapp/amr/"));
        assertEquals("#!AMR\n", upload.body);
        assertEquals("editor-token", backend.take("/convert/v1.0/transcode/toMp3").headers.get("token"));
        JsonObject body = json(backend.take("/groupapp/v1.0/topic/publish4Adviser"));
        assertEquals(11, body.get("appId").getAsInt());
        // Three fields joined by spaces let one assertion check the content type, the transcoder's
        // returned address carried as topicContent, and the typed description.
        assertEquals("VOICE https://oss.files.example/voice.mp3 第三章朗读", body.get("topicContentTypeCode").getAsString()
                + " " + body.get("topicContent").getAsString() + " " + body.get("voiceDesc").getAsString());
        // Only the presence of the duration is checked, not its value.
        assertTrue(body.has("voiceSec"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsNothingBeforeARecordingIsDone() throws Exception {
        // With nothing recorded, the post click only shows a toast.
        click(activity.findViewById(R.id.voice_tv_post));
        assertEquals("请添加音频文件", ShadowToast.getTextOfLatestToast());

        // a recording thrown away leaves nothing to send either
        click(activity.findViewById(R.id.voice_btn_voice));
        click(activity.findViewById(R.id.voice_btn_voice));
        // Start, stop, then redo: the hint going back to its initial text shows that the recording
        // was discarded.
        click(activity.findViewById(R.id.voice_btn_redo));
        assertEquals("最多1分钟，点击开始录音", text(activity.getWindow().getDecorView(), R.id.voice_tv_hint));
        click(activity.findViewById(R.id.voice_tv_post));
        assertEquals("请添加音频文件", ShadowToast.getTextOfLatestToast());
        // No request of any kind, not even an upload, may have reached the backend during this
        // test.
        assertTrue(backend.requests().isEmpty());
    }
}
