package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.QAInfoEntity;
import host.Screens;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** One question of a group with its answer: pinning it, making the answer paid, liking it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QADetailActivityTest {
    private final File data = new File("target/backend-data/QADetailActivityTest");

    @Rule public final Backend backend = new Backend(data);

    public static String question(int id, String content) {
        return "{\"qaItemId\":" + id + ",\"qaProductId\":" + (id + 10) + ",\"appId\":11,\"showStatus\":1,\"isTop\":false,"
                + "\"qUserName\":\"读者" + id + "\",\"qContent\":\"" + content + "\",\"qCreatedDate\":\"2020-01-01 10:00\","
                + "\"isAudit\":true,\"aType\":\"TEXT\",\"aUserName\":\"王老师\",\"aContent\":\"七岁以上\",\"praiseNum\":1}";
    }

    /** Opens the question the way the group's question list does. */
    private static QADetailActivity open() {
        QAInfoEntity entity = new Gson().fromJson(question(41, "这本书适合几岁？"), QAInfoEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QADetailActivity.class).putExtra("QAInfoEntity", entity);
        return Robolectric.buildActivity(QADetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JsonObject sent(String path) throws InterruptedException {
        Backend.Request request = backend.take(path);
        assertEquals("editor-token", request.headers.get("token"));
        return JsonParser.parseString(request.body).getAsJsonObject();
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    @Test
    public void chargesForTheAnswerPinsTheQuestionAndLikesIt() throws Exception {
        Screens.serve(data, "api.example/groupapp/v1.0/groupQaItem/setShowStatus4Adviser", "{\"errCode\":0}");
        Screens.serve(data, "api.example/groupapp/v1.0/groupQaItem/setTopOrNot4Adviser", "{\"errCode\":0}");
        Screens.serve(data, "api.example/groupapp/v1.0/groupTopicFavor/like4Adviser", "{\"errCode\":0}");
        QADetailActivity activity = open();
        assertEquals("这本书适合几岁？", text(activity, R.id.item_tv_qcontent));
        assertEquals("七岁以上", text(activity, R.id.item_tv_acontent));
        assertEquals("限时免费", text(activity, R.id.item_tv_atype));

        Screens.click(activity.findViewById(R.id.item_iv_pulldown));
        Screens.clickInPopup(R.id.pop_ll_tab1);
        Screens.waitFor(() -> text(activity, R.id.item_tv_atype).equals("付费查看"));
        JsonObject paid = sent("/groupapp/v1.0/groupQaItem/setShowStatus4Adviser");
        assertEquals(41, paid.get("qaItemId").getAsInt());
        assertEquals(2, paid.get("showStatus").getAsInt());

        Screens.click(activity.findViewById(R.id.item_iv_pulldown));
        Screens.clickInPopup(R.id.pop_ll_tab2);
        Screens.waitFor(() -> activity.findViewById(R.id.item_iv_top).getVisibility() == View.VISIBLE);
        assertTrue(sent("/groupapp/v1.0/groupQaItem/setTopOrNot4Adviser").get("isTop").getAsBoolean());

        Screens.click(activity.findViewById(R.id.item_ll_like));
        Screens.waitFor(() -> text(activity, R.id.item_tv_likenum).equals("2"));
        JsonObject like = sent("/groupapp/v1.0/groupTopicFavor/like4Adviser");
        assertEquals("QA", like.get("targetCode").getAsString());
        assertEquals(51, like.get("targetId").getAsInt());

        Screens.click(activity.findViewById(R.id.qadetail_ll_back));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result.getBooleanExtra("isTop", false));
        assertEquals(2, result.getIntExtra("showStatus", 0));
        assertTrue(result.getBooleanExtra("hasLike", false));
    }

    @Test
    public void keepsTheAnswerAsItWasWhenTheServerRefuses() throws Exception {
        Screens.serve(data, "api.example/groupapp/v1.0/groupQaItem/setShowStatus4Adviser", "{\"errCode\":1,\"message\":\"该问答已关闭\"}");
        QADetailActivity activity = open();
        Screens.click(activity.findViewById(R.id.item_iv_pulldown));
        Screens.clickInPopup(R.id.pop_ll_tab1);
        Screens.waitFor(() -> "该问答已关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("限时免费", text(activity, R.id.item_tv_atype));
        Screens.click(activity.findViewById(R.id.qadetail_ll_back));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
