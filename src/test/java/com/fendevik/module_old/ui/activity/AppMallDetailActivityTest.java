/*
 * Drives the app detail screen against a canned backend. Each test serves JSON for the detail and
 * self-audit endpoints, opens the activity with the extras the list passes, and waits for the
 * views to fill. It then clicks and reads back the request bodies, the toasts and the result
 * handed to the caller. The screen asks for the detail again after each audit action, so a test
 * serves the next state before it clicks. Served keys include a host, while the request log is
 * read by path alone.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** An app's detail, opened from the 应用 tab: what it is, and sending it for audit or taking it back. */
public class AppMallDetailActivityTest extends com.fendevik.module_old.ui.JobTest {
    /**
     * The three endpoints sit on different hosts. SUBMIT holds only the path, so it can be joined
     * to a host for serve and also looked up in the request log.
     */
    private static final String DETAIL = "backend.example/appcenter/v1.0/app/getDetailById4Adviser";
    private static final String SELF = "api.example/usercenter/v1.0/adviser/getSelfAudit";
    private static final String SUBMIT = "/appcenter/v1.0/app/submitOrRetractAudit";

    /**
     * Serves one fixed app (id 12, version 3, three labels, a use period) with the given
     * auditState. In these tests "-1" shows 未审核 and "0" shows 审核中.
     */
    private void serveDetail(String state) throws Exception {
        serve(DETAIL, "{\"errCode\":0,\"data\":{\"appId\":12,\"title\":\"三年级班级阅读投票\",\"typeCode\":\"VOTE\",\"auditState\":\""
                + state + "\",\"version\":3,\"remark\":\"选出本月最爱的书\",\"proLabelName\":\"语文\",\"depLabelName\":\"三年级\","
                + "\"purLabelName\":\"阅读\",\"useStartDate\":\"2026-01-01 00:00:00\",\"useEndDate\":\"2026-12-31 23:59:59\"}}");
    }

