package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import com.fendevik.module_old.mediapicker.VideoSelectActivity;
import com.fendevik.module_old.mediapicker.entity.MediaFileEntity;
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
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Publishing a post with text, a picture or a video, an attached app, a topic and a web link. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PostGraphicActivityTest {
    private static final String PUBLISH = "backend.example/groupapp/v1.0/topic/publish4Adviser";

    private final File data = new File("target/backend-data/PostGraphicActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /** Opens the editor the way the group page's "picture" choice does. */
    private static PostGraphicActivity open() {
        return open("Image");
    }

    private static PostGraphicActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostGraphicActivity.class)
                .putExtra("type", type).putExtra("channelId", 5).putExtra("appId", 11);
        return Robolectric.buildActivity(PostGraphicActivity.class, intent).setup().get();
    }

    private JsonObject published() throws InterruptedException {
        Backend.Request sent = backend.take("/groupapp/v1.0/topic/publish4Adviser");
        assertEquals("editor-token", sent.headers.get("token"));
        return JsonParser.parseString(sent.body).getAsJsonObject();
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    @Test
    public void publishesTextWithAPictureAndAnApp() throws Exception {
        Screens.serve(data, PUBLISH, "{\"errCode\":0}");
        // the picture was stored before: the backend knows it and hands back its address
        Screens.serve(data, "backend.example/convert/v1.0/leafFile/checkTick",
                "{\"errCode\":0,\"data\":{\"finish\":true,\"url\":\"https://oss.files.example/oss/uploadapp/jpg/page.jpg\"}}");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        PostGraphicActivity activity = open();
        ((EditText) activity.findViewById(R.id.graphic_et_content)).setText("今天读完了第三章");

        GridView pictures = activity.findViewById(R.id.graphic_gridview);
        pictures.performItemClick(null, 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, pick.getIntExtra("photoCount", 0));
        SelectPhotoEntity1 photo = new SelectPhotoEntity1();
        photo.url = picture.getAbsolutePath();
        ArrayList<SelectPhotoEntity1> photos = new ArrayList<>();
        photos.add(photo);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectPhotos", photos));

        Screens.click(activity.findViewById(R.id.graphic_ll_add));
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostSelAppActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(5, choose.getIntExtra("channelId", 0));
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("type", "应用")
                .putExtra("attachAppId", 31).putExtra("typename", "问答").putExtra("title", "名师答疑"));
        assertEquals("名师答疑", ((TextView) activity.findViewById(R.id.item_tv_title)).getText().toString());

        Screens.click(activity.findViewById(R.id.graphic_tv_post));
        Screens.waitFor(activity::isFinishing);
        JsonObject body = published();
        assertEquals(11, body.get("appId").getAsInt());
        assertEquals(31, body.get("attachAppId").getAsInt());
        assertFalse(body.has("productId"));
        assertEquals("今天读完了第三章", body.get("topicContent").getAsString());
        assertEquals("NEWS", body.get("topicContentTypeCode").getAsString());
        assertEquals("https://oss.files.example/oss/uploadapp/jpg/page.jpg", body.getAsJsonArray("topicPic").get(0).getAsString());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("hasPost", false));
    }

    @Test
    public void publishesAVideo() throws Exception {
        Screens.serve(data, PUBLISH, "{\"errCode\":0}");
        Screens.serve(data, "backend.example/convert/v1.0/leafFile/checkTick",
                "{\"errCode\":0,\"data\":{\"finish\":true,\"url\":\"https://oss.files.example/oss/uploadapp/mp4/clip.mp4\"}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        PostGraphicActivity activity = open("Video");
        ((EditText) activity.findViewById(R.id.graphic_et_content)).setText("朗读视频");

        ((GridView) activity.findViewById(R.id.graphic_gridview)).performItemClick(null, 0, 0);
        Screens.clickInPopup(R.id.pop_tv_tab2);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoSelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("max_select_count", 0));
        MediaFileEntity video = new MediaFileEntity();
        video.path = clip.getAbsolutePath();
        video.name = "clip.mp4";
        video.size = 3;
        ArrayList<MediaFileEntity> videos = new ArrayList<>();
        videos.add(video);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("select_result", videos));

        Screens.click(activity.findViewById(R.id.graphic_tv_post));
        Screens.waitFor(activity::isFinishing);
        JsonObject body = published();
        assertEquals("VIDEO", body.get("topicContentTypeCode").getAsString());
        JsonObject sent = body.getAsJsonArray("topicVideoList").get(0).getAsJsonObject();
        assertEquals("https://oss.files.example/oss/uploadapp/mp4/clip.mp4", sent.get("videoUrl").getAsString());
        assertEquals("clip.mp4", sent.get("fileName").getAsString());
    }

    @Test
    public void tagsATopicAndLinksAWebPage() throws Exception {
        Screens.serve(data, PUBLISH, "{\"errCode\":0}");
        PostGraphicActivity activity = open();
        EditText content = activity.findViewById(R.id.graphic_et_content);
        content.setText("推荐");

        Screens.click(activity.findViewById(R.id.graphic_ll_topic));
        Intent topics = shadowOf(activity).getNextStartedActivity();
        assertEquals(LabelSelectActivity.class.getName(), topics.getComponent().getClassName());
        assertEquals(11, topics.getIntExtra("appId", 0));
        shadowOf(activity).receiveResult(topics, Activity.RESULT_OK, new Intent().putExtra("tagName", "#共读#"));
        assertEquals("#共读#推荐", content.getText().toString());

        Screens.click(activity.findViewById(R.id.graphic_ll_website));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et_url)).setText("https://www.example.com");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et_name)).setText("书单");
        Screens.clickInDialog(R.id.dialog_btn_commit);
        assertEquals("#共读#推荐书单", content.getText().toString());

        Screens.click(activity.findViewById(R.id.graphic_tv_post));
        Screens.waitFor(activity::isFinishing);
        assertEquals("#共读#推荐<a class=\"link-marker\" href='https://www.example.com'>书单</a>",
                published().get("topicContent").getAsString());
    }

    @Test
    public void sendsNoEmptyPostAndStaysWhenTheServerRefuses() throws Exception {
        Screens.serve(data, PUBLISH, "{\"errCode\":1,\"message\":\"您已被禁言\"}");
        PostGraphicActivity activity = open();
        Screens.click(activity.findViewById(R.id.graphic_tv_post));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().isEmpty());

        ((EditText) activity.findViewById(R.id.graphic_et_content)).setText("今天读完了第三章");
        Screens.click(activity.findViewById(R.id.graphic_tv_post));
        Screens.waitFor(() -> "您已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
