package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.ReaderListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import com.google.gson.JsonArray;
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

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Sharing approved resources of the library into a live course. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class LiveResourceActivityTest {
    private static final String LIST = "/contentcenter/v1.0/resource/listPage4Adviser";
    private static final String SHARE = "/liveapp/v1.0/courseShare/share";

    private final File data = new File("target/backend-data/LiveResourceActivityTest");

    @Rule public final Backend backend = new Backend(data);

    @Test
    public void picksApprovedResourcesAndSharesThemToTheCourse() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        Screens.serve(data, "api.example" + LIST, "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":["
                + "{\"resourceId\":21,\"resourceName\":\"课前导读\",\"typeCode\":\"TEXT\",\"fileUrl\":\"https://files.example/d.txt\",\"purLabelId\":5,\"purLabelName\":\"备考\"},"
                + "{\"resourceId\":22,\"resourceName\":\"课后练习\",\"typeCode\":\"TEXT\",\"fileUrl\":\"https://files.example/e.txt\"}]}}");
        Screens.serve(data, "backend.example" + SHARE, "{\"errCode\":0,\"message\":\"ok\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveResourceActivity.class)
                .putExtra("courseId", 31).putExtra("name", "王老师");
        LiveResourceActivity activity = Robolectric.buildActivity(LiveResourceActivity.class, intent).setup().get();
        ListView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.live_resource_list);
        Screens.waitFor(() -> list.getChildCount() == 2);
        Backend.Request listed = backend.take(LIST);
        assertEquals("currentPage=0&numPerPage=10&typeCode=TEXT&auditState=1&resourceName=", listed.query);
        assertEquals("editor-token", listed.headers.get("token"));

        Screens.click(activity.findViewById(R.id.live_resource_share_btn));
        assertEquals("请选择要分享的资源", ShadowToast.getTextOfLatestToast());

        // a search reloads the list by name
        EditText search = activity.findViewById(R.id.live_resource_search_edit);
        search.setText("课后");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("currentPage=0&numPerPage=10&typeCode=TEXT&auditState=1&resourceName=课后", backend.take(LIST).query);
        Screens.waitFor(() -> true);

        // the picked one goes to the top
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("选中并已置顶", ShadowToast.getTextOfLatestToast());
        Screens.waitFor(() -> text(list, 0, R.id.resource_title_tv).equals("课后练习"));
        assertEquals("已选择：1个资源", ((TextView) activity.findViewById(R.id.live_resource_share_tv)).getText().toString());

        Screens.click(activity.findViewById(R.id.live_resource_share_btn));
        JsonArray shared = JsonParser.parseString(backend.take(SHARE).body).getAsJsonArray();
        assertEquals(1, shared.size());
        JsonObject item = shared.get(0).getAsJsonObject();
        assertEquals(31, item.get("courseId").getAsInt());
        assertEquals("text", item.get("shareType").getAsString());
        assertEquals("22", item.get("targetId").getAsString());
        assertEquals("https://files.example/e.txt", item.get("targetLink").getAsString());
        assertEquals("课后练习", item.get("content").getAsString());
        assertEquals("王老师", item.get("adviserName").getAsString());
        Screens.waitFor(activity::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(item.get("createTime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
