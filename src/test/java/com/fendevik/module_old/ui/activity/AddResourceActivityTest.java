/*
 * Checks the upload list's retry path. A row saved in the uploads provider with status 2 shows as
 * failed. Each retry asks the converter whether the file is ready, then sends the returned address
 * to the library's insert call. A refusal keeps the row failed and shows the backend's message;
 * acceptance removes the row, after which the commit button closes the screen. The table URI and
 * helpers come from ChooseResourceActivityTest.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.ChooseResourceActivityTest.UPLOADS;
import static com.fendevik.module_old.ui.activity.ChooseResourceActivityTest.md5;
import static com.fendevik.module_old.ui.activity.ChooseResourceActivityTest.uploads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.JobTest;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The uploads under way: a failed one is tried again until the library takes it. */
public class AddResourceActivityTest extends JobTest {
    private static final String INSERT = "/contentcenter/v1.0/resource/insert";

    /**
     * Reads the status of the first upload row. With no rows the cursor has no first row and the
     * read throws, so call it only while an upload is stored.
     */
    private static int status() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(UPLOADS, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("status"));
        }
    }

    @Test
    public void retriesAFailedUploadUntilTheLibraryTakesIt() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "讲义.pdf");
        // The 300 zero bytes give the file a real size, and that size is part of the id the retry
        // asks about.
        Files.write(file.toPath(), new byte[300]);
        ContentValues failed = new ContentValues();
        failed.put("fileid", md5("讲义.pdf"));
        failed.put("filename", "讲义.pdf");
        failed.put("filepath", file.getAbsolutePath());
        failed.put("filetype", "PDF");
        failed.put("size", "300 B");
        // The screen shows status 2 as a failed upload, as the assertions below check.
        failed.put("status", 2);
        // The label id is stored with the upload and must reach the insert request.
        failed.put("purLabelId", 5);
        RuntimeEnvironment.getApplication().getContentResolver().insert(UPLOADS, failed);
        serve("backend.example/convert/v1.0/leafFile/checkTick", "{'errCode':0,'data':{'finish':true,'url':'https://oss.files.example/j.pdf'}}");
        serve("backend.example" + INSERT, "{'errCode':40001,'message':'资源库已满'}");

        AddResourceActivity activity = Robolectric.buildActivity(AddResourceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.upload_list);
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("正在上传（1）", text(activity, R.id.upload_count_tv));
        assertEquals("讲义.pdf", text(list, 0, R.id.add_resource_name_tv));
        assertEquals("300 B", text(list, 0, R.id.add_resource_size_tv));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.add_resource_fail_tv).getVisibility());

        // the library refuses: the upload fails again and says why
        Screens.click(list.getChildAt(0).findViewById(R.id.add_resource_fail_iv));
        // The retry names the file by the digest of size and name, 300_讲义.pdf here, not by the
        // stored fileid, which is the digest of the name alone.
        assertEquals("fileId=" + md5("300_讲义.pdf"), query("/convert/v1.0/leafFile/checkTick"));
        assertEquals("https://oss.files.example/j.pdf", sent(INSERT).get("fileUrl").getAsString());
        Screens.waitFor(() -> "资源库已满".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal leaves the row at status 2 rather than removing it.
        assertEquals(2, status());

        serve("backend.example" + INSERT, OK);
        Screens.click(list.getChildAt(0).findViewById(R.id.add_resource_fail_iv));
        assertEquals(5, sent(INSERT).get("purLabelId").getAsInt());
        // A successful insert removes the row from the provider, and the count drops to 0.
        Screens.waitFor(() -> uploads() == 0 && text(activity, R.id.upload_count_tv).equals("正在上传（0）"));
        Screens.click(activity.findViewById(R.id.upload_commit_btn));
        assertTrue(activity.isFinishing());
    }
}
