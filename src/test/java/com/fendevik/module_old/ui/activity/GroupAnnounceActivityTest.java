package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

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

/** Editing a group's introduction and rules. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupAnnounceActivityTest {
    private final File data = new File("target/backend-data/GroupAnnounceActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private static GroupAnnounceActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupAnnounceActivity.class)
                .putExtra("appId", 11).putExtra("introduce", "一起读书").putExtra("regulate", "友善发言")
                .putExtra("groupTypeId", 2);
        return Robolectric.buildActivity(GroupAnnounceActivity.class, intent).setup().get();
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    @Test
    public void savesTheEditedIntroductionAndRules() throws Exception {
        Screens.serve(data, "backend.example/groupapp/v1.0/group/modifyGroupInfo4Adviser", "{\"errCode\":0}");
        GroupAnnounceActivity activity = open();
        EditText introduce = activity.findViewById(R.id.groupannounce_et_introduce);
        assertEquals("一起读书", introduce.getText().toString());
        assertFalse(introduce.isEnabled());

        Screens.click(activity.findViewById(R.id.groupannounce_tv_edit));
        assertTrue(introduce.isEnabled());
        introduce.setText("每周共读一本书");
        Screens.click(activity.findViewById(R.id.groupannounce_tv_edit));
        Screens.waitFor(activity::isFinishing);

        Backend.Request sent = backend.take("/groupapp/v1.0/group/modifyGroupInfo4Adviser");
        assertEquals("POST", sent.method);
        assertEquals("editor-token", sent.headers.get("token"));
        JsonObject body = JsonParser.parseString(sent.body).getAsJsonObject();
        assertEquals(11, body.get("appId").getAsInt());
        assertEquals(2, body.get("groupTypeId").getAsInt());
        assertEquals("每周共读一本书", body.get("description").getAsString());
        assertEquals("友善发言", body.get("regulation").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("每周共读一本书", shadowOf(activity).getResultIntent().getStringExtra("description"));
    }

    @Test
    public void sendsNothingEmptyOrUnchangedAndShowsTheServersRefusal() throws Exception {
        GroupAnnounceActivity activity = open();
        EditText introduce = activity.findViewById(R.id.groupannounce_et_introduce);
        EditText regulate = activity.findViewById(R.id.groupannounce_et_regulate);
        Screens.click(activity.findViewById(R.id.groupannounce_tv_edit));

        Screens.click(activity.findViewById(R.id.groupannounce_tv_edit));
        assertEquals("先请修改信息，再提交", ShadowToast.getTextOfLatestToast());
        introduce.setText(" ");
        Screens.click(activity.findViewById(R.id.groupannounce_tv_edit));
        assertEquals("请输入圈子简介信息", ShadowToast.getTextOfLatestToast());
        introduce.setText("每周共读一本书");
        regulate.setText("");
        Screens.click(activity.findViewById(R.id.groupannounce_tv_edit));
        assertEquals("请输入圈子守则信息", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().isEmpty());

        Screens.serve(data, "backend.example/groupapp/v1.0/group/modifyGroupInfo4Adviser", "{\"errCode\":1,\"message\":\"无权修改\"}");
        regulate.setText("友善发言");
        Screens.click(activity.findViewById(R.id.groupannounce_tv_edit));
        Screens.waitFor(() -> "无权修改".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
