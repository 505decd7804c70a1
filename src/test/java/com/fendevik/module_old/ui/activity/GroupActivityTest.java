package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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

/** The list of the adviser's reader groups: browsing, searching by name, opening a group. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class GroupActivityTest {
    static final String LIST = "backend.example/groupapp/v1.0/group/myGroupList4Adviser";

    private final File data = new File("target/backend-data/GroupActivityTest");

    @Rule public final Backend backend = new Backend(data);

    static String group(int appId, String name, int toAudit) {
        return "{\"appId\":" + appId + ",\"groupName\":\"" + name + "\",\"toAuditNum\":" + toAudit
                + ",\"bookNameList\":[\"城南旧事\"]}";
    }

    static String page(String... groups) {
        return "{\"errCode\":0,\"data\":{\"totalCount\":" + groups.length + ",\"pageCount\":1,\"recordList\":["
                + String.join(",", groups) + "]}}";
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    @Test
    public void showsTheGroupsAndOpensOne() throws Exception {
        Screens.serve(data, LIST, page(group(11, "读书会", 3), group(12, "亲子共读", 0)));
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.group_listview);
        Screens.waitFor(() -> list.getChildCount() == 2);
        Backend.Request sent = backend.take("/groupapp/v1.0/group/myGroupList4Adviser");
        assertEquals("editor-token", sent.headers.get("token"));
        assertTrue(sent.query, sent.query.contains("currentPage=0"));
        assertEquals("读书会", text(list, 0, R.id.item_tv_name));
        assertEquals("关联书刊:《城南旧事》", text(list, 0, R.id.item_tv_books));
        assertEquals("新消息:3", text(list, 0, R.id.item_tv_msg));

        Screens.click(list.getChildAt(0));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(11, open.getIntExtra("GroupId", 0));
        assertFalse(open.getBooleanExtra("showPop", true));

        // the posts audited in the group leave no news on its row
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("toAuditNum", 0));
        Screens.waitFor(() -> list.getChildAt(0).findViewById(R.id.item_tv_msg).getVisibility() == View.GONE);

        // the row's post area opens the group with the post menu up
        Screens.click(list.getChildAt(1).findViewById(R.id.item_ll_post));
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(12, post.getIntExtra("GroupId", 0));
        assertTrue(post.getBooleanExtra("showPop", false));
    }

    @Test
    public void searchesGroupsByName() throws Exception {
        Screens.serve(data, LIST, page(group(11, "读书会", 0), group(12, "亲子共读", 0)));
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.group_listview);
        Screens.waitFor(() -> list.getChildCount() == 2);
        backend.take("/groupapp/v1.0/group/myGroupList4Adviser");

        Screens.serve(data, LIST, page(group(12, "亲子共读", 0)));
        Screens.click(activity.findViewById(R.id.group_btn_search));
        EditText search = activity.findViewById(R.id.group_et_search);
        search.setText("亲子");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.waitFor(() -> list.getChildCount() == 1);
        String query = backend.take("/groupapp/v1.0/group/myGroupList4Adviser").query;
        assertTrue(query, query.contains("groupName=亲子"));
        assertEquals("亲子共读", text(list, 0, R.id.item_tv_name));

        // the clear icon brings the whole list back without asking again
        Screens.click(activity.findViewById(R.id.group_iv_clear));
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals(0, backend.requests("/groupapp/v1.0/group/myGroupList4Adviser").size());
    }

    @Test
    public void refusesAnEmptySearchAndOffersARetryWhenTheListFails() throws Exception {
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
        View retry = activity.findViewById(R.id.hint_ll_refresh);
        Screens.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("数据加载失败，请稍后重试...", ShadowToast.getTextOfLatestToast());

        Screens.serve(data, LIST, page(group(11, "读书会", 0)));
        Screens.click(retry);
        ListView list = activity.findViewById(R.id.group_listview);
        Screens.waitFor(() -> list.getChildCount() == 1);

        EditText search = activity.findViewById(R.id.group_et_search);
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
    }
}
