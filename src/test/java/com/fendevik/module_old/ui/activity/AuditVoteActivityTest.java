/*
 * Tests the vote-entry audit screen the way users reach it. An AuditTwoTabActivity set up with app
 * 21 and the VOTE kind starts AuditVoteActivity, and the test builds that activity from the very
 * intent it was handed. The @Before step serves a first page of three entries, waits until the
 * list shows three rows and checks that the list query carried appId=21 and checkState=2. Each
 * test then serves the next reply before the tap that needs it, and reads the sent request back
 * from the backend recorder to check its query or JSON body.
 */
package com.fendevik.module_old.ui.activity;

import static host.Screens.click;
import static host.Screens.clickInDialog;
import static host.Screens.json;
import static host.Screens.text;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import backend.Backend;
import cn.belmelor.module_auditing.mvp.ui.activity.AuditTwoTabActivity;
import com.fendevik.module_old.R;
import host.Screens;

import com.google.gson.JsonObject;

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

/** The entries of one vote (route /old/vote): approving and rejecting them, one by one or in a batch. */
public class AuditVoteActivityTest extends com.fendevik.module_old.ui.JobTest {
    /**
     * Full URL served for the entry list; the tests read its requests back by the path part only.
     */
    private static final String LIST = "backend.example/voteapp/v1.0/vote/optionList";

    private AuditVoteActivity activity;
    private ListView entries;

    /**
     * Builds one list page in the backend's JSON, every page claiming pageCount 2. Each id becomes
     * an optionId with sort id - 394, so 401 gives sort 7, shown as 编号007, and 404 gives 10, shown
     * as 编号010. A comma goes before a row only when the builder already holds one, so rows are
     * joined without a trailing comma.
     */
    private static String page(int... ids) {
        StringBuilder rows = new StringBuilder();
        for (int id : ids) {
            rows.append(rows.length() == 0 ? "" : ",").append("{\"optionId\":").append(id).append(",\"sort\":").append(id - 394)
                    .append(",\"userName\":\"读者").append(id).append("\"}");
        }
        return "{\"errCode\":0,\"data\":{\"pageCount\":2,\"recordList\":[" + rows + "]}}";
    }

    /** Opens the entries the way the to-do list's vote audit does: through the /old/vote route. */
    @Before
    public void open() throws Exception {
        serve(LIST, page(401, 402, 403));
        Intent twoTab = new Intent(RuntimeEnvironment.getApplication(), AuditTwoTabActivity.class)
                .putExtra("param1", 21).putExtra("param2", AuditTwoTabActivity.VOTE);
        // The intent the two-tab screen starts next is used as is to build the vote screen, so
        // whatever extras it set reach AuditVoteActivity unchanged.
        Intent route = shadowOf(Robolectric.buildActivity(AuditTwoTabActivity.class, twoTab).setup().get()).getNextStartedActivity();
        assertEquals(AuditVoteActivity.class.getName(), route.getComponent().getClassName());
        activity = Robolectric.buildActivity(AuditVoteActivity.class, route).setup().get();
        entries = activity.findViewById(R.id.audit_vote_list);
        // Rows appear only after the list reply is handled, so the query is read back only once
        // all three are shown.
        waitFor(() -> entries.getChildCount() == 3);
        String query = backend.take("/voteapp/v1.0/vote/optionList").query;
        assertTrue(query, query.contains("appId=21") && query.contains("checkState=2"));
    }

    @Test
    public void loadsTheNextPageBelowTheFirst() throws Exception {
        // The second page is served before the pull-up so the load it triggers gets page(404). Its
        // query asks for currentPage=1, and the one new row lands below the three, at index 3.
        serve(LIST, page(404));
        Screens.pullUp(activity.findViewById(R.id.audit_vote_refresh));
        String query = backend.take("/voteapp/v1.0/vote/optionList").query;
        assertTrue(query, query.contains("currentPage=1"));
        waitFor(() -> entries.getChildCount() == 4);
        assertEquals("编号010", text(entries.getChildAt(3), R.id.vote_num_tv));
    }

    @Test
    public void approvesAndRejectsEntriesOneByOne() throws Exception {
        // Approving row 0 (entry 401) drops it from the list, leaving two rows. The body carries
        // appId as the string "21", the numeric id and checkState 1, and leaves checkReason out.
        serve("api.example/voteapp/v1.0/vote/updateCheckState", OK);
        assertEquals("编号007", text(entries.getChildAt(0), R.id.vote_num_tv));
        click(entries.getChildAt(0).findViewById(R.id.vote_true_tv));
        waitFor(() -> entries.getChildCount() == 2);
        JsonObject approved = json(backend.take("/voteapp/v1.0/vote/updateCheckState"));
        assertEquals("\"21\" 401 1", approved.get("appId") + " " + approved.get("id") + " " + approved.get("checkState"));
        assertFalse(approved.has("checkReason"));

        // Rejecting the new first row (402) goes through a dialog: picking its third reason tab
        // and committing sends checkState 0 with that tab's text as checkReason, and the list
        // falls to one row.
        click(entries.getChildAt(0).findViewById(R.id.vote_no_tv));
        clickInDialog(R.id.dialog_ll_tab3);
        clickInDialog(R.id.dialog_btn_commit);
        waitFor(() -> entries.getChildCount() == 1);
        JsonObject rejected = json(backend.take("/voteapp/v1.0/vote/updateCheckState"));
        assertEquals("402 0", rejected.get("id") + " " + rejected.get("checkState"));
        assertEquals(activity.getString(R.string.dialog_audit_tab3), rejected.get("checkReason").getAsString());
    }

    @Test
    public void approvesTheChosenEntriesInABatch() throws Exception {
        serve("api.example/voteapp/v1.0/vote/updateCheckStateValTokenForList", OK);
        // In batch mode with nothing ticked, auditing only shows a toast.
        click(activity.findViewById(R.id.vote_batch_tv));
        click(activity.findViewById(R.id.vote_audit_tv));
        assertEquals("请选择需要审核的报名", ShadowToast.getTextOfLatestToast());

        // After vote_batch_iv is tapped, all three ids go out together in optionIdList with
        // checkState 1. Row 0 then shows 编号010, so the list is loaded again from the page(404)
        // reply once the batch is sent.
        click(activity.findViewById(R.id.vote_batch_iv));
        serve(LIST, page(404));
        click(activity.findViewById(R.id.vote_audit_tv));
        clickInDialog(R.id.dialog_btn_commit);
        waitFor(() -> text(entries.getChildAt(0), R.id.vote_num_tv).equals("编号010"));
        JsonObject batch = json(backend.take("/voteapp/v1.0/vote/updateCheckStateValTokenForList"));
        assertEquals("\"21\" [401,402,403] 1", batch.get("appId") + " " + batch.get("optionIdList") + " " + batch.get("checkState"));
    }
}
