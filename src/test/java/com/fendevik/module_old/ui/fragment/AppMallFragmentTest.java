/*
 * Exercises the 应用 tab of the main screen against a Backend rule, with answers written by
 * Screens.serve into a folder for this class. A @Before serves eleven MASTER and eleven RECOMMEND
 * categories plus LIVE and ENROLL. openTab stores a login token, builds the main activity,
 * switches to tab 3 and waits until every list row is laid out. Each test serves an app list built
 * with app(), acts on the tab, and checks both the queries taken from the backend and what the
 * rows, grid, popups and toasts show.
 */
package com.fendevik.module_old.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import backend.Backend;
import com.daimajia.swipe.SwipeLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.MainActivity;
import com.fendevik.module_old.ui.activity.AppMallDetailActivity;
import com.fendevik.module_old.ui.activity.LiveTimetableActivity;
import com.fendevik.module_old.ui.activity.LoginActivity;
import com.fendevik.module_old.ui.activity.NewAppmalDetailActivity;
import com.fendevik.module_old.ui.activity.WebViewActivity;
import host.Screens;
import static host.Screens.text;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The 应用 tab: the adviser's apps by category, searched and filtered, opened, deleted and created. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class AppMallFragmentTest {
    /**
     * Full served address of the category list. APPS below has no host, so it can key both serving
     * and backend.take.
     */
    private static final String TYPES = "backend.example/appcenter/v1.0/appType/listByPartyId";
    private static final String APPS = "/appcenter/v1.0/app/listByType4Adviser";

    /**
     * Folder shared by the Backend rule and Screens.serve.
     */
    private final File data = new File("target/backend-data/AppMallFragmentTest");

    /**
     * As a JUnit rule, the backend is set up around each test.
     */
    @Rule public final Backend backend = new Backend(data);

    /**
     * Kept so a test can drive the main activity's lifecycle, as the create test does.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View tab;

    /**
     * Builds one app record in channel 7 with 12 views and three label names. A row joins those
     * names with full-width semicolons.
     */
    private static String app(int id, String type, String state, String title) {
        return "{\"appId\":" + id + ",\"channelId\":7,\"typeCode\":\"" + type + "\",\"auditState\":\"" + state
                + "\",\"title\":\"" + title + "\",\"browseCount\":12,\"proLabelName\":\"语文\",\"depLabelName\":\"三年级\",\"purLabelName\":\"阅读\"}";
    }

    /**
     * Serves the given records as a single page, with pageCount 1.
     */
    private void serveApps(String... apps) throws Exception {
        Screens.serve(data, "backend.example" + APPS, "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":["
                + String.join(",", apps) + "]}}");
    }

    @Before
    public void serveCategories() throws Exception {
        Screens.guideSeen();
        // eleven teacher and eleven resource categories (the grid folds them under 展开更多), and two it never shows
        StringBuilder types = new StringBuilder("{\"errCode\":0,\"data\":[");
        // Each pass adds one MASTER category and one RECOMMEND category, giving T0 to T10 and R0
        // to R10.
        for (int i = 0; i < 11; i++) {
            types.append("{\"typeCode\":\"T").append(i).append("\",\"typeName\":\"名师").append(i).append("\",\"typeCategory\":\"MASTER\"},");
            types.append("{\"typeCode\":\"R").append(i).append("\",\"typeName\":\"资源").append(i).append("\",\"typeCategory\":\"RECOMMEND\"},");
        }
        Screens.serve(data, TYPES, types + "{\"typeCode\":\"LIVE\",\"typeName\":\"直播\",\"typeCategory\":\"MASTER\"},"
                + "{\"typeCode\":\"ENROLL\",\"typeName\":\"招募\",\"typeCategory\":\"MASTER\"}]}");
    }

    private ListView openTab() throws Exception {
        // The tab loads only when a token is stored. Without one it asks for login, as the last
        // test shows.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Tab 3 hosts the fragment tagged AppMall.
        main.mTabHost.setCurrentTab(3);
        tab = main.getSupportFragmentManager().findFragmentByTag("AppMall").getView();
        ListView list = tab.findViewById(R.id.fragment_app_list);
        // Waits for rows to be laid out as well as adapted, because tests index rows with
        // getChildAt.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    /** Waits until the list's loading dialog, shown last, has closed: the answer has been handled. */
    private static void answered() throws InterruptedException {
        // The dialog is captured before waiting, so a later dialog cannot replace the one being
        // watched.
        Dialog loading = ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> !loading.isShowing());
    }

    @Test
    public void listsTheAppsAndNarrowsThemToACategory() throws Exception {
        serveApps(app(11, "VOTE", "-1", "班级投票"), app(12, "EBOOK", "2", "电子课本"));
        ListView list = openTab();
        assertEquals("editor-token", backend.take("/appcenter/v1.0/appType/listByPartyId").headers.get("token"));
        Backend.Request first = backend.take(APPS);
        // The first list request is page 0 of 10, with empty order, title and type filters.
        assertEquals("currentPage=0&numPerPage=10&orderType=&title=&typeCode=", first.query);
        assertEquals("editor-token", first.headers.get("token"));
        assertEquals("班级投票", text(list.getChildAt(0), R.id.app_list_item_title_text));
        // Audit state -1 reads 未审核, and state 2 reads 被退回.
        assertEquals("未审核", text(list.getChildAt(0), R.id.app_list_item_audit_tv));
        assertEquals("语文；三年级；阅读", text(list.getChildAt(0), R.id.app_list_item_sign_tv));
        // browseCount 12 shows unchanged.
        assertEquals("12", text(list.getChildAt(0), R.id.appmall_scan_tv));
        assertEquals("被退回", text(list.getChildAt(1), R.id.app_list_item_audit_tv));

        // nine teacher categories and 展开更多; expanding shows the other two
        GridView grid = tab.findViewById(R.id.appmall_classify_grid);
        Screens.waitFor(() -> grid.getChildCount() == 10);
        assertEquals("名师0", text(grid.getChildAt(0), R.id.app_classify_gride_item_tv));
        assertEquals("展开更多", text(grid.getChildAt(9), R.id.app_classify_gride_item_tv));
        // Clicking the expander in cell 9 reveals the rest.
        grid.performItemClick(grid.getChildAt(9), 9, 9);
        Screens.waitFor(() -> grid.getChildCount() == 12);
        assertEquals("名师10", text(grid.getChildAt(11), R.id.app_classify_gride_item_tv));

        // a category asks for its apps; the same one again drops the filter
        serveApps(app(13, "T10", "1", "名师答疑"));
        grid.performItemClick(grid.getChildAt(11), 11, 11);
        assertEquals("currentPage=0&numPerPage=10&orderType=&title=&typeCode=T10", backend.take(APPS).query);
        Screens.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertEquals("名师答疑", text(list.getChildAt(0), R.id.app_list_item_title_text));
        grid.performItemClick(grid.getChildAt(11), 11, 11);
        assertTrue(backend.take(APPS).query.endsWith("&typeCode="));

        // the resource tab shows its own categories
        Screens.click(tab.findViewById(R.id.appmall_resource_rl));
        Screens.waitFor(() -> "资源0".equals(text(grid.getChildAt(0), R.id.app_classify_gride_item_tv)));
        // The resource grid is also shown folded, with ten cells.
        assertEquals(10, grid.getChildCount());
    }

    @Test
    public void threeCategoriesAllShow() throws Exception {
        // With only three categories there is nothing to fold, so no expander cell appears.
        Screens.serve(data, TYPES, "{\"errCode\":0,\"data\":[{\"typeCode\":\"T0\",\"typeName\":\"名师0\",\"typeCategory\":\"MASTER\"},"
                + "{\"typeCode\":\"T1\",\"typeName\":\"名师1\",\"typeCategory\":\"MASTER\"},{\"typeCode\":\"T2\",\"typeName\":\"名师2\",\"typeCategory\":\"MASTER\"}]}");
        serveApps(app(11, "VOTE", "-1", "班级投票"));
        openTab();
        GridView grid = tab.findViewById(R.id.appmall_classify_grid);
        Screens.waitFor(() -> grid.getChildCount() == 3 && "名师2".equals(text(grid.getChildAt(2), R.id.app_classify_gride_item_tv)));
    }

    @Test
    public void searchesByTitleAndFiltersByAuditState() throws Exception {
        serveApps(app(11, "VOTE", "-1", "班级投票"));
        openTab();
        // Takes the opening request off, so that the next take returns the search's request.
        backend.take(APPS);
        Screens.click(tab.findViewById(R.id.app_white_toolbar_search_image));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.appmall_search_layout).getVisibility());
        EditText search = tab.findViewById(R.id.app_search_edit);
        search.setText("投票");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The typed keyword goes in as title.
        assertEquals("currentPage=0&numPerPage=10&orderType=&title=投票&typeCode=", backend.take(APPS).query);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.close_search_iv).getVisibility());
        // Each answer is awaited before the picker opens again, so the next request starts from a
        // settled list.
        answered();

        // the picker's 审核不通过 (returned) is audit state 2, 已过期 asks for the overdue ones instead
        Screens.click(tab.findViewById(R.id.app_search_iv));
        // Picker item 3 adds auditState=2 and keeps the title.
        Screens.pick(3);
        assertEquals("auditState=2&currentPage=0&numPerPage=10&orderType=&title=投票&typeCode=", backend.take(APPS).query);
        answered();
        Screens.click(tab.findViewById(R.id.app_search_iv));
        // Picker item 4 drops auditState and adds overdue=1 instead.
        Screens.pick(4);
        assertEquals("currentPage=0&numPerPage=10&orderType=&overdue=1&title=投票&typeCode=", backend.take(APPS).query);
        answered();

        // the cross clears the text and the filter
        Screens.click(tab.findViewById(R.id.close_search_iv));
        assertEquals("", search.getText().toString());
        // The clearing request has an empty title and typeCode and neither the audit nor the
        // overdue filter.
        assertEquals("currentPage=0&numPerPage=10&orderType=&title=&typeCode=", backend.take(APPS).query);
    }

    @Test
    public void deletesAnApp() throws Exception {
        serveApps(app(11, "VOTE", "-1", "班级投票"), app(12, "EBOOK", "2", "电子课本"));
        // The delete is served on its own host, separate from the list's.
        Screens.serve(data, "adviser.appmall.example/appcenter/v1.0/app/delete", "{\"errCode\":0}");
        ListView list = openTab();
        Screens.click(list.getChildAt(0).findViewById(R.id.appmall_delete_tv));
        Backend.Request delete = backend.take("/appcenter/v1.0/app/delete");
        // The app id travels in the query, with the token in a header.
        assertEquals("appId=11", delete.query);
        assertEquals("editor-token", delete.headers.get("token"));
        // The deleted row leaves the adapter, and the next app moves up to row 0.
        Screens.waitFor(() -> list.getAdapter().getCount() == 1);
        Screens.waitFor(() -> "电子课本".equals(text(list.getChildAt(0), R.id.app_list_item_title_text)));
    }

    @Test
    public void anAppOpensTheScreenForItsKindAndState() throws Exception {
        // Four apps reach each branch: a live timetable, an unapproved vote, and approved apps of
        // kinds KK and POSTER.
        serveApps(app(11, "LIVE_TIMETABLE", "0", "暑期直播课"), app(12, "VOTE", "-1", "班级投票"),
                app(13, "KK", "1", "扫一扫"), app(14, "POSTER", "1", "海报"));
        ListView list = openTab();

        // a live timetable opens its own detail, whatever its state
        ((SwipeLayout) list.getChildAt(0)).getSurfaceView().performClick();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(NewAppmalDetailActivity.class.getName(), live.getComponent().getClassName());
        // The id travels as a string.
        assertEquals("11", live.getStringExtra("appId"));
        assertEquals("LIVE_TIMETABLE", live.getStringExtra("typeCode"));

        // one not yet approved opens the detail with its kind's name; its state comes back to the row
        ((SwipeLayout) list.getChildAt(1)).getSurfaceView().performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AppMallDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("appId"));
        // The detail receives the kind's display name, 投票 for VOTE, and the row's position, so its
        // result can update that row.
        assertEquals("投票", detail.getStringExtra("typeName"));
        assertEquals(1, detail.getIntExtra("position", -1));
        // Result code 112 with audit 0 turns row 1 to 审核中.
        shadowOf(main).receiveResult(detail, 112, new Intent(detail).putExtra("audit", "0"));
        Screens.waitFor(() -> "审核中".equals(text(list.getChildAt(1), R.id.app_list_item_audit_tv)));

        // an approved one opens its reader preview: on the app host for known kinds, the display page otherwise
        String preview = "?previewRole=ADVISER&previewType=INSTANT&isPreview=1&openid=PREVIEW_OPENID_PLACEHOLDER";
        ((SwipeLayout) list.getChildAt(2)).getSurfaceView().performClick();
        Intent kk = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), kk.getComponent().getClassName());
        assertEquals("makebook", kk.getStringExtra("type"));
        // The KK URL is built from channel 7 and app 13 and ends in a questionnaire page.
        assertEquals("https://app.appmall.example/kk/W23/C7/A13/questionnaire" + preview, kk.getStringExtra("makebookurl"));
        ((SwipeLayout) list.getChildAt(3)).getSurfaceView().performClick();
        // POSTER falls through to the display page, with appType added after the preview query.
        assertEquals("https://weixin-preview.appmall.example/W23/C7/application/14/display" + preview + "&appType=POSTER",
                shadowOf(main).getNextStartedActivity().getStringExtra("makebookurl"));
    }

    @Test
    public void createsALiveAppFromThePopupAndShowsTheListAgainAfter() throws Exception {
        serveApps(app(11, "VOTE", "-1", "班级投票"));
        openTab();
        backend.take(APPS);
        Screens.click(tab.findViewById(R.id.appmall_create_ll));
        // The create popup is the latest popup window of the app.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The window dims to half alpha while the popup shows, and returns to 1 once the popup is
        // dismissed.
        assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0);
        GridView kinds = popup.getContentView().findViewById(R.id.create_app_grid);
        // The popup offers one kind, 直播, taken from the LIVE entry among the served categories.
        Screens.waitFor(() -> kinds.getChildCount() == 1);
        assertEquals("直播", ((TextView) kinds.getChildAt(0)).getText().toString());

        Screens.click(kinds.getChildAt(0));
        assertEquals(LiveTimetableActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(popup.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0);

        // back from creating, the list is asked again
        controller.pause().stop().restart().start().resume();
        assertEquals("currentPage=0&numPerPage=10&orderType=&title=&typeCode=", backend.take(APPS).query);
    }

    @Test
    public void refusalsShowTheBackendsMessageAndChangeNothing() throws Exception {
        // A refused category answer, with errCode 20001 and a message.
        Screens.serve(data, TYPES, "{\"errCode\":20001,\"message\":\"账号无应用权限\"}");
        // This repeats openTab's start by hand, because openTab would wait for rows that never
        // arrive.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabHost.setCurrentTab(3);
        backend.take("/appcenter/v1.0/appType/listByPartyId");
        Screens.waitFor(() -> ShadowToast.showedToast("账号无应用权限")); // the home tab's own answers may toast after it
        assertTrue(backend.requests(APPS).isEmpty()); // no categories, no list

        // asked again, the categories come and so do the apps; a refused delete keeps the row
        serveCategories();
        serveApps(app(11, "VOTE", "-1", "班级投票"));
        // A refused delete. The toast shows the app's own text, not the backend's message.
        Screens.serve(data, "adviser.appmall.example/appcenter/v1.0/app/delete", "{\"errCode\":30002,\"message\":\"应用已上架\"}");
        tab = main.getSupportFragmentManager().findFragmentByTag("AppMall").getView();
        Screens.pullDown(tab.findViewById(R.id.appmall_refresh));
        ListView list = tab.findViewById(R.id.fragment_app_list);
        Screens.waitFor(() -> list.getChildCount() == 1);
        Screens.click(list.getChildAt(0).findViewById(R.id.appmall_delete_tv));
        backend.take("/appcenter/v1.0/app/delete");
        Screens.waitFor(() -> "删除消息失败，请稍后重试...".equals(ShadowToast.getTextOfLatestToast()));
        // The row stays in the adapter.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void scrollingToTheEndBringsTheNextPage() throws Exception {
        // A full first page of ten with pageCount 2, so a second page exists.
        String[] page = new String[10];
        for (int i = 0; i < 10; i++) {
            page[i] = app(100 + i, "VOTE", "1", "投票" + i);
        }
        Screens.serve(data, "backend.example" + APPS, "{\"errCode\":0,\"data\":{\"pageCount\":2,\"recordList\":["
                + String.join(",", page) + "]}}");
        ListView list = openTab();
        assertEquals(10, list.getChildCount());
        backend.take(APPS);

        serveApps(app(110, "VOTE", "1", "投票10"));
        ScrollView scroll = tab.findViewById(R.id.app_scroll_view);
        // The list sits inside a ScrollView, which is scrolled to its bottom first so the pull-up
        // gesture can load more.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        Screens.pullUp(tab.findViewById(R.id.appmall_refresh)); // at the end, the finger goes on up
        // The page index advances from 0 to 1.
        assertEquals("currentPage=1&numPerPage=10&orderType=&title=&typeCode=", backend.take(APPS).query);
        // The second page's record is appended after the first ten.
        Screens.waitFor(() -> list.getChildCount() == 11);
        assertEquals("投票10", text(list.getChildAt(10), R.id.app_list_item_title_text));
    }

    @Test
    public void withoutATokenTheTabAsksForLoginAndLoadsAfterIt() throws Exception {
        serveApps(app(11, "VOTE", "-1", "班级投票"));
        // No token is stored, so switching to the tab starts LoginActivity and sends no list
        // request.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabHost.setCurrentTab(3);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(backend.requests(APPS).isEmpty());
        // A cancelled login is answered with a toast.
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, new Intent().putExtra("hasLogin", false));
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());

        // pulling the list down asks again
        View tab = main.getSupportFragmentManager().findFragmentByTag("AppMall").getView();
        // Waits for layout, so the pull gesture has a height to work on.
        Screens.waitFor(() -> tab.getHeight() > 0);
        Screens.pullDown(tab.findViewById(R.id.appmall_refresh));
        login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The token is stored before the login result arrives, so the reload sends the new token.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "new-token");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("hasLogin", true));
        assertEquals("new-token", backend.take(APPS).headers.get("token"));
        ListView list = tab.findViewById(R.id.fragment_app_list);
        Screens.waitFor(() -> list.getChildCount() == 1);
    }
}
