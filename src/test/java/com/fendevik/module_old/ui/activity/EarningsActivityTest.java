/*
 * Robolectric tests for the earnings screen, which holds one fragment per earnings type and shows
 * the one whose index matches the "type" extra. Each fragment loads its list page by page with
 * currentPage from 0 and numPerPage 10, pull-up loading the next page and a search or date range
 * starting again at page 0. Switching tabs sends a weekly-task event carrying the tab's index. An
 * errCode of 603 starts LoginActivity for a result and reloads with the new token; other errors
 * show the backend's message and a refresh hint that retries the load. Replies are served with
 * Screens.serve and requests read back with backend.take.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The editor's earnings, as the four rows of the "mine" tab open them: books, works, admiration, tasks. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class EarningsActivityTest {
    /**
     * Each path is served with a host prefix and read back from the backend without one.
     */
    private static final String BOOK = "/settlementcenter/v1.0/book/getBookIncome";
    private static final String WORKS = "/settlementcenter/v1.0/record/getIncomeDetail";
    private static final String ADMIRATION = "/settlementcenter/v1.0/record/getGratuity";
    private static final String TASK = "/settlementcenter/v1.0/adviserTask/getTaskIncomeList";
    private static final String EVENT = "/raystask/v1.0/weekTask/doWeektask";

    private final File data = new File("target/backend-data/EarningsActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /**
     * Every request must carry this token, as the first test checks in the headers.
     */
    @Before
    public void logIn() {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    /**
     * One page of records, so pull-up has nothing more to load.
     */
    private void serve(String path, String records) throws Exception {
        serve(path, 1, records);
    }

    /**
     * Wraps the records in the paged reply the lists read; with pageCount 2 a second page is left
     * to pull up.
     */
    private void serve(String path, int pageCount, String records) throws Exception {
        Screens.serve(data, "api.example" + path, "{\"errCode\":0,\"data\":{\"pageCount\":" + pageCount + ",\"recordList\":[" + records + "]}}");
    }

    /** As MineFragment opens it: type 0 books, 1 works, 2 admiration, 3 tasks. */
    private static EarningsActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EarningsActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(EarningsActivity.class, intent).setup().get();
    }

    /**
     * Assumes the fragment manager lists the pages in type order, so index 3 is the task page.
     */
    private static Fragment page(EarningsActivity activity, int type) {
        return activity.getSupportFragmentManager().getFragments().get(type);
    }

    private static ListView list(EarningsActivity activity, int type) {
        // Each page has its own list with the same id, so lookup goes through the page's view, not
        // the activity.
        return page(activity, type).getView().findViewById(R.id.earnings_list);
    }

    /** The event report the tab sent: its task code and the tab's number. */
    private String event() throws Exception {
        // Reads the next event request; its index is the earnings type plus one, for example type
        // 3 gives index 4.
        JsonObject body = JsonParser.parseString(backend.take(EVENT).body).getAsJsonObject();
        return body.get("taskCode").getAsString() + "|" + body.get("index").getAsInt();
    }

    /** Presses the submit word of the date picker on top. */
    private static void pickDate() {
        // Depends on the picker dialog's layout: the submit word is the third child of the first
        // row inside the content view.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        Screens.click(((ViewGroup) root.getChildAt(0)).getChildAt(2));
    }

    @Test
    public void showsTheIncomeOfEachBookPageByPageAndSearchesByBookName() throws Exception {
        serve(BOOK, 2, "{\"bookName\":\"城南旧事\",\"scanCount\":120,\"income\":12.5,\"fundIncome\":3}");
        EarningsActivity activity = open(0);
        ListView list = list(activity, 0);
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("城南旧事", Screens.text(list, 0, R.id.earnings_book_title_text));
        assertEquals("120", Screens.text(list, 0, R.id.earnings_book_qrcode_tv));
        // Money is shown with a yuan sign and two decimals: 12.5 becomes ¥12.50 and 3 becomes
        // ¥3.00.
        assertEquals("¥12.50", Screens.text(list, 0, R.id.earnings_book_earnings_tv));
        assertEquals("¥3.00", Screens.text(list, 0, R.id.earnings_book_fund_tv));
        Backend.Request sent = backend.take(BOOK);
        // The first load asks for page 0 of 10 records.
        assertEquals("currentPage=0&numPerPage=10", sent.query);
        assertEquals("editor-token", sent.headers.get("token"));

        serve(BOOK, 2, "{\"bookName\":\"呼兰河传\"}");
        // Pulling up asks for page 1 and appends its record, giving two rows.
        Screens.pullUp(page(activity, 0).getView().findViewById(R.id.earnings_refresh_load));
        assertEquals("currentPage=1&numPerPage=10", backend.take(BOOK).query);
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("呼兰河传", Screens.text(list, 1, R.id.earnings_book_title_text));

        serve(BOOK, "{\"bookName\":\"城南往事\",\"scanCount\":3,\"income\":0}");
        EditText search = page(activity, 0).getView().findViewById(R.id.earnings_search_et);
        search.setText("城南");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search starts again at page 0 with bookName added to the query.
        assertEquals("currentPage=0&numPerPage=10&bookName=城南", backend.take(BOOK).query);
        Screens.waitFor(() -> "城南往事".equals(Screens.text(list, 0, R.id.earnings_book_title_text)));
        // The search result replaces the earlier rows rather than adding to them.
        assertEquals(1, list.getAdapter().getCount());
        // An income of 0 is still shown as ¥0.00.
        assertEquals("¥0.00", Screens.text(list, 0, R.id.earnings_book_earnings_tv));
    }

    @Test
    public void theTabsSwitchBetweenTaskRewardsAndAdmiration() throws Exception {
        serve(TASK, "{\"taskName\":\"完成首次建群\",\"taskType\":\"主线任务\",\"money\":5,\"finishTime\":\"2026-03-02 10:00\"}");
        serve(ADMIRATION, "{\"nickName\":\"小读者\",\"productName\":\"朗读城南旧事\",\"articleType\":0,\"money\":2,\"dateTime\":\"2026-03-01 09:30:00\"}");
        EarningsActivity activity = open(3);
        Screens.waitFor(() -> list(activity, 3).getChildCount() == 1);
        assertEquals("完成首次建群", Screens.text(list(activity, 3), 0, R.id.earnings_task_name_tv));
        // The task money ends with a space after the amount.
        assertEquals("¥5.00 ", Screens.text(list(activity, 3), 0, R.id.earnings_task_money_tv));
        // Opening with type 3 hides the other pages and underlines the task tab.
        assertTrue(page(activity, 0).isHidden());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.earnings_task_view).getVisibility());
        assertEquals("click_view_gains|4", event());

        // Tapping the admiration tab shows page 2, moves the underline and sends its event with
        // index 3.
        Screens.click(activity.findViewById(R.id.earnings_admiration_rl));
        assertTrue(page(activity, 3).isHidden());
        assertFalse(page(activity, 2).isHidden());
        assertEquals(View.GONE, activity.findViewById(R.id.earnings_task_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.earnings_admiration_view).getVisibility());
        assertEquals("click_view_gains|3", event());
        Screens.waitFor(() -> list(activity, 2).getChildCount() == 1);
        assertEquals("小读者", Screens.text(list(activity, 2), 0, R.id.earnings_admiration_nickname_tv));
        // The time keeps only the date part of dateTime.
        assertEquals("2026-03-01", Screens.text(list(activity, 2), 0, R.id.earnings_admiration_time_tv));
        // articleType 0 is shown as the resource label.
        assertEquals("资源", Screens.text(list(activity, 2), 0, R.id.earnings_admiration_type_tv));
    }

    @Test
    public void worksAreFilteredByADateRangeOnlyWhenBothEndsArePicked() throws Exception {
        serve(WORKS, "{\"productName\":\"城南旧事音频\",\"productTypeName\":\"音频\",\"adviserName\":\"编辑甲\",\"amount\":8,\"dateTime\":\"2026-03-02\"}");
        EarningsActivity activity = open(1);
        View works = page(activity, 1).getView();
        Screens.waitFor(() -> list(activity, 1).getChildCount() == 1);
        assertEquals("currentPage=0&numPerPage=10", backend.take(WORKS).query);
        // The picker starts on the current date, so picking without moving it gives today.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        Screens.click(works.findViewById(R.id.earnings_date_iv));
        assertEquals(View.VISIBLE, works.findViewById(R.id.earings_date_ll).getVisibility());
        Screens.click(works.findViewById(R.id.earings_start_date_tv));
        pickDate();
        assertEquals(today, ((TextView) works.findViewById(R.id.earings_start_date_tv)).getText().toString());
        Screens.click(works.findViewById(R.id.earings_date_btn));
        // With only a start date the filter refuses and the date panel stays open.
        assertEquals("结束时间不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, works.findViewById(R.id.earings_date_ll).getVisibility());

        Screens.click(works.findViewById(R.id.earings_end_date_tv));
        pickDate();
        Screens.click(works.findViewById(R.id.earings_date_btn));
        // The range is sent as whole days, 00:00 to 23:59, with the space between date and time
        // written as "+".
        assertEquals("currentPage=0&numPerPage=10&startDate=" + today + "+00:00&endDate=" + today + "+23:59", backend.take(WORKS).query);
        assertEquals(View.GONE, works.findViewById(R.id.earings_date_ll).getVisibility());
        // After a successful filter the panel closes and the chosen range is shown as start-end.
        assertEquals(today + "-" + today, ((TextView) works.findViewById(R.id.earnings_date_tv)).getText().toString());

        // closing the search drops the range
        Screens.click(works.findViewById(R.id.close_search_iv));
        // Closing the search reloads page 0 without dates and swaps the range text back for the
        // date icon.
        assertEquals("currentPage=0&numPerPage=10", backend.take(WORKS).query);
        assertEquals(View.GONE, works.findViewById(R.id.earnings_date_tv).getVisibility());
        assertEquals(View.VISIBLE, works.findViewById(R.id.earnings_date_iv).getVisibility());
    }

    @Test
    public void anExpiredSessionLeadsToLoginAndTheListReloadsAfterIt() throws Exception {
        // errCode 603 marks an expired session, so the screen opens the login screen for a result.
        Screens.serve(data, "api.example" + BOOK, "{\"errCode\":603,\"message\":\"登录失效\"}");
        EarningsActivity activity = open(0);
        ShadowActivity shadow = shadowOf(activity);
        Screens.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent login = shadow.getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The failed request is taken here so the next take returns the reload.
        backend.take(BOOK);

        // The new token is written before the login result, so the reload must carry it.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(activity, "token", "new-token");
        serve(BOOK, "{\"bookName\":\"城南旧事\",\"income\":1}");
        // The login screen answers with "hasLogin" true, which makes the page reload its list.
        shadow.receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("hasLogin", true));
        assertEquals("new-token", backend.take(BOOK).headers.get("token"));
        Screens.waitFor(() -> list(activity, 0).getChildCount() == 1);
    }

    @Test
    public void aFailedLoadShowsTheBackendsMessageAndRetryLoadsAgain() throws Exception {
        // A non-603 error shows the backend's message, hides the list and shows the refresh hint.
        Screens.serve(data, "api.example" + TASK, "{\"errCode\":500,\"message\":\"结算服务繁忙\"}");
        EarningsActivity activity = open(3);
        View tasks = page(activity, 3).getView();
        Screens.waitFor(() -> tasks.findViewById(R.id.hint_ll_refresh).getVisibility() == View.VISIBLE);
        assertEquals("结算服务繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tasks.findViewById(R.id.earnings_refresh_load).getVisibility());
        backend.take(TASK);

        // An empty page after the retry hides the refresh hint and shows the empty-list hint
        // instead.
        serve(TASK, "");
        Screens.click(tasks.findViewById(R.id.hint_ll_refresh));
        assertEquals("currentPage=0&numPerPage=10", backend.take(TASK).query);
        Screens.waitFor(() -> tasks.findViewById(R.id.hint_ll_refresh).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.hint_tv_hint).getVisibility());
    }

    @Test
    public void anAdmirationListThatFailedOnceShowsItsRecordsAfterTheRetry() throws Exception {
        // The same failure and retry on the admiration page, checking that its records appear once
        // the retry succeeds.
        Screens.serve(data, "api.example" + ADMIRATION, "{\"errCode\":500,\"message\":\"结算服务繁忙\"}");
        EarningsActivity activity = open(2);
        View admiration = page(activity, 2).getView();
        Screens.waitFor(() -> admiration.findViewById(R.id.hint_ll_refresh).getVisibility() == View.VISIBLE);
        backend.take(ADMIRATION);

        serve(ADMIRATION, "{\"nickName\":\"小读者\",\"productName\":\"朗读城南旧事\",\"articleType\":0,\"money\":2,\"dateTime\":\"2026-03-01 09:30:00\"}");
        Screens.click(admiration.findViewById(R.id.hint_ll_refresh));
        backend.take(ADMIRATION);
        Screens.waitFor(() -> list(activity, 2).getChildCount() == 1);
        assertEquals("小读者", Screens.text(list(activity, 2), 0, R.id.earnings_admiration_nickname_tv));
    }
}
