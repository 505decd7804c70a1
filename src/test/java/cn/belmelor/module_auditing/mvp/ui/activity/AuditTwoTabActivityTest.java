/*
 * Opens the to-do list with one row each of a group, a card and an article. It feeds the intent
 * that each row tap starts into AuditTwoTabActivity, then checks the titles, tabs and onward
 * screens that intent produces. Unlike the other screen tests, it sets up its own Backend rule and
 * calls Screens.serve with its data folder directly.
 */
package cn.belmelor.module_auditing.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import cn.belmelor.module_auditing.R;
import cn.belmelor.module_auditing.mvp.ui.fragment.AuditCardCommentFragment;
import cn.belmelor.module_auditing.mvp.ui.fragment.AuditCardFragment;
import cn.belmelor.module_auditing.mvp.ui.fragment.AuditGroupFragment;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.util.List;

/** A tap on a to-do opens the audit screen of its kind. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AuditTwoTabActivityTest {
    private final File data = new File("target/backend-data/AuditTwoTabActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /**
     * Taps a row and returns the intent the to-do activity then asked to start. Robolectric
     * records the intent without launching anything, so each step below builds the next activity
     * from it.
     */
    private static Intent tapRow(UpcommingActivity upcoming, RecyclerView list, int row) {
        Screens.click(list.getChildAt(row));
        return shadowOf(upcoming).getNextStartedActivity();
    }

    @Test
    public void eachKindOpensItsOwnTabs() throws Exception {
        Screens.serve(data, "api.example/message/v1.0/backlog/getBacklogListByPage",
                "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":["
                        + "{\"targetId\":11,\"typeCode\":\"GROUP\",\"title\":\"读书会\",\"newCount\":2,\"waitCount\":3},"
                        + "{\"targetId\":12,\"typeCode\":\"BOOKCARD\",\"title\":\"图说\",\"newCount\":0,\"waitCount\":1},"
                        + "{\"targetId\":13,\"typeCode\":\"ARTICLE\",\"title\":\"文章\",\"newCount\":0,\"waitCount\":2}]}}");
        UpcommingActivity upcoming = Robolectric.buildActivity(UpcommingActivity.class).setup().get();
        RecyclerView list = upcoming.findViewById(R.id.rv_upcomming);
        Screens.waitFor(() -> list.getChildCount() == 3);

        // reader group posts: new posts first, comments on the second tab, which has news
        AuditTwoTabActivity groups = Robolectric.buildActivity(AuditTwoTabActivity.class, tapRow(upcoming, list, 0)).setup().get();
        assertEquals("读者圈审核", ((TextView) groups.findViewById(R.id.twotab_toolbar_title_tv)).getText().toString());
        List<Fragment> tabs = groups.getSupportFragmentManager().getFragments();
        // Both tabs are the same fragment type and differ only by topicType in their arguments;
        // appId carries the row's targetId, 11.
        assertEquals(2, tabs.size());
        assertTrue(tabs.get(0) instanceof AuditGroupFragment && tabs.get(1) instanceof AuditGroupFragment);
        assertEquals("TOPIC", tabs.get(0).getArguments().getString("topicType"));
        assertEquals("COMMENT", tabs.get(1).getArguments().getString("topicType"));
        assertEquals(11, tabs.get(1).getArguments().getInt("appId"));
        // For this row, with newCount 2 and waitCount 3, the first tab stays shown and view_circle
        // is visible.
        assertFalse(tabs.get(0).isHidden());
        assertEquals(View.VISIBLE, groups.findViewById(R.id.view_circle).getVisibility());

        // a card whose only news is comments opens on the comments tab
        AuditTwoTabActivity cards = Robolectric.buildActivity(AuditTwoTabActivity.class, tapRow(upcoming, list, 1)).setup().get();
        assertEquals("卡片审核", ((TextView) cards.findViewById(R.id.twotab_toolbar_title_tv)).getText().toString());
        tabs = cards.getSupportFragmentManager().getFragments();
        // This row has newCount 0 and waitCount 1, and the result is the reverse of the group
        // case: the first tab is hidden and the second is shown.
        assertTrue(tabs.get(0) instanceof AuditCardFragment && tabs.get(0).isHidden());
        assertTrue(tabs.get(1) instanceof AuditCardCommentFragment && !tabs.get(1).isHidden());

        // article comments have a screen of their own
        AuditTwoTabActivity articles = Robolectric.buildActivity(AuditTwoTabActivity.class, tapRow(upcoming, list, 2)).setup().get();
        // The article row does not stay on the tab screen. It starts AuditArticleActivity with
        // targetId 13 in the param extra and finishes itself.
        Intent next = shadowOf(articles).getNextStartedActivity();
        assertEquals(AuditArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(13, next.getIntExtra("param", 0));
        assertTrue(articles.isFinishing());
    }
}
