/*
 * Drives the adviser's Q&A audit list inside AuditTwoTabActivity against served backend answers.
 * open() serves a list page built by page(), starts the screen on the QA tab, waits for the rows
 * and takes the list request. Later backend.take calls in a test therefore see only requests made
 * after opening. Approving, rejecting and answering are checked both by the rows left on screen
 * and by the JSON bodies recorded for the audit and answer endpoints. A test that expects the list
 * to be fetched again must serve the new page before triggering the action.
 */
package com.fendevik.module_old.ui.fragment;

import static host.Screens.click;
import static host.Screens.clickInDialog;
import static host.Screens.clickInPopup;
import static host.Screens.json;
import static host.Screens.text;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The questions of a paid Q&A waiting for the adviser (route /old/qa): approve, reject, answer. */
public class AuditQaFragmentTest extends com.fendevik.module_old.ui.JobTest {
    private static final String LIST = "backend.example/resourcecenter/v1.0/qaProduct/getAdvisorAudit4App";
    /**
     * Path only: a test adds the host when serving it and uses it bare when taking the recorded
     * request.
     */
    private static final String AUDIT = "/resourcecenter/v1.0/qaProduct/advisorAudit";

    /** Questions, answered (totalStatus 1) or not (0). */
    private static String page(int totalStatus, int... ids) {
        StringBuilder rows = new StringBuilder();
        for (int id : ids) {
            // Every row shares totalStatus, and only the first row gets no leading comma. So
            // page(0, 54) yields one record with qaProductId 54, qContent 问题54 and totalStatus 0,
            // inside a single-page list.
            rows.append(rows.length() == 0 ? "" : ",").append("{\"qaProductId\":").append(id).append(",\"qContent\":\"问题")
                    .append(id).append("\",\"totalStatus\":").append(totalStatus).append(",\"aType\":\"TEXT\",\"aContent\":\"回答\"}");
        }
        return "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":[" + rows + "]}}";
    }

    /** Opens the questions as the to-do list's Q&A audit does: the /old/qa route in the two-tab screen. */
    private ListView open(String questions, int rows) throws Exception {
        serve(LIST, questions);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditTwoTabActivity.class)
                .putExtra("param1", 21).putExtra("param2", AuditTwoTabActivity.QA);
        AuditTwoTabActivity activity = Robolectric.buildActivity(AuditTwoTabActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.audit_qa_list) != null
                && ((ListView) activity.findViewById(R.id.audit_qa_list)).getChildCount() == rows);
        // The query carries param1 as appId and always totalStatus=2, whatever status the served
        // rows have.
        String query = backend.take("/resourcecenter/v1.0/qaProduct/getAdvisorAudit4App").query;
        assertTrue(query, query.contains("appId=21") && query.contains("totalStatus=2"));
        return activity.findViewById(R.id.audit_qa_list);
    }

    @Test
    public void approvesAnAnswerAndRejectsAnotherWithAReason() throws Exception {
        serve("api.example" + AUDIT, OK);
        ListView questions = open(page(1, 51, 52, 53), 3);
        assertEquals("问题51", text(questions.getChildAt(0), R.id.audit_qa_question_content_tv));
        // On an answered row this button approves. The row leaves the list, so 3 rows become 2 and
        // question 52 moves to the top.
        click(questions.getChildAt(0).findViewById(R.id.audit_qa_true_tv));
        waitFor(() -> questions.getChildCount() == 2);
        JsonObject approved = json(backend.take(AUDIT));
        // JsonElement.toString prints numbers bare and strings quoted, so "51 1" means question 51
        // with state 1. The rejection below expects its reason in quotes for the same reason.
        assertEquals("51 1", approved.get("qaProductId") + " " + approved.get("advisorAuditState"));
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());

        // Row 0 is now question 52, so the rejection must carry 52.
        click(questions.getChildAt(0).findViewById(R.id.audit_qa_no_tv));
        // Saving before a reason is typed gives a toast, and the same popup is then used for the
        // second save.
        clickInPopup(R.id.makebook_modify_title_save_btn);
        assertEquals("请输入拒绝理由", ShadowToast.getTextOfLatestToast());
        PopupWindow reason = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) reason.getContentView().findViewById(R.id.makebook_modify_title_et)).setText("答非所问");
        clickInPopup(R.id.makebook_modify_title_save_btn);
        waitFor(() -> questions.getChildCount() == 1);
        JsonObject rejected = json(backend.take(AUDIT));
        assertEquals("52 2 \"答非所问\"", rejected.get("qaProductId") + " " + rejected.get("advisorAuditState")
                + " " + rejected.get("advisorAuditReason"));
        // The popup instance fetched before the second save must have been dismissed by that save.
        assertFalse(reason.isShowing());
    }

    @Test
    public void answersAQuestion() throws Exception {
        serve("backend.example/resourcecenter/v1.0/qaProduct/addAnswer4App", OK);
        ListView questions = open(page(0, 54), 1);
        // aContent in page() holds the same string as this expected text, so this check alone does
        // not tell the button's label from the answer text.
        assertEquals("回答", text(questions.getChildAt(0), R.id.audit_qa_true_tv));
        // On an unanswered row (totalStatus 0) the same button opens an answer dialog instead of
        // approving.
        click(questions.getChildAt(0).findViewById(R.id.audit_qa_true_tv));
        clickInDialog(R.id.makebook_modify_title_save_btn);
        assertEquals("请输入回答内容或选择图片", ShadowToast.getTextOfLatestToast());

        // Served before saving, because a successful answer makes the screen fetch the list again,
        // and this page replaces question 54 with 55.
        serve(LIST, page(1, 55));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.makebook_modify_title_et)).setText("七岁以上");
        clickInDialog(R.id.makebook_modify_title_save_btn);
        // the questions are asked again once the answer is in
        waitFor(() -> text(questions.getChildAt(0), R.id.audit_qa_question_content_tv).equals("问题55"));
        JsonObject body = json(backend.take("/resourcecenter/v1.0/qaProduct/addAnswer4App"));
        assertEquals("54 \"TEXT\" \"七岁以上\"", body.get("qaProductId") + " " + body.get("aType") + " " + body.get("aContent"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchesTheQuestionsByKeyword() throws Exception {
        ListView questions = open(page(1, 51, 52), 2);
        // Served after open(), so the first fetch got both rows and only the search gets the
        // one-row page.
        serve(LIST, page(1, 52));
        EditText search = questions.getRootView().findViewById(R.id.audit_qa_search_et);
        search.setText("报名");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search request is taken right after the editor action, before waiting for the rows
        // to shrink from 2 to 1.
        assertTrue(backend.take("/resourcecenter/v1.0/qaProduct/getAdvisorAudit4App").query.contains("keywords=报名"));
        waitFor(() -> questions.getChildCount() == 1);
    }
}
