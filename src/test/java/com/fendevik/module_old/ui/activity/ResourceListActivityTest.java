package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.ReaderListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import com.daimajia.swipe.SwipeLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.fragment.ResourceFragment;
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
import java.util.ArrayList;
import java.util.List;

import me.jessyan.armscomponent.commonres.camera.activity.PreviewPhotoActivity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The editor's resource library: list by type, submit for audit one by one or in a batch, delete, search, open. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class ResourceListActivityTest {
    private static final String LIST = "/contentcenter/v1.0/resource/listPage4Adviser";
    private static final String SELF = "adviser.service.example/usercenter/v1.0/adviser/getSelfAudit";
    private static final String OK = "{\"errCode\":0,\"message\":\"ok\"}";
    private static final String RESOURCES = "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":["
            + "{\"resourceId\":11,\"resourceName\":\"第一章.mp3\",\"typeCode\":\"AUDIO\",\"auditState\":\"-1\",\"version\":3,\"convertState\":0},"
            + "{\"resourceId\":12,\"resourceName\":\"封面.png\",\"typeCode\":\"IMAGE\",\"auditState\":\"-1\",\"fileUrl\":\"https://files.example/c.png\"},"
            + "{\"resourceId\":13,\"resourceName\":\"讲义.pdf\",\"typeCode\":\"PDF\",\"auditState\":\"1\",\"convertState\":1,"
            + "\"resourcePdfItems\":[{\"fileUrl\":\"https://files.example/p1.png\"},{\"fileUrl\":\"https://files.example/p2.png\"}]},"
            + "{\"resourceId\":14,\"resourceName\":\"旧稿.zip\",\"typeCode\":\"ZIP\"}]}}";

    private final File data = new File("target/backend-data/ResourceListActivityTest");

    @Rule public final Backend backend = new Backend(data);

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        Screens.serve(data, "backend.example" + LIST, RESOURCES);
    }

    private static ListView firstTab(ResourceListActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.resource_list);
    }

    private JsonObject sent(String path) throws InterruptedException {
        return JsonParser.parseString(backend.take(path).body).getAsJsonObject();
    }

    private ListView open(ResourceListActivity activity) throws Exception {
        ListView list = firstTab(activity);
        Screens.waitFor(() -> list.getChildCount() == 3 && backend.requests(SELF.substring(SELF.indexOf('/'))).size() == 1);
        Screens.waitFor(() -> true);
        return list;
    }

    @Test
    public void submitsOneResourceForAuditAndDeletesAnother() throws Exception {
        Screens.serve(data, SELF, "{\"errCode\":0,\"data\":{\"selfAudit\":0}}");
        Screens.serve(data, "api.example/contentcenter/v1.0/resource/submitOrRetractAudit", OK);
        Screens.serve(data, "api.example/contentcenter/v1.0/resource/deleteById", OK);
        ContentValues upload = new ContentValues();
        upload.put("filename", "第二章.mp3");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://com.fendevik.adviser/resource"), upload);

        ResourceListActivity activity = Robolectric.buildActivity(ResourceListActivity.class).setup().get();
        ListView list = open(activity);
        assertEquals("currentPage=0&numPerPage=15&typeCode=MEDIA", backend.take(LIST).query);
        assertEquals("批量提交审核", ((android.widget.Button) activity.findViewById(R.id.resource_commit_btn)).getText().toString());
        // the zip is no type the library shows
        assertEquals("第一章.mp3", text(list, 0, R.id.resource_name_tv));
        assertEquals("未审核", text(list, 0, R.id.resource_status_tv));
        assertEquals("提交审核", text(list, 0, R.id.resource_audit_tv));
        assertEquals("审核通过", text(list, 2, R.id.resource_status_tv));

        Screens.click(list.getChildAt(0).findViewById(R.id.resource_audit_tv));
        Backend.Request submitted = backend.take("/contentcenter/v1.0/resource/submitOrRetractAudit");
        assertEquals("editor-token", submitted.headers.get("token"));
        JsonObject audit = JsonParser.parseString(submitted.body).getAsJsonObject();
        assertEquals(11, audit.get("resourceId").getAsInt());
        assertEquals(0, audit.get("auditState").getAsInt());
        assertEquals(3, audit.get("version").getAsInt());
        Screens.waitFor(() -> text(list, 0, R.id.resource_status_tv).equals("审核中"));

        Screens.click(list.getChildAt(1).findViewById(R.id.resource_delete_tv));
        assertEquals("resourceId=12", backend.take("/contentcenter/v1.0/resource/deleteById").query);
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("讲义.pdf", text(list, 1, R.id.resource_name_tv));

        // the upload under way shows as a banner that opens the uploads
        View uploads = activity.findViewById(R.id.resource_upload_count);
        assertEquals("1个文件正在上传中...", ((android.widget.TextView) uploads).getText().toString());
        Screens.click(uploads);
        assertEquals(AddResourceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selfAuditsTheTickedResourcesInABatchButNeedsOneTicked() throws Exception {
        Screens.serve(data, SELF, "{\"errCode\":0,\"data\":{\"selfAudit\":1}}");
        Screens.serve(data, "adviser.service.example/contentcenter/v1.0/resource/setupAudits4Adviser", OK);
        ResourceListActivity activity = Robolectric.buildActivity(ResourceListActivity.class).setup().get();
        ListView list = open(activity);
        backend.take(LIST);
        assertEquals("自主审核", text(list, 0, R.id.resource_audit_tv));

        Screens.click(activity.findViewById(R.id.resource_commit_btn));
        assertEquals("请选择审核资源", ShadowToast.getTextOfLatestToast());

        Screens.click(list.getChildAt(0).findViewById(R.id.resource_to_audit_iv));
        Screens.click(list.getChildAt(1).findViewById(R.id.resource_to_audit_iv));
        Screens.click(activity.findViewById(R.id.resource_commit_btn));
        JsonObject batch = sent("/contentcenter/v1.0/resource/setupAudits4Adviser");
        assertEquals("[11,12]", batch.get("resourceIds").toString());
        assertEquals(1, batch.get("auditState").getAsInt());
        Screens.waitFor(() -> "提交审核成功".equals(ShadowToast.getTextOfLatestToast()));
        // the list comes again, with nothing ticked
        assertEquals("currentPage=0&numPerPage=15&typeCode=MEDIA", backend.take(LIST).query);
        Screens.waitFor(() -> ((ResourceFragment) activity.getSupportFragmentManager().getFragments().get(0)).getBatchAudit().isEmpty());
    }

    @Test
    public void searchesAndFiltersEveryTabByNameAndAuditState() throws Exception {
        ResourceListActivity activity = Robolectric.buildActivity(ResourceListActivity.class).setup().get();
        open(activity);
        backend.take(LIST);
        Screens.click(activity.findViewById(R.id.voice_toolbar_search_iv));
        EditText search = activity.findViewById(R.id.search_edit);
        search.setText(" 讲义 ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> searched = queries();
        assertTrue(searched.toString(), searched.contains("currentPage=0&numPerPage=15&resourceName=讲义&typeCode=PDF"));
        assertTrue(searched.toString(), searched.contains("currentPage=0&numPerPage=15&resourceName=讲义&typeCode=MEDIA"));

        Screens.click(activity.findViewById(R.id.search_filter_iv));
        Screens.pick(3);
        List<String> filtered = queries();
        assertTrue(filtered.toString(), filtered.contains("auditState=2&currentPage=0&numPerPage=15&resourceName=讲义&typeCode=IMAGE"));
        assertTrue(filtered.toString(), filtered.contains("auditState=2&currentPage=0&numPerPage=15&resourceName=讲义&typeCode=TEXT"));
    }

    /** The queries of the six tabs' lists, once all have come back. */
    private List<String> queries() throws InterruptedException {
        List<String> queries = new ArrayList<>();
        for (int i = 0; i < 6; i++) queries.add(backend.take(LIST).query);
        Screens.waitFor(() -> true);
        return queries;
    }

    @Test
    public void opensAPictureAndAPdfButNotAnAudioStillConverting() throws Exception {
        ResourceListActivity activity = Robolectric.buildActivity(ResourceListActivity.class).setup().get();
        ListView list = open(activity);
        Screens.click(((SwipeLayout) list.getChildAt(0)).getSurfaceView());
        assertEquals("资源转换中，请稍后", ShadowToast.getTextOfLatestToast());

        Screens.click(((SwipeLayout) list.getChildAt(1)).getSurfaceView());
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoImgActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("[https://files.example/c.png]", picture.getStringArrayListExtra("fileUrls").toString());

        Screens.click(((SwipeLayout) list.getChildAt(2)).getSurfaceView());
        Intent pages = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewPhotoActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals(2, pages.getStringArrayExtra("img_paths").length);
    }
}
