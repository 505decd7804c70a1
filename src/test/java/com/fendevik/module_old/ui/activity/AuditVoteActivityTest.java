package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The entries of one vote (route /old/vote): approving and rejecting them, one by one or in a batch. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class AuditVoteActivityTest {
    private static final String LIST = "backend.example/voteapp/v1.0/vote/optionList";

    private final File data = new File("target/backend-data/AuditVoteActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private static String entry(int id, int sort, String name) {
        return "{\"optionId\":" + id + ",\"sort\":" + sort + ",\"userName\":\"" + name + "\",\"content\":\"我和我的书\","
                + "\"createdDate\":\"2020-01-01\"}";
    }

    private static String page(String... entries) {
        return "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":[" + String.join(",", entries) + "]}}";
    }

    /** Opens the entries the way the to-do list's vote audit does: through the /old/vote route. */
    private AuditVoteActivity open() throws Exception {
        Screens.serve(data, LIST, page(entry(401, 7, "小明"), entry(402, 8, "小红"), entry(403, 9, "小刚")));
        Intent twoTab = new Intent(RuntimeEnvironment.getApplication(), AuditTwoTabActivity.class)
                .putExtra("param1", 21).putExtra("param2", AuditTwoTabActivity.VOTE);
        AuditTwoTabActivity from = Robolectric.buildActivity(AuditTwoTabActivity.class, twoTab).setup().get();
        Intent route = shadowOf(from).getNextStartedActivity();
        assertEquals(AuditVoteActivity.class.getName(), route.getComponent().getClassName());
        AuditVoteActivity activity = Robolectric.buildActivity(AuditVoteActivity.class, route).setup().get();
        Screens.waitFor(() -> list(activity).getChildCount() == 3);
        String query = backend.take("/voteapp/v1.0/vote/optionList").query;
        assertTrue(query, query.contains("appId=21") && query.contains("checkState=2"));
        return activity;
    }

    private static ListView list(AuditVoteActivity activity) {
        return activity.findViewById(R.id.audit_vote_list);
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
    public void approvesAndRejectsEntriesOneByOne() throws Exception {
        Screens.serve(data, "api.example/voteapp/v1.0/vote/updateCheckState", "{\"errCode\":0}");
        AuditVoteActivity activity = open();
        ListView entries = list(activity);
        assertEquals("编号007", ((TextView) entries.getChildAt(0).findViewById(R.id.vote_num_tv)).getText().toString());

        Screens.click(entries.getChildAt(0).findViewById(R.id.vote_true_tv));
        Screens.waitFor(() -> entries.getChildCount() == 2);
        JsonObject approved = sent("/voteapp/v1.0/vote/updateCheckState");
        assertEquals("21", approved.get("appId").getAsString());
        assertEquals(401, approved.get("id").getAsInt());
        assertEquals(1, approved.get("checkState").getAsInt());
        assertFalse(approved.has("checkReason"));

        Screens.click(entries.getChildAt(0).findViewById(R.id.vote_no_tv));
        Screens.clickInDialog(R.id.dialog_ll_tab3);
        Screens.clickInDialog(R.id.dialog_btn_commit);
        Screens.waitFor(() -> entries.getChildCount() == 1);
        JsonObject rejected = sent("/voteapp/v1.0/vote/updateCheckState");
        assertEquals(402, rejected.get("id").getAsInt());
        assertEquals(0, rejected.get("checkState").getAsInt());
        assertEquals(activity.getString(R.string.dialog_audit_tab3), rejected.get("checkReason").getAsString());
    }

    @Test
    public void approvesTheChosenEntriesInABatch() throws Exception {
        Screens.serve(data, "api.example/voteapp/v1.0/vote/updateCheckStateValTokenForList", "{\"errCode\":0}");
        AuditVoteActivity activity = open();
        Screens.click(activity.findViewById(R.id.vote_batch_tv));
        Screens.click(activity.findViewById(R.id.vote_audit_tv));
        assertEquals("请选择需要审核的报名", ShadowToast.getTextOfLatestToast());

        Screens.click(activity.findViewById(R.id.vote_batch_iv));
        Screens.serve(data, LIST, page());
        Screens.click(activity.findViewById(R.id.vote_audit_tv));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        Screens.waitFor(() -> activity.findViewById(R.id.hint_tv_hint).isShown());
        JsonObject batch = sent("/voteapp/v1.0/vote/updateCheckStateValTokenForList");
        assertEquals("[401,402,403]", batch.get("optionIdList").toString());
        assertEquals(1, batch.get("checkState").getAsInt());
        assertEquals("21", batch.get("appId").getAsString());
    }
}
