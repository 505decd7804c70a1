/*
 * Runs the recording screen with a MediaRecorder shadow. On start, the shadow writes 4096 zero
 * bytes to the output file that the app set, so a file of known size exists to upload. A @Before
 * serves a conversion check that reports finished with a converted URL, and a save answer with
 * video id 9. open() builds the screen with a productId plus any extra values. The tests cover a
 * voice recorded for product 8 and bound to it, a phone video uploaded as type 2 with no binding,
 * and the order of refusals: unfinished recording, missing name, then a backend error.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.JobTest;
import host.Screens;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/** Recording a voice (or taking a video of the phone), naming it and saving it, for a product or the library. */
@Config(shadows = VideoRecordingActivityTest.Microphone.class)
public class VideoRecordingActivityTest extends JobTest {
    /**
     * Common prefix of the save and bind paths.
     */
    static final String VIDEO = "/voicemessage/v1.0/merchantVideo/";

    /** The phone's microphone: what it records lands, as on a device, in the file the app names. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Replaced on each start and kept static, so the test can read the last file that the
         * shadow wrote.
         */
        static File recording;

        @Implementation
        @Override
        protected void start() {
            super.start();
            // getOutputPath gives back the path that the app passed to setOutputFile.
            recording = new File(getOutputPath());
            try {
                // 4096 bytes give a known size, which the save then sends as videoSize.
                Files.write(recording.toPath(), new byte[4096]);
            } catch (IOException e) {
                // start() cannot throw checked exceptions, so a failed write is rethrown unchecked
                // and fails the test.
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void knownFiles() throws Exception {
        // With finish true, the first check is final and hands back the converted URL that the
        // save sends as videoPath.
        serve("backend.example/convert/v1.0/leafFile/checkTick", "{'errCode':0,'data':{'finish':true,'url':'https://oss.files.example/r.amr'}}");
        serve("backend.example" + VIDEO + "saveMerchantVideo", "{'errCode':0,'data':{'videoId':9,'videoState':1}}");
    }

    /**
     * extras are merged after productId, so they add values, and a productId among them would
     * replace the one given.
     */
    private static VideoRecordingActivity open(int productId, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoRecordingActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("productId", productId).putExtras(extras);
        return Robolectric.buildActivity(VideoRecordingActivity.class, intent).setup().get();
    }

    @Test
    public void aProductsVoiceIsSavedAndBoundToTheProduct() throws Exception {
        serve("backend.example" + VIDEO + "saveVideoPurpose", OK);
        VideoRecordingActivity activity = open(8, new Intent());
        View record = activity.findViewById(R.id.videorecording_btn_record);
        Screens.click(record);
        // The first click starts recording and relabels the button as stop.
        assertEquals("停止录音", text(activity, R.id.videorecording_btn_record));
        // The elapsed time is measured in real time, so the test sleeps just past one second and
        // then advances the main looper 100 ms so that a pending tick updates the label.
        Thread.sleep(1050);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("00:01", text(activity, R.id.videorecording_tv_time));
        // The second click stops the recording.
        Screens.click(record);
        ((EditText) activity.findViewById(R.id.videorecording_et_name)).setText("作者寄语");
        Screens.click(activity.findViewById(R.id.videorecording_btn_save));
        Screens.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The file id is the MD5 of the recording's length and name joined by an underscore, for
        // example 4096_ followed by the file name.
        assertEquals("fileId=" + ChooseResourceActivityTest.md5(Microphone.recording.length() + "_" + Microphone.recording.getName()), query("/convert/v1.0/leafFile/checkTick"));
        JsonObject saved = sent(VIDEO + "saveMerchantVideo");
        // videoType 1 marks a recorded voice, whereas the uploaded phone video below is type 2.
        // The size is the 4096 bytes that the shadow wrote.
        assertEquals("作者寄语 1 https://oss.files.example/r.amr 4096", saved.get("videoShortName").getAsString() + " "
                + saved.get("videoType") + " " + saved.get("videoPath").getAsString() + " " + saved.get("videoSize").getAsInt());
        JsonObject bound = sent(VIDEO + "saveVideoPurpose");
        // The bind pairs product 8 with id 9 from the save answer.
        assertEquals("8 9", bound.get("productId") + " " + bound.get("videoId"));
        assertEquals(9, result.getIntExtra("videoId", 0));
        // videoTime is the recorded length in whole seconds, here 1.
        assertEquals(1, result.getLongExtra("videoTime", 0));
        assertEquals(Microphone.recording.getPath(), result.getStringExtra("videoPath"));
    }

    @Test
    public void aVideoOfThePhoneIsSavedAsAVideo() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "读书会.mp4");
        Files.write(video.toPath(), new byte[1000]);
        // productId -2 binds no product. videoUpload with a path skips recording, so the time
        // label shows the file name and the record button is hidden.
        VideoRecordingActivity activity = open(-2, new Intent().putExtra("videoUpload", true).putExtra("videoPath", video.getPath()));
        assertEquals("读书会.mp4", text(activity, R.id.videorecording_tv_time));
        assertEquals(View.GONE, activity.findViewById(R.id.videorecording_btn_record).getVisibility());
        ((EditText) activity.findViewById(R.id.videorecording_et_name)).setText("读书会");
        Screens.click(activity.findViewById(R.id.videorecording_btn_save));
        // A phone video is saved as type 2.
        assertEquals(2, sent(VIDEO + "saveMerchantVideo").get("videoType").getAsInt());
        Screens.waitFor(activity::isFinishing);
        // a voice of the library only: bound to no product
        assertEquals(0, backend.requests(VIDEO + "saveVideoPurpose").size());
    }

    @Test
    public void savingNeedsAFinishedRecordingAndANameAndSaysWhenItFails() throws Exception {
        serve("backend.example" + VIDEO + "saveMerchantVideo", "{'errCode':50001,'message':'名称重复'}");
        // Served before anything is clicked, so the named save is refused with code 50001 and its
        // message.
        VideoRecordingActivity activity = open(-2, new Intent());
        View save = activity.findViewById(R.id.videorecording_btn_save);
        View record = activity.findViewById(R.id.videorecording_btn_record);
        Screens.click(save);
        assertEquals("请先完成录音", ShadowToast.getTextOfLatestToast());
        // One click only starts recording, so the save is still refused.
        Screens.click(record);
        Screens.click(save);
        assertEquals("请先完成录音", ShadowToast.getTextOfLatestToast());
        // The second click stops the recording, and the missing name now blocks the save.
        Screens.click(record);
        Screens.click(save);
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.videorecording_et_name)).setText("开场白");
        Screens.click(save);
        // The backend's message is toasted and the screen stays open.
        Screens.waitFor(() -> "名称重复".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Exactly one save reached the backend, so the three refused clicks sent nothing.
        assertEquals(1, backend.requests(VIDEO + "saveMerchantVideo").size());
    }
}
