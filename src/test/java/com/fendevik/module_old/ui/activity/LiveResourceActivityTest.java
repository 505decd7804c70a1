/*
 * Checks sharing library resources into a live course. The list loads approved text resources, a
 * search reloads it with the typed name, and the picked rows are posted to the share endpoint
 * before the screen closes. The helpers serve, query, text, OK and backend come from JobTest.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.JobTest;
import host.Screens;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing approved resources of the library into a live course. */
public class LiveResourceActivityTest extends JobTest {
    /**
     * Resource list. Its query carries the page, page size, type, audit state and search name.
     */
    private static final String LIST = "/contentcenter/v1.0/resource/listPage4Adviser";
    /**
     * Share endpoint. Its body is a JSON array with one object per picked resource.
     */
    private static final String SHARE = "/liveapp/v1.0/courseShare/share";

    @Test
    public void picksApprovedResourcesAndSharesThemToTheCourse() throws Exception {
        // Two text resources, of which only the second has a file link.
        serve("api.example" + LIST, "{'errCode':0,'data':{'pageCount':1,'recordList':["
                + "{'resourceId':21,'resourceName':'课前导读','typeCode':'TEXT'},"
                + "{'resourceId':22,'resourceName':'课后练习','typeCode':'TEXT','fileUrl':'https://files.example/e.txt'}]}}");
        serve("backend.example" + SHARE, OK);
        // courseId 31 and the name extra are carried into every shared item.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveResourceActivity.class)
                .putExtra("courseId", 31).putExtra("name", "王老师");
        LiveResourceActivity activity = Robolectric.buildActivity(LiveResourceActivity.class, intent).setup().get();
        ListView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.live_resource_list);
        Screens.waitFor(() -> list.getChildCount() == 2);
        // The first load asks for page 0 with 10 rows, text only, auditState 1, and an empty name.
        assertEquals("currentPage=0&numPerPage=10&typeCode=TEXT&auditState=1&resourceName=", query(LIST));
        Screens.click(activity.findViewById(R.id.live_resource_share_btn));
        // Sharing with nothing picked is refused with this toast.
        assertEquals("请选择要分享的资源", ShadowToast.getTextOfLatestToast());

        EditText search = activity.findViewById(R.id.live_resource_search_edit);
        search.setText("课后");
        // The search action reloads from page 0 with the name filled in. The query is checked
        // right after the action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("currentPage=0&numPerPage=10&typeCode=TEXT&auditState=1&resourceName=课后", query(LIST));
        Screens.waitFor(() -> true);

        // the one picked goes to the top
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The picked row moves to index 0, so the title there is polled until it changes.
        Screens.waitFor(() -> text(list, 0, R.id.resource_title_tv).equals("课后练习"));
        assertEquals("已选择：1个资源", text(activity, R.id.live_resource_share_tv));
        Screens.click(activity.findViewById(R.id.live_resource_share_btn));
        JsonArray shared = JsonParser.parseString(backend.take(SHARE).body).getAsJsonArray();
        assertEquals(1, shared.size());
        JsonObject item = shared.get(0).getAsJsonObject();
        // The fields are joined into one string so a single assertion checks them all: courseId as
        // a number, the type in lower case, the resource id, its name, and the adviser name.
        assertEquals("31 text 22 课后练习 王老师", item.get("courseId") + " " + item.get("shareType").getAsString() + " "
                + item.get("targetId").getAsString() + " " + item.get("content").getAsString() + " " + item.get("adviserName").getAsString());
        // The resource's file link is sent as targetLink.
        assertEquals("https://files.example/e.txt", item.get("targetLink").getAsString());
        // After a successful share, the screen closes and shows a success toast.
        Screens.waitFor(activity::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
