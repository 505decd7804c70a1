package com.fendevik.module_old.ui.fragment;

import static com.fendevik.module_old.ui.activity.AuditActivityTest.TABS;
import static com.fendevik.module_old.ui.activity.AuditActivityTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.AuditActivity;
import com.fendevik.module_old.ui.activity.AuditActivityTest;
import com.fendevik.module_old.ui.activity.AuditVoteActivity;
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

/** The votes tab of the audit hub: the votes with entries waiting, found by name and opened. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class AuditVoteFragmentTest {
    private static final String LIST = "backend.example/voteapp/v1.0/vote/getAllUncheckedList";

    private final File data = new File("target/backend-data/AuditVoteFragmentTest");

    @Rule public final Backend backend = new Backend(data);

    private static String page(String... votes) {
        return "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":[" + String.join(",", votes) + "]}}";
    }

    private static String vote(int appId, String title, int waiting) {
        return "{\"appId\":" + appId + ",\"title\":\"" + title + "\",\"uncheckedNum\":" + waiting + "}";
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    @Test
    public void findsAVoteAndOpensItsEntries() throws Exception {
        Screens.serve(data, TABS, tabs(false, false, true));
        Screens.serve(data, LIST, page(vote(21, "最美读书声", 3), vote(22, "亲子共读照", 1)));
        AuditActivity activity = AuditActivityTest.open();
        Screens.waitFor(() -> list(activity) != null && list(activity).getChildCount() == 2);
        ListView votes = list(activity);
        assertEquals("最美读书声", ((TextView) votes.getChildAt(0).findViewById(R.id.audit_vote_title_tv)).getText().toString());
        assertEquals("待审核：3", ((TextView) votes.getChildAt(0).findViewById(R.id.audit_vote_count_tv)).getText().toString());
        backend.take("/voteapp/v1.0/vote/getAllUncheckedList");

        Screens.serve(data, LIST, page(vote(22, "亲子共读照", 1)));
        EditText search = activity.findViewById(R.id.search_et);
        search.setText("亲子");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.waitFor(() -> votes.getChildCount() == 1);
        String query = backend.take("/voteapp/v1.0/vote/getAllUncheckedList").query;
        assertTrue(query, query.contains("query=亲子"));

        votes.performItemClick(votes.getChildAt(0), 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuditVoteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(22, open.getIntExtra("param", 0));
    }

    private static ListView list(AuditActivity activity) {
        return activity.findViewById(R.id.audit_vote_list);
    }
}
