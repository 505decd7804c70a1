/*
 * Tests the timetable edit screen. open stores an adviser token, serves the timetable for app 31,
 * builds the screen and waits until the title field is filled from the reply. One test edits the
 * title and hours and checks the saved body, the token and that the screen finishes. The other
 * checks that a blank introduction is refused without a request, and that a server refusal is
 * toasted while the screen stays open.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

/** Changing a timetable app: its title, planned hours, texts and pictures. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveInfoChangeActivityTest {
    /**
     * The info is served from the adviser.media.example host and the save from backend.example;
     * requests are matched by this path alone.
     */
    private static final String SAVE = "/liveapp/v1.0/timetable/modifyTimetable";

    private final File data = new File("target/backend-data/LiveInfoChangeActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private LiveInfoChangeActivity open() throws Exception {
        // Stored before the build so the save request carries it as its token header.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "adviser-token");
        Screens.serve(data, "adviser.media.example/liveapp/v1.0/timetable/getCourseTableInfoByApp", "{\"errCode\":0,\"data\":{"
                + "\"tableId\":77,\"tableTitle\":\"亲子阅读课\",\"proLabel\":\"语文\",\"depthLabel\":\"入门\",\"purLabel\":\"阅读\","
                + "\"plannedHours\":12,\"desc\":\"<b>每周</b>两课\",\"suitCrowdes\":\"小学生\","
                + "\"firstPic\":\"https://oss.files.example/oss/uploadfe/jpg/191fe07ca37789dd9bd94267c951d368.jpg\","
                + "\"secondPic\":\"https://oss.files.example/oss/uploadapp/jpg/own.jpg\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveInfoChangeActivity.class).putExtra("appId", "31");
        LiveInfoChangeActivity activity = Robolectric.buildActivity(LiveInfoChangeActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.live_name_et);
        // The title field filling up shows the timetable reply has been applied.
        Screens.waitFor(() -> name.length() > 0);
        assertEquals("appId=31", backend.take("/liveapp/v1.0/timetable/getCourseTableInfoByApp").query);
        return activity;
    }

    @Test
    public void savesTheChangedTitleAndHoursOfTheTimetable() throws Exception {
        Screens.serve(data, "backend.example" + SAVE, "{\"errCode\":0}");
        LiveInfoChangeActivity activity = open();
        // The three labels proLabel, depthLabel and purLabel are joined with commas.
        assertEquals("语文,入门,阅读", Screens.text(activity, R.id.timetable_label_tv));
        // The markup in desc is dropped, so <b>每周</b>两课 shows as 每周两课.
        assertEquals("每周两课", ((EditText) activity.findViewById(R.id.live_introduce_et)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_big_choose1_iv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_choose2_iv).getVisibility());

        ((EditText) activity.findViewById(R.id.live_name_et)).setText("寒假亲子阅读课");
        // The counter shows the title's length, 7 characters, against a limit of 50.
        assertEquals("(7/50)", Screens.text(activity, R.id.live_name_tv));
        EditText hours = activity.findViewById(R.id.live_time_tv);
        hours.setText("350");
        // The hours field caps its input, so 350 becomes 200.
        assertEquals("200", hours.getText().toString());
        Screens.click(activity.findViewById(R.id.live_toolbar_save_tv));

        Backend.Request save = backend.take(SAVE);
        assertEquals("adviser-token", save.headers.get("token"));
        JsonObject table = JsonParser.parseString(save.body).getAsJsonObject();
        assertEquals("寒假亲子阅读课", table.get("tableTitle").getAsString());
        // The new title is sent both as tableTitle and as title. id comes from tableId 77, and
        // appId is kept as the string from the extra.
        assertEquals("寒假亲子阅读课", table.get("title").getAsString());
        assertEquals(200, table.get("plannedHours").getAsInt());
        assertEquals(77, table.get("id").getAsInt());
        assertEquals("31", table.get("appId").getAsString());
        assertEquals("https://oss.files.example/oss/uploadapp/jpg/own.jpg", table.get("secondPic").getAsString());
        // The screen finishes only after the save has succeeded.
        Screens.waitFor(activity::isFinishing);
    }

    @Test
    public void anEmptyIntroductionIsRefusedAndAServerRefusalKeepsTheScreen() throws Exception {
        Screens.serve(data, "backend.example" + SAVE, "{\"errCode\":40001,\"message\":\"标题重复\"}");
        LiveInfoChangeActivity activity = open();
        ((EditText) activity.findViewById(R.id.live_introduce_et)).setText(" ");
        Screens.click(activity.findViewById(R.id.live_toolbar_save_tv));
        assertEquals("课表介绍不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests(SAVE).isEmpty());

        ((EditText) activity.findViewById(R.id.live_introduce_et)).setText("每周两课");
        Screens.click(activity.findViewById(R.id.live_toolbar_save_tv));
        // With errCode 40001 the server's message is toasted and the screen stays open.
        Screens.waitFor(() -> "标题重复".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!activity.isFinishing());
    }
}
