/*
 * Tests the withdrawal record list. The serve(int, String) overload wraps records into one page
 * reply, and record() builds each record. The first test checks that rows are grouped under a year
 * heading, the amounts shown and the paging query. The second checks that a failed load shows the
 * backend's message and a retry button, which loads page 0 again and, on an empty reply, shows the
 * hint instead.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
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

/** The withdrawal records, a page at a time, under the year they were asked in. */
public class CashListActivityTest extends com.fendevik.module_old.ui.JobTest {
    private static final String LIST = "/settlementcenter/v1.0/record/getWithDrawList";

    /**
     * Wraps comma-joined records into one page reply with the given pageCount; an empty string
     * with pageCount 0 is the empty list the retry test serves.
     */
    private void serve(int pageCount, String records) throws Exception {
        serve("backend.example" + LIST, "{\"errCode\":0,\"data\":{\"pageCount\":" + pageCount + ",\"recordList\":[" + records + "]}}");
    }

    /**
     * One record whose transferAmount is one less than its totalAmount: 20 shows as ¥20.00 asked
     * and ¥19.00 received, and 5.5 as ¥4.50 received.
     */
    private static String record(String date, int status, double amount) {
        return "{\"requestDate\":\"" + date + "\",\"status\":" + status + ",\"agentName\":\"出版社\",\"totalAmount\":" + amount
                + ",\"transferAmount\":" + (amount - 1) + "}";
    }

    @Test
    public void listsWithdrawalsUnderTheirYearAndLoadsTheNextPage() throws Exception {
        serve(2, record("2026-02-01 10:00", 1, 20) + "," + record("2025-12-20 09:30", 3, 5.5));
        CashListActivity activity = Robolectric.buildActivity(CashListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.cash_record_list);
        // Two records in different years make four rows, with a year heading before each record.
        Screens.waitFor(() -> list.getChildCount() == 4);
        Backend.Request sent = backend.take(LIST);
        // Pages count from 0 with 10 records a page, and the token header goes along with the
        // request.
        assertEquals("currentPage=0&numPerPage=10", sent.query);
        assertEquals("editor-token", sent.headers.get("token"));

        assertEquals("2026年", Screens.text(list, 0, R.id.cash_record_year_tv));
        // Dates show month, day and time without the year, which moves into the heading.
        assertEquals("02月01日 10:00", Screens.text(list, 1, R.id.cash_record_time_tv));
        assertEquals("¥20.00", Screens.text(list, 1, R.id.cash_record_account_tv));
        assertEquals("¥19.00", Screens.text(list, 1, R.id.cash_record_apply_tv));
        // A record with status 1 hides the status icon, while status 3 shows it.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.cash_record_status_iv).getVisibility());
        assertEquals("2025年", Screens.text(list, 2, R.id.cash_record_year_tv));
        assertEquals("¥4.50", Screens.text(list, 3, R.id.cash_record_apply_tv));
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.cash_record_status_iv).getVisibility());

        // the next page adds to 2025 without a second heading
        serve(2, record("2025-11-02 08:00", 0, 3));
        // pageCount 2 leaves a further page: the pull-up asks for currentPage=1, and its November
        // 2025 record joins the 2025 group, making five rows, not six.
        Screens.pullUp(activity.findViewById(R.id.cash_record_refresh));
        assertEquals("currentPage=1&numPerPage=10", backend.take(LIST).query);
        Screens.waitFor(() -> list.getChildCount() == 5);
        assertEquals("11月02日 08:00", Screens.text(list, 4, R.id.cash_record_time_tv));
    }

    @Test
    public void aFailedLoadShowsTheBackendsMessageAndRetryLoadsAgain() throws Exception {
        serve("backend.example" + LIST, "{\"errCode\":500,\"message\":\"结算服务繁忙\"}");
        CashListActivity activity = Robolectric.buildActivity(CashListActivity.class).setup().get();
        View retry = activity.findViewById(R.id.hint_ll_refresh);
        Screens.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("结算服务繁忙", ShadowToast.getTextOfLatestToast());
        // The failed load's request is taken off first, so the query checked after the retry is
        // the retry's own.
        backend.take(LIST);

        serve(0, "");
        Screens.click(retry);
        assertEquals("currentPage=0&numPerPage=10", backend.take(LIST).query);
        // With an empty page the retry view hides and hint_tv_hint shows instead.
        Screens.waitFor(() -> retry.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hint_tv_hint).getVisibility());
    }
}
