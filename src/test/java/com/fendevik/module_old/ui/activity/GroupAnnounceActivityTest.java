/*
 * Tests editing a group's introduction and rules. openAndEdit builds the activity from an intent
 * carrying the group's id, type and current texts, checks that the fields start locked, and clicks
 * the edit control once to unlock them. In each test the same control then acts as submit. Success
 * sends both texts with the ids and finishes with the new description as the result. Unchanged or
 * empty input is refused without a request, and a server refusal keeps the screen open.
 */
package com.fendevik.module_old.ui.activity;

import static host.Screens.click;
import static host.Screens.json;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import com.google.gson.JsonObject;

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

/** Editing a group's introduction and rules. */
public class GroupAnnounceActivityTest extends com.fendevik.module_old.ui.JobTest {
    private static final String MODIFY = "backend.example/groupapp/v1.0/group/modifyGroupInfo4Adviser";

    private GroupAnnounceActivity activity;
    private EditText introduce;
    private EditText regulate;

    /** Opens the announcement as the group's page does, and starts editing. */
    @Before
    public void openAndEdit() throws Exception {
        // appId 11 and groupTypeId 2 come back unchanged in the request body, as the first test
        // checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupAnnounceActivity.class).putExtra("appId", 11)
                .putExtra("introduce", "一起读书").putExtra("regulate", "友善发言").putExtra("groupTypeId", 2);
        activity = Robolectric.buildActivity(GroupAnnounceActivity.class, intent).setup().get();
        introduce = activity.findViewById(R.id.groupannounce_et_introduce);
        regulate = activity.findViewById(R.id.groupannounce_et_regulate);
        assertFalse(introduce.isEnabled());
        // The first click on the edit control only unlocks the fields, so every test starts in
        // edit mode.
        click(activity.findViewById(R.id.groupannounce_tv_edit));
        assertTrue(introduce.isEnabled());
    }

    @Test
    public void savesTheEditedIntroductionAndRules() throws Exception {
        serve(MODIFY, "{\"errCode\":0}");
        introduce.setText("每周共读一本书");
        click(activity.findViewById(R.id.groupannounce_tv_edit));
        // The activity finishes only after the success reply, so the test waits on isFinishing.
        waitFor(activity::isFinishing);
        JsonObject body = json(backend.take("/groupapp/v1.0/group/modifyGroupInfo4Adviser"));
        assertEquals(11, body.get("appId").getAsInt());
        assertEquals(2, body.get("groupTypeId").getAsInt());
        assertEquals("每周共读一本书", body.get("description").getAsString());
        // The untouched rules are still sent with the edited introduction.
        assertEquals("友善发言", body.get("regulation").getAsString());
        assertEquals("每周共读一本书", shadowOf(activity).getResultIntent().getStringExtra("description"));
    }

    @Test
    public void sendsNothingEmptyOrUnchangedAndShowsTheServersRefusal() throws Exception {
        // Submitting right after unlocking, with nothing changed, is refused first.
        click(activity.findViewById(R.id.groupannounce_tv_edit));
        assertEquals("先请修改信息，再提交", ShadowToast.getTextOfLatestToast());
        // A single space counts as an empty introduction.
        introduce.setText(" ");
        click(activity.findViewById(R.id.groupannounce_tv_edit));
        assertEquals("请输入圈子简介信息", ShadowToast.getTextOfLatestToast());
        introduce.setText("每周共读一本书");
        // An empty rules field is checked after the introduction.
        regulate.setText("");
        click(activity.findViewById(R.id.groupannounce_tv_edit));
        assertEquals("请输入圈子守则信息", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().isEmpty());

        // A nonzero errCode shows the server's message, and the activity stays open.
        serve(MODIFY, "{\"errCode\":1,\"message\":\"无权修改\"}");
        regulate.setText("友善发言");
        click(activity.findViewById(R.id.groupannounce_tv_edit));
        waitFor(() -> "无权修改".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
