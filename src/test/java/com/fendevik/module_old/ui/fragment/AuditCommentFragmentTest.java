package com.fendevik.module_old.ui.fragment;

import static com.fendevik.module_old.ui.activity.AuditActivityTest.TABS;
import static com.fendevik.module_old.ui.activity.AuditActivityTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.AuditActivity;
import com.fendevik.module_old.ui.activity.AuditActivityTest;
import host.Screens;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The comments tab of the audit hub: readers' comments on reading cards, one by one or in a batch. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class AuditCommentFragmentTest {
    private static final String LIST = "backend.example/bookcard/v1.0/card/listWaitAuditComment";

    private final File data = new File("target/backend-data/AuditCommentFragmentTest");

    @Rule public final Backend backend = new Backend(data);

    private static String card(String theme, int... commentIds) {
        StringBuilder comments = new StringBuilder();
        for (int id : commentIds) {
            comments.append(comments.length() == 0 ? "" : ",").append("{\"commentId\":").append(id)
                    .append(",\"nickName\":\"读者").append(id).append("\",\"content\":\"评论").append(id).append("\"}");
        }
        return "{\"theme\":\"" + theme + "\",\"content\":\"卡片\",\"nickName\":\"作者\",\"comments\":[" + comments + "]}";
    }

    private static String page(String... cards) {
        return "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":[" + String.join(",", cards) + "]}}";
    }

    private AuditActivity openComments() throws Exception {
        Screens.serve(data, TABS, tabs(false, true, false));
        Screens.serve(data, LIST, page(card("共读", 91, 92), card("好书推荐", 93)));
        AuditActivity activity = AuditActivityTest.open();
        Screens.waitFor(() -> cards(activity) != null && cards(activity).getChildCount() == 2);
        assertEquals("editor-token", backend.take("/bookcard/v1.0/card/listWaitAuditComment").headers.get("token"));
        return activity;
    }

    private static ListView cards(AuditActivity activity) {
        return activity.findViewById(R.id.audit_comment_list);
    }

    private static View comment(AuditActivity activity, int card, int row) {
        return ((ListView) cards(activity).getChildAt(card).findViewById(R.id.audit_comment_list)).getChildAt(row);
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
    public void approvesAndRejectsCommentsOneByOne() throws Exception {
        Screens.serve(data, "adviser.example/bookcard/v1.0/cardComment/auditCardComment", "{\"errCode\":0}");
        AuditActivity activity = openComments();
        Screens.click(comment(activity, 0, 0).findViewById(R.id.audit_comment_true_tv));
        Screens.waitFor(() -> ((ListView) cards(activity).getChildAt(0).findViewById(R.id.audit_comment_list)).getChildCount() == 1);
        JsonObject approved = sent("/bookcard/v1.0/cardComment/auditCardComment");
        assertEquals(91, approved.get("commentId").getAsInt());
        assertEquals(1, approved.get("status").getAsInt());

        // the last comment of a card takes the card off the list
        Screens.click(comment(activity, 1, 0).findViewById(R.id.audit_comment_no_tv));
        Screens.waitFor(() -> cards(activity).getChildCount() == 1);
        JsonObject rejected = sent("/bookcard/v1.0/cardComment/auditCardComment");
        assertEquals(93, rejected.get("commentId").getAsInt());
        assertEquals(2, rejected.get("status").getAsInt());
    }

    @Test
    public void auditsTheChosenCommentsInABatch() throws Exception {
        Screens.serve(data, "api.example/bookcard/v1.0/cardComment/auditCardCommentBatch", "{\"errCode\":0}");
        AuditActivity activity = openComments();
        Screens.click(activity.findViewById(R.id.audit_comment_batch_tv));
        Screens.click(activity.findViewById(R.id.audit_comment_audit_tv));
        assertEquals("请勾选要审核的评论", ShadowToast.getTextOfLatestToast());

        Screens.click(cards(activity).getChildAt(0).findViewById(R.id.audit_comment_choose_iv));
        Screens.serve(data, LIST, page(card("好书推荐", 93)));
        Screens.click(activity.findViewById(R.id.audit_comment_audit_tv));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        Screens.waitFor(() -> cards(activity).getChildCount() == 1);
        JsonObject batch = sent("/bookcard/v1.0/cardComment/auditCardCommentBatch");
        assertEquals("[91,92]", batch.get("commentIds").toString());
        assertEquals(1, batch.get("status").getAsInt());
        assertTrue(backend.take("/bookcard/v1.0/card/listWaitAuditComment").query.contains("currentPage=0"));
    }
}
