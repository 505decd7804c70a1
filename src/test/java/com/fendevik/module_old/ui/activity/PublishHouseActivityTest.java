/*
 * Checks the publishing-house picker that the registration form opens for a result: a keyword
 * search against the agent endpoint, the list and count it fills, and the chosen house returned in
 * the result intent. The class builds its own Backend rule over a per-class data directory, and
 * serve writes its canned answer into that same directory, so both must use the data field. Each
 * test registers the answer it needs, opens a new activity through open(), and reads the requests
 * back by the search path.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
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

/** Choosing the publishing house at registration: searched by name, handed back to the form. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class PublishHouseActivityTest {
    /**
     * A path without a host: recorded requests are looked up by it, while serve adds the host when
     * it registers the answer.
     */
    private static final String SEARCH = "/usercenter/v1.0/agent/getListByAgentName";

    private final File data = new File("target/backend-data/PublishHouseActivityTest");

    /**
     * A new rule instance for each test over the data directory; the assertions read recorded
     * requests from it.
     */
    @Rule public final Backend backend = new Backend(data);

    /** As the registration form opens it, for a result. */
    private static PublishHouseActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishHouseActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(PublishHouseActivity.class, intent).setup().get();
    }

    private void serve(String houses) throws Exception {
        // Wraps the given house objects in a success envelope; an empty argument gives an empty
        // data array, which the second test uses for a search that finds nothing.
        Screens.serve(data, "backend.example" + SEARCH, "{\"errCode\":0,\"data\":[" + houses + "]}");
    }

    @Test
    public void searchesHousesByNameAndHandsTheChosenOneBack() throws Exception {
        serve("{\"agentId\":7,\"agentName\":\"人民文学出版社\"},{\"agentId\":9,\"agentName\":\"人民教育出版社\"}");
        PublishHouseActivity activity = open();
        ((EditText) activity.findViewById(R.id.publish_et_search)).setText(" 人民 ");
        Screens.click(activity.findViewById(R.id.publish_iv_search));
        // The spaces around " 人民 " are trimmed before sending, so the expected query carries only
        // the keyword.
        assertEquals("name=人民", backend.take(SEARCH).query);
        ListView list = activity.findViewById(R.id.publish_listview);
        // The list fills asynchronously, so the test waits for both rows before reading them.
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("共搜索到2个出版社", ((TextView) activity.findViewById(R.id.publish_tv_num)).getText().toString());
        assertEquals("人民教育出版社", Screens.text(list, 1, R.id.item_tv_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.publish_iv_clear).getVisibility());

        // Picking row 1 must return that row's name and its id 9 with RESULT_OK, and must finish
        // the picker.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("人民教育出版社", result.getStringExtra("publish"));
        assertEquals(9, result.getIntExtra("publishId", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSearchNeedsAKeywordAndANewSearchReplacesTheList() throws Exception {
        PublishHouseActivity activity = open();
        EditText keyword = activity.findViewById(R.id.publish_et_search);
        keyword.setText("  ");
        // A whitespace-only keyword is rejected by the search action with a toast and no request.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字查询", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests(SEARCH).isEmpty());

        serve("{\"agentId\":7,\"agentName\":\"人民文学出版社\"}");
        keyword.setText("人民");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = activity.findViewById(R.id.publish_listview);
        Screens.waitFor(() -> list.getChildCount() == 1);
        // Taken without checking its query; this search only had to load one row.
        backend.take(SEARCH);

        // clearing empties the field; a search that finds nothing says so
        Screens.click(activity.findViewById(R.id.publish_iv_clear));
        assertEquals("", keyword.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.publish_iv_clear).getVisibility());
        // An empty data array: the hint view must show and the refresh list must hide.
        serve("");
        keyword.setText("无此社");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("name=无此社", backend.take(SEARCH).query);
        Screens.waitFor(() -> activity.findViewById(R.id.hint_tv_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.refreshloadmore).getVisibility());
    }
}
