/*
 * Exercises the live app editor against canned responses. @Before serves the app's base info, its
 * live settings, and OK answers for the live and audit endpoints. open() starts the screen the way
 * the detail's pencil does and waits until both tabs are filled. Each test edits fields, presses
 * save (livecourse_btn_last) or submit (livecourse_btn_commit), and checks which requests went
 * out, their bodies, the toast and the result the screen finishes with. The update endpoint is
 * served per test so that it can be refused.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.AppMallBaseEntity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Editing a live app: its basic info and its live info, saved as a draft or sent for audit. */
public class AppmallLiveReviseActivityTest extends com.fendevik.module_old.ui.JobTest {
    /**
     * These paths carry no host: serve joins them to backend.example, while the request log is
     * read by path alone.
     */
    private static final String UPDATE = "/appcenter/v1.0/app/update";
    private static final String LIVE = "/liveapp/v1.0/live/updateLive";
    private static final String SUBMIT = "/appcenter/v1.0/app/submitOrRetractAudit";

    /**
     * This is replaced on each open(), so a test that opens twice works on the second screen from
     * then on.
     */
    private AppmallLiveReviseActivity activity;

    @Before
    public void serveTheApp() throws Exception {
        // Base info for app 12 with two image URLs and label ids 3, 4 and 5; the first test checks
        // that squareImg and proLabelId come back unchanged in the update body.
        serve("backend.example/appcenter/v1.0/app/getBaseById", "{\"errCode\":0,\"data\":{\"appId\":12,\"title\":\"三年级班级阅读直播\","
                + "\"channelName\":\"语文频道\",\"remark\":\"每周一次\",\"squareImg\":\"https://oss.files.example/oss/uploadapp/a.jpg\","
                + "\"transverseImg\":\"https://oss.files.example/oss/uploadapp/b.jpg\",\"proLabelId\":3,\"depLabelId\":4,\"purLabelId\":5}}");
        // Live settings with id 31: free (isFree 1), no sign-up fields (isOptionNeeded 0) and no
        // courses, which the course counter shows as 0 of 10.
        serve("backend.example/liveapp/v1.0/live/getCoursesWaitAudit",
                "{\"errCode\":0,\"data\":{\"live\":{\"id\":31,\"appId\":12,\"isFree\":1,\"isOptionNeeded\":0},\"courseList\":[]}}");
        serve("backend.example" + LIVE, OK);
        serve("backend.example" + SUBMIT, OK);
    }

