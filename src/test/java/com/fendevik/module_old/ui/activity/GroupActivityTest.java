/*
 * Tests the adviser's group list: rows built from a list reply, clicking a row or its post area,
 * searching by name and clearing the search, and the failure hint with its retry. groups builds
 * the reply JSON, and open waits until the list shows the expected number of rows. After that,
 * requests are taken from backend to check the token and the query.
 */
package com.fendevik.module_old.ui.activity;

import static host.Screens.click;
import static host.Screens.text;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The adviser's reader groups: browsing, searching by name, opening one. */
public class GroupActivityTest extends com.fendevik.module_old.ui.JobTest {
    private static final String LIST = "backend.example/groupapp/v1.0/group/myGroupList4Adviser";

    /**
     * One row per name, with appId counting up from 11, toAuditNum 3 and one book each. totalCount
     * equals the number of names, and pageCount is 1. For example, groups("a","b") gives ids 11
     * and 12 joined by a comma.
     */
    private static String groups(String... names) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"appId\":").append(11 + i).append(",\"groupName\":\"").append(names[i])
                    .append("\",\"toAuditNum\":3,\"bookNameList\":[\"城南旧事\"]}");
        }
        return "{\"errCode\":0,\"data\":{\"totalCount\":" + names.length + ",\"pageCount\":1,\"recordList\":[" + rows + "]}}";
    }

    /** Opens the list as the home page's "all groups" does, and waits for its rows. */
    private GroupActivity open(int rows) throws Exception {
        GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
        // Rows arrive after an asynchronous load. With rows 0 the condition holds at once, so open
        // returns before any load finishes.
        waitFor(() -> list(activity).getChildCount() == rows);
        return activity;
    }

    private static ListView list(GroupActivity activity) {
        return activity.findViewById(R.id.group_listview);
    }

    @Test
    public void showsTheGroupsAndOpensOne() throws Exception {
        serve(LIST, groups("读书会", "亲子共读"));
        GroupActivity activity = open(2);
        Backend.Request sent = backend.take("/groupapp/v1.0/group/myGroupList4Adviser");
        assertEquals("editor-token", sent.headers.get("token"));
        assertTrue(sent.query, sent.query.contains("currentPage=0"));
        View row = list(activity).getChildAt(0);
        // The book list is wrapped in title marks after a label, and the news count follows its
        // own label.
        assertEquals("读书会 关联书刊:《城南旧事》 新消息:3", text(row, R.id.item_tv_name) + " "
                + text(row, R.id.item_tv_books) + " " + text(row, R.id.item_tv_msg));

        click(row);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), open.getComponent().getClassName());
        // The clicked row's appId travels as GroupId: row 0 carries 11.
        assertEquals(11, open.getIntExtra("GroupId", 0));
        // the posts audited in the group leave no news on its row
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("toAuditNum", 0));
        waitFor(() -> !list(activity).getChildAt(0).findViewById(R.id.item_tv_msg).isShown());

        // the row's post area opens the group with the choice of post up
        click(list(activity).getChildAt(1).findViewById(R.id.item_ll_post));
        Intent post = shadowOf(activity).getNextStartedActivity();
        // Row 1 carries appId 12, and its post area adds showPop true.
        assertEquals(12, post.getIntExtra("GroupId", 0));
        assertTrue(post.getBooleanExtra("showPop", false));
    }

    @Test
    public void searchesGroupsByName() throws Exception {
        serve(LIST, groups("读书会", "亲子共读"));
        GroupActivity activity = open(2);
        // The one-group reply is registered before the search, so the search load receives it.
        serve(LIST, groups("亲子共读"));
        click(activity.findViewById(R.id.group_btn_search));
        EditText search = activity.findViewById(R.id.group_et_search);
        search.setText("亲子");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list(activity).getChildCount() == 1);
        // The first take removes the initial load, so the second returns the search request with
        // groupName in its query.
        backend.take("/groupapp/v1.0/group/myGroupList4Adviser");
        assertTrue(backend.take("/groupapp/v1.0/group/myGroupList4Adviser").query.contains("groupName=亲子"));

        // the clear icon brings the whole list back without asking again
        click(activity.findViewById(R.id.group_iv_clear));
        // Clearing restores the two earlier rows, and no further list request is recorded.
        waitFor(() -> list(activity).getChildCount() == 2);
        assertTrue(backend.requests("/groupapp/v1.0/group/myGroupList4Adviser").isEmpty());
    }

    @Test
    public void refusesAnEmptySearchAndOffersARetryWhenTheListFails() throws Exception {
        // No reply is registered, so the first load fails. open(0) returns at once, and the test
        // waits for the retry row and its toast.
        GroupActivity activity = open(0);
        waitFor(() -> activity.findViewById(R.id.hint_ll_refresh).isShown());
        assertEquals("数据加载失败，请稍后重试...", ShadowToast.getTextOfLatestToast());
        serve(LIST, groups("读书会"));
        click(activity.findViewById(R.id.hint_ll_refresh));
        waitFor(() -> list(activity).getChildCount() == 1);

        EditText search = activity.findViewById(R.id.group_et_search);
        // A blank keyword is refused locally with a toast.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
    }
}
