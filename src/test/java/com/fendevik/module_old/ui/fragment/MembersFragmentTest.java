package com.fendevik.module_old.ui.fragment;

import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.GROUP;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.INFO;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.MOMENTS;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.posts;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.GroupDetailActivity;
import com.fendevik.module_old.ui.activity.GroupDetailActivityTest;
import com.fendevik.module_old.ui.activity.MemberStatisticsActivity;
import com.fendevik.module_old.ui.activity.MembersDetailActivity;
import com.fendevik.module_old.ui.entity.GroupMemberEntity;
import host.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The members tab of a group's page: members, those who quit, opening and removing one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class MembersFragmentTest {
    private static final String PATH = "/groupapp/v1.0/member/list4WeMgt4Adviser";

    private final File data = new File("target/backend-data/MembersFragmentTest");

    @Rule public final Backend backend = new Backend(data);

    public static String member(int id, String name, String type, String more) {
        return "{\"memberId\":" + id + ",\"nickname\":\"" + name + "\",\"memberTypeCode\":\"" + type + "\"" + more + "}";
    }

    private static String page(String... members) {
        return "{\"errCode\":0,\"data\":{\"totalCount\":" + members.length + ",\"recordList\":[" + String.join(",", members) + "]}}";
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private GroupDetailActivity openMembers() throws Exception {
        Screens.serve(data, INFO, GROUP);
        Screens.serve(data, MOMENTS, posts());
        Screens.serve(data, "backend.example" + PATH, page(member(61, "王老师", "MASTER", ""),
                member(62, "小李", "ADMIN", ""), member(63, "小明", "COMMON", ",\"warnCount\":2")));
        GroupDetailActivity activity = GroupDetailActivityTest.open();
        Screens.waitFor(() -> activity.findViewById(R.id.groupdetail_viewpager) != null
                && ((ViewPager) activity.findViewById(R.id.groupdetail_viewpager)).getAdapter() != null);
        ((ViewPager) activity.findViewById(R.id.groupdetail_viewpager)).setCurrentItem(3);
        Screens.waitFor(() -> list(activity) != null && list(activity).getChildCount() == 3);
        return activity;
    }

    private static ListView list(GroupDetailActivity activity) {
        return activity.findViewById(R.id.members_listview);
    }

    private String query(String host) {
        for (Backend.Request request : backend.requests(PATH)) {
            if (request.host.equals(host)) return request.query;
        }
        return null;
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    @Test
    public void showsTheMembersAndThoseWhoQuit() throws Exception {
        Screens.serve(data, "adviser.example" + PATH, page(member(71, "小红", "COMMON", ",\"userState\":3,\"quitReason\":\"太忙\"")));
        GroupDetailActivity activity = openMembers();
        ListView list = list(activity);
        Screens.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.members_tv_quit).equals("退圈1人"));
        assertEquals("组织成员：3人", text(activity.getWindow().getDecorView(), R.id.members_tv_num));
        assertEquals("群主", text(list.getChildAt(0), R.id.item_tv_type));
        assertEquals("成员", text(list.getChildAt(2), R.id.item_tv_type));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.item_iv_caveat).getVisibility());
        assertTrue(query("backend.example").contains("quitOnly=false"));
        assertTrue(query("adviser.example").contains("quitOnly=true"));

        Screens.click(activity.findViewById(R.id.members_cb));
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("该成员已主动退圈，理由：太忙", text(list.getChildAt(0), R.id.item_tv_type));

        // the button below the members opens their statistics
        assertEquals("成员统计", text(activity.getWindow().getDecorView(), R.id.groupdetail_btn_post));
        Screens.click(activity.findViewById(R.id.groupdetail_btn_post));
        Intent statistics = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
        assertEquals(11, statistics.getIntExtra("appId", 0));
    }

    @Test
    public void opensAMemberAndDropsTheRemovedOne() throws Exception {
        Screens.serve(data, "adviser.example" + PATH, page());
        GroupDetailActivity activity = openMembers();
        ListView list = list(activity);
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MembersDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("normal", open.getStringExtra("type"));
        assertEquals(63, ((GroupMemberEntity) open.getSerializableExtra("GroupMemberEntity")).getMemberId());

        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("hasRemove", true).putExtra("isGossip", false));
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("组织成员：2人", text(activity.getWindow().getDecorView(), R.id.members_tv_num));
        assertEquals("成员(3)", tab(activity, 3));
    }

    @Test
    public void offersARetryWhenThoseWhoQuitCannotBeLoaded() throws Exception {
        GroupDetailActivity activity = openMembers();
        TextView quit = activity.findViewById(R.id.members_tv_quit);
        Screens.waitFor(() -> quit.getText().toString().equals("退圈信息获取失败\n点击重试"));
        assertEquals(View.GONE, activity.findViewById(R.id.members_cb).getVisibility());

        Screens.serve(data, "adviser.example" + PATH, page(member(71, "小红", "COMMON", ",\"userState\":3,\"quitReason\":\"太忙\"")));
        Screens.click(quit);
        Screens.waitFor(() -> quit.getText().toString().equals("退圈1人"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.members_cb).getVisibility());
    }
}
