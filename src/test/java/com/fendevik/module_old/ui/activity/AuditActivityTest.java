package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.fragment.AuditCardFragment;
import com.fendevik.module_old.ui.fragment.AuditCommentFragment;
import com.fendevik.module_old.ui.fragment.AuditVoteFragment;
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

/** The audit hub of the home page: one tab per kind of content waiting for the adviser. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class AuditActivityTest {
    public static final String TABS = "backend.example/comment/v1.0/appComment/getNoAuditDetail4Adviser";
    private static final String EMPTY = "{\"errCode\":0,\"data\":{\"pageCount\":0,\"recordList\":[]}}";

    private final File data = new File("target/backend-data/AuditActivityTest");

    @Rule public final Backend backend = new Backend(data);

    public static String tabs(boolean bookcard, boolean comment, boolean vote) {
        return "{\"errCode\":0,\"data\":{\"bookcard\":" + bookcard + ",\"comment\":" + comment + ",\"qa\":false,\"vote\":" + vote + "}}";
    }

    /** Opens the hub as the home page does. */
    public static AuditActivity open() {
        return Robolectric.buildActivity(AuditActivity.class).setup().get();
    }

    private static boolean shown(AuditActivity activity, Class<?> tab) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> tab.isInstance(fragment) && !fragment.isHidden());
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    @Test
    public void showsATabForEachKindThatWaitsAndSwitchesBetweenThem() throws Exception {
        Screens.serve(data, TABS, tabs(true, true, true));
        Screens.serve(data, "backend.example/bookcard/v1.0/card/listWaitAuditCard4Adviser", EMPTY);
        Screens.serve(data, "backend.example/bookcard/v1.0/card/listWaitAuditComment", EMPTY);
        Screens.serve(data, "backend.example/voteapp/v1.0/vote/getAllUncheckedList", EMPTY);
        AuditActivity activity = open();
        Screens.waitFor(() -> shown(activity, AuditCardFragment.class));
        assertEquals("editor-token", backend.take("/comment/v1.0/appComment/getNoAuditDetail4Adviser").headers.get("token"));
        assertEquals(View.GONE, activity.findViewById(R.id.audit_qa_tv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audit_card_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.audit_view1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audit_view3).getVisibility());
        assertTrue(backend.take("/bookcard/v1.0/card/listWaitAuditCard4Adviser").query.contains("currentPage=0"));

        Screens.click(activity.findViewById(R.id.audit_comment_tv));
        Screens.waitFor(() -> shown(activity, AuditCommentFragment.class) && !shown(activity, AuditCardFragment.class));
        assertEquals("editor-token", backend.take("/bookcard/v1.0/card/listWaitAuditComment").headers.get("token"));

        Screens.click(activity.findViewById(R.id.audit_vote_tv));
        Screens.waitFor(() -> shown(activity, AuditVoteFragment.class) && !shown(activity, AuditCommentFragment.class));
        assertEquals("editor-token", backend.take("/voteapp/v1.0/vote/getAllUncheckedList").headers.get("token"));
    }

    @Test
    public void offersARetryWhenTheTabsFailAndSaysWhenNothingWaits() throws Exception {
        AuditActivity activity = open();
        Screens.waitFor(() -> activity.findViewById(R.id.hint_ll_refresh).getVisibility() == View.VISIBLE);
        assertEquals("数据加载失败，请稍后重试。", ShadowToast.getTextOfLatestToast());

        Screens.serve(data, TABS, tabs(false, false, false));
        Screens.click(activity.findViewById(R.id.hint_ll_refresh));
        Screens.waitFor(() -> activity.findViewById(R.id.hint_ll_refresh).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hint_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tab_ll).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.audit_content_ll)).getChildCount());
    }
}
