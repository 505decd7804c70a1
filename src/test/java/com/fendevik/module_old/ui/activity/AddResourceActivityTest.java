package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.ChooseResourceActivityTest.UPLOADS;
import static com.fendevik.module_old.ui.activity.ChooseResourceActivityTest.md5;
import static com.fendevik.module_old.ui.activity.ChooseResourceActivityTest.uploads;
import static com.fendevik.module_old.ui.activity.ReaderListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import java.nio.file.Files;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The uploads under way: a failed one is tried again until the library takes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class AddResourceActivityTest {
    private static final String INSERT = "/contentcenter/v1.0/resource/insert";

    private final File data = new File("target/backend-data/AddResourceActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private static int status() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(UPLOADS, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("status"));
        }
    }

    @Test
    public void retriesAFailedUploadUntilTheLibraryTakesIt() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "讲义.pdf");
        Files.write(file.toPath(), new byte[300]);
        ContentValues failed = new ContentValues();
        failed.put("fileid", md5("讲义.pdf"));
        failed.put("filename", "讲义.pdf");
        failed.put("filepath", file.getAbsolutePath());
        failed.put("filetype", "PDF");
        failed.put("size", "300 B");
        failed.put("status", 2);
        failed.put("purLabelId", 5);
        RuntimeEnvironment.getApplication().getContentResolver().insert(UPLOADS, failed);
        Screens.serve(data, "backend.example/convert/v1.0/leafFile/checkTick", "{\"errCode\":0,\"data\":{\"finish\":true,\"url\":\"https://oss.files.example/j.pdf\"}}");
        Screens.serve(data, "backend.example" + INSERT, "{\"errCode\":40001,\"message\":\"资源库已满\"}");

        AddResourceActivity activity = Robolectric.buildActivity(AddResourceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.upload_list);
        TextView count = activity.findViewById(R.id.upload_count_tv);
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("正在上传（1）", count.getText().toString());
        assertEquals("讲义.pdf", text(list, 0, R.id.add_resource_name_tv));
        assertEquals("300 B", text(list, 0, R.id.add_resource_size_tv));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.add_resource_fail_tv).getVisibility());

        // the library refuses: the upload fails again and says why
        Screens.click(list.getChildAt(0).findViewById(R.id.add_resource_fail_iv));
        JsonObject first = JsonParser.parseString(backend.take(INSERT).body).getAsJsonObject();
        assertEquals("https://oss.files.example/j.pdf", first.get("fileUrl").getAsString());
        assertEquals(5, first.get("purLabelId").getAsInt());
        Screens.waitFor(() -> "资源库已满".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, status());

        Screens.serve(data, "backend.example" + INSERT, "{\"errCode\":0,\"message\":\"ok\"}");
        Screens.click(list.getChildAt(0).findViewById(R.id.add_resource_fail_iv));
        assertEquals("editor-token", backend.take(INSERT).headers.get("token"));
        Screens.waitFor(() -> uploads() == 0 && count.getText().toString().equals("正在上传（0）"));

        Screens.click(activity.findViewById(R.id.upload_commit_btn));
        assertTrue(activity.isFinishing());
    }
}
