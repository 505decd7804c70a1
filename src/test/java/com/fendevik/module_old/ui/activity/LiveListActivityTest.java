/*
 * Drives the live-course list screen under Robolectric against a recorded backend. Each test
 * writes a canned reply into the data folder with Screens.serve, opens the screen through open(),
 * and then waits for the tab's ListView to fill. The Backend rule returns the requests the screen
 * made through take or requests, so the tests pin both the query sent and what the rows show. The
 * first test covers the upcoming and past tabs and the page each row opens. The second covers the
 * retry and empty hints of the first tab.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.fragment.HistoryLiveFragment;
import com.fendevik.module_old.ui.fragment.NoticesLiveFragment;
import host.Screens;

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

/** The adviser's live courses in three tabs (upcoming, live, past), each row opening the reader's page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class LiveListActivityTest {
    /**
     * Every tab uses this one path. The tabs differ only by the state parameter in the query: 1
     * for upcoming and 5 for past, as the assertions below show.
     */
    private static final String LIST = "/liveapp/v1.0/course/getCourseListByState";

    /**
     * Screens.serve writes the canned replies into this folder, and the Backend rule answers from
     * it. Overwriting a file here changes what the next request to that path gets.
     */
    private final File data = new File("target/backend-data/LiveListActivityTest");

    /**
     * The rule records every request during a test, so a test can take one by path or count them.
     */
    @Rule public final Backend backend = new Backend(data);

    /**
     * The adviser token is saved before the activity is built because the list request carries it
     * in its token header. setup() runs create through resume, so the first tab has already asked
     * for its page.
     */
    private LiveListActivity open() {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "adviser-token");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(LiveListActivity.class, intent).setup().get();
    }

    /**
     * Returns the root view of the first attached fragment of the given class. It fails the test
     * when no such fragment is attached.
     */
    private static View tab(LiveListActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Clicks the first row and returns the Url extra of the activity it started for a result. It
     * needs a row at index 0, so callers wait for the list to fill first.
     */
    private static String clickRow(LiveListActivity activity, ListView list) {
        list.performItemClick(list.getChildAt(0), 0, 0);
        return shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("Url");
    }

    @Test
    public void upcomingAndPastCoursesOpenTheReadersLiveAndReplayPages() throws Exception {
        // One upcoming course. The reply file is keyed by path only, so the past tab later gets
        // this same reply.
        Screens.serve(data, "backend.example" + LIST, "{\"errCode\":0,\"data\":{\"totalCount\":1,\"recordList\":["
                + "{\"courseId\":501,\"appId\":31,\"channelId\":4,\"wechatAccountId\":3,\"courseName\":\"绘本导读\","
                + "\"teacherName\":\"王老师\",\"startTime\":\"2026-12-20 19:30:00\",\"signUpCount\":12}]}}");
        LiveListActivity activity = open();
        ListView upcoming = tab(activity, NoticesLiveFragment.class).findViewById(R.id.noticeslive_listview);
        // Rows appear only after the reply is handled, so the child count is polled rather than
        // read once.
        Screens.waitFor(() -> upcoming.getChildCount() == 1);
        Backend.Request request = backend.take(LIST);
        // The first page is numbered 0 and holds 20 rows.
        assertEquals("currentPage=0&numPerPage=20&state=1", request.query);
        assertEquals("adviser-token", request.headers.get("token"));
        assertEquals("讲师 : 王老师", Screens.text(upcoming.getChildAt(0), R.id.item_tv_teacher));
        // The row's ids fill the preview link: W3 from wechatAccountId 3, C4 from channelId 4, A31
        // from appId 31 and 501 from courseId. The upcoming tab opens the liveplay page.
        assertEquals("https://app-preview.service.example/live/W3/C4/A31/liveplay/501?tableId=0&openid=OPENID_PLACEHOLDER&adviserPreview=1",
                clickRow(activity, upcoming));

        ((ViewPager) activity.findViewById(R.id.live_viewpager)).setCurrentItem(2);
        // Moving to the third page makes the past tab load. The take above already removed the
        // first request, so exactly one new request is expected, and it must end in state=5.
        Screens.waitFor(() -> backend.requests(LIST).size() == 1 && backend.requests(LIST).get(0).query.endsWith("state=5"));
        ListView past = tab(activity, HistoryLiveFragment.class).findViewById(R.id.historylive_listview);
        Screens.waitFor(() -> past.getChildCount() == 1);
        // On a past row, signUpCount 12 is shown as the online count.
        assertEquals("同时在线：12", Screens.text(past.getChildAt(0), R.id.item_tv_num));
        // The ids are the same as above, but the past tab opens the backplay page.
        assertEquals("https://app-preview.service.example/live/W3/C4/A31/backplay/501?tableId=0&openid=OPENID_PLACEHOLDER&adviserPreview=1",
                clickRow(activity, past));
    }

    @Test
    public void aFailedFirstPageOffersARetryAndAnEmptyOneSaysSo() throws Exception {
        // A non-zero errCode makes the first page fail. Its message is shown as a toast, and the
        // retry block becomes visible.
        Screens.serve(data, "backend.example" + LIST, "{\"errCode\":500,\"message\":\"服务繁忙\"}");
        LiveListActivity activity = open();
        View upcoming = tab(activity, NoticesLiveFragment.class);
        View retry = upcoming.findViewById(R.id.hint_ll_refresh);
        Screens.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());

        // The reply is swapped before the retry click, so the second request gets an empty list.
        Screens.serve(data, "backend.example" + LIST, "{\"errCode\":0,\"data\":{\"totalCount\":0,\"recordList\":[]}}");
        Screens.click(retry);
        Screens.waitFor(() -> upcoming.findViewById(R.id.hint_tv_hint).getVisibility() == View.VISIBLE);
        // An empty first page hides both the retry block and the refresh list, leaving only the
        // hint text.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.GONE, upcoming.findViewById(R.id.refreshloadmore).getVisibility());
        // Two requests in all, the failed one and the retry. Nothing was taken from the rule in
        // this test, so both are still counted.
        assertEquals(2, backend.requests(LIST).size());
    }
}
