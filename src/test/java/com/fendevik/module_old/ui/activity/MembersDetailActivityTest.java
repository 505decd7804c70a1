/*
 * Tests the member detail screen, which is opened with a GroupMemberEntity and a type extra. open
 * builds member 63 with two warnings, starts the activity and waits for the single post that the
 * @Before method serves before each test. For a normal member, the test mutes them and checks the
 * gag request. It then removes them through a confirm dialog and expects the activity to finish
 * with both hasRemove and isGossip set. For a member who quit, the remove and mute controls are
 * hidden.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.member;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.page;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.post;
import static host.Screens.click;
import static host.Screens.clickInDialog;
import static host.Screens.json;
import static host.Screens.text;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.GroupMemberEntity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** One member of a group: their posts, muting them and removing them from the group. */
public class MembersDetailActivityTest extends com.fendevik.module_old.ui.JobTest {
    private static final String REMOVE = "service.example/groupapp/v1.0/member/remove";

    /** Opens a member the way the members tab does, and waits for their posts. */
    private MembersDetailActivity open(String type) throws Exception {
        // warnCount 2 feeds the warning line, and memberId 63 is what the post, gag and remove
        // requests below carry.
        GroupMemberEntity member = new Gson().fromJson(member(63, "小明", "COMMON", ",\"warnCount\":2"), GroupMemberEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembersDetailActivity.class)
                .putExtra("type", type).putExtra("GroupMemberEntity", member);
        MembersDetailActivity activity = Robolectric.buildActivity(MembersDetailActivity.class, intent).setup().get();
        ListView posts = activity.findViewById(R.id.membersdetail_listview);
        // Posts load after setup, so open waits for the one served post before checking its type
        // label and the memberId in the query.
        waitFor(() -> posts.getChildCount() == 1);
        assertEquals("发布动态：", text(posts.getChildAt(0), R.id.item_tv_type));
        assertTrue(backend.take("/groupapp/v1.0/topic/getUserTopicList4PC").query.contains("memberId=63"));
        return activity;
    }

    @Before
    public void serveThePosts() throws Exception {
        // Served in @Before because open needs this reply in both tests.
        serve("backend.example/groupapp/v1.0/topic/getUserTopicList4PC", page(post(101, ",\"topicTypeCode\":\"TOPIC\"")));
    }

    @Test
    public void mutesAndRemovesAMember() throws Exception {
        // Both actions are served up front, though the remove reply is only used after the dialog
        // is confirmed.
        serve("service.example/groupapp/v1.0/member/setGagOrNot4Adviser", OK);
        serve(REMOVE, OK);
        MembersDetailActivity activity = open("normal");
        View page = activity.getWindow().getDecorView();
        // Before muting, the toggle reads 禁言 and the warning count sits beside the name.
        assertEquals("小明 已被警告2次 禁言", text(page, R.id.membersdetail_tv_name) + " "
                + text(page, R.id.membersdetail_tv_num) + " " + text(page, R.id.membersdetail_tv_gossip));
        click(activity.findViewById(R.id.membersdetail_tv_gossip));
        // The label changes after the gag request, so the test waits for it rather than checking
        // at once.
        waitFor(() -> text(page, R.id.membersdetail_tv_gossip).equals("取消禁言"));
        // The mute call's body is isGag true with memberId 63.
        JsonObject gag = json(backend.take("/groupapp/v1.0/member/setGagOrNot4Adviser"));
        assertTrue(gag.get("isGag").getAsBoolean());
        assertEquals(63, gag.get("memberId").getAsInt());
        assertTrue(activity.findViewById(R.id.membersdetail_ll_gossip).isShown());

        click(activity.findViewById(R.id.membersdetail_btn_remove));
        // The confirm dialog names the member before anything is sent.
        assertEquals("是否将 小明 移除出群", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_tv_message));
        clickInDialog(R.id.dialog_btn_commit);
        waitFor(activity::isFinishing);
        // remove carries the member id in the query, not in a body.
        assertTrue(backend.take("/groupapp/v1.0/member/remove").query.endsWith("memberId=63"));
        Intent result = shadowOf(activity).getResultIntent();
        // The result reports both the removal and the mute made earlier during the same visit.
        assertTrue(result.getBooleanExtra("hasRemove", false) && result.getBooleanExtra("isGossip", false));
    }

    @Test
    public void showsOnlyThePostsOfAMemberWhoQuit() throws Exception {
        // The quit type hides both actions, yet open still checks that the posts load.
        MembersDetailActivity activity = open("quit");
        assertEquals(View.GONE, activity.findViewById(R.id.membersdetail_btn_remove).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.membersdetail_tv_gossip).getVisibility());
    }
}
