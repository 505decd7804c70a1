/*
 * Tests ChooseResourceActivity, which first asks for labels and then shows phone files by type on
 * pager tabs, queueing the ticked ones for upload. Before each test a stub media provider,
 * registered under the authority media, lists four files from the app's files directory. Only the
 * mp3 is written to disk, as 2048 zero bytes. open answers the label picker with ids 3, 4 and 5,
 * and tab turns the pager and returns the list it shows. uploads counts the rows of the upload
 * queue, which the tests wait to see empty once the work is done.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertArrayEquals;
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
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.JobTest;
import com.fendevik.module_old.ui.entity.VideoPlayEntity;
import host.Screens;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Uploading files of the phone to the resource library, with the labels chosen first. */
public class ChooseResourceActivityTest extends JobTest {
    /**
     * Upload queue provider: a row inserted here marks a file as queued, and uploads counts its
     * rows.
     */
    static final Uri UPLOADS = Uri.parse("content://com.fendevik.adviser/resource");

    /** The phone's media store as the chooser asks it: the files whose paths end as the LIKE '%.ext' arguments say. */
    public static class Media extends ContentProvider {
        /**
         * Absolute paths that query serves, filled in phoneFiles.
         */
        final List<String> files = new ArrayList<>();

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "_data"});
            for (String path : files) {
                for (String arg : args) {
                    // Each argument is a LIKE pattern such as '%.mp3'; dropping its first
                    // character leaves '.mp3' to test the path's end. The _id is the path's
                    // 1-based position, so 1 for the mp3. The selection text itself is ignored.
                    if (path.endsWith(arg.substring(1))) cursor.addRow(new Object[]{files.indexOf(path) + 1, new File(path).getName(), path});
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() {
            return true;
        }

        /**
         * Only query is used by the chooser; the other operations answer nothing.
         */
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
    public void phoneFiles() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Only the mp3 gets real bytes, so its size is 2048; the others are known only to the
        // media list.
        Files.write(new File(dir, "第一章.mp3").toPath(), new byte[2048]);
        Media media = Robolectric.setupContentProvider(Media.class, "media");
        for (String name : new String[]{"第一章.mp3", "讲义.pdf", "读书会.mp4", "封面.png"}) {
            media.files.add(new File(dir, name).getAbsolutePath());
        }
        // The mp3's absolute path, overwritten or queued by later tests.
        audio = media.files.get(0);
    }

    static String md5(String text) throws Exception {
        // Lowercase hex MD5 of the UTF-8 text. Signum 1 keeps the BigInteger positive, and %032x
        // restores leading zeros that the number would drop.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    static int uploads() {
        // Queries the queue and closes the cursor after counting.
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

    /** Turns to a tab and gives its list of files once shown. */
    private static <T extends AbsListView> T tab(ChooseResourceActivity activity, int index, int listId) throws InterruptedException {
        ViewPager tabs = activity.findViewById(R.id.cr_vp);
        tabs.setCurrentItem(index);
        Screens.waitFor(() -> true);
        T list = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(index).getView().findViewById(listId);
        // Each tab shows one matching file: the mp3 on list tab 0, the mp4 on grid tab 1.
        Screens.waitFor(() -> list.getChildCount() == 1);
        return list;
    }

    @Test
    public void uploadsAnAudioWithItsLabelsAndOpensTheUploads() throws Exception {
        serve("backend.example/convert/v1.0/leafFile/checkTick", "{'errCode':0,'data':{'finish':true,'url':'https://oss.files.example/a.mp3'}}");
        serve("backend.example/contentcenter/v1.0/resource/insert", OK);
        ChooseResourceActivity activity = open();
        ListView list = tab(activity, 0, R.id.cr_list);
        assertEquals("第一章.mp3", text(list, 0, R.id.cr_name_tv));
        Screens.click(list.getChildAt(0).findViewById(R.id.cr_to_audit_iv));
        // The commit button counts the ticked files, here 1.
        assertEquals("确定上传（1）", text(activity, R.id.cr_commit_btn));
        Screens.click(activity.findViewById(R.id.cr_commit_btn));
        // Committing starts AddResourceActivity and finishes the chooser.
        assertEquals(AddResourceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // the file was known already: the resource is made with its url and the labels
        assertEquals("fileId=" + md5("2048_第一章.mp3"), query("/convert/v1.0/leafFile/checkTick"));
        JsonObject made = sent("/contentcenter/v1.0/resource/insert");
        // fileType is the extension with its dot, and fileSize is the byte count, 2048.
        assertEquals("第一章.mp3 https://oss.files.example/a.mp3 .mp3 2048", made.get("resourceName").getAsString() + " "
                + made.get("fileUrl").getAsString() + " " + made.get("fileType").getAsString() + " " + made.get("fileSize"));
        assertEquals("3 4 5", made.get("proLabelId") + " " + made.get("depLabelId") + " " + made.get("purLabelId"));
        // The queue empties once the resource has been made.
        Screens.waitFor(() -> uploads() == 0);
    }

    @Test
    public void uploadsANewFileToTheStoreAndShowsItDone() throws Exception {
        byte[] bytes = new byte[300 * 1024]; // over 100 KB: a multipart upload, of two parts
        new Random(19).nextBytes(bytes);
        // Overwrites the mp3 with 300 KB of bytes from a fixed seed, giving a size of 307200 and
        // the same content on every run.
        Files.write(new File(audio).toPath(), bytes);
        // finish false makes the file go to the store, after which updateFinish reports its URL.
        serve("backend.example/convert/v1.0/leafFile/checkTick", "{'errCode':0,'data':{'finish':false}}");
        serve("backend.example/convert/v1.0/leafFile/updateFinish", OK);
        serve("backend.example/contentcenter/v1.0/resource/insert", OK);
        ChooseResourceActivity activity = open();
        Screens.click(tab(activity, 0, R.id.cr_list).getChildAt(0).findViewById(R.id.cr_to_audit_iv));
        Screens.click(activity.findViewById(R.id.cr_commit_btn));
        // The uploads screen is built from the intent the chooser started.
        AddResourceActivity uploads = Robolectric.buildActivity(AddResourceActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        // the file was new: it is stored under its object key, whose URL the backend is given
        String key = "oss/uploadapp/mp3/alioss_第一章307200.mp3";
        assertEquals("https://oss.files.example/" + key, sent("/convert/v1.0/leafFile/updateFinish").get("url").getAsString());
        assertEquals("https://oss.files.example/" + key, sent("/contentcenter/v1.0/resource/insert").get("fileUrl").getAsString());
        // The object written under the storage host's folder in data matches the file byte for
        // byte, so both parts were joined in order.
        assertArrayEquals(bytes, Files.readAllBytes(new File(data, "whlg-oss-002.oss-cn-hangzhou.aliyuncs.com/" + key).toPath()));
        // Done means the queue is empty and the uploads screen's count reads 0.
        Screens.waitFor(() -> uploads() == 0 && text(uploads, R.id.upload_count_tv).equals("正在上传（0）"));
    }

    @Test
    public void needsLabelsAFileAndOneNotQueuedAlready() throws Exception {
        // Cancelling the label picker finishes the chooser.
        ChooseResourceActivity cancelled = Robolectric.buildActivity(ChooseResourceActivity.class).setup().get();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());

        ChooseResourceActivity activity = open();
        ListView list = tab(activity, 0, R.id.cr_list);
        Screens.click(activity.findViewById(R.id.cr_commit_btn));
        // Committing with nothing ticked is refused with a toast.
        assertEquals("请选择需要上传的资源", ShadowToast.getTextOfLatestToast());
        ContentValues queued = new ContentValues();
        queued.put("filepath", audio);
        // Queues the mp3 directly, so ticking it afterwards is refused and the count stays 0.
        RuntimeEnvironment.getApplication().getContentResolver().insert(UPLOADS, queued);
        Screens.click(list.getChildAt(0).findViewById(R.id.cr_to_audit_iv));
        assertEquals("已包含在下载队列中", ShadowToast.getTextOfLatestToast());
        assertEquals("确定上传（0）", text(activity, R.id.cr_commit_btn));
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void previewsAVideoAndTicksIt() throws Exception {
        ChooseResourceActivity activity = open();
        AbsListView videos = tab(activity, 1, R.id.cr_grid);
        // Clicking the video cell opens a player with a VideoPlayEntity; only the tick icon adds
        // the video to the count.
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("读书会.mp4", ((VideoPlayEntity) play.getSerializableExtra("VideoPlayEntity")).getTitle());
        Screens.click(videos.getChildAt(0).findViewById(R.id.cr_choose_iv));
        assertEquals("确定上传（1）", text(activity, R.id.cr_commit_btn));
    }
}
