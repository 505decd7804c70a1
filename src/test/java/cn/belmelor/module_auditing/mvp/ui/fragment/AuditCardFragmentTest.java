/*
 * Opens AuditTwoTabActivity in card mode for app 31, switching to the second tab when asked, and
 * works on the views of the fragment it holds. The tests approve and reject single cards, then
 * refresh and page the card list through a failed reply, then batch-reject comments. Each
 * request's query or JSON body is checked along the way. Every reply is set with serve before the
 * action that fetches it, and a later serve for the same path changes what the next fetch gets.
 */
package cn.belmelor.module_auditing.mvp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;
import cn.belmelor.module_auditing.R;
import cn.belmelor.module_auditing.mvp.ui.activity.AuditTwoTabActivity;
import host.Screens;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Approving and rejecting the cards readers made, and their comments. */
public class AuditCardFragmentTest extends com.fendevik.module_old.ui.JobTest {

    /**
     * param1 carries the app id and param2 the kind. Tab 1 is reached by tapping the second tab
     * header, and the returned view is the root of the fragment at that index in the fragment
     * manager's list.
     */
    private View openTab(int type, int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditTwoTabActivity.class)
                .putExtra("param1", 31).putExtra("param2", type);
        AuditTwoTabActivity activity = Robolectric.buildActivity(AuditTwoTabActivity.class, intent).setup().get();
        if (tab == 1) {
            Screens.click(activity.findViewById(R.id.tv_tab2));
        }
        return activity.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    @Test
    public void approvesOneCardAndRejectsAnotherWithAReason() throws Exception {
        serve("api.example/bookcard/v1.0/card/getWaitAuditCardListByAppId4PC",
                "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":["
                        + "{\"cardId\":501,\"appId\":31,\"version\":4,\"userName\":\"小林\",\"createdDate\":\"2026-12-02 09:00\",\"content\":\"书签\","
                        + "\"cardPics\":[{\"picUrl\":\"https://files.example/c.jpg\"}]},"
                        + "{\"cardId\":502,\"appId\":31,\"version\":1,\"userName\":\"小王\",\"createdDate\":\"2026-12-03 09:00\",\"content\":\"广告\"}]}}");
        serve("api.example/bookcard/v1.0/card/auditCard", OK);
        serve("api.example/bookcard/v1.0/card/deleteCard", OK);
        View cards = openTab(AuditTwoTabActivity.CARD, 0);
        RecyclerView list = cards.findViewById(R.id.audit_common_list);
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("书签", Screens.text(list, 0, R.id.audit_common_content_tv));
        // The row shows only the date part of createdDate, without the time.
        assertEquals("2026-12-02", Screens.text(list, 0, R.id.audit_common_time_tv));

        Screens.click(Screens.rowView(list, 0, R.id.btn_pass));
        JsonObject approved = sent("/bookcard/v1.0/card/auditCard");
        assertEquals(501, approved.get("cardId").getAsInt());
        // The card's version, 4, goes back with the approval, together with auditState 1.
        assertEquals(4, approved.get("version").getAsInt());
        assertEquals(1, approved.get("auditState").getAsInt());
        // Approving drops the row from the list, leaving 1 of the 2 cards.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);

        // rejecting asks for a reason first; with the last card gone the list is asked again
        serve("api.example/bookcard/v1.0/card/getWaitAuditCardListByAppId4PC",
                "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":[]}}");
        // Commit is pressed before any reason is picked, so only a toast appears and nothing is
        // sent; picking the second reason then lets the next commit go through.
        Screens.click(Screens.rowView(list, 0, R.id.btn_nopass));
        Screens.clickInDialog(R.id.dialog1_btn_commit);
        assertEquals("请选择不通过原因", ShadowToast.getTextOfLatestToast());
        Screens.clickInDialog(R.id.dialog1_ll_tab2);
        Screens.clickInDialog(R.id.dialog1_btn_commit);
        Backend.Request rejected = backend.take("/bookcard/v1.0/card/deleteCard");
        // Rejecting calls deleteCard with cardId and auditReason in the query, not in a JSON body;
        // only the order of the two is checked, not the reason text.
        assertTrue(rejected.query, rejected.query.startsWith("cardId=502&auditReason="));
        // The reject removed the last row and the list, asked again, comes back empty, so the hint
        // becomes visible.
        Screens.waitFor(() -> cards.findViewById(R.id.hint_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRefreshAfterTheLastPageLoadsMoreAgainAndOnlyAFailureShowsTheErrorHint() throws Exception {
        String cards = "/bookcard/v1.0/card/getWaitAuditCardListByAppId4PC";
        // Fifteen rows fill a page; rows is reused below under different pageCount values.
        String[] page = new String[15];
        for (int i = 0; i < 15; i++) {
            page[i] = "{'cardId':" + (600 + i) + ",'createdDate':'2026-12-02 09:00','content':'卡" + i + "'}";
        }
        String rows = "'recordList':[" + String.join(",", page) + "]}}";
        serve("api.example" + cards, "{'errCode':0,'data':{'pageCount':1," + rows);
        View tab = openTab(AuditTwoTabActivity.CARD, 0);
        RecyclerView list = tab.findViewById(R.id.audit_common_list);
        View hint = tab.findViewById(R.id.hint_ll);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 15);
        backend.take(cards);

        // a failed refresh puts the error hint over the rows
        serve("api.example" + cards, "{'errCode':500,'message':'服务繁忙'}");
        Screens.pullDown(tab.findViewById(R.id.audit_common_refresh));
        backend.take(cards);
        Screens.waitFor(() -> tab.findViewById(R.id.hint_ll_refresh).isShown());

        // a good one, now of two pages, takes it away and lets the list load its second page
        serve("api.example" + cards, "{'errCode':0,'data':{'pageCount':2," + rows);
        Screens.pullDown(tab.findViewById(R.id.audit_common_refresh));
        backend.take(cards);
        // The successful refresh hides the hint again, and its pageCount of 2 makes a second page
        // available.
        Screens.waitFor(() -> hint.getVisibility() == View.GONE);
        serve("api.example" + cards, "{'errCode':0,'data':{'pageCount':2,'recordList':[]}}"); // page 2's cards were audited meanwhile
        list.scrollBy(0, 100000);
        // The card list query carries appId 31 from param1, after the page number and the page
        // size.
        assertEquals("currentPage=1&numPerPage=15&appId=31", backend.take(cards).query);
        // the empty page leaves the rows without a hint, and scrolling on asks for it again
        Screens.waitFor(() -> { list.scrollBy(0, -1); list.scrollBy(0, 1); return !backend.requests(cards).isEmpty(); });
        // As on the article screen, an empty later page is not a failure, so the hint stays
        // hidden.
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void batchAuditsTheChosenCommentsAndNothingWhenNoneIsChosen() throws Exception {
        serve("api.example/bookcard/v1.0/cardComment/getWaitAuditCommentListByAppId4PC",
                "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":["
                        + "{\"commentId\":701,\"nickName\":\"甲\",\"createdDate\":\"2026-12-04 08:00\",\"content\":\"好看\"},"
                        + "{\"commentId\":702,\"nickName\":\"乙\",\"createdDate\":\"2026-12-04 09:00\",\"content\":\"同意\"}]}}");
        serve("api.example/bookcard/v1.0/cardComment/auditCardCommentBatch", OK);
        View comments = openTab(AuditTwoTabActivity.CARD, 1);
        RecyclerView list = comments.findViewById(R.id.audit_common_list);
        Screens.waitFor(() -> list.getChildCount() == 2);
        // The batch toggle sits in the activity's header, so it is found through the root view and
        // not through the fragment's own view.
        Screens.click(comments.getRootView().findViewById(R.id.tv_twotab_batch));

        // nothing chosen: told so, nothing sent
        Screens.click(comments.findViewById(R.id.audit_common_audit_tv));
        // With nothing selected, commit only shows a toast, and the zero count below shows that no
        // batch request was sent.
        Screens.clickInDialog(R.id.dialog_btn_commit);
        assertEquals("请选择需要审核的卡片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.requests("/bookcard/v1.0/cardComment/auditCardCommentBatch").size());

        // everything chosen, rejected with a reason
        Screens.click(comments.findViewById(R.id.audit_common_batch_iv));
        Screens.click(comments.findViewById(R.id.audit_common_nopass_tv));
        Screens.clickInDialog(R.id.dialog1_ll_tab4);
        Screens.clickInDialog(R.id.dialog1_btn_commit);
        JsonObject batch = sent("/bookcard/v1.0/cardComment/auditCardCommentBatch");
        assertEquals("[701,702]", batch.get("commentIds").toString());
        // Comment batches send a status field, 2 here for rejecting, where the other endpoints
        // send auditState. The reason sent is the app's own string for the fourth option.
        assertEquals(2, batch.get("status").getAsInt());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.audit_dialog_audit_tab4), batch.get("auditReason").getAsString());
    }
}
