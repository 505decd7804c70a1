/*
 * Drives the article comment audit screen against canned backend replies. It opens the activity
 * with article id 41 in the "param" extra, waits for the rows, and then checks the list request's
 * query and the JSON of the approve calls. The first test approves one row and then batch-approves
 * the rest; the second fills a full first page and checks what an empty second page does.
 */
package cn.belmelor.module_auditing.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;
import cn.belmelor.module_auditing.R;
import host.Screens;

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

import java.io.File;

/** Approving the comments readers left on an article, one and in a batch. */
public class AuditArticleActivityTest extends com.fendevik.module_old.ui.JobTest {
    private static final String LIST = "/appcenter/v1.0/comment/listByFrom4Adviser";

    @Test
    public void approvesOneCommentThenTheRestInABatch() throws Exception {
        serve("api.example" + LIST, "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":["
                + "{\"commentId\":801,\"version\":2,\"userName\":\"丙\",\"createdDate\":\"2026-12-05 10:00\",\"content\":\"写得真好\"},"
                + "{\"commentId\":802,\"version\":1,\"userName\":\"丁\",\"createdDate\":\"2026-12-05 11:00\",\"content\":\"期待下一篇\"},"
                + "{\"commentId\":803,\"version\":1,\"userName\":\"戊\",\"createdDate\":\"2026-12-05 12:00\",\"content\":\"受益\"}]}}");
        serve("api.example/appcenter/v1.0/comment/setAuditState", OK);
        serve("api.example/appcenter/v1.0/comment/setAuditStates", OK);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditArticleActivity.class).putExtra("param", 41);
        AuditArticleActivity activity = Robolectric.buildActivity(AuditArticleActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.audit_common_list);
        Screens.waitFor(() -> list.getChildCount() == 3);
        // Pages count from 0 and hold 15 rows; fromId echoes the 41 given in the extra.
        assertEquals("currentPage=0&numPerPage=15&fromId=41&fromType=APP&auditState=0", backend.take(LIST).query);
        assertEquals("写得真好", Screens.text(list, 0, R.id.audit_common_content_tv));

        Screens.click(Screens.rowView(list, 0, R.id.btn_pass));
        JsonObject approved = sent("/appcenter/v1.0/comment/setAuditState");
        assertEquals(801, approved.get("commentId").getAsInt());
        assertEquals(1, approved.get("auditState").getAsInt());
        // The row's own version (2 for comment 801) goes back with the approval, and auditState 1
        // is the approving value.
        assertEquals(2, approved.get("version").getAsInt());
        // The approved row is dropped from the list: 3 rows less comment 801 leaves 2.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Batch mode, then select-all through the batch icon, then the audit button and the
        // dialog's commit; the ids sent are the two rows left, in list order.
        Screens.click(activity.findViewById(R.id.tv_twotab_batch));
        Screens.click(activity.findViewById(R.id.audit_common_batch_iv));
        Screens.click(activity.findViewById(R.id.audit_common_audit_tv));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        JsonObject batch = sent("/appcenter/v1.0/comment/setAuditStates");
        assertEquals("[802,803]", batch.get("commentIds").toString());
        assertEquals(1, batch.get("auditState").getAsInt());
        // A batch approval carries no reason field at all, not even an empty one.
        assertFalse(batch.has("auditReason"));
    }

    @Test
    public void anEmptyNextPageLeavesTheRowsWithoutTheErrorHint() throws Exception {
        // Fifteen rows match the page size in the query, and pageCount 2 says there is more, so
        // scrolling to the end asks for the next page.
        String[] page = new String[15];
        for (int i = 0; i < 15; i++) {
            page[i] = "{'commentId':" + (900 + i) + ",'createdDate':'2026-12-05 10:00','content':'评论" + i + "'}";
        }
        serve("api.example" + LIST, "{'errCode':0,'data':{'pageCount':2,'recordList':[" + String.join(",", page) + "]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditArticleActivity.class).putExtra("param", 41);
        AuditArticleActivity activity = Robolectric.buildActivity(AuditArticleActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.audit_common_list);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 15);
        backend.take(LIST);

        serve("api.example" + LIST, "{'errCode':0,'data':{'pageCount':2,'recordList':[]}}"); // page 2's comments were audited meanwhile
        list.scrollBy(0, 100000);
        // currentPage=1 is the second page, because counting starts at 0.
        assertEquals("currentPage=1&numPerPage=15&fromId=41&fromType=APP&auditState=0", backend.take(LIST).query);
        // once the empty page is in, scrolling on asks for it again
        Screens.waitFor(() -> { list.scrollBy(0, -1); list.scrollBy(0, 1); return !backend.requests(LIST).isEmpty(); });
        // An empty page after a full one is not a failure, so the hint stays hidden over the 15
        // rows.
        assertEquals(View.GONE, activity.findViewById(R.id.hint_ll).getVisibility());
    }
}
