package com.fendevik.module_old.ui.fragment;

import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.GROUP;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.INFO;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.MOMENTS;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.moments;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.post;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.posts;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.GroupDetailActivity;
import com.fendevik.module_old.ui.activity.GroupDetailActivityTest;
import com.fendevik.module_old.ui.activity.MomentsDetailActivity;
import com.fendevik.module_old.ui.entity.MomentsInfoEntity;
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

/** The posts of a reader group: liking, pinning, deleting, searching and opening them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class MomentsFragmentTest {
    private static final String OK = "{\"errCode\":0}";

    private final File data = new File("target/backend-data/MomentsFragmentTest");

    @Rule public final Backend backend = new Backend(data);

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private GroupDetailActivity openWithTwoPosts() throws Exception {
        Screens.serve(data, INFO, GROUP);
        Screens.serve(data, MOMENTS, posts(post(101, "今天读完了第三章"), post(102, "推荐给大家")));
        GroupDetailActivity activity = GroupDetailActivityTest.open();
        Screens.waitFor(() -> moments(activity) != null && moments(activity).getChildCount() == 2);
        backend.take("/groupapp/v1.0/topic/list4Adviser");
        return activity;
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    @Test
    public void likesAPost() throws Exception {
        Screens.serve(data, "api.example/groupapp/v1.0/groupTopicFavor/like4Adviser", OK);
        ListView list = moments(openWithTwoPosts());
        Screens.click(list.getChildAt(1).findViewById(R.id.item_ll_like));
        Screens.waitFor(() -> text(list, 1, R.id.item_tv_likenum).equals("3"));
        Backend.Request sent = backend.take("/groupapp/v1.0/groupTopicFavor/like4Adviser");
        assertEquals("editor-token", sent.headers.get("token"));
        JsonObject body = JsonParser.parseString(sent.body).getAsJsonObject();
        assertEquals(11, body.get("appId").getAsInt());
        assertEquals("PRAISE", body.get("favorTypeCode").getAsString());
        assertEquals("TOPIC", body.get("targetCode").getAsString());
        assertEquals(102, body.get("targetId").getAsInt());
    }

    @Test
    public void pinsAndDeletesPostsFromTheMenu() throws Exception {
        Screens.serve(data, "api.example/groupapp/v1.0/topic/setTopOrNot4Adviser", OK);
        Screens.serve(data, "api.example/groupapp/v1.0/topic/delete4Adviser", OK);
        GroupDetailActivity activity = openWithTwoPosts();
        ListView list = moments(activity);

        // pin the second post: the posts are asked again and it comes first
        Screens.serve(data, MOMENTS, posts(post(102, "推荐给大家").replace("}", ",\"top\":true}"), post(101, "今天读完了第三章")));
        Screens.click(list.getChildAt(1).findViewById(R.id.item_iv_pulldown));
        Screens.clickInPopup(R.id.pop_ll_tab1);
        Screens.waitFor(() -> list.getChildAt(0).findViewById(R.id.item_iv_top).getVisibility() == View.VISIBLE);
        JsonObject pin = JsonParser.parseString(backend.take("/groupapp/v1.0/topic/setTopOrNot4Adviser").body).getAsJsonObject();
        assertEquals(102, pin.get("topicId").getAsInt());
        assertTrue(pin.get("isTop").getAsBoolean());
        assertTrue(backend.take("/groupapp/v1.0/topic/list4Adviser").query.contains("currentPage=0"));

        // delete the other post: its row goes and the tab counts one post less
        Screens.click(list.getChildAt(1).findViewById(R.id.item_iv_pulldown));
        Screens.clickInPopup(R.id.pop_ll_tab3);
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("topicId=101", backend.take("/groupapp/v1.0/topic/delete4Adviser").query);
        assertEquals("动态(1)", tab(activity, 0));
    }

    @Test
    public void searchesPostsAndRefusesAnEmptyKeyword() throws Exception {
        GroupDetailActivity activity = openWithTwoPosts();
        ListView list = moments(activity);
        EditText search = activity.findViewById(R.id.et_search);
        Screens.click(activity.findViewById(R.id.iv_search));
        assertEquals("请输入关键字进行搜索", ShadowToast.getTextOfLatestToast());

        Screens.serve(data, MOMENTS, posts(post(102, "推荐给大家")));
        search.setText("推荐");
        Screens.click(activity.findViewById(R.id.iv_search));
        Screens.waitFor(() -> list.getChildCount() == 1);
        String query = backend.take("/groupapp/v1.0/topic/list4Adviser").query;
        assertTrue(query, query.contains("keywords=推荐") && query.contains("appId=11"));

        Screens.click(activity.findViewById(R.id.iv_clear));
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("", search.getText().toString());
    }

    @Test
    public void opensAPostAndShowsWhatWasDoneThere() throws Exception {
        GroupDetailActivity activity = openWithTwoPosts();
        ListView list = moments(activity);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MomentsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101, ((MomentsInfoEntity) open.getSerializableExtra("MomentsInfoEntity")).getTopicId());

        // two comments written and a like given on the post's page
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("msgNum", 2).putExtra("hasLike", true));
        Screens.waitFor(() -> text(list, 0, R.id.item_tv_msgnum).equals("2"));
        assertEquals("3", text(list, 0, R.id.item_tv_likenum));
    }
}
