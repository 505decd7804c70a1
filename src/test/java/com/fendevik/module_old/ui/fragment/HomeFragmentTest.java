/*
 * Launches MainActivity the way the launcher does, with the guide marked seen and a token written
 * to preferences first. It checks what the home tab does with served answers. Activities the tab
 * starts are read back from the Robolectric shadow, and each read removes the intent it returns.
 * Each click is therefore followed by one check of the started intent. Sections load with the
 * token; an empty token makes entries ask for login, and a successful login result loads the
 * sections.
 */
package com.fendevik.module_old.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import backend.Backend;
import cn.belmelor.module_auditing.mvp.ui.activity.AuditTwoTabActivity;
import cn.belmelor.module_auditing.mvp.ui.activity.UpcommingActivity;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.MainActivity;
import com.fendevik.module_old.ui.activity.AuditActivity;
import com.fendevik.module_old.ui.activity.GroupActivity;
import com.fendevik.module_old.ui.activity.GroupDetailActivity;
import com.fendevik.module_old.ui.activity.LiveListActivity;
import com.fendevik.module_old.ui.activity.LiveTimetableActivity;
import com.fendevik.module_old.ui.activity.LoginActivity;
import com.fendevik.module_old.ui.activity.MyVoiceActivity;
import com.fendevik.module_old.ui.activity.OperatingTemplatesActivity;
import com.fendevik.module_old.ui.activity.QRCodeCenterActivity;
import com.fendevik.module_old.ui.activity.ReaderStaticsActivity;
import com.fendevik.module_old.ui.activity.RedBookActivity;
import com.fendevik.module_old.ui.activity.ResourceListActivity;
import com.fendevik.module_old.ui.activity.ScanActivity;
import com.fendevik.module_old.ui.activity.SearchActivity;
import com.fendevik.module_old.ui.activity.SuperProDetailActivity;
import com.fendevik.module_old.ui.activity.SuperProductActivity;
import com.fendevik.module_old.ui.activity.WebViewActivity;
import com.fendevik.module_old.ui.entity.ProductInfoEntity;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** What the editor does on the home tab: the carousel, the to-do card, adding a book, the entries and sections. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class HomeFragmentTest {
    /**
     * Shared by the Backend rule and every Screens.serve call in this class.
     */
    private final File data = new File("target/backend-data/HomeFragmentTest");

    @Rule public final Backend backend = new Backend(data);

    private static MainActivity launch(String token) {
        Screens.guideSeen();
        // Written before the activity is built, because the home tab's first loads depend on it:
        // an empty token leaves the sections unloaded.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", token);
        // The package's launcher intent, so MainActivity starts as when it is opened from the
        // device's home screen.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private static String next(MainActivity main) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls see
        // consecutive launches.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean selected(View dot) {
        // A dot counts as selected when its background was created from home_point_select.
        return shadowOf(dot.getBackground()).getCreatedFromResId() == R.drawable.home_point_select;
    }

    @Test
    public void theCarouselShowsADotPerAdTurnsByItselfAndOpensATappedAd() throws Exception {
        Screens.serve(data, "api.example/contentcenter/v1.0/article/list", "{\"errCode\":0,\"data\":["
                + "{\"coverImg\":\"a.jpg\",\"gotoUrl\":\"https://app.reader.example/a?x=1\"},{\"coverImg\":\"b.jpg\",\"gotoUrl\":\"https://app.reader.example/b?x=2\"},"
                + "{\"coverImg\":\"c.jpg\",\"gotoUrl\":\"https://app.reader.example/c?x=3\"}]}");
        MainActivity main = launch("editor-token");
        ViewPager pager = main.findViewById(R.id.home_viewpager);
        Screens.waitFor(() -> pager.getAdapter() != null);
        // The carousel is requested with typeCode=CAROUSEL and gets three ads, hence three dots
        // with the first one selected.
        assertEquals("typeCode=CAROUSEL", backend.take("/contentcenter/v1.0/article/list").query);
        LinearLayout dots = main.findViewById(R.id.home_point);
        assertEquals(3, dots.getChildCount());
        assertTrue(selected(dots.getChildAt(0)));

        Screens.click(pager.getChildAt(0));
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
        // The ad's gotoUrl already has a query, so openid is appended after an ampersand.
        assertEquals("https://app.reader.example/a?x=1&openid=OPENID_PLACEHOLDER", ad.getStringExtra("Url"));

        // Three seconds of main-looper time are enough for the pager to move from page 0 to 1 by
        // itself, and the selected dot follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        assertFalse(selected(dots.getChildAt(0)));
        assertTrue(selected(dots.getChildAt(1)));
    }

    @Test
    public void tappingAToDoOpensItsAudit() throws Exception {
        Screens.serve(data, "api.example/message/v1.0/backlog/getBacklogListByPage", "{\"errCode\":0,\"data\":{\"totalCount\":2,\"recordList\":["
                + "{\"targetId\":11,\"typeCode\":\"GROUP\",\"title\":\"读书会\",\"newCount\":2},"
                + "{\"targetId\":12,\"typeCode\":\"BOOKCARD\",\"title\":\"图说\",\"newCount\":0,\"waitCount\":3}]}}");
        MainActivity main = launch("editor-token");
        RecyclerView todo = main.findViewById(R.id.rv_upcoming_list);
        Screens.waitFor(() -> todo.getChildCount() == 2);

        Screens.click(todo.getChildAt(0));
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(AuditTwoTabActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(11, group.getIntExtra("param1", 0));
        // param1 is the targetId. param2 follows the typeCode: 1 for GROUP here and 7 for BOOKCARD
        // below.
        assertEquals(1, group.getIntExtra("param2", 0));
        // The second row is opened through its button view rather than through the row itself.
        Screens.click(Screens.rowView(todo, 1, R.id.ll_upcoming_btn));
        Intent cards = shadowOf(main).getNextStartedActivity();
        assertEquals(12, cards.getIntExtra("param1", 0));
        assertEquals(7, cards.getIntExtra("param2", 0));

        Screens.click(main.findViewById(R.id.tv_upcoming_more));
        assertEquals(UpcommingActivity.class.getName(), next(main));
    }

    @Test
    public void addingABookOffersAPaperBookOrATemplate() throws Exception {
        MainActivity main = launch("editor-token");
        // The add-book hint shows until the first tap on the scan button, which hides it and
        // stores clickAddBook as true.
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_ll_scanhint).getVisibility());
        Screens.click(main.findViewById(R.id.home_fl_scan));
        assertEquals(View.GONE, main.findViewById(R.id.home_ll_scanhint).getVisibility());
        assertTrue(SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(main, "clickAddBook"));
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The first choice opens the scanner for a paper book with type 2 and dismisses the popup.
        Screens.click(choices.getContentView().findViewById(R.id.pop_ll_tab1));
        Intent paper = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("添加现代纸书", paper.getStringExtra("title"));
        assertEquals(2, paper.getIntExtra("type", 0));
        assertFalse(choices.isShowing());

        Screens.click(main.findViewById(R.id.home_fl_scan));
        // The latest popup is looked up again after the second tap; its second choice opens the
        // templates with type 1.
        Screens.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_ll_tab2));
        Intent template = shadowOf(main).getNextStartedActivity();
        assertEquals(OperatingTemplatesActivity.class.getName(), template.getComponent().getClassName());
        assertEquals(1, template.getIntExtra("type", 0));
    }

    @Test
    public void theEntriesOpenTheirScreens() throws Exception {
        MainActivity main = launch("editor-token");
        // entries and screens are paired by index, so both arrays must keep the same length and
        // order. Each click must start exactly one activity for next() to match.
        int[] entries = {R.id.home_ll_search, R.id.home_ll_qrcode, R.id.home_ll_reader, R.id.home_ll_resource, R.id.home_ll_voice,
                R.id.home_ll_statistics, R.id.home_tv_alllive, R.id.home_tv_allgroup, R.id.home_tv_allproduct, R.id.home_iv_redbook, R.id.home_btn_createlive};
        Class<?>[] screens = {SearchActivity.class, QRCodeCenterActivity.class, ReaderStaticsActivity.class, ResourceListActivity.class,
                MyVoiceActivity.class, AuditActivity.class, LiveListActivity.class, GroupActivity.class, SuperProductActivity.class,
                RedBookActivity.class, LiveTimetableActivity.class};
        for (int i = 0; i < entries.length; i++) {
            Screens.click(main.findViewById(entries[i]));
            assertEquals(screens[i].getName(), next(main));
        }
    }

    @Test
    public void withoutATokenAnEntryAsksForLoginAndTheLoginLoadsTheSections() throws Exception {
        // With an empty token, entries ask for login and the sections are not loaded.
        MainActivity main = launch("");
        ShadowActivity shadow = shadowOf(main);
        Screens.click(main.findViewById(R.id.home_iv_redbook));
        // Login is started for a result, so the result delivered below comes back to the home tab.
        Intent login = shadow.getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Screens.click(main.findViewById(R.id.home_fl_scan));
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The hot-courses request stays absent until login succeeds.
        assertTrue(backend.requests("/liveapp/v1.0/course/getHotCourses").isEmpty());

        Screens.serve(data, "api.example/groupapp/v1.0/group/myGroupList4Adviser",
                "{\"errCode\":0,\"data\":{\"recordList\":[{\"appId\":21,\"groupName\":\"共读一本书\"}]}}");
        // The token must be in preferences before the result arrives, because the reload that
        // follows sends it as a header.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(main, "token", "editor-token");
        // A RESULT_OK carrying hasLogin true makes the home tab load its sections. These are hot
        // courses with the token, four super products from page 0, and the group list.
        shadow.receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("hasLogin", true));
        assertEquals("editor-token", backend.take("/liveapp/v1.0/course/getHotCourses").headers.get("token"));
        assertEquals("currentPage=0&numPerPage=4", backend.take("//resourcecenter/v1.0/product/getSuperProduct4Platform").query);
        Screens.waitFor(() -> main.findViewById(R.id.home_ll_group).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theSectionsOpenWhatIsTapped() throws Exception {
        Screens.serve(data, "api.example/liveapp/v1.0/course/getHotCourses", "{\"errCode\":0,\"data\":["
                + "{\"courseName\":\"今晚直播\",\"courseState\":1,\"wechatAccountId\":5,\"channelId\":6,\"appId\":7,\"courseId\":8,\"tableId\":9},"
                + "{\"courseName\":\"往期回放\",\"courseState\":4,\"courseId\":3}]}");
        Screens.serve(data, "api.example/resourcecenter/v1.0/product/getSuperProduct4Platform",
                "{\"errCode\":0,\"data\":{\"recordList\":[{\"productName\":\"城南旧事精讲\",\"merchantName\":\"林老师\"}]}}");
        Screens.serve(data, "api.example/groupapp/v1.0/group/myGroupList4Adviser",
                "{\"errCode\":0,\"data\":{\"recordList\":[{\"appId\":21,\"groupName\":\"共读一本书\",\"toAuditNum\":3}]}}");
        MainActivity main = launch("editor-token");
        GridView live = main.findViewById(R.id.home_gridview);
        ListView products = main.findViewById(R.id.home_lv_product);
        ListView groups = main.findViewById(R.id.home_lv_group);
        // Two courses, one product and one group are served, so the wait ends only when every
        // section has its rows.
        Screens.waitFor(() -> live.getChildCount() == 2 && products.getChildCount() == 1 && groups.getChildCount() == 1);

        live.performItemClick(live.getChildAt(0), 0, 0);
        // A live course (state 1) builds its path from wechatAccountId 5, channelId 6, appId 7 and
        // courseId 8 as W5/C6/A7/liveplay/8. It then adds tableId 9, openid and adviserPreview=1.
        assertEquals("https://app-preview.service.example/live/W5/C6/A7/liveplay/8?tableId=9&openid=OPENID_PLACEHOLDER&adviserPreview=1",
                shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("Url"));
        live.performItemClick(live.getChildAt(1), 1, 1);
        // A course in state 4 is a replay. With no appId served the path shows A0, and backplay/3
        // comes from courseId 3.
        assertTrue(shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("Url").contains("/A0/backplay/3?"));

        products.performItemClick(products.getChildAt(0), 0, 0);
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(SuperProDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("城南旧事精讲", ((ProductInfoEntity) product.getSerializableExtra("ProductInfoEntity")).getProductName());

        // the group's posts are audited in its detail; the count comes back with the result
        Screens.click(groups.getChildAt(0));
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GroupDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(21, detail.intent.getIntExtra("GroupId", 0));
        // toAuditNum 3 shows the group's message badge before the detail is opened.
        assertEquals(View.VISIBLE, groups.getChildAt(0).findViewById(R.id.item_tv_msg).getVisibility());
        // The detail returns toAuditNum 0, which hides that row's badge.
        shadowOf(main).receiveResult(detail.intent, Activity.RESULT_OK, new Intent().putExtra("toAuditNum", 0));
        Screens.waitFor(() -> groups.getChildAt(0).findViewById(R.id.item_tv_msg).getVisibility() == View.GONE);
    }
}
