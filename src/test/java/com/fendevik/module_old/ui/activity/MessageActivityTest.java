/*
 * Covers the message screen, whose two fragments list system and service notifications. serve
 * builds a one-page list reply under NOTIFY for a list path, and message builds one record. open
 * starts the activity and returns the view of the fragment for the tab, clicking the service tab
 * first when tab 1 is wanted. The system test reads back the list request's token and paging
 * query, then marks the first message read and deletes the second; each of those is sent as an id
 * list body. The search test checks the search text sent, and the service test checks the second
 * tab's list.
 */
package com.fendevik.module_old.ui.activity;

import static host.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/** Messages: the system and service notifications of the last week, searched, read and deleted. */
public class MessageActivityTest extends com.fendevik.module_old.ui.JobTest {
    private static final String SYSTEM = "/message/v1.0/notify/getByAdviser";
    private static final String NOTIFY = "adviser.example/message/v1.0/notify/";

    /**
     * totalCount is what the count line shows; pageCount is fixed at 1.
     */
    private void serve(String list, int total, String records) throws Exception {
        serve(NOTIFY + list, "{\"errCode\":0,\"data\":{\"pageCount\":1,\"totalCount\":" + total
                + ",\"recordList\":[" + records + "]}}");
    }

    private static String message(int id, String content, String status) {
        // The day digit is id % 10, so id 11 appears as day 01 in the first row's date.
        return "{\"notifyId\":" + id + ",\"content\":\"" + content + "\",\"createdTime\":\"2026-03-0" + id % 10
                + " 09:30:00\",\"status\":\"" + status + "\"}";
    }

    /** The view of the system (0) or service (1) tab. */
    private static View open(int tab) {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        if (tab == 1) Screens.click(activity.findViewById(R.id.message_service_tv));
        // The fragment is picked by tab index, so this relies on the fragments being added in tab
        // order.
        return activity.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    @Test
    public void listsMessagesAndMarksOneReadAndDeletesAnother() throws Exception {
        // totalCount 2 is what drives the 共有2条消息 line checked below.
        serve("getByAdviser", 2, message(11, "书刊审核通过", "0") + "," + message(12, "新的读者留言", "1"));
        serve(NOTIFY + "readByIdList", "{\"errCode\":0}");
        serve(NOTIFY + "deleteByIdList", "{\"errCode\":0}");
        View system = open(0);
        ListView list = system.findViewById(R.id.message_list);
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("共有2条消息", text(system, R.id.message_count_tv));
        assertEquals("书刊审核通过", text(list.getChildAt(0), R.id.message_title_tv));
        assertEquals("2026-03-01", text(list.getChildAt(0), R.id.message_time_tv));
        Backend.Request asked = backend.take(SYSTEM);
        assertEquals("editor-token", asked.headers.get("token"));
        // The list call must carry the editor token in its header and ask for page 0 of 10 within
        // the last seven days.
        assertTrue(asked.query, asked.query.contains("currentPage=0&numPerPage=10") && asked.query.contains("isNear7Day=1"));

        Screens.click(list.getChildAt(0).findViewById(R.id.message_read_tv));
        // Marking a message read hides its unread dot as INVISIBLE rather than GONE.
        Screens.waitFor(() -> list.getChildAt(0).findViewById(R.id.message_point_view).getVisibility() == View.INVISIBLE);
        // Read and delete both send a JSON body of idListDto holding the one notifyId.
        assertEquals("{\"idListDto\":[11]}", backend.take("/message/v1.0/notify/readByIdList").body);
        Screens.click(list.getChildAt(1).findViewById(R.id.message_delete_tv));
        // Deleting drops the row from the list, and the count line falls to 1.
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("{\"idListDto\":[12]}", backend.take("/message/v1.0/notify/deleteByIdList").body);
        assertEquals("共有1条消息", text(system, R.id.message_count_tv));
    }

    @Test
    public void searchesTheSystemMessages() throws Exception {
        serve("getByAdviser", 1, message(21, "审核通过", "1"));
        View system = open(0);
        Screens.waitFor(() -> "共有1条消息".equals(text(system, R.id.message_count_tv)));
        // The first list request is taken here, so the next one read is the search.
        backend.take(SYSTEM);
        EditText search = system.findViewById(R.id.message_search_et);
        // The spaces around the term are trimmed before sending, and the search is triggered by
        // the IME search action.
        search.setText(" 审核 ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The & after the value shows the sent content is exactly the trimmed word.
        assertTrue(backend.take(SYSTEM).query.contains("content=审核&"));
    }

    @Test
    public void theServiceTabListsTheServiceMessages() throws Exception {
        // The service tab lists from getServiceByAdviser instead of getByAdviser.
        serve("getServiceByAdviser", 1, message(31, "服务到期提醒", "0"));
        View service = open(1);
        assertEquals(View.VISIBLE, service.getVisibility());
        ListView list = service.findViewById(R.id.message_list);
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("服务到期提醒", text(list.getChildAt(0), R.id.message_title_tv));
    }
}
