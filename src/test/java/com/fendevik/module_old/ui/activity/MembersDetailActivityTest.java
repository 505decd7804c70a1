package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.post;
import static com.fendevik.module_old.ui.fragment.MembersFragmentTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.GroupMemberEntity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** One member of a group: their posts, muting them and removing them from the group. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class MembersDetailActivityTest {
    private static final String POSTS = "backend.example/groupapp/v1.0/topic/getUserTopicList4PC";
    private static final String REMOVE = "service.example/groupapp/v1.0/member/remove";

    private final File data = new File("target/backend-data/MembersDetailActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /** Opens a member the way the members tab does. */
    private static MembersDetailActivity open(String type) {
        GroupMemberEntity member = new Gson().fromJson(member(63, "小明", "COMMON", ",\"warnCount\":2"), GroupMemberEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembersDetailActivity.class)
                .putExtra("type", type).putExtra("GroupMemberEntity", member);
        return Robolectric.buildActivity(MembersDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        Screens.serve(data, POSTS, "{\"errCode\":0,\"data\":{\"totalCount\":1,\"recordList\":["
                + post(101, "今天读完了第三章").replace("\"appId\"", "\"topicTypeCode\":\"TOPIC\",\"appId\"") + "]}}");
    }

    @Test
    public void mutesAndRemovesAMember() throws Exception {
        Screens.serve(data, "service.example/groupapp/v1.0/member/setGagOrNot4Adviser", "{\"errCode\":0}");
        Screens.serve(data, REMOVE, "{\"errCode\":0}");
        MembersDetailActivity activity = open("normal");
        ListView posts = activity.findViewById(R.id.membersdetail_listview);
        Screens.waitFor(() -> posts.getChildCount() == 1);
        assertTrue(backend.take("/groupapp/v1.0/topic/getUserTopicList4PC").query.contains("memberId=63"));
        assertEquals("发布动态：", ((TextView) posts.getChildAt(0).findViewById(R.id.item_tv_type)).getText().toString());
        assertEquals("小明", text(activity, R.id.membersdetail_tv_name));
        assertEquals("已被警告2次", text(activity, R.id.membersdetail_tv_num));
        assertEquals("禁言", text(activity, R.id.membersdetail_tv_gossip));

        Screens.click(activity.findViewById(R.id.membersdetail_tv_gossip));
        Screens.waitFor(() -> text(activity, R.id.membersdetail_tv_gossip).equals("取消禁言"));
        Backend.Request gag = backend.take("/groupapp/v1.0/member/setGagOrNot4Adviser");
        assertEquals("editor-token", gag.headers.get("token"));
        JsonObject body = JsonParser.parseString(gag.body).getAsJsonObject();
        assertTrue(body.get("isGag").getAsBoolean());
        assertEquals(63, body.get("memberId").getAsInt());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.membersdetail_ll_gossip).getVisibility());

        Screens.click(activity.findViewById(R.id.membersdetail_btn_remove));
        assertEquals("是否将 小明 移除出群",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_message)).getText().toString());
        Screens.clickInDialog(R.id.dialog_btn_commit);
        Screens.waitFor(activity::isFinishing);
        assertTrue(backend.take("/groupapp/v1.0/member/remove").query.endsWith("memberId=63"));
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("hasRemove", false));
        assertTrue(result.getBooleanExtra("isGossip", false));
    }

    @Test
    public void keepsTheMemberWhenTheServerRefuses() throws Exception {
        Screens.serve(data, REMOVE, "{\"errCode\":1,\"message\":\"不能移除管理员\"}");
        MembersDetailActivity activity = open("normal");
        Screens.click(activity.findViewById(R.id.membersdetail_btn_remove));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        Screens.waitFor(() -> "不能移除管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showsOnlyThePostsOfAMemberWhoQuit() throws Exception {
        MembersDetailActivity activity = open("quit");
        ListView posts = activity.findViewById(R.id.membersdetail_listview);
        Screens.waitFor(() -> posts.getChildCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.membersdetail_btn_remove).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.membersdetail_tv_gossip).getVisibility());
    }
}
