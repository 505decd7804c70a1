package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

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

/** A reader group's page: its owner, counts and posts, the announcement and publishing a post. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class GroupDetailActivityTest {
    public static final String INFO = "backend.example/groupapp/v1.0/group/get4Wechat4Adviser";
    public static final String MOMENTS = "backend.example/groupapp/v1.0/topic/list4Adviser";
    public static final String GROUP = "{\"errCode\":0,\"data\":{\"appId\":11,\"channelId\":5,\"groupTypeId\":2,"
            + "\"groupName\":\"读书会\",\"description\":\"一起读书\",\"regulation\":\"友善发言\",\"topicNum\":2,"
            + "\"askNum\":1,\"toAuditNum\":3,\"memberNum\":4,\"members\":["
            + "{\"memberTypeCode\":\"MASTER\",\"nickname\":\"王老师\",\"avatar\":\"https://files.example/w.png\"},"
            + "{\"memberTypeCode\":\"ADMIN\",\"nickname\":\"小李\",\"avatar\":\"https://files.example/l.png\"}]}}";

    private final File data = new File("target/backend-data/GroupDetailActivityTest");

    @Rule public final Backend backend = new Backend(data);

    public static String post(int id, String content) {
        return "{\"topicId\":" + id + ",\"appId\":11,\"topicContentTypeCode\":\"NEWS\",\"topicContent\":\"" + content
                + "\",\"createdUserName\":\"读者" + id + "\",\"createdDate\":\"2020-01-01 10:00:00\",\"commentNum\":0,\"praiseNum\":2}";
    }

    public static String posts(String... posts) {
        return "{\"errCode\":0,\"data\":{\"isEndPage\":true,\"recordList\":[" + String.join(",", posts) + "]}}";
    }

    /** Opens the group the way the group list does. */
    public static GroupDetailActivity open() {
        return open(false);
    }

    /** Opens the group; showPop as when the list row's post area was tapped. */
    static GroupDetailActivity open(boolean showPop) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class)
                .putExtra("showPop", showPop).putExtra("push", false).putExtra("GroupId", 11);
        return Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
    }

    public static String tab(GroupDetailActivity activity, int i) {
        return ((TabLayout) activity.findViewById(R.id.groupdetail_tabLayout)).getTabAt(i).getText().toString();
    }

    public static ListView moments(GroupDetailActivity activity) {
        return activity.findViewById(R.id.moments_listview);
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    @Test
    public void showsTheGroupWithItsCountsAndPosts() throws Exception {
        Screens.serve(data, INFO, GROUP);
        Screens.serve(data, MOMENTS, posts(post(101, "今天读完了第三章"), post(102, "推荐给大家")));
        GroupDetailActivity activity = open();
        Screens.waitFor(() -> moments(activity) != null && moments(activity).getChildCount() == 2);
        ListView moments = moments(activity);
        Backend.Request info = backend.take("/groupapp/v1.0/group/get4Wechat4Adviser");
        assertEquals("appId=11", info.query);
        assertEquals("editor-token", info.headers.get("token"));
        assertTrue(backend.take("/groupapp/v1.0/topic/list4Adviser").query.contains("appId=11"));

        assertEquals("读书会", ((TextView) activity.findViewById(R.id.groupdetail_tv_name)).getText().toString());
        assertEquals("王老师", ((TextView) activity.findViewById(R.id.groupdetail_tv_groupname)).getText().toString());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.groupdetail_ll_right)).getChildCount());
        assertEquals("动态(2)", tab(activity, 0));
        assertEquals("问答(1)", tab(activity, 1));
        assertEquals("审核(3)", tab(activity, 2));
        assertEquals("成员(4)", tab(activity, 3));
        assertEquals("今天读完了第三章",
                ((TextView) moments.getChildAt(0).findViewById(R.id.item_tv_content)).getText().toString());
    }

    @Test
    public void publishesAPostAndCountsIt() throws Exception {
        Screens.serve(data, INFO, GROUP);
        Screens.serve(data, MOMENTS, posts(post(101, "今天读完了第三章"), post(102, "推荐给大家")));
        // opened from the list row's post area: the choice of post comes up once the group is there
        GroupDetailActivity activity = open(true);
        Screens.waitFor(() -> moments(activity) != null && moments(activity).getChildCount() == 2);
        ListView moments = moments(activity);

        Screens.clickInPopup(R.id.pop_ll_tab2);
        Intent voice = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostVoiceActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals(11, voice.getIntExtra("appId", 0));

        Screens.click(activity.findViewById(R.id.groupdetail_btn_post));
        Screens.clickInPopup(R.id.pop_ll_tab1);
        Intent graphic = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostGraphicActivity.class.getName(), graphic.getComponent().getClassName());
        assertEquals("Image", graphic.getStringExtra("type"));
        assertEquals(5, graphic.getIntExtra("channelId", 0));
        assertEquals(11, graphic.getIntExtra("appId", 0));

        // the new post is counted and the posts are asked again from the first page
        Screens.serve(data, MOMENTS, posts(post(103, "新动态"), post(101, "今天读完了第三章"), post(102, "推荐给大家")));
        shadowOf(activity).receiveResult(graphic, Activity.RESULT_OK, new Intent().putExtra("hasPost", true));
        Screens.waitFor(() -> moments.getChildCount() == 3);
        assertEquals("动态(3)", tab(activity, 0));
    }

    @Test
    public void opensTheAnnouncementOnlyOnceTheGroupHasLoaded() throws Exception {
        GroupDetailActivity activity = open();
        View content = activity.findViewById(R.id.main_content);
        Screens.waitFor(() -> "数据加载失败，请稍后重试...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, content.getVisibility());
        Screens.click(activity.findViewById(R.id.groupdetail_tv_notices));
        assertEquals("请重新加载数据", ShadowToast.getTextOfLatestToast());

        Screens.serve(data, INFO, GROUP);
        Screens.serve(data, MOMENTS, posts(post(101, "今天读完了第三章")));
        Screens.click(activity.findViewById(R.id.hint_ll_refresh));
        Screens.waitFor(() -> content.getVisibility() == View.VISIBLE);
        Screens.click(activity.findViewById(R.id.groupdetail_tv_notices));
        Intent announce = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupAnnounceActivity.class.getName(), announce.getComponent().getClassName());
        assertEquals(11, announce.getIntExtra("appId", 0));
        assertEquals(2, announce.getIntExtra("groupTypeId", 0));
        assertEquals("一起读书", announce.getStringExtra("introduce"));
        assertEquals("友善发言", announce.getStringExtra("regulate"));
    }
}