    /**
     * Builds the activity with the extras the list sends. appId goes as a String and position as
     * an int, and position comes back unchanged in the result intent.
     */
    private AppMallDetailActivity open(String typeCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppMallDetailActivity.class)
                .putExtra("appId", "12").putExtra("typeName", "投票").putExtra("typeCode", typeCode).putExtra("position", 1);
        return Robolectric.buildActivity(AppMallDetailActivity.class, intent).setup().get();
    }

    @Test
    public void sendsTheAppForAuditAndTellsTheListItsState() throws Exception {
        serve(SELF, "{\"errCode\":0,\"data\":{\"selfAudit\":0}}");
        serve("backend.example" + SUBMIT, "{\"errCode\":0}");
        serveDetail("-1");
        AppMallDetailActivity activity = open("VOTE");
        // Waiting on the title means the detail response has been applied before any view is read.
        Screens.waitFor(() -> "三年级班级阅读投票".equals(text(activity, R.id.appmall_detail_title_tv)));
        Backend.Request asked = backend.take("/appcenter/v1.0/app/getDetailById4Adviser");
        // The query carries the appId extra exactly as sent, so the string "12" becomes appId=12.
        assertEquals("appId=12", asked.query);
        assertEquals("editor-token", asked.headers.get("token"));
        assertEquals("投票", text(activity, R.id.appmall_detail_toolbar_title_tv));
        assertEquals("未审核", text(activity, R.id.appmall_detail_review_text));
        // The label line joins proLabelName, depLabelName and purLabelName with a full-width
        // semicolon.
        assertEquals("语文；三年级；阅读", text(activity, R.id.appmall_detail_sign_tv));
        assertEquals("选出本月最爱的书", text(activity, R.id.appmall_detail_abstract_tv));
        // Only the date part of useStartDate and useEndDate is shown; the time after the space is
        // dropped.
        assertEquals("有效期：2026-01-01至2026-12-31", text(activity, R.id.appmall_detail_time_tv));
        // The pencil that opens the revise screen stays hidden for a VOTE app, while
        // aLiveAppOpensItsReviseScreen shows it for LIVE.
        assertEquals(View.GONE, activity.findViewById(R.id.appmall_toolbar_modify_iv).getVisibility());
        // The commit button's label depends on the self-audit answer, so the test waits for
        // exactly one such request before reading it; selfAudit 0 gives 提交审核.
        Screens.waitFor(() -> backend.requests("/usercenter/v1.0/adviser/getSelfAudit").size() == 1);
        assertEquals("提交审核", text(activity, R.id.appmall_detail_commit_btn));

        // This is served before the click because the screen reloads the detail after submitting,
        // and that reload is what moves the label to 审核中.
        serveDetail("0");
        Screens.click(activity.findViewById(R.id.appmall_detail_commit_btn));
        JsonObject submitted = sent(SUBMIT);
        assertEquals("12", submitted.get("appId").getAsString());
        // auditState 0 asks for audit, and version 3 is copied from the loaded detail.
        assertEquals("0", submitted.get("auditState").getAsString());
        assertEquals(3, submitted.get("version").getAsInt());
        Screens.waitFor(() -> "审核中".equals(text(activity, R.id.appmall_detail_review_text)));
        // Once the app is under audit, the commit row is hidden and only the cancel link remains.
        assertEquals(View.GONE, activity.findViewById(R.id.appmall_detail_commit_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appmall_detail_audit_cancel_tv).getVisibility());

        Screens.click(activity.findViewById(R.id.appmall_detail_toolbar_back_iv));
        // Leaving by the back arrow returns code 112 with the new state "0" and the list position
        // 1 from the opening intent, so the caller can update that one row.
        assertEquals(112, shadowOf(activity).getResultCode());
        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("audit"));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void aSelfAuditingAdviserApprovesAtOnceAndAnAuditCanBeTakenBack() throws Exception {
        // With selfAudit 1 the button reads 自主审核, and a click approves through setupAudit4Adviser
        // rather than the submit endpoint.
        serve(SELF, "{\"errCode\":0,\"data\":{\"selfAudit\":1}}");
        serve("backend.example/appcenter/v1.0/app/setupAudit4Adviser", "{\"errCode\":0}");
        serve("backend.example" + SUBMIT, "{\"errCode\":0}");
        serveDetail("-1");
        AppMallDetailActivity activity = open("VOTE");
        Screens.waitFor(() -> "自主审核".equals(text(activity, R.id.appmall_detail_commit_btn))
                && "未审核".equals(text(activity, R.id.appmall_detail_review_text)));
        serveDetail("0");
        Screens.click(activity.findViewById(R.id.appmall_detail_commit_btn));
        JsonObject approved = sent("/appcenter/v1.0/app/setupAudit4Adviser");
        // The self-approval sends auditState 1 with the same version 3; the detail served next
        // ("0") then shows 审核中.
        assertEquals("1", approved.get("auditState").getAsString());
        assertEquals(3, approved.get("version").getAsInt());

        // while it is being audited, 取消审核 takes it back (state -1)
        Screens.waitFor(() -> "审核中".equals(text(activity, R.id.appmall_detail_review_text)));
        serveDetail("-1");
        Screens.click(activity.findViewById(R.id.appmall_detail_audit_cancel_tv));
        JsonObject withdrawn = sent(SUBMIT);
        // The withdrawal goes to the same submit endpoint as a submission, with auditState -1 and
        // the appId from the intent.
        assertEquals(-1, withdrawn.get("auditState").getAsInt());
        assertEquals("12", withdrawn.get("appId").getAsString());
        Screens.waitFor(() -> "未审核".equals(text(activity, R.id.appmall_detail_review_text)));
    }

    @Test
    public void aRefusedAuditShowsTheBackendsMessageAndAFailedLoadSaysSo() throws Exception {
        serve(SELF, "{\"errCode\":0,\"data\":{\"selfAudit\":0}}");
        // A non-zero errCode with a message: the screen toasts that message and keeps the old
        // state.
        serve("backend.example" + SUBMIT, "{\"errCode\":40001,\"message\":\"应用信息不完整\"}");
        serveDetail("-1");
        AppMallDetailActivity activity = open("VOTE");
        Screens.waitFor(() -> "未审核".equals(text(activity, R.id.appmall_detail_review_text)));
        Screens.click(activity.findViewById(R.id.appmall_detail_commit_btn));
        // Taking the request confirms the click reached the backend before the toast is awaited.
        backend.take(SUBMIT);
        Screens.waitFor(() -> "应用信息不完整".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未审核", text(activity, R.id.appmall_detail_review_text));

        // Removing the served detail makes the next load fail, and a fresh screen reports this
        // with the network-error toast.
        new File(data, DETAIL + ".json").delete();
        open("VOTE");
        Screens.waitFor(() -> "网络连接异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLiveAppOpensItsReviseScreen() throws Exception {
        serveDetail("-1");
        // A LIVE app shows the pencil, and clicking it starts the revise screen.
        AppMallDetailActivity activity = open("LIVE");
        Screens.waitFor(() -> "三年级班级阅读投票".equals(text(activity, R.id.appmall_detail_title_tv)));
        Screens.click(activity.findViewById(R.id.appmall_toolbar_modify_iv));
        Intent revise = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppmallLiveReviseActivity.class.getName(), revise.getComponent().getClassName());
        assertEquals("12", revise.getStringExtra("appId"));
        // The title extra is cut to its first seven characters plus "...". For example, 三年级班级阅读投票
        // (nine characters) becomes 三年级班级阅读....
        assertEquals("三年级班级阅读...", revise.getStringExtra("title"));
        // typeName carries the joined label line, not the opening intent's typeName 投票.
        assertEquals("语文；三年级；阅读", revise.getStringExtra("typeName"));
    }
}
