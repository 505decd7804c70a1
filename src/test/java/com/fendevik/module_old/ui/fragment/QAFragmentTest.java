package com.fendevik.module_old.ui.fragment;

import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.GROUP;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.INFO;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.MOMENTS;
import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.posts;
import static com.fendevik.module_old.ui.activity.QADetailActivityTest.question;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.GroupDetailActivity;
import com.fendevik.module_old.ui.activity.GroupDetailActivityTest;
import com.fendevik.module_old.ui.activity.QADetailActivity;
import com.fendevik.module_old.ui.entity.QAInfoEntity;
import host.Screens;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

/** The questions asked in a reader group, on the group page's second tab. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class QAFragmentTest {
    private static final String LIST = "backend.example/groupapp/v1.0/groupQaItem/list4Adviser";

    private final File data = new File("target/backend-data/QAFragmentTest");

    @Rule public final Backend backend = new Backend(data);

    private static String page(String... questions) {
        return "{\"errCode\":0,\"data\":{\"totalCount\":" + questions.length + ",\"recordList\":["
                + String.join(",", questions) + "]}}";
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private GroupDetailActivity openQuestions() throws Exception {
        Screens.serve(data, INFO, GROUP);
        Screens.serve(data, MOMENTS, posts());
        Screens.serve(data, LIST, page(question(41, "这本书适合几岁？"), question(42, "有音频吗？")));
        GroupDetailActivity activity = GroupDetailActivityTest.open();
        Screens.waitFor(() -> activity.findViewById(R.id.groupdetail_viewpager) != null
                && ((ViewPager) activity.findViewById(R.id.groupdetail_viewpager)).getAdapter() != null);
        ((ViewPager) activity.findViewById(R.id.groupdetail_viewpager)).setCurrentItem(1);
        Screens.waitFor(() -> list(activity) != null && list(activity).getChildCount() == 2);
        String query = backend.take("/groupapp/v1.0/groupQaItem/list4Adviser").query;
        assertTrue(query, query.contains("appId=11") && query.contains("currentPage=0"));
        return activity;
    }

    private static ListView list(GroupDetailActivity activity) {
        return activity.findViewById(R.id.qa_listview);
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    @Test
    public void showsTheQuestionsAndOpensOne() throws Exception {
        GroupDetailActivity activity = openQuestions();
        ListView list = list(activity);
        assertEquals("这本书适合几岁？", text(list, 0, R.id.item_tv_qcontent));
        assertEquals("七岁以上", text(list, 0, R.id.item_tv_acontent));
        assertEquals("限时免费", text(list, 0, R.id.item_tv_atype));

        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(QADetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(42, ((QAInfoEntity) open.getSerializableExtra("QAInfoEntity")).getQaItemId());

        // pinned there: the questions are asked again, the pinned one first
        Screens.serve(data, LIST, page(question(42, "有音频吗？").replace("\"isTop\":false", "\"isTop\":true"), question(41, "这本书适合几岁？")));
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("isTop", true).putExtra("showStatus", 1));
        Screens.waitFor(() -> text(list, 0, R.id.item_tv_qcontent).equals("有音频吗？"));
        assertTrue(backend.take("/groupapp/v1.0/groupQaItem/list4Adviser").query.contains("currentPage=0"));
    }

    @Test
    public void chargesForAnAnswerFromTheMenu() throws Exception {
        Screens.serve(data, "api.service.example/groupapp/v1.0/groupQaItem/setShowStatus4Adviser", "{\"errCode\":0}");
        ListView list = list(openQuestions());
        Screens.click(list.getChildAt(0).findViewById(R.id.item_iv_pulldown));
        Screens.clickInPopup(R.id.pop_ll_tab1);
        Screens.waitFor(() -> text(list, 0, R.id.item_tv_atype).equals("付费查看"));
        Backend.Request sent = backend.take("/groupapp/v1.0/groupQaItem/setShowStatus4Adviser");
        assertEquals("editor-token", sent.headers.get("token"));
        JsonObject body = JsonParser.parseString(sent.body).getAsJsonObject();
        assertEquals(41, body.get("qaItemId").getAsInt());
        assertEquals(2, body.get("showStatus").getAsInt());
    }
}
