package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import java.util.ArrayList;
import java.util.Arrays;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** A post's own page: its comments, commenting, replying to a comment and liking the post. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class MomentsDetailActivityTest {
    static final String COMMENTS = "backend.example/groupapp/v1.0/topic/getCommentList4DetailPage4Adviser";
    static final String POST_COMMENT = "backend.example/groupapp/v1.0/topic/comment4Adviser";

    private final File data = new File("target/backend-data/MomentsDetailActivityTest");

    @Rule public final Backend backend = new Backend(data);

    static String comment(int id, String name, String content, String more) {
        return "{\"topicId\":" + id + ",\"appId\":11,\"topicContent\":\"" + content + "\",\"createdUserName\":\"" + name
                + "\",\"createdDate\":\"2020-01-01 10:00:00\"" + more + "}";
    }

    static String page(String... comments) {
        return "{\"errCode\":0,\"data\":{\"isEndPage\":true,\"recordList\":[" + String.join(",", comments) + "]}}";
    }

    /** Opens the post the way the group's post list does. */
    private static MomentsDetailActivity open(int commentNum) {
        MomentsInfoEntity post = new Gson().fromJson("{\"topicId\":101,\"appId\":11,\"topicContentTypeCode\":\"NEWS\","
                + "\"topicContent\":\"今天读完了第三章\",\"createdUserName\":\"读者101\",\"createdDate\":\"2020-01-01 10:00:00\","
                + "\"commentNum\":" + commentNum + ",\"praiseNum\":2}", MomentsInfoEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentsDetailActivity.class).putExtra("MomentsInfoEntity", post);
        return Robolectric.buildActivity(MomentsDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    @Test
    public void commentsOnThePostAndRepliesToAComment() throws Exception {
        Screens.serve(data, COMMENTS, page(comment(201, "读者201", "写得好", ""), comment(202, "读者202", "同感", "")));
        Screens.serve(data, POST_COMMENT, "{\"errCode\":0}");
        MomentsDetailActivity activity = open(2);
        ListView comments = activity.findViewById(R.id.momentsdetail_listview);
        Screens.waitFor(() -> comments.getChildCount() == 2);
        assertEquals("今天读完了第三章", text(activity, R.id.item_tv_content));
        assertEquals("全部评论（2）", text(activity, R.id.momentsdetail_tv_num));
        String query = backend.take("/groupapp/v1.0/topic/getCommentList4DetailPage4Adviser").query;
        assertTrue(query, query.contains("topicId=101") && query.contains("appId=11"));

        EditText input = activity.findViewById(R.id.momentsdetail_et_content);
        input.setText("我也喜欢");
        Screens.click(activity.findViewById(R.id.momentsdetail_tv_post));
        Screens.waitFor(() -> text(activity, R.id.momentsdetail_tv_num).equals("全部评论（3）"));
        Backend.Request sent = backend.take("/groupapp/v1.0/topic/comment4Adviser");
        assertEquals("editor-token", sent.headers.get("token"));
        JsonObject body = JsonParser.parseString(sent.body).getAsJsonObject();
        assertEquals(11, body.get("appId").getAsInt());
        assertEquals(101, body.get("parentId").getAsInt());
        assertEquals("我也喜欢", body.get("topicContent").getAsString());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        assertTrue(backend.take("/groupapp/v1.0/topic/getCommentList4DetailPage4Adviser").query.contains("currentPage=0"));

        // a tap on a comment makes the next comment a reply to it
        comments.performItemClick(comments.getChildAt(1), 1, 0);
        assertEquals("@读者202", input.getHint().toString());
        input.setText("谢谢");
        Screens.click(activity.findViewById(R.id.momentsdetail_tv_post));
        Screens.waitFor(() -> text(activity, R.id.momentsdetail_tv_num).equals("全部评论（4）"));
        assertEquals(202, JsonParser.parseString(backend.take("/groupapp/v1.0/topic/comment4Adviser").body)
                .getAsJsonObject().get("parentId").getAsInt());

        Screens.click(activity.findViewById(R.id.momentsdetail_ll_back));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("msgNum", 0));
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("hasLike", true));
    }

    @Test
    public void likesThePost() throws Exception {
        Screens.serve(data, COMMENTS, page());
        Screens.serve(data, "api.example/groupapp/v1.0/groupTopicFavor/like4Adviser", "{\"errCode\":0}");
        MomentsDetailActivity activity = open(0);
        Screens.click(activity.findViewById(R.id.item_ll_like));
        Screens.waitFor(() -> text(activity, R.id.item_tv_likenum).equals("3"));
        JsonObject body = JsonParser.parseString(backend.take("/groupapp/v1.0/groupTopicFavor/like4Adviser").body).getAsJsonObject();
        assertEquals(101, body.get("targetId").getAsInt());
        assertEquals("TOPIC", body.get("targetCode").getAsString());

        Screens.click(activity.findViewById(R.id.momentsdetail_ll_back));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("hasLike", false));
    }

    @Test
    public void sendsNoEmptyCommentAndShowsTheServersRefusal() throws Exception {
        Screens.serve(data, COMMENTS, page());
        Screens.serve(data, POST_COMMENT, "{\"errCode\":1,\"message\":\"您已被禁言\"}");
        MomentsDetailActivity activity = open(0);
        Screens.waitFor(() -> "暂无评论".equals(ShadowToast.getTextOfLatestToast()));
        Screens.click(activity.findViewById(R.id.momentsdetail_tv_post));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.momentsdetail_et_content)).setText("我也喜欢");
        Screens.click(activity.findViewById(R.id.momentsdetail_tv_post));
        Screens.waitFor(() -> "您已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("全部评论（0）", text(activity, R.id.momentsdetail_tv_num));
        assertEquals(1, backend.requests("/groupapp/v1.0/topic/comment4Adviser").size());
    }

    @Test
    public void opensAllRepliesOfAComment() throws Exception {
        String replies = ",\"commentNum\":3,\"commentList\":[" + comment(301, "读者301", "对", "") + ","
                + comment(302, "读者302", "是的", "") + "]";
        Screens.serve(data, COMMENTS, page(comment(201, "读者201", "写得好", replies)));
        MomentsDetailActivity activity = open(4);
        ListView comments = activity.findViewById(R.id.momentsdetail_listview);
        Screens.waitFor(() -> comments.getChildCount() == 1);
        ViewGroup replyLines = comments.getChildAt(0).findViewById(R.id.item_ll_reply);
        TextView more = (TextView) replyLines.getChildAt(replyLines.getChildCount() - 1);
        assertEquals("查看更多评论>", more.getText().toString());
        Screens.click(more);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(201, ((MomentsInfoEntity) open.getSerializableExtra("MomentsInfoEntity")).getTopicId());

        // a reply written there counts among the post's comments
        MomentsInfoEntity[] all = new Gson().fromJson("[" + comment(301, "读者301", "对", "") + ","
                + comment(302, "读者302", "是的", "") + "," + comment(303, "读者303", "赞", "") + "]", MomentsInfoEntity[].class);
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK,
                new Intent().putExtra("addNum", 1).putExtra("MomentsInfoEntities", new ArrayList<>(Arrays.asList(all))));
        assertEquals("全部评论（5）", text(activity, R.id.momentsdetail_tv_num));
    }
}
