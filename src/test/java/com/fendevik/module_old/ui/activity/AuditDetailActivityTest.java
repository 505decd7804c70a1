package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.MomentsInfoEntity;
import host.Screens;

import com.google.gson.Gson;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The page of a post or comment waiting for audit: approving, rejecting, replying. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AuditDetailActivityTest {
    private static final String AUDIT = "adviser.example/groupapp/v1.0/topic/auditTopic";

    private final File data = new File("target/backend-data/AuditDetailActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /** Opens an entry the way the group's audit tab does. */
    private static AuditDetailActivity open(String auditType, int auditState) {
        MomentsInfoEntity entry = new Gson().fromJson(GroupDetailActivityTest.post(201, "待审核的动态")
                .replace("}", ",\"auditState\":" + auditState + ",\"topicPic\":[\"https://files.example/a.jpg\"]}"), MomentsInfoEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditDetailActivity.class)
                .putExtra("auditType", auditType).putExtra("MomentsInfoEntity", entry);
        if (auditType.equals("COMMENT")) {
            intent.putExtra("appId", 11);
        }
        return Robolectric.buildActivity(AuditDetailActivity.class, intent).setup().get();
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
    public void approvesAPost() throws Exception {
        Screens.serve(data, AUDIT, "{\"errCode\":0}");
        AuditDetailActivity activity = open("TOPIC", 0);
        Screens.click(activity.findViewById(R.id.auditdetail_btn_pass));
        Screens.waitFor(activity::isFinishing);
        JsonObject body = sent("/groupapp/v1.0/topic/auditTopic");
        assertEquals(201, body.get("topicId").getAsInt());
        assertEquals(1, body.get("auditState").getAsInt());
        assertFalse(body.has("auditReason"));
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("hasAudit", false));
        assertTrue(result.getBooleanExtra("auditStatus", false));
        assertEquals("TOPIC", result.getStringExtra("auditType"));
    }

    @Test
    public void rejectsAPostAndWarnsItsAuthor() throws Exception {
        Screens.serve(data, AUDIT, "{\"errCode\":0}");
        AuditDetailActivity activity = open("TOPIC", 0);
        Screens.click(activity.findViewById(R.id.auditdetail_btn_fail));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Screens.clickInDialog(R.id.dialog_ll_tab2);
        Screens.clickInDialog(R.id.dialog_check);
        Screens.clickInDialog(R.id.dialog_btn_commit);
        Screens.waitFor(activity::isFinishing);
        JsonObject body = sent("/groupapp/v1.0/topic/auditTopic");
        assertEquals(3, body.get("auditState").getAsInt());
        assertEquals(activity.getString(R.string.dialog_audit_tab2), body.get("auditReason").getAsString());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("auditStatus", true));
    }

    @Test
    public void repliesToAnApprovedComment() throws Exception {
        Screens.serve(data, "backend.example/groupapp/v1.0/topic/comment4Adviser", "{\"errCode\":0}");
        AuditDetailActivity activity = open("COMMENT", 1);
        assertEquals(View.GONE, activity.findViewById(R.id.auditdetail_ll_bottom).getVisibility());
        Screens.click(activity.findViewById(R.id.auditdetail_btn_reply));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et_content)).setText("谢谢支持");
        Screens.clickInDialog(R.id.dialog_btn_commit);
        Screens.waitFor(activity::isFinishing);
        JsonObject body = sent("/groupapp/v1.0/topic/comment4Adviser");
        assertEquals(11, body.get("appId").getAsInt());
        assertEquals(201, body.get("parentId").getAsInt());
        assertEquals("谢谢支持", body.get("topicContent").getAsString());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("hasReply", false));
    }
}
