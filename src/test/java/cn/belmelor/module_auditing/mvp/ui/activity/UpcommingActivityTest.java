/*
 * Checks the to-do screen: the count line for each kind, and the token header and first-page query
 * of its list request. It also checks that a pull-down refresh asks for page 0 again and swaps the
 * list for the empty view when no records come back.
 */
package cn.belmelor.module_auditing.mvp.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;
import cn.belmelor.module_auditing.R;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The to-do list: what the backend has waiting for the editor, by kind. */
public class UpcommingActivityTest extends com.fendevik.module_old.ui.JobTest {
    private static final String LIST = "/message/v1.0/backlog/getBacklogListByPage";

    /**
     * Wraps the given row objects in a one-page success reply; an empty string gives an empty
     * recordList.
     */
    private void serve(String records) throws Exception {
        serve("api.example" + LIST, "{\"errCode\":0,\"message\":\"ok\",\"data\":{\"pageCount\":1,\"recordList\":["
                + records + "]}}");
    }

    @Test
    public void showsWhatTheBackendHasWaitingAndReloadsOnPull() throws Exception {
        serve("{\"targetId\":11,\"typeCode\":\"GROUP\",\"title\":\"读书会\",\"newCount\":2,\"waitCount\":3},"
                + "{\"targetId\":12,\"typeCode\":\"BOOKCARD\",\"title\":\"图说\",\"newCount\":4,\"waitCount\":0},"
                + "{\"targetId\":13,\"typeCode\":\"QA\",\"title\":\"问答\",\"newCount\":0,\"waitCount\":5}");

        UpcommingActivity activity = Robolectric.buildActivity(UpcommingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_upcomming);
        Screens.waitFor(() -> list.getChildCount() == 3);

        // The count text depends on the kind. A group row shows both counts (2 and 3), a card row
        // only newCount (4), and the QA row shows waitCount (5) while its newCount is 0.
        assertEquals("2条新动态 | 3条新评论", Screens.text(list, 0, R.id.tv_upcoming_count));
        assertEquals("4个新卡片", Screens.text(list, 1, R.id.tv_upcoming_count));
        assertEquals("5条新作者回复", Screens.text(list, 2, R.id.tv_upcoming_count));
        Backend.Request sent = backend.take(LIST);
        assertEquals("editor-token", sent.headers.get("token"));
        assertEquals("currentPage=0&numPerPage=15", sent.query);

        // the editor cleared everything: pulling the list down asks again and shows the empty view
        serve("");
        Screens.pullDown(activity.findViewById(R.id.srl_upcoming));
        Screens.waitFor(() -> activity.findViewById(R.id.ll_upcoming_default).getVisibility() == View.VISIBLE);
        // A refresh starts again from currentPage=0, not from the next page.
        assertEquals("currentPage=0&numPerPage=15", backend.take(LIST).query);
        // With no records, the RecyclerView is hidden while the empty view shows.
        assertEquals(View.GONE, list.getVisibility());
    }
}
