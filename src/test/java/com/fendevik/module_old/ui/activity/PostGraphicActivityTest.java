/*
 * Drives PostGraphicActivity from open to publish. open starts the editor with a type, channel 5
 * and app 11, and types the text. publish clicks post, waits for the activity to finish with a
 * success toast and a hasPost result, and returns the JSON body that was sent. The @Before serves
 * a success for the publish endpoint, and one test re-serves it with a refusal. stored writes a
 * small local file and serves a finished check with its URL, so the body carries that URL rather
 * than the local path. Picker screens never run: each test takes the started intent and feeds a
 * result back with receiveResult.
 */
package com.fendevik.module_old.ui.activity;

import static host.Screens.click;
import static host.Screens.clickInDialog;
import static host.Screens.clickInPopup;
import static host.Screens.json;
import static host.Screens.text;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import com.fendevik.module_old.mediapicker.VideoSelectActivity;
import com.fendevik.module_old.mediapicker.entity.MediaFileEntity;
import host.Screens;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;

/** Publishing a post: text with a picture or a video, an attached app, a topic and a web link. */
public class PostGraphicActivityTest extends com.fendevik.module_old.ui.JobTest {
    /**
     * Path of the publish endpoint. It is served on the backend host and taken by path alone.
     */
    private static final String PUBLISH = "/groupapp/v1.0/topic/publish4Adviser";

