/*
 * Checks the live timetable screen in its two modes. Opened without a tableId, it loads a batch of
 * courses by orderNum and lets the adviser choose some. After a channel is picked in
 * PlatformListActivity, it asks the backend to create a timetable app and opens that app's detail
 * page. Opened with a tableId, it loads the courses that can be added to that table and posts the
 * chosen ones. Each test reads requests back from the Backend rule in the order they were sent.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The live timetable: a one-click timetable app from chosen courses, and courses added to a table. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class LiveTimetableActivityTest {
    /**
     * Loads one batch of courses in create mode. The request body carries orderNum and any
     * filters.
     */
    private static final String LIST = "/liveapp/v1.0/timetable/getCourseTableByApp";
    /**
     * A canned table of two courses, the second with no start time. %d sets the reply's orderNum;
     * with 3, the next batch is requested with 4.
     */
    private static final String TABLE = "{\"errCode\":0,\"data\":{\"tableId\":77,\"tableTitle\":\"亲子阅读课\",\"proLabel\":\"语文\","
            + "\"depthLabel\":\"入门\",\"purLabel\":\"阅读\",\"courseCount\":2,\"orderNum\":%d,\"liveCourseList\":["
            + "{\"courseId\":501,\"courseTitle\":\"绘本导读\",\"startTime\":\"2026-12-20 19:30:00\",\"duration\":45},"
            + "{\"courseId\":502,\"courseTitle\":\"名著精讲\",\"duration\":60}]}}";

    /**
     * Folder of canned replies for this class. Each test overwrites the files for the paths it
     * uses.
     */
    private final File data = new File("target/backend-data/LiveTimetableActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /**
     * The screen's requests carry the saved token, so it is written before each test.
     */
    @Before
    public void logIn() {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "adviser-token");
    }

    /**
     * Builds the screen and waits until both rows of TABLE are laid out. The list fills after the
     * reply is handled, not during setup.
     */
    private LiveTimetableActivity open(Intent intent) throws Exception {
        LiveTimetableActivity activity = Robolectric.buildActivity(LiveTimetableActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.timetable_list);
        Screens.waitFor(() -> list.getChildCount() == 2);
        return activity;
    }

    /**
     * No tableId extra, so the screen runs in its create mode.
     */
    private static Intent fromAddButton() {
        return new Intent(RuntimeEnvironment.getApplication(), LiveTimetableActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Takes the next recorded request to the path and parses its body as a JSON object. A body
     * that is not an object fails the test.
     */
    private JsonObject sent(String path) throws InterruptedException {
        return JsonParser.parseString(backend.take(path).body).getAsJsonObject();
    }

    @Test
    public void makesATimetableAppOfTheChosenCoursesOnTheChosenChannel() throws Exception {
        Screens.serve(data, "backend.example" + LIST, String.format(TABLE, 0));
        Screens.serve(data, "api.example/liveapp/v1.0/timetable/createCourseByOneClick", "{\"errCode\":0,\"data\":{\"id\":9001}}");
        LiveTimetableActivity activity = open(fromAddButton());
        Backend.Request load = backend.take(LIST);
        assertEquals("adviser-token", load.headers.get("token"));
        // The first batch is requested with orderNum 0 and no filters.
        assertEquals("{\"orderNum\":0}", load.body);
        ListView list = activity.findViewById(R.id.timetable_list);
        assertEquals("亲子阅读课", Screens.text(activity, R.id.timetable_detail_title_tv));
        // The three labels are joined with full-width semicolons.
        assertEquals("语文；入门；阅读", Screens.text(activity, R.id.timetable_label_tv));
        // The start time is shown as month, day and hour, plus the duration in minutes. A course
        // with no startTime shows the to-be-decided text instead.
        assertEquals("12月20日 19:30 开始，共45分钟", Screens.text(list.getChildAt(0), R.id.timetable_time_tv));
        assertEquals("开课时间待定", Screens.text(list.getChildAt(1), R.id.timetable_time_tv));

        // Clicking a whole row and clicking a row's select icon both choose the course, so two are
        // chosen here.
        Screens.click(list.getChildAt(0));
        Screens.click(list.getChildAt(1).findViewById(R.id.timetable_select_iv));
        Button commit = activity.findViewById(R.id.appmall_detail_commit_btn);
        // The button label counts the chosen courses.
        assertEquals("一键生成课程表（2）", commit.getText().toString());
        Screens.click(commit);
        // Creating first starts the channel picker for a result. The test answers it with
        // platformId 12.
        ShadowActivity.IntentForResult channel = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlatformListActivity.class.getName(), channel.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(channel.intent, Activity.RESULT_OK, new Intent().putExtra("platformId", 12));

        JsonObject made = sent("/liveapp/v1.0/timetable/createCourseByOneClick");
        assertEquals(77, made.get("tableId").getAsInt());
        // The picked platform id is sent under channleId, and the course ids keep the list order.
        assertEquals(12, made.get("channleId").getAsInt());
        assertEquals("[501,502]", made.get("courseIdList").toString());
        Screens.waitFor(activity::isFinishing);
        // After creating, the screen finishes and opens the new app's detail. The id from the
        // reply is passed as a string, with type LIVE.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewAppmalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9001", detail.getStringExtra("appId"));
        assertEquals("LIVE", detail.getStringExtra("typeCode"));
    }

    @Test
    public void addsTheChosenCourseToAnExistingTable() throws Exception {
        Screens.serve(data, "backend.example/liveapp/v1.0/course/getCanAddCourseByApp", String.format(TABLE, 0));
        Screens.serve(data, "api.example/liveapp/v1.0/course/addToTable", "{\"errCode\":0}");
        // With a tableId, the screen loads that table's addable courses, passing the id in the
        // query rather than the body.
        LiveTimetableActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LiveTimetableActivity.class).putExtra("tableId", 77));
        assertEquals("tableId=77", backend.take("/liveapp/v1.0/course/getCanAddCourseByApp").query);
        // The switch-batch control is hidden in this mode.
        assertEquals(View.GONE, activity.findViewById(R.id.timetable_change_ll).getVisibility());

        // Only the second course is chosen, so the add button counts one.
        Screens.click(((ListView) activity.findViewById(R.id.timetable_list)).getChildAt(1));
        Button commit = activity.findViewById(R.id.appmall_detail_commit_btn);
        assertEquals("添加课程（1）", commit.getText().toString());
        Screens.click(commit);
        // Each chosen course is sent as an object that pairs its id with the table id.
        assertEquals(JsonParser.parseString("[{\"courseId\":502,\"tableId\":77}]"), sent("/liveapp/v1.0/course/addToTable").get("courseIdList"));
        Screens.waitFor(activity::isFinishing);
    }

    @Test
    public void nothingToAddShowsTheEmptyHintAndNothingChosenIsNotSent() throws Exception {
        // For this error code, the hint area shows its own no-courses text rather than the reply's
        // message.
        Screens.serve(data, "backend.example/liveapp/v1.0/course/getCanAddCourseByApp", "{\"errCode\":50010002,\"message\":\"无可添加课程\"}");
        LiveTimetableActivity activity = Robolectric.buildActivity(LiveTimetableActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveTimetableActivity.class).putExtra("tableId", 77)).setup().get();
        TextView hint = activity.findViewById(R.id.hint_tv_hint);
        Screens.waitFor(() -> "没有可添加的直播课程".equals(hint.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hint_ll).getVisibility());

        // With nothing chosen, adding is refused with a toast and no request reaches addToTable.
        Screens.click(activity.findViewById(R.id.appmall_detail_commit_btn));
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("/liveapp/v1.0/course/addToTable").isEmpty());
    }

    @Test
    public void aNewBatchAsksBeforeDroppingTheChoiceAndFiltersStartOver() throws Exception {
        Screens.serve(data, "backend.example" + LIST, String.format(TABLE, 3));
        LiveTimetableActivity activity = open(fromAddButton());
        // Drops the first load so the next take returns the batch request.
        backend.take(LIST);
        Screens.click(((ListView) activity.findViewById(R.id.timetable_list)).getChildAt(0));

        // Switching batch while a course is chosen asks for confirmation first.
        Screens.click(activity.findViewById(R.id.timetable_change_ll));
        assertEquals("确认切换课表吗？", Screens.text(ShadowDialog.getLatestDialog(), R.id.dialog_tv_title));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        // Confirming loads the next batch, with the reply's orderNum 3 plus one, and clears the
        // choice.
        assertEquals("{\"orderNum\":4}", backend.take(LIST).body);
        assertEquals("一键生成课程表（0）", ((Button) activity.findViewById(R.id.appmall_detail_commit_btn)).getText().toString());

        ((EditText) activity.findViewById(R.id.timetable_teacher_et)).setText("王老师");
        ((EditText) activity.findViewById(R.id.timetable_cursor_et)).setText("绘本");
        // Searching by teacher and course title starts over from orderNum 0.
        Screens.click(activity.findViewById(R.id.timetable_btn_commit));
        JsonObject filter = sent(LIST);
        assertEquals("王老师", filter.get("name").getAsString());
        assertEquals("绘本", filter.get("courseTitle").getAsString());
        assertEquals(0, filter.get("orderNum").getAsInt());
    }
}
