package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.MomentsDetailActivityTest.COMMENTS;
import static com.fendevik.module_old.ui.activity.MomentsDetailActivityTest.POST_COMMENT;
import static com.fendevik.module_old.ui.activity.MomentsDetailActivityTest.comment;
import static com.fendevik.module_old.ui.activity.MomentsDetailActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** All replies to one comment, and replying to it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class CommentDetailActivityTest {
    private final File data = new File("target/backend-data/CommentDetailActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /** Opens the comment the way the post's page does. */
    private static CommentDetailActivity open() {
        MomentsInfoEntity comment = new Gson().fromJson(comment(201, "读者201", "写得好", ",\"commentNum\":2"), MomentsInfoEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class).putExtra("MomentsInfoEntity", comment);
        return Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
    }

    private static String count(Activity activity) {
        return ((TextView) activity.findViewById(R.id.commentdetail_tv_msgnum)).getText().toString();
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    @Test
    public void repliesToTheComment() throws Exception {
        Screens.serve(data, COMMENTS, page(comment(301, "读者301", "对", ""), comment(302, "读者302", "是的", "")));
        Screens.serve(data, POST_COMMENT, "{\"errCode\":0}");
        Screens.serve(data, "api.example/groupapp/v1.0/topic/getCommentList4DetailPage4Adviser",
                page(comment(303, "王老师", "谢谢大家", ""), comment(301, "读者301", "对", ""), comment(302, "读者302", "是的", "")));
        CommentDetailActivity activity = open();
        ListView replies = activity.findViewById(R.id.commentdetail_listview);
        Screens.waitFor(() -> replies.getChildCount() == 2);
        assertEquals("写得好", ((TextView) activity.findViewById(R.id.commentdetail_tv_content)).getText().toString());
        assertTrue(backend.take("/groupapp/v1.0/topic/getCommentList4DetailPage4Adviser").query.contains("topicId=201"));

        ((EditText) activity.findViewById(R.id.commentdetail_et_content)).setText("谢谢大家");
        Screens.click(activity.findViewById(R.id.commentdetail_tv_post));
        Screens.waitFor(() -> count(activity).equals("3"));
        JsonObject body = JsonParser.parseString(backend.take("/groupapp/v1.0/topic/comment4Adviser").body).getAsJsonObject();
        assertEquals(201, body.get("parentId").getAsInt());
        assertEquals(11, body.get("appId").getAsInt());
        assertEquals("谢谢大家", body.get("topicContent").getAsString());
        assertEquals("editor-token", backend.take("/groupapp/v1.0/topic/getCommentList4DetailPage4Adviser").headers.get("token"));

        Screens.click(activity.findViewById(R.id.commentdetail_tv_finish));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("addNum", 0));
        assertEquals(3, ((List<?>) result.getSerializableExtra("MomentsInfoEntities")).size());
    }

    @Test
    public void sendsNoEmptyReply() throws Exception {
        Screens.serve(data, COMMENTS, page(comment(301, "读者301", "对", "")));
        CommentDetailActivity activity = open();
        ListView replies = activity.findViewById(R.id.commentdetail_listview);
        Screens.waitFor(() -> replies.getChildCount() == 1);
        Screens.click(activity.findViewById(R.id.commentdetail_tv_post));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        Screens.click(activity.findViewById(R.id.commentdetail_ll_back));
        assertTrue(backend.requests("/groupapp/v1.0/topic/comment4Adviser").isEmpty());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
