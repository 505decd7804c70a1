/*
 * Tests CommentDetailActivity, which shows one comment with its replies and lets the adviser
 * reply. open builds the comment from GroupDetailActivityTest.post as topic 201 with commentNum 2,
 * passes it as the MomentsInfoEntity extra, and waits for the expected number of reply rows. The
 * detail-page reply list is requested with topicId=201 on opening and again after a reply; its
 * three items set the count to 3. Leaving through the finish button returns the number of replies
 * added and the whole list, while leaving through back returns no OK result.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.page;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.post;
import static com.fendevik.module_old.ui.activity.MomentsDetailActivityTest.COMMENTS;
import static com.fendevik.module_old.ui.activity.MomentsDetailActivityTest.POST_COMMENT;
import static host.Screens.click;
import static host.Screens.json;
import static host.Screens.text;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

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
import java.util.List;

/** All replies to one comment, and replying to it. */
public class CommentDetailActivityTest extends com.fendevik.module_old.ui.JobTest {
    /** Opens the comment as the post's page does, and waits for its replies. */
    private static CommentDetailActivity open(int replies) throws Exception {
        // post(201, ...) yields JSON for topic 201 with commentNum 2 appended; Gson turns it into
        // the entity passed as an extra.
        MomentsInfoEntity comment = new Gson().fromJson(post(201, ",\"commentNum\":2"), MomentsInfoEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class).putExtra("MomentsInfoEntity", comment);
        CommentDetailActivity activity = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        // replies is the number of rows the served list should produce.
        waitFor(() -> ((ListView) activity.findViewById(R.id.commentdetail_listview)).getChildCount() == replies);
        return activity;
    }

    private static String count(Activity activity) {
        // Reads the reply count from the window's decor view.
        return text(activity.getWindow().getDecorView(), R.id.commentdetail_tv_msgnum);
    }

    @Test
    public void repliesToTheComment() throws Exception {
        // The COMMENTS page holds two replies, so open waits for two rows.
        serve(COMMENTS, page(post(301, ""), post(302, "")));
        serve(POST_COMMENT, OK);
        serve("api.example/groupapp/v1.0/topic/getCommentList4DetailPage4Adviser", page(post(303, ""), post(301, ""), post(302, "")));
        CommentDetailActivity activity = open(2);
        assertEquals("动态201", text(activity.getWindow().getDecorView(), R.id.commentdetail_tv_content));
        // Opening requests the detail-page list for topic 201.
        assertTrue(backend.take("/groupapp/v1.0/topic/getCommentList4DetailPage4Adviser").query.contains("topicId=201"));

        ((EditText) activity.findViewById(R.id.commentdetail_et_content)).setText("谢谢大家");
        click(activity.findViewById(R.id.commentdetail_tv_post));
        // The count reaches 3, the size of the detail-page list served, after the reply is posted.
        waitFor(() -> count(activity).equals("3"));
        JsonObject body = json(backend.take("/groupapp/v1.0/topic/comment4Adviser"));
        // The reply's parentId is the comment's topic id, 201.
        assertEquals(201, body.get("parentId").getAsInt());
        assertEquals("谢谢大家", body.get("topicContent").getAsString());
        // The second detail-page request, made after the reply, carries the stored token.
        assertEquals("editor-token", backend.take("/groupapp/v1.0/topic/getCommentList4DetailPage4Adviser").headers.get("token"));

        click(activity.findViewById(R.id.commentdetail_tv_finish));
        Intent result = shadowOf(activity).getResultIntent();
        // addNum is 1 for the single reply sent; the list extra holds the three items that were
        // reloaded.
        assertEquals(1, result.getIntExtra("addNum", 0));
        assertEquals(3, ((List<?>) result.getSerializableExtra("MomentsInfoEntities")).size());
    }

    @Test
    public void sendsNoEmptyReply() throws Exception {
        serve(COMMENTS, page(post(301, "")));
        CommentDetailActivity activity = open(1);
        click(activity.findViewById(R.id.commentdetail_tv_post));
        // An empty reply is refused with a toast and never sent.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        click(activity.findViewById(R.id.commentdetail_ll_back));
        assertTrue(backend.requests("/groupapp/v1.0/topic/comment4Adviser").isEmpty());
        // Leaving through back sets no OK result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
