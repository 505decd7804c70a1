/*
 * Exercises the question detail screen, opened with question 41, which is built from the same JSON
 * helper the group detail test uses. Each admin action goes through the pull-down popup or the
 * like button. The test waits for the on-screen change before it reads the request that caused it.
 * Pressing back must carry the accumulated state (pinned, liked and paid status 2) out in the
 * result intent, so the steps build on each other and their order matters.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.GroupDetailActivityTest.question;
import static host.Screens.click;
import static host.Screens.clickInPopup;
import static host.Screens.json;
import static host.Screens.text;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.QAInfoEntity;
import host.Screens;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/** One question of a group with its answer: making the answer paid, pinning it, liking it. */
public class QADetailActivityTest extends com.fendevik.module_old.ui.JobTest {
    /**
     * A host plus path prefix for serve; the take calls use the same paths without the host.
     */
    private static final String API = "api.example/groupapp/v1.0/";

    private QADetailActivity activity;
    private View page;

    /** Opens the question the way the group's question list does. */
    @Before
    public void open() throws Exception {
        // The entity is parsed from question(41) and passed as an intent extra, the same form the
        // question list hands over.
        QAInfoEntity entity = new Gson().fromJson(question(41), QAInfoEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QADetailActivity.class).putExtra("QAInfoEntity", entity);
        activity = Robolectric.buildActivity(QADetailActivity.class, intent).setup().get();
        page = activity.getWindow().getDecorView();
        // The starting state is asserted first, so the later label change to paid is known to come
        // from the popup action.
        assertEquals("问题41 七岁以上", text(page, R.id.item_tv_qcontent) + " " + text(page, R.id.item_tv_acontent));
        assertEquals("限时免费", text(page, R.id.item_tv_atype));
    }

    @Test
    public void chargesForTheAnswerPinsTheQuestionAndLikesIt() throws Exception {
        serve(API + "groupQaItem/setShowStatus4Adviser", OK);
        serve(API + "groupQaItem/setTopOrNot4Adviser", OK);
        serve(API + "groupTopicFavor/like4Adviser", OK);
        click(activity.findViewById(R.id.item_iv_pulldown));
        clickInPopup(R.id.pop_ll_tab1);
        waitFor(() -> text(page, R.id.item_tv_atype).equals("付费查看"));
        JsonObject paid = json(backend.take("/groupapp/v1.0/groupQaItem/setShowStatus4Adviser"));
        assertEquals(41, paid.get("qaItemId").getAsInt());
        // Tab 1 of the popup sets showStatus 2, the value that both the paid label and the result
        // intent reflect.
        assertEquals(2, paid.get("showStatus").getAsInt());

        click(activity.findViewById(R.id.item_iv_pulldown));
        clickInPopup(R.id.pop_ll_tab2);
        waitFor(() -> activity.findViewById(R.id.item_iv_top).isShown());
        assertTrue(json(backend.take("/groupapp/v1.0/groupQaItem/setTopOrNot4Adviser")).get("isTop").getAsBoolean());

        click(activity.findViewById(R.id.item_ll_like));
        waitFor(() -> text(page, R.id.item_tv_likenum).equals("2"));
        JsonObject like = json(backend.take("/groupapp/v1.0/groupTopicFavor/like4Adviser"));
        // The like is expected to target code QA with id 51, a different id from the 41 sent as
        // qaItemId.
        assertEquals("QA 51", like.get("targetCode").getAsString() + " " + like.get("targetId").getAsInt());

        click(activity.findViewById(R.id.qadetail_ll_back));
        // The result gathers all three changes made above, so it is only complete after every
        // earlier step.
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("isTop", false) && result.getBooleanExtra("hasLike", false));
        assertEquals(2, result.getIntExtra("showStatus", 0));
    }
}
