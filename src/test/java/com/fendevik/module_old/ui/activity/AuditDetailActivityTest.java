/*
 * Opens the audit page for one post or comment with the entry the group's audit tab passes. It
 * presses the page's buttons and reads back the verdict or reply request and the result the page
 * finishes with. The entry is parsed from the JSON that GroupDetailActivityTest.post builds for id
 * 201, with the audit state and one picture appended. A reason dialog guards rejection and a text
 * dialog guards replies, and in both, committing with nothing chosen or typed leaves the dialog
 * open.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.post;
import static host.Screens.click;
import static host.Screens.clickInDialog;
import static host.Screens.json;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.MomentsInfoEntity;
import host.Screens;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The page of a post or comment waiting for audit: approving, rejecting, replying. */
public class AuditDetailActivityTest extends com.fendevik.module_old.ui.JobTest {
    private static final String AUDIT = "/groupapp/v1.0/topic/auditTopic";

    /** Opens an entry the way the group's audit tab does. */
    private static AuditDetailActivity open(String auditType, int auditState) {
        // auditState and topicPic are appended inside the entry's JSON, so the same post can be
        // opened waiting (0) or already approved (1).
        MomentsInfoEntity entry = new Gson().fromJson(post(201, ",\"auditState\":" + auditState
                + ",\"topicPic\":[\"https://files.example/a.jpg\"]"), MomentsInfoEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuditDetailActivity.class)
                .putExtra("auditType", auditType).putExtra("MomentsInfoEntity", entry);
        // Only comments carry the appId extra, and the reply request sends it back as appId.
        if (auditType.equals("COMMENT")) intent.putExtra("appId", 11);
        return Robolectric.buildActivity(AuditDetailActivity.class, intent).setup().get();
    }

    @Before
    public void serveTheVerdict() throws Exception {
        // Every verdict goes to this one endpoint, served OK before each test.
        serve("adviser.example" + AUDIT, OK);
    }

    @Test
    public void approvesAPost() throws Exception {
        AuditDetailActivity activity = open("TOPIC", 0);
        click(activity.findViewById(R.id.auditdetail_btn_pass));
        waitFor(activity::isFinishing);
        JsonObject body = json(backend.take(AUDIT));
        assertEquals(201, body.get("topicId").getAsInt());
        // Approving sends auditState 1 and no auditReason field at all.
        assertEquals(1, body.get("auditState").getAsInt());
        assertFalse(body.has("auditReason"));
        Intent result = shadowOf(activity).getResultIntent();
        // The result tells the caller the entry was audited and approved.
        assertTrue(result.getBooleanExtra("hasAudit", false) && result.getBooleanExtra("auditStatus", false));
    }

    @Test
    public void rejectsAPostOnlyWithAReasonAndWarnsItsAuthor() throws Exception {
        AuditDetailActivity activity = open("TOPIC", 0);
        click(activity.findViewById(R.id.auditdetail_btn_fail));
        clickInDialog(R.id.dialog_btn_commit);
        // Committing with no reason picked leaves the dialog open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickInDialog(R.id.dialog_ll_tab2);
        clickInDialog(R.id.dialog_check);
        clickInDialog(R.id.dialog_btn_commit);
        waitFor(activity::isFinishing);
        JsonObject body = json(backend.take(AUDIT));
        // Rejection sends auditState 3, with the text of the picked reason tab as auditReason.
        assertEquals(3, body.get("auditState").getAsInt());
        assertEquals(activity.getString(R.string.dialog_audit_tab2), body.get("auditReason").getAsString());
        // The default true makes this check prove the page set auditStatus to false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("auditStatus", true));
    }

    @Test
    public void repliesToAnApprovedCommentButNotEmpty() throws Exception {
        serve("backend.example/groupapp/v1.0/topic/comment4Adviser", OK);
        AuditDetailActivity activity = open("COMMENT", 1);
        // An approved comment (state 1) hides the approve and reject bar and keeps the reply
        // button.
        assertEquals(View.GONE, activity.findViewById(R.id.auditdetail_ll_bottom).getVisibility());
        click(activity.findViewById(R.id.auditdetail_btn_reply));
        clickInDialog(R.id.dialog_btn_commit);
        // An empty reply keeps the dialog open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et_content)).setText("谢谢支持");
        clickInDialog(R.id.dialog_btn_commit);
        waitFor(activity::isFinishing);
        JsonObject body = json(backend.take("/groupapp/v1.0/topic/comment4Adviser"));
        assertEquals(11, body.get("appId").getAsInt());
        // The reply's parent is the audited entry, id 201.
        assertEquals(201, body.get("parentId").getAsInt());
        assertEquals("谢谢支持", body.get("topicContent").getAsString());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("hasReply", false));
    }
}
