/*
 * Exercises the post detail screen, opened with a MomentsInfoEntity from GroupDetailActivityTest's
 * post helper. The entity's commentNum sets the count the header starts from. Comments come from
 * COMMENTS, which tests serve again before posting so the reload after a successful comment
 * returns the longer list. POST_COMMENT answers both comments and replies. The tests check the
 * comment and reply bodies, the like call, and the refusal path that leaves the count unchanged.
 * They also check results passing back to the caller through msgNum and hasLike, and in from
 * CommentDetailActivity through addNum.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.page;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.post;
import static host.Screens.click;
import static host.Screens.json;
import static host.Screens.text;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** A post's own page: its comments, commenting, replying to a comment, liking the post. */
public class MomentsDetailActivityTest extends com.fendevik.module_old.ui.JobTest {
    static final String COMMENTS = "backend.example/groupapp/v1.0/topic/getCommentList4DetailPage4Adviser";
    static final String POST_COMMENT = "backend.example/groupapp/v1.0/topic/comment4Adviser";

    /** Opens the post the way the group's post list does. */
    private static MomentsDetailActivity open(int commentNum) {
        // The header count starts from commentNum rather than the list length. The last test shows
        // this with 4 given and one comment listed.
        MomentsInfoEntity post = new Gson().fromJson(post(101, ",\"commentNum\":" + commentNum), MomentsInfoEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentsDetailActivity.class).putExtra("MomentsInfoEntity", post);
        return Robolectric.buildActivity(MomentsDetailActivity.class, intent).setup().get();
    }

    private static String count(Activity activity) {
        // Reads the comment count header from the whole window.
        return text(activity.getWindow().getDecorView(), R.id.momentsdetail_tv_num);
    }

    @Test
    public void commentsOnThePostAndRepliesToAComment() throws Exception {
        serve(COMMENTS, page(post(201, ""), post(202, "")));
        serve(POST_COMMENT, OK);
        MomentsDetailActivity activity = open(2);
        ListView comments = activity.findViewById(R.id.momentsdetail_listview);
        waitFor(() -> comments.getChildCount() == 2);
        assertEquals("全部评论（2）", count(activity));
        String query = backend.take("/groupapp/v1.0/topic/getCommentList4DetailPage4Adviser").query;
        // The list request names the post as topicId 101. appId 11 is not set in this test, so it
        // comes from the post data.
        assertTrue(query, query.contains("topicId=101") && query.contains("appId=11"));

        EditText input = activity.findViewById(R.id.momentsdetail_et_content);
        input.setText("我也喜欢");
        // Served again before posting so the reload after the comment returns three items.
        serve(COMMENTS, page(post(201, ""), post(202, ""), post(203, "")));
        click(activity.findViewById(R.id.momentsdetail_tv_post));
        waitFor(() -> count(activity).equals("全部评论（3）"));
        JsonObject body = json(backend.take("/groupapp/v1.0/topic/comment4Adviser"));
        // A top-level comment uses the post id 101 as its parentId.
        assertEquals(101, body.get("parentId").getAsInt());
        assertEquals("我也喜欢", body.get("topicContent").getAsString());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // After a comment, the list is fetched again from page 0.
        assertTrue(backend.take("/groupapp/v1.0/topic/getCommentList4DetailPage4Adviser").query.contains("currentPage=0"));
        waitFor(() -> comments.getAdapter().getCount() == 3); // the list came again, with the new comment

        // a tap on a comment makes the next comment a reply to it
        comments.performItemClick(comments.getChildAt(1), 1, 0);
        // Tapping row 1 (comment 202) sets the hint to @ that comment's author, and the next
        // comment goes out with parentId 202.
        assertEquals("@读者202", input.getHint().toString());
        input.setText("谢谢");
        serve(COMMENTS, page(post(201, ""), post(202, ""), post(203, ""), post(204, "")));
        click(activity.findViewById(R.id.momentsdetail_tv_post));
        waitFor(() -> count(activity).equals("全部评论（4）"));
        assertEquals(202, json(backend.take("/groupapp/v1.0/topic/comment4Adviser")).get("parentId").getAsInt());
        waitFor(() -> comments.getAdapter().getCount() == 4);

        click(activity.findViewById(R.id.momentsdetail_ll_back));
        // Leaving returns the final count, 4, as msgNum.
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("msgNum", 0));
    }

    @Test
    public void likesThePost() throws Exception {
        serve(COMMENTS, page());
        serve("api.example/groupapp/v1.0/groupTopicFavor/like4Adviser", OK);
        MomentsDetailActivity activity = open(0);
        click(activity.findViewById(R.id.item_ll_like));
        // The like count is read once the like request has been answered.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.item_tv_likenum).equals("3"));
        // The like body names the post as targetId 101.
        assertEquals(101, json(backend.take("/groupapp/v1.0/groupTopicFavor/like4Adviser")).get("targetId").getAsInt());
        click(activity.findViewById(R.id.momentsdetail_ll_back));
        // hasLike tells the caller the post was liked on this page.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("hasLike", false));
    }

    @Test
    public void sendsNoEmptyCommentAndShowsTheServersRefusal() throws Exception {
        serve(COMMENTS, page());
        // An errCode 1 reply carries the message that is shown as a toast.
        serve(POST_COMMENT, "{\"errCode\":1,\"message\":\"您已被禁言\"}");
        MomentsDetailActivity activity = open(0);
        // An empty list gives the 暂无评论 toast. The test waits for it so it cannot be mistaken for
        // the next toast.
        waitFor(() -> "暂无评论".equals(ShadowToast.getTextOfLatestToast()));
        click(activity.findViewById(R.id.momentsdetail_tv_post));
        // Empty input is refused on the device before any request; the single comment request
        // counted at the end confirms this.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.momentsdetail_et_content)).setText("我也喜欢");
        click(activity.findViewById(R.id.momentsdetail_tv_post));
        waitFor(() -> "您已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        // A refused comment leaves the header at 0.
        assertEquals("全部评论（0）", count(activity));
        assertEquals(1, backend.requests("/groupapp/v1.0/topic/comment4Adviser").size());
    }

    @Test
    public void opensAllRepliesOfAComment() throws Exception {
        String replies = "[" + post(301, "") + "," + post(302, "") + "," + post(303, "") + "]";
        // One comment with three replies and commentNum 3 makes its reply block end with a 查看更多评论>
        // link.
        serve(COMMENTS, page(post(201, ",\"commentNum\":3,\"commentList\":" + replies)));
        MomentsDetailActivity activity = open(4);
        ListView comments = activity.findViewById(R.id.momentsdetail_listview);
        waitFor(() -> comments.getChildCount() == 1);
        ViewGroup lines = comments.getChildAt(0).findViewById(R.id.item_ll_reply);
        View more = lines.getChildAt(lines.getChildCount() - 1);
        assertEquals("查看更多评论>", ((TextView) more).getText().toString());
        click(more);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), open.getComponent().getClassName());
        // The started intent carries the tapped comment, 201, not the post.
        assertEquals(201, ((MomentsInfoEntity) open.getSerializableExtra("MomentsInfoEntity")).getTopicId());

        // a reply written there counts among the post's comments
        MomentsInfoEntity[] all = new Gson().fromJson(replies, MomentsInfoEntity[].class);
        // addNum from CommentDetailActivity is added to the header count: 4 + 1 = 5.
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK,
                new Intent().putExtra("addNum", 1).putExtra("MomentsInfoEntities", new ArrayList<>(Arrays.asList(all))));
        assertEquals("全部评论（5）", count(activity));
    }
}
