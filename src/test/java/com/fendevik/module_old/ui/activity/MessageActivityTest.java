package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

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

/** Messages: the system and service notifications of the last week, searched, read and deleted. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class MessageActivityTest {
    private static final String SYSTEM = "/message/v1.0/notify/getByAdviser";
    private static final String OK = "{\"errCode\":0}";

    private final File data = new File("target/backend-data/MessageActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private static String page(int total, String records) {
        return "{\"errCode\":0,\"data\":{\"pageCount\":1,\"totalCount\":" + total + ",\"recordList\":[" + records + "]}}";
    }

    private static String message(int id, String content, String status) {
        return "{\"notifyId\":" + id + ",\"content\":\"" + content + "\",\"createdTime\":\"2026-03-0" + id % 10
                + " 09:30:00\",\"status\":\"" + status + "\"}";
    }

    private MessageActivity open() {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        return Robolectric.buildActivity(MessageActivity.class).setup().get();
    }

    private static View tab(MessageActivity activity, int index) {
        return activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMessagesAndMarksOneReadAndDeletesAnother() throws Exception {
        Screens.serve(data, "adviser.example" + SYSTEM, page(2, message(11, "书刊审核通过", "0") + "," + message(12, "新的读者留言", "1")));
        Screens.serve(data, "adviser.example/message/v1.0/notify/readByIdList", OK);
        Screens.serve(data, "adviser.example/message/v1.0/notify/deleteByIdList", OK);
        MessageActivity activity = open();
        View system = tab(activity, 0);
        ListView list = system.findViewById(R.id.message_list);
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("共有2条消息", text(system, R.id.message_count_tv));
        assertEquals("书刊审核通过", text(list.getChildAt(0), R.id.message_title_tv));
        assertEquals("2026-03-01", text(list.getChildAt(0), R.id.message_time_tv));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.message_point_view).getVisibility());
        Backend.Request asked = backend.take(SYSTEM);
        assertEquals("editor-token", asked.headers.get("token"));
        assertTrue(asked.query, asked.query.contains("currentPage=0") && asked.query.contains("numPerPage=10")
                && asked.query.contains("isNear7Day=1"));

        Screens.click(list.getChildAt(0).findViewById(R.id.message_read_tv));
        Screens.waitFor(() -> list.getChildAt(0).findViewById(R.id.message_point_view).getVisibility() == View.INVISIBLE);
        assertEquals("{\"idListDto\":[11]}", backend.take("/message/v1.0/notify/readByIdList").body);

        Screens.click(list.getChildAt(1).findViewById(R.id.message_delete_tv));
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("{\"idListDto\":[12]}", backend.take("/message/v1.0/notify/deleteByIdList").body);
        assertEquals("共有1条消息", text(system, R.id.message_count_tv));
    }

    @Test
    public void searchesAndSwitchesToServiceMessages() throws Exception {
        Screens.serve(data, "adviser.example" + SYSTEM, page(1, message(21, "审核通过", "1")));
        Screens.serve(data, "adviser.example/message/v1.0/notify/getServiceByAdviser", page(1, message(31, "服务到期提醒", "0")));
        MessageActivity activity = open();
        View system = tab(activity, 0);
        Screens.waitFor(() -> "共有1条消息".equals(text(system, R.id.message_count_tv)));
        backend.take(SYSTEM);

        EditText search = system.findViewById(R.id.message_search_et);
        search.setText(" 审核 ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(backend.take(SYSTEM).query.contains("content=审核&"));

        Screens.click(activity.findViewById(R.id.message_service_tv));
        View service = tab(activity, 1);
        assertEquals(View.VISIBLE, service.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_service_view).getVisibility());
        ListView list = service.findViewById(R.id.message_list);
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("服务到期提醒", text(list.getChildAt(0), R.id.message_title_tv));
    }

    @Test
    public void aRefusedListIsReported() throws Exception {
        Screens.serve(data, "adviser.example" + SYSTEM, "{\"errCode\":603,\"message\":\"请重新登录\"}");
        open();
        Screens.waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
