package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.ReaderListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.Button;
import android.widget.ListView;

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
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Uploading files of the phone to the resource library, with the labels chosen first. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class ChooseResourceActivityTest {
    static final Uri UPLOADS = Uri.parse("content://com.fendevik.adviser/resource");

    private final File data = new File("target/backend-data/ChooseResourceActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /** The phone's media store as the chooser asks it: the files whose paths end as the LIKE '%.ext' arguments say. */
    public static class Media extends ContentProvider {
        final List<String> files = new ArrayList<>();

        @Override public boolean onCreate() {
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "_data"});
            for (String path : files) {
                for (String arg : args) {
                    if (path.endsWith(arg.substring(1))) cursor.addRow(new Object[]{files.indexOf(path) + 1, new File(path).getName(), path});
                }
            }
            return cursor;
        }

        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private String audio;

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "第一章.mp3");
        Files.write(file.toPath(), new byte[2048]);
        audio = file.getAbsolutePath();
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        media.files.add(audio);
        for (String other : new String[]{"讲义.pdf", "读书会.mp4", "封面.png"}) {
            media.files.add(new File(file.getParentFile(), other).getAbsolutePath());
        }
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    static int uploads() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(UPLOADS, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** Opens the chooser and answers its label picker as AppLabelActivity does. */
    private static ChooseResourceActivity open() {
        ChooseResourceActivity activity = Robolectric.buildActivity(ChooseResourceActivity.class).setup().get();
        Intent labels = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLabelActivity.class.getName(), labels.getComponent().getClassName());
        shadowOf(activity).receiveResult(labels, Activity.RESULT_OK,
                new Intent().putExtra("proLabelId", 3).putExtra("depLabelId", 4).putExtra("purLabelId", 5));
        return activity;
    }

    private static ListView audioTab(ChooseResourceActivity activity) throws InterruptedException {
        ListView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.cr_list);
        Screens.waitFor(() -> list.getChildCount() == 1);
        return list;
    }

    @Test
    public void uploadsAnAudioWithItsLabelsAndOpensTheUploads() throws Exception {
        Screens.serve(data, "backend.example/convert/v1.0/leafFile/checkTick", "{\"errCode\":0,\"data\":{\"finish\":true,\"url\":\"https://oss.files.example/a.mp3\"}}");
        Screens.serve(data, "backend.example/contentcenter/v1.0/resource/insert", "{\"errCode\":0,\"message\":\"ok\"}");
        ChooseResourceActivity activity = open();
        ListView list = audioTab(activity);
        assertEquals("第一章.mp3", text(list, 0, R.id.cr_name_tv));

        Screens.click(list.getChildAt(0).findViewById(R.id.cr_to_audit_iv));
        Button commit = activity.findViewById(R.id.cr_commit_btn);
        assertEquals("确定上传（1）", commit.getText().toString());
        Screens.click(commit);
        assertEquals(AddResourceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // the file was known already: the resource is made with its url and the labels
        Backend.Request check = backend.take("/convert/v1.0/leafFile/checkTick");
        assertEquals("fileId=" + md5("第一章.mp3"), check.query);
        assertEquals("editor-token", check.headers.get("token"));
        JsonObject made = JsonParser.parseString(backend.take("/contentcenter/v1.0/resource/insert").body).getAsJsonObject();
        assertEquals("第一章.mp3", made.get("resourceName").getAsString());
        assertEquals("https://oss.files.example/a.mp3", made.get("fileUrl").getAsString());
        assertEquals(".mp3", made.get("fileType").getAsString());
        assertEquals(2048, made.get("fileSize").getAsInt());
        assertEquals("3 4 5", made.get("proLabelId") + " " + made.get("depLabelId") + " " + made.get("purLabelId"));
        Screens.waitFor(() -> uploads() == 0);
    }

    @Test
    public void needsLabelsAFileAndOneNotQueuedAlready() throws Exception {
        ChooseResourceActivity cancelled = Robolectric.buildActivity(ChooseResourceActivity.class).setup().get();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());

        ChooseResourceActivity activity = open();
        ListView list = audioTab(activity);
        Screens.click(activity.findViewById(R.id.cr_commit_btn));
        assertEquals("请选择需要上传的资源", ShadowToast.getTextOfLatestToast());

        ContentValues queued = new ContentValues();
        queued.put("filepath", audio);
        RuntimeEnvironment.getApplication().getContentResolver().insert(UPLOADS, queued);
        Screens.click(list.getChildAt(0).findViewById(R.id.cr_to_audit_iv));
        assertEquals("已包含在下载队列中", ShadowToast.getTextOfLatestToast());
        assertEquals("确定上传（0）", ((Button) activity.findViewById(R.id.cr_commit_btn)).getText().toString());
        assertTrue(backend.requests().isEmpty());
    }

    /** Turns to a tab and gives its page once shown. */
    private static android.view.View tab(ChooseResourceActivity activity, int index) throws InterruptedException {
        android.support.v4.view.ViewPager tabs = activity.findViewById(R.id.cr_vp);
        tabs.setCurrentItem(index);
        Screens.waitFor(() -> true);
        return ((android.support.v4.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(index).getView();
    }

    @Test
    public void previewsVideosPicturesAndPdfsAndTicksAVideo() throws Exception {
        ChooseResourceActivity activity = open();
        android.widget.GridView videos = tab(activity, 1).findViewById(R.id.cr_grid);
        Screens.waitFor(() -> videos.getChildCount() == 1);
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("读书会.mp4", ((com.fendevik.module_old.ui.entity.VideoPlayEntity) play.getSerializableExtra("VideoPlayEntity")).getTitle());
        Screens.click(videos.getChildAt(0).findViewById(R.id.cr_choose_iv));
        assertEquals("确定上传（1）", ((Button) activity.findViewById(R.id.cr_commit_btn)).getText().toString());

        ListView pdfs = tab(activity, 2).findViewById(R.id.cr_list);
        Screens.waitFor(() -> pdfs.getChildCount() == 1);
        pdfs.performItemClick(pdfs.getChildAt(0), 0, 0);
        assertEquals("暂时不支持PDF预览", ShadowToast.getTextOfLatestToast());

        android.widget.GridView pictures = tab(activity, 4).findViewById(R.id.cr_grid);
        Screens.waitFor(() -> pictures.getChildCount() == 1);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoImgActivity.class.getName(), picture.getComponent().getClassName());
        assertTrue(picture.getStringArrayListExtra("fileUrls").get(0).endsWith("封面.png"));
    }
}