    /** Opens the editor as the group page's "picture" or "video" choice does, with some text typed. */
    private static PostGraphicActivity open(String type, String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostGraphicActivity.class)
                .putExtra("type", type).putExtra("channelId", 5).putExtra("appId", 11);
        PostGraphicActivity activity = Robolectric.buildActivity(PostGraphicActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.graphic_et_content)).setText(text);
        return activity;
    }

    /** A file of the device that the backend knows already: checking it hands back its address. */
    private File stored(String name) throws Exception {
        // finish true with a url means the check completes at once. The url ends in the file name,
        // so each test knows what to expect in the body.
        serve("backend.example/convert/v1.0/leafFile/checkTick",
                "{\"errCode\":0,\"data\":{\"finish\":true,\"url\":\"https://oss.files.example/" + name + "\"}}");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A real file in the cache dir, whose absolute path is what the picker results hand over.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    private JsonObject publish(PostGraphicActivity activity) throws Exception {
        click(activity.findViewById(R.id.graphic_tv_post));
        // Finishing is the sign the publish went through. A refusal keeps the activity open, as
        // the last test checks.
        waitFor(activity::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("hasPost", false));
        return json(backend.take(PUBLISH));
    }

    @Before
    public void serveTheVerdict() throws Exception {
        serve("backend.example" + PUBLISH, OK);
    }

    @Test
    public void publishesTextWithAPictureAndAnApp() throws Exception {
        File picture = stored("page.jpg");
        PostGraphicActivity activity = open("Image", "今天读完了第三章");
        ((GridView) activity.findViewById(R.id.graphic_gridview)).performItemClick(null, 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, pick.getIntExtra("photoCount", 0));
        SelectPhotoEntity1 photo = new SelectPhotoEntity1();
        photo.url = picture.getAbsolutePath();
        // The picked photo comes back with its local path, and the body later holds the uploaded
        // URL instead.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("selectPhotos", new ArrayList<>(Collections.singletonList(photo))));

        click(activity.findViewById(R.id.graphic_ll_add));
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostSelAppActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(5, choose.getIntExtra("channelId", 0));
        // The chosen app returns as id 31 with its type name and title, and the title then shows
        // on the attached card.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("type", "应用")
                .putExtra("attachAppId", 31).putExtra("typename", "问答").putExtra("title", "名师答疑"));
        assertEquals("名师答疑", text(activity.getWindow().getDecorView(), R.id.item_tv_title));

        JsonObject body = publish(activity);
        // appId is the 11 from the intent and attachAppId the picked 31. No productId key is sent.
        assertEquals(11, body.get("appId").getAsInt());
        assertEquals(31, body.get("attachAppId").getAsInt());
        assertFalse(body.has("productId"));
        // Text with pictures is posted with the content type NEWS.
        assertEquals("今天读完了第三章 NEWS", body.get("topicContent").getAsString() + " " + body.get("topicContentTypeCode").getAsString());
        assertEquals("[\"https://oss.files.example/page.jpg\"]", body.get("topicPic").toString());
    }

    @Test
    public void publishesAVideo() throws Exception {
        // Granted up front for the video picker path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaFileEntity video = new MediaFileEntity();
        video.path = stored("clip.mp4").getAbsolutePath();
        video.name = "clip.mp4";
        PostGraphicActivity activity = open("Video", "朗读视频");
        ((GridView) activity.findViewById(R.id.graphic_gridview)).performItemClick(null, 0, 0);
        // For a video post, the grid click opens a popup whose second tab starts the video picker,
        // limited to one file.
        clickInPopup(R.id.pop_tv_tab2);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoSelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("max_select_count", 0));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("select_result", new ArrayList<>(Collections.singletonList(video))));

        JsonObject body = publish(activity);
        // A video post is coded VIDEO, and the video goes into topicVideoList with the uploaded
        // URL and the file name.
        assertEquals("VIDEO", body.get("topicContentTypeCode").getAsString());
        JsonObject sent = body.getAsJsonArray("topicVideoList").get(0).getAsJsonObject();
        assertEquals("https://oss.files.example/clip.mp4 clip.mp4", sent.get("videoUrl").getAsString() + " " + sent.get("fileName").getAsString());
    }

    @Test
    public void tagsATopicAndLinksAWebPage() throws Exception {
        PostGraphicActivity activity = open("Image", "推荐");
        EditText content = activity.findViewById(R.id.graphic_et_content);
        click(activity.findViewById(R.id.graphic_ll_topic));
        Intent topics = shadowOf(activity).getNextStartedActivity();
        assertEquals(LabelSelectActivity.class.getName(), topics.getComponent().getClassName());
        assertEquals(11, topics.getIntExtra("appId", 0));
        shadowOf(activity).receiveResult(topics, Activity.RESULT_OK, new Intent().putExtra("tagName", "#共读#"));
        // The tag is placed in front of the typed text.
        assertEquals("#共读#推荐", content.getText().toString());

        click(activity.findViewById(R.id.graphic_ll_website));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et_url)).setText("https://www.example.com");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et_name)).setText("书单");
        clickInDialog(R.id.dialog_btn_commit);
        assertEquals("#共读#推荐书单", content.getText().toString());
        // In the sent content the name becomes an anchor with the link-marker class and the URL in
        // single quotes, while the screen shows only the name.
        assertEquals("#共读#推荐<a class=\"link-marker\" href='https://www.example.com'>书单</a>",
                publish(activity).get("topicContent").getAsString());
    }

    @Test
    public void aTopicPickedAfterTheTextWasClearedStandsAlone() {
        PostGraphicActivity activity = open("Image", "推荐");
        EditText content = activity.findViewById(R.id.graphic_et_content);
        click(activity.findViewById(R.id.graphic_ll_topic));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("tagName", "#共读#"));
        content.setText("");
        click(activity.findViewById(R.id.graphic_ll_topic));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("tagName", "#童书#"));
        assertEquals("#童书#", content.getText().toString());
    }

    @Test
    public void sendsNoEmptyPostAndStaysWhenTheServerRefuses() throws Exception {
        PostGraphicActivity activity = open("Image", "");
        // Empty text is refused with a toast before any request is made.
        click(activity.findViewById(R.id.graphic_tv_post));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().isEmpty());

        // A non-zero errCode with a message shows that message, and the editor stays open for
        // another try.
        serve("backend.example" + PUBLISH, "{\"errCode\":1,\"message\":\"您已被禁言\"}");
        ((EditText) activity.findViewById(R.id.graphic_et_content)).setText("今天读完了第三章");
        click(activity.findViewById(R.id.graphic_tv_post));
        waitFor(() -> "您已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
