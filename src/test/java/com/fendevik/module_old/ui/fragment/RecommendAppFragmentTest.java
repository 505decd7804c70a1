/*
 * Opens PostSelAppActivity for channel 7 and works its first tab, the list of apps, against served
 * answers. Each test serves the list before the action that requests it, then uses backend.take to
 * check the query and headers. The tests cover choosing an app and committing it as the activity's
 * result, and searching by title. They also cover narrowing by a kind picked from a served type
 * list, clearing the search, and the refused and empty list states. serveApps wraps app() entries
 * in the paged envelope the list expects.
 */
package com.fendevik.module_old.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.PostSelAppActivity;
import host.Screens;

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

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The 应用 tab of the picker a post opens: choosing one of the channel's apps to attach, found by name or kind. */
public class RecommendAppFragmentTest extends com.fendevik.module_old.ui.JobTest {
    /**
     * Served under the backend.example host but taken back from the Backend by path alone.
     */
    private static final String APPS = "/appcenter/v1.0/app/getList4AdviserQrcode";

    private PostSelAppActivity activity;
    private View page;
    private ListView list;

    private static String app(int id, String title, String type) {
        return "{\"appId\":" + id + ",\"title\":\"" + title + "\",\"squareImg\":\"https://files.example/" + id
                + ".jpg\",\"appTypeDto\":{\"typeCode\":\"" + type + "\",\"typeName\":\"" + ("VOTE".equals(type) ? "投票" : "问卷") + "\"}}";
    }

    /**
     * total is sent as totalCount apart from the entries given; serveApps(0) yields an empty
     * recordList.
     */
    private void serveApps(int total, String... apps) throws Exception {
        serve("backend.example" + APPS, "{\"errCode\":0,\"data\":{\"totalCount\":" + total
                + ",\"recordList\":[" + String.join(",", apps) + "]}}");
    }

    /** Opened as the post editor opens it, for its channel. */
    private void open() throws Exception {
        // channelId 7 is the value later seen as channelId=7 in every list query.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostSelAppActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("channelId", 7);
        activity = Robolectric.buildActivity(PostSelAppActivity.class, intent).setup().get();
        // The app tab is the fragment at index 0; its view is read right after setup, before any
        // answer has arrived.
        page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        list = page.findViewById(R.id.app_listview);
    }

