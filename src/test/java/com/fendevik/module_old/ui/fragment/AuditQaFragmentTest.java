package com.fendevik.module_old.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;
import cn.belmelor.module_auditing.mvp.ui.activity.AuditTwoTabActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The questions of a paid Q&A waiting for the adviser (route /old/qa): approve, reject, answer. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class AuditQaFragmentTest {
    private static final String LIST = "backend.example/resourcecenter/v1.0/qaProduct/getAdvisorAudit4App";
    private static final String AUDIT = "api.example/resourcecenter/v1.0/qaProduct/advisorAudit";

    private final File data = new File("target/backend-data/AuditQaFragmentTest");

    @Rule public final Backend backend = new Backend(data);

    private static String question(int id, int totalStatus) {
        return "{\"qaProductId\":" + id + ",\"qContent\":\"问题" + id + "\",\"qUserName\":\"读者\",\"qCreatedDate\":\"2020-01-01\","
                + "\"qDeadline\":\"2030-01-01 00:00:00\",\"totalStatus\":" + totalStatus
                + ",\"aType\":\"TEXT\",\"aContent\":\"回答" + id + "\",\"aUserName\":\"王老师\"}";
    }

    private static String page(String... questions) {
        return "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":[" + String.join(",", questions) + "]}}";
    }

    /** Opens the questions the way the to-do list's Q&A audit does: the /old/qa route in the two-tab screen. */
    private AuditTwoTabActivity open(String questions, int rows) throws Exception {
        Screens.serve(data, LIST, questions);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditTwoTabActivity.class)
                .putExtra("param1", 21).putExtra("param2", AuditTwoTabActivity.QA);
        AuditTwoTabActivity activity = Robolectric.buildActivity(AuditTwoTabActivity.class, intent).setup().get();
        Screens.waitFor(() -> list(activity) != null && list(activity).getChildCount() == rows);
        String query = backend.take("/resourcecenter/v1.0/qaProduct/getAdvisorAudit4App").query;
        assertTrue(query, query.contains("appId=21") && query.contains("totalStatus=2"));
        return activity;
    }

    private static ListView list(AuditTwoTabActivity activity) {
        return activity.findViewById(R.id.audit_qa_list);
    }

    private JsonObject sent(String path) throws InterruptedException {
        Backend.Request request = backend.take(path);
        assertEquals("editor-token", request.headers.get("token"));
        return JsonParser.parseString(request.body).getAsJsonObject();
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    @Test
    public void approvesAnAnswerAndRejectsAnotherWithAReason() throws Exception {
        Screens.serve(data, AUDIT, "{\"errCode\":0}");
        AuditTwoTabActivity activity = open(page(question(51, 1), question(52, 1), question(53, 1)), 3);
        ListView questions = list(activity);
        assertEquals("问题51", ((TextView) questions.getChildAt(0).findViewById(R.id.audit_qa_question_content_tv)).getText().toString());

        Screens.click(questions.getChildAt(0).findViewById(R.id.audit_qa_true_tv));
        Screens.waitFor(() -> questions.getChildCount() == 2);
        JsonObject approved = sent("/resourcecenter/v1.0/qaProduct/advisorAudit");
        assertEquals(51, approved.get("qaProductId").getAsInt());
        assertEquals(1, approved.get("advisorAuditState").getAsInt());
        assertEquals("审核成功", ShadowToast.getTextOfLatestToast());

        Screens.click(questions.getChildAt(0).findViewById(R.id.audit_qa_no_tv));
        Screens.clickInPopup(R.id.makebook_modify_title_save_btn);
        assertEquals("请输入拒绝理由", ShadowToast.getTextOfLatestToast());
        PopupWindow reason = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) reason.getContentView().findViewById(R.id.makebook_modify_title_et)).setText("答非所问");
        Screens.clickInPopup(R.id.makebook_modify_title_save_btn);
        Screens.waitFor(() -> questions.getChildCount() == 1);
        JsonObject rejected = sent("/resourcecenter/v1.0/qaProduct/advisorAudit");
        assertEquals(52, rejected.get("qaProductId").getAsInt());
        assertEquals(2, rejected.get("advisorAuditState").getAsInt());
        assertEquals("答非所问", rejected.get("advisorAuditReason").getAsString());
        assertFalse(reason.isShowing());
    }

    @Test
    public void answersAQuestion() throws Exception {
        Screens.serve(data, "backend.example/resourcecenter/v1.0/qaProduct/addAnswer4App", "{\"errCode\":0}");
        AuditTwoTabActivity activity = open(page(question(54, 0)), 1);
        TextView answer = list(activity).getChildAt(0).findViewById(R.id.audit_qa_true_tv);
        assertEquals("回答", answer.getText().toString());
        Screens.click(answer);
        Screens.clickInDialog(R.id.makebook_modify_title_save_btn);
        assertEquals("请输入回答内容或选择图片", ShadowToast.getTextOfLatestToast());

        Screens.serve(data, LIST, page(question(55, 1)));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.makebook_modify_title_et)).setText("七岁以上");
        Screens.clickInDialog(R.id.makebook_modify_title_save_btn);
        // the questions are asked again once the answer is in
        Screens.waitFor(() -> ((TextView) list(activity).getChildAt(0).findViewById(R.id.audit_qa_question_content_tv))
                .getText().toString().equals("问题55"));
        JsonObject body = sent("/resourcecenter/v1.0/qaProduct/addAnswer4App");
        assertEquals(54, body.get("qaProductId").getAsInt());
        assertEquals("TEXT", body.get("aType").getAsString());
        assertEquals("七岁以上", body.get("aContent").getAsString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