    /** Opened as the detail's pencil opens it. */
    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppmallLiveReviseActivity.class)
                .putExtra("appId", "12").putExtra("title", "三年级班级阅读...").putExtra("typeName", "语文；三年级；阅读");
        activity = Robolectric.buildActivity(AppmallLiveReviseActivity.class, intent).setup().get();
        // Waiting on both the name and the course counter makes sure both responses have been
        // applied before a test touches the views.
        Screens.waitFor(() -> "三年级班级阅读直播".equals(name().getText().toString())
                && "添加直播课程（0/10）".equals(text(R.id.livecourse_tv_coursenum)));
    }

    private EditText name() {
        return activity.findViewById(R.id.livebaseinfo_tv_projectname);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editsTheAppAndSendsItForAudit() throws Exception {
        serve("backend.example" + UPDATE, OK);
        open();
        // The toolbar shows the title extra as passed, already cut short, not the full name loaded
        // from getBaseById.
        assertEquals("三年级班级阅读...", text(R.id.live_revise_toolbar_title_tv));
        assertEquals("语文；三年级；阅读", text(R.id.livebaseinfo_tv_tag));
        assertEquals("appId=12", backend.take("/appcenter/v1.0/app/getBaseById").query);
        name().setText("暑期共读直播");
        Screens.click(activity.findViewById(R.id.live_revise_info_tv));
        // One click on the toll switch turns the free live (isFree 1) into a paid one, which is
        // why isFree goes out as 0 with the price typed below.
        Screens.click(activity.findViewById(R.id.livecourse_switch_toll));
        ((EditText) activity.findViewById(R.id.livecourse_et_amount)).setText("9.9");

        // Submit sends the live settings, the app update and the audit request, and all three are
        // read back below.
        Screens.click(activity.findViewById(R.id.livecourse_btn_commit));
        JsonObject live = sent(LIVE);
        assertEquals("9.9", live.get("price").getAsString());
        assertEquals(0, live.get("isFree").getAsInt());
        assertEquals(0, live.get("isOptionNeeded").getAsInt());
        Backend.Request update = backend.take(UPDATE);
        assertEquals("editor-token", update.headers.get("token"));
        JsonObject app = JsonParser.parseString(update.body).getAsJsonObject();
        assertEquals("暑期共读直播", app.get("title").getAsString());
        assertEquals("https://oss.files.example/oss/uploadapp/a.jpg", app.get("squareImg").getAsString());
        assertEquals(3, app.get("proLabelId").getAsInt());
        // JsonElement.toString keeps the quotes on strings, so "12 31 12" shows that appId, the
        // live id and the live's appId are sent as JSON numbers.
        assertEquals("12 31 12", app.get("appId") + " " + live.get("id") + " " + live.get("appId"));
        JsonObject audit = sent(SUBMIT);
        assertEquals("12", audit.get("appId").getAsString());
        assertEquals(0, audit.get("auditState").getAsInt());
        assertEquals(1, audit.get("version").getAsInt());

        Screens.waitFor(() -> activity.isFinishing());
        assertEquals("提交审核成功", ShadowToast.getTextOfLatestToast());
        // Code 108 with audit true and the edited entity tells the caller the app was saved and
        // sent; the entity's title is the new name.
        assertEquals(108, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("audit", false));
        assertEquals("暑期共读直播", ((AppMallBaseEntity) result.getSerializableExtra("info")).getTitle());
    }

    @Test
    public void savingKeepsItADraftAndARefusedSaveKeepsThePageOpen() throws Exception {
        // errCode 60001 with a message makes the save fail: the message is toasted and the page
        // stays open.
        serve("backend.example" + UPDATE, "{\"errCode\":60001,\"message\":\"标题含敏感词\"}");
        open();
        Screens.click(activity.findViewById(R.id.livecourse_btn_last));
        backend.take(UPDATE);
        Screens.waitFor(() -> "标题含敏感词".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // Re-served as OK for the second save on the same screen.
        serve("backend.example" + UPDATE, OK);
        Screens.click(activity.findViewById(R.id.livecourse_btn_last));
        backend.take(UPDATE);
        Screens.waitFor(() -> activity.isFinishing());
        assertEquals("保存成功，未提交审核", ShadowToast.getTextOfLatestToast());
        // Because the default is true, reading false here proves the screen set the extra.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("audit", true));
        // A plain save makes no audit request.
        assertTrue(backend.requests(SUBMIT).isEmpty());

        // sent for audit, a refused save sends no audit
        open();
        serve("backend.example" + UPDATE, "{\"errCode\":60001,\"message\":\"标题含敏感词\"}");
        Screens.click(activity.findViewById(R.id.livecourse_btn_commit));
        backend.take(UPDATE);
        // When the update is refused on submit, a generic failure toast replaces the backend
        // message, and no audit request follows.
        Screens.waitFor(() -> "提交审核失败，请稍后重试...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.requests(SUBMIT).isEmpty());
    }

    @Test
    public void aMissingFieldShowsItsTabAndNothingIsSent() throws Exception {
        open();
        // the basic tab first: a name is needed
        Screens.click(activity.findViewById(R.id.live_revise_info_tv));
        // Validation runs before any request. An empty name is rejected, and the basic tab is
        // brought forward even though the live tab was clicked before.
        name().setText("");
        Screens.click(activity.findViewById(R.id.livecourse_btn_commit));
        assertEquals("应用名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_revise_basic_view).getVisibility());

        // then the live tab: a paid live needs its price, a sign-up at least one field
        name().setText("暑期共读直播");
        // One click makes the free live paid, which then needs a price; save checks this and
        // brings the live tab forward.
        Screens.click(activity.findViewById(R.id.livecourse_switch_toll));
        Screens.click(activity.findViewById(R.id.livecourse_btn_last));
        assertEquals("请输入收费金额", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_revise_info_view).getVisibility());
        ((EditText) activity.findViewById(R.id.livecourse_et_amount)).setText("9.9");
        // The sign-up switch starts from isOptionNeeded 0. Turning it on without any preset field
        // trips the next rule that save enforces.
        Screens.click(activity.findViewById(R.id.livecourse_switch_sign));
        Screens.click(activity.findViewById(R.id.livecourse_btn_last));
        assertEquals("请预置报名条件", ShadowToast.getTextOfLatestToast());

        // A condition that holds at once, used as a pause before reading the request log.
        Screens.waitFor(() -> true);
        // None of the three rejected attempts sent the update or the live settings.
        assertTrue(backend.requests(UPDATE).isEmpty());
        assertTrue(backend.requests(LIVE).isEmpty());
    }
}