    /**
     * getChildAt counts only drawn rows, so tests wait on the child count before reading a row.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void picksAnAppToAttach() throws Exception {
        serveApps(2, app(31, "班级投票", "VOTE"), app(32, "读后问卷", "NAIRE"));
        open();
        Screens.waitFor(() -> list.getChildCount() == 2);
        // The first request asks for page 0 with 20 rows for the channel, and carries the token
        // header.
        Backend.Request asked = backend.take(APPS);
        assertEquals("channelId=7&currentPage=0&numPerPage=20", asked.query);
        assertEquals("editor-token", asked.headers.get("token"));
        assertEquals("读后问卷", text(1, R.id.item_tv_name));
        assertEquals("问卷", text(1, R.id.item_tv_type));

        // Committing with nothing chosen only shows a toast; the activity stays open.
        Screens.click(activity.findViewById(R.id.selapp_btn_commit));
        assertEquals("请选择一个应用或一个超级作者作品", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Clicking a row checks its box. The wait is needed because the check is shown after the
        // click, not during it.
        Screens.click(list.getChildAt(1));
        Screens.waitFor(() -> ((CheckBox) list.getChildAt(1).findViewById(R.id.item_checkbox)).isChecked());
        Screens.click(activity.findViewById(R.id.selapp_btn_commit));
        // The result carries the chosen app's id, title, type name and image (as logo), with type
        // 应用.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("应用", result.getStringExtra("type"));
        assertEquals(32, result.getIntExtra("attachAppId", 0));
        assertEquals("读后问卷", result.getStringExtra("title"));
        assertEquals("问卷", result.getStringExtra("typename"));
        assertEquals("https://files.example/32.jpg", result.getStringExtra("logo"));
    }

    @Test
    public void findsAppsByNameAndKindAndClearingGoesBackToTheList() throws Exception {
        // The kinds come from another host and are asked for with the same token.
        serve("api.example/appcenter/v1.0/appType/listByPartyId",
                "{\"errCode\":0,\"data\":[{\"typeCode\":\"VOTE\",\"typeName\":\"投票\"},{\"typeCode\":\"NAIRE\",\"typeName\":\"问卷\"}]}");
        serveApps(2, app(31, "班级投票", "VOTE"), app(32, "读后问卷", "NAIRE"));
        open();
        Screens.waitFor(() -> list.getChildCount() == 2);
        backend.take(APPS);
        assertEquals("editor-token", backend.take("/appcenter/v1.0/appType/listByPartyId").headers.get("token"));
        Screens.settle(); // the kinds came, kept for the picker

        // no name, no search
        Screens.click(page.findViewById(R.id.iv_search));
        assertEquals("请输入应用名称", ShadowToast.getTextOfLatestToast());

        // A search adds title to the page query and replaces the list rows.
        serveApps(1, app(33, "读后问卷二", "NAIRE"));
        ((EditText) page.findViewById(R.id.et_search)).setText("问卷");
        Screens.click(page.findViewById(R.id.iv_search));
        assertEquals("channelId=7&currentPage=0&numPerPage=20&title=问卷", backend.take(APPS).query);
        // Waiting on both the adapter count and the child count makes sure the two rows of the
        // first page are gone.
        Screens.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertEquals("读后问卷二", text(0, R.id.item_tv_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_clear).getVisibility());

        serveApps(1, app(34, "读后问卷三", "NAIRE"));
        Screens.click(page.findViewById(R.id.iv_type));
        // Picking the second kind, NAIRE, adds typeCode while keeping the title filter.
        Screens.pick(1);
        assertEquals("channelId=7&currentPage=0&numPerPage=20&title=问卷&typeCode=NAIRE", backend.take(APPS).query);
        Screens.waitFor(() -> list.getChildCount() == 1 && "读后问卷三".equals(text(0, R.id.item_tv_name)));

        // Clearing brings back the first two apps with no new request, as the empty request list
        // below shows.
        Screens.click(page.findViewById(R.id.iv_clear));
        Screens.waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertEquals("班级投票", text(0, R.id.item_tv_name));
        assertTrue(backend.requests(APPS).isEmpty());

        // once cleared, the name no longer narrows a kind picked later
        Screens.click(page.findViewById(R.id.iv_type));
        // With the name cleared, picking VOTE sends typeCode alone.
        Screens.pick(0);
        assertEquals("channelId=7&currentPage=0&numPerPage=20&typeCode=VOTE", backend.take(APPS).query);
    }

    @Test
    public void aRefusedListOffersARetryAndNothingChosenIsNotSent() throws Exception {
        // A nonzero errCode toasts the server's message, shows the retry hint and hides the list.
        serve("backend.example" + APPS, "{\"errCode\":70001,\"message\":\"频道已停用\"}");
        open();
        Screens.waitFor(() -> "频道已停用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.hint_ll_refresh).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.refreshloadmore).getVisibility());

        serveApps(0);
        // The retry is a second request; an empty list toasts 暂无应用数据 and shows the hint text.
        Screens.click(page.findViewById(R.id.hint_ll_refresh));
        Screens.waitFor(() -> "暂无应用数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, backend.requests(APPS).size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.hint_tv_hint).getVisibility());

        // With no rows there is nothing to choose, so commit again only toasts.
        Screens.click(activity.findViewById(R.id.selapp_btn_commit));
        assertEquals("请选择一个应用或一个超级作者作品", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aSearchThatFoundNothingThenOneThatFindsShowsTheResults() throws Exception {
        serveApps(1, app(31, "班级投票", "VOTE"));
        open();
        Screens.waitFor(() -> list.getChildCount() == 1);

        // A search with no results toasts 未搜索到该应用 and shows the hint; a later search with results
        // must show the list again and hide the hint.
        serveApps(0);
        ((EditText) page.findViewById(R.id.et_search)).setText("打卡");
        Screens.click(page.findViewById(R.id.iv_search));
        Screens.waitFor(() -> "未搜索到该应用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.hint_tv_hint).getVisibility());

        serveApps(1, app(33, "读后问卷二", "NAIRE"));
        ((EditText) page.findViewById(R.id.et_search)).setText("问卷");
        Screens.click(page.findViewById(R.id.iv_search));
        Screens.waitFor(() -> list.getChildCount() == 1 && "读后问卷二".equals(text(0, R.id.item_tv_name)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.refreshloadmore).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.hint_tv_hint).getVisibility());
    }
}
