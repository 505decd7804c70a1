package com.fendevik.module_old.ui.fragment;

import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.GROUP;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.INFO;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.MOMENTS;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.post;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.posts;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.AuditDetailActivity;
import com.fendevik.module_old.ui.activity.GroupDetailActivity;
import com.fendevik.module_old.ui.activity.GroupDetailActivityTest;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The audit tab of a group's page: new posts and comments waiting for the adviser's verdict. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class AuditFragmentTest {
    private static final String LIST = "backend.example/groupapp/v1.0/topic/getAuditList4Adviser";
    private static final String AUDIT = "adviser.example/groupapp/v1.0/topic/auditTopic";

    private final File data = new File("target/backend-data/AuditFragmentTest");

    @Rule public final Backend backend = new Backend(data);

    private static String waiting(int id, int auditState) {
        return post(id, "待审核" + id).replace("}", ",\"auditState\":" + auditState + "}");
    }

    private static String page(String... rows) {
        return "{\"errCode\":0,\"data\":{\"totalCount\":" + rows.length + ",\"recordList\":[" + String.join(",", rows) + "]}}";
    }

    private static ListView list(GroupDetailActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** Opens the group's page on its audit tab, with the posts the backend has waiting. */
    private GroupDetailActivity openAudit(String waitingPosts, int rows) throws Exception {
        Screens.serve(data, INFO, GROUP);
        Screens.serve(data, MOMENTS, posts(post(101, "今天读完了第三章")));
        Screens.serve(data, LIST, waitingPosts);
        GroupDetailActivity activity = GroupDetailActivityTest.open();
        Screens.waitFor(() -> activity.findViewById(R.id.groupdetail_viewpager) != null
                && ((ViewPager) activity.findViewById(R.id.groupdetail_viewpager)).getAdapter() != null);
        ((ViewPager) activity.findViewById(R.id.groupdetail_viewpager)).setCurrentItem(2);
        Screens.waitFor(() -> backend.requests("/groupapp/v1.0/topic/getAuditList4Adviser").size() == 1
                && list(activity, R.id.audit_lv_topic).getChildCount() == rows);
        String query = backend.take("/groupapp/v1.0/topic/getAuditList4Adviser").query;
        assertTrue(query, query.contains("topicTypeCode=TOPIC") && query.contains("appId=11"));
        return activity;
    }

    private JsonObject sent(String path) throws InterruptedException {
        return JsonParser.parseString(backend.take(path).body).getAsJsonObject();
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    @Test
    public void approvesAndRejectsPostsOneByOne() throws Exception {
        Screens.serve(data, AUDIT, "{\"errCode\":0}");
        GroupDetailActivity activity = openAudit(page(waiting(201, 0), waiting(202, 0), waiting(203, 0)), 3);
        ListView topics = list(activity, R.id.audit_lv_topic);

        // approve from the row's menu: the post goes to the group's posts
        Screens.click(topics.getChildAt(0).findViewById(R.id.item_iv_pulldown));
        Screens.clickInPopup(R.id.pop_ll_tab1);
        Screens.waitFor(() -> topics.getChildCount() == 2);
        JsonObject approved = sent("/groupapp/v1.0/topic/auditTopic");
        assertEquals(201, approved.get("topicId").getAsInt());
        assertEquals(1, approved.get("auditState").getAsInt());
        assertEquals("审核(2)", tab(activity, 2));
        assertEquals("动态(3)", tab(activity, 0));

        // reject with a reason
        Screens.click(topics.getChildAt(0).findViewById(R.id.item_iv_pulldown));
        Screens.clickInPopup(R.id.pop_ll_tab2);
        Screens.clickInDialog(R.id.dialog_ll_tab1);
        Screens.clickInDialog(R.id.dialog_btn_commit);
        Screens.waitFor(() -> topics.getChildCount() == 1);
        JsonObject rejected = sent("/groupapp/v1.0/topic/auditTopic");
        assertEquals(202, rejected.get("topicId").getAsInt());
        assertEquals(2, rejected.get("auditState").getAsInt());
        assertEquals(activity.getString(R.string.dialog_audit_tab1), rejected.get("auditReason").getAsString());
        assertEquals("审核(1)", tab(activity, 2));

        // a verdict given on the post's own page takes it off the list too
        topics.performItemClick(topics.getChildAt(0), 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuditDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("TOPIC", open.getStringExtra("auditType"));
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("hasAudit", true)
                .putExtra("auditType", "TOPIC").putExtra("auditStatus", false));
        Screens.waitFor(() -> topics.getChildCount() == 0);
        assertEquals("审核(0)", tab(activity, 2));
    }

    @Test
    public void auditsTheSelectedPostsInABatch() throws Exception {
        Screens.serve(data, "adviser.example/groupapp/v1.0/topic/batAuditTopic", "{\"errCode\":0}");
        GroupDetailActivity activity = openAudit(page(waiting(201, 0), waiting(202, 0), waiting(203, 0)), 3);
        ListView topics = list(activity, R.id.audit_lv_topic);
        Screens.click(activity.findViewById(R.id.audit_btn_audit));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.groupdetail_ll_auditbottom).getVisibility());
        Screens.click(activity.findViewById(R.id.groupdetail_tv_pass));
        assertEquals("请先勾选要审核数据", ShadowToast.getTextOfLatestToast());

        Screens.waitFor(() -> topics.getChildAt(2).findViewById(R.id.item_checkbox).getVisibility() == View.VISIBLE);
        Screens.click(topics.getChildAt(0).findViewById(R.id.item_checkbox));
        Screens.click(topics.getChildAt(2).findViewById(R.id.item_checkbox));
        Screens.click(activity.findViewById(R.id.groupdetail_tv_pass));
        Screens.waitFor(() -> topics.getChildCount() == 1);
        JsonObject batch = sent("/groupapp/v1.0/topic/batAuditTopic");
        assertEquals("201,203", batch.get("topicIds").getAsString());
        assertEquals(1, batch.get("auditState").getAsInt());
        assertEquals(View.GONE, activity.findViewById(R.id.groupdetail_ll_auditbottom).getVisibility());
        assertEquals("审核(1)", tab(activity, 2));
        assertEquals("动态(4)", tab(activity, 0));
    }

    @Test
    public void repliesToAnApprovedComment() throws Exception {
        Screens.serve(data, "backend.example/groupapp/v1.0/topic/comment4Adviser", "{\"errCode\":0}");
        GroupDetailActivity activity = openAudit(page(), 0);
        Screens.waitFor(() -> "暂无动态审核数据".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        Screens.click(activity.findViewById(R.id.audit_btn_audit));
        assertEquals("暂无动态审核数据", ShadowToast.getTextOfLatestToast());

        Screens.serve(data, LIST, page(waiting(301, 1), waiting(302, 1)));
        Screens.click(activity.findViewById(R.id.audit_btn_comment));
        ListView comments = list(activity, R.id.audit_lv_comment);
        Screens.waitFor(() -> comments.getChildCount() == 2);
        assertTrue(backend.take("/groupapp/v1.0/topic/getAuditList4Adviser").query.contains("topicTypeCode=COMMENT"));
        Screens.click(activity.findViewById(R.id.audit_btn_audit));
        assertEquals("暂无待审核数据", ShadowToast.getTextOfLatestToast());

        Screens.click(comments.getChildAt(1).findViewById(R.id.item_btn_reply));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_et_content)).setText("谢谢支持");
        Screens.clickInDialog(R.id.dialog_btn_commit);
        Screens.waitFor(() -> comments.getChildCount() == 1);
        JsonObject reply = sent("/groupapp/v1.0/topic/comment4Adviser");
        assertEquals(11, reply.get("appId").getAsInt());
        assertEquals(302, reply.get("parentId").getAsInt());
        assertEquals("谢谢支持", reply.get("topicContent").getAsString());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }
}
