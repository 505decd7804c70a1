/*
 * Checks the feedback history screen: the paged list request, rows for replied and unreplied
 * records, opening one record in the detail screen, and the empty and failure hints. The
 * serve(pages, records) overload wraps record JSON into a list reply under LIST. Each test
 * registers a reply before the load that needs it, then reads the list requests back from backend
 * to check their query and token.
 */
package com.fendevik.module_old.ui.activity;

import static host.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/** The feedback sent before, with the replies, and one record opened in full. */
public class FeedbackRecordActivityTest extends com.fendevik.module_old.ui.JobTest {
    private static final String LIST = "backend.example/feedback/v1.0/feedBack/getList";
    /**
     * JSON for one record, cut off after hasResponse. Callers append the value and the rest of the
     * object, for example RECORD + "false}".
     */
    private static final String RECORD = "{\"content\":\"上传失败\",\"submitTime\":\"2026-03-01 10:00\",\"hasResponse\":";

    /**
     * pages becomes pageCount, and records is spliced in raw between the brackets. With 0 and ""
     * the reply carries an empty recordList.
     */
    private void serve(int pages, String records) throws Exception {
        serve(LIST, "{\"errCode\":0,\"data\":{\"pageCount\":" + pages + ",\"recordList\":[" + records + "]}}");
    }

    private static FeedbackRecordActivity open() {
        return Robolectric.buildActivity(FeedbackRecordActivity.class).setup().get();
    }

    @Test
    public void listsTheRecordsAndOpensOneWithItsReply() throws Exception {
        serve(1, RECORD + "true,\"feedBackResponse\":{\"responseContent\":\"已修复\"}},"
                + "{\"content\":\"希望加夜间模式\",\"submitTime\":\"2026-03-02 11:00\",\"hasResponse\":false}");
        FeedbackRecordActivity records = open();
        ListView list = records.findViewById(R.id.feedback_record_list);
        // Rows appear only after the asynchronous load, so the test waits for both before reading
        // them.
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("上传失败", text(list.getChildAt(0), R.id.feedback_record_content_tv));
        assertEquals("已回复", text(list.getChildAt(0), R.id.feedback_record_type_tv));
        assertEquals("未回复", text(list.getChildAt(1), R.id.feedback_record_type_tv));
        // a reply without pictures shows no picture row of its own
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.feedback_record_revert_img_ll).getVisibility());
        Backend.Request asked = backend.take("/feedback/v1.0/feedBack/getList");
        // Paging is zero-based with ten records per page.
        assertEquals("currentPage=0&numPerPage=10", asked.query);
        assertEquals("editor-token", asked.headers.get("token"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The started detail screen is built from the intent the row click recorded.
        FeedbackRecordDetailActivity detail = Robolectric.buildActivity(FeedbackRecordDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("2026-03-01 10:00", text(detail, R.id.feedback_record_detail_time_tv));
        assertEquals("已回复", text(detail, R.id.feedback_record_detail_type_tv));
        assertEquals("上传失败", text(detail, R.id.feedback_record_content_tv));
        // The reply view's text carries an extra icon token before the reply content.
        assertEquals("icon 已修复", text(detail, R.id.feedback_record_revert_tv));
        assertEquals(View.GONE, detail.findViewById(R.id.feedback_record_revert_img_ll).getVisibility());
    }

    @Test
    public void aTwoPageHistoryLoadsItsSecondPage() throws Exception {
        // A pageCount of 2 lets a pull-up ask for a second page.
        serve(2, RECORD + "false}");
        FeedbackRecordActivity records = open();
        ListView list = records.findViewById(R.id.feedback_record_list);
        Screens.waitFor(() -> list.getChildCount() == 1);
        // The first list request is taken here, so the next take returns the page-1 request from
        // the pull-up.
        backend.take("/feedback/v1.0/feedBack/getList");
        serve(2, "{\"content\":\"希望加夜间模式\",\"submitTime\":\"2026-03-02 11:00\",\"hasResponse\":false}");
        Screens.pullUp(records.findViewById(R.id.feedback_record_refresh));
        assertEquals("currentPage=1&numPerPage=10", backend.take("/feedback/v1.0/feedBack/getList").query);
        Screens.waitFor(() -> list.getChildCount() == 2);
    }

    @Test
    public void noRecordsShowTheEmptyHintAndAFailureOffersARetry() throws Exception {
        // Zero pages and no records show the hint text without the retry row.
        serve(0, "");
        FeedbackRecordActivity records = open();
        Screens.waitFor(() -> records.findViewById(R.id.hint_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, records.findViewById(R.id.hint_tv_hint).getVisibility());
        assertEquals(View.GONE, records.findViewById(R.id.hint_ll_refresh).getVisibility());

        // An error reply on pull-down switches the hint to its retry row. Clicking that row
        // reloads with the newly registered reply, fills the list and hides the hint.
        serve(LIST, "{\"errCode\":8,\"message\":\"服务繁忙\"}");
        Screens.pullDown(records.findViewById(R.id.feedback_record_refresh));
        Screens.waitFor(() -> records.findViewById(R.id.hint_ll_refresh).getVisibility() == View.VISIBLE);
        serve(1, RECORD + "false}");
        Screens.click(records.findViewById(R.id.hint_ll_refresh));
        ListView list = records.findViewById(R.id.feedback_record_list);
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals(View.GONE, records.findViewById(R.id.hint_ll).getVisibility());
    }
}
