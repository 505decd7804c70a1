/*
 * Drives CourseLiveActivity, the slide-course live screen, through canned course details served
 * with times relative to now, and checks the requests it sends through the Backend rule. Every
 * test logs in and grants camera and microphone first. Most then open the screen, wait for the
 * detail and press start, which asks for confirmation. The static helpers detail and chat and the
 * constants DETAIL and RECORD are shared with the camera and video screen tests in this package.
 * The overtime tests reload after a failed first answer and rely on the real clock, so their
 * course end is placed a set number of seconds before the start.
 */
package com.fendevik.module_old.ui.lecturer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.fragment.NewLiveInteractionFragment;
import com.fendevik.module_old.utils.DateUtil;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The lecturer teaches a slide course live: starts it on time, turns slides, ends it, sets homework. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class CourseLiveActivityTest {
    /**
     * This is the full key for Screens.serve, host included, while the Backend records requests by
     * path alone, which is why RECORD and the take calls start at /liveapp.
     */
    static final String DETAIL = "backend.example/liveapp/v1.0/course/getLive4App";
    static final String RECORD = "/liveapp/v1.0/course/uploadRecord";
    /**
     * Three slides, so the page counter starts at 1/3.
     */
    public static final String SLIDES = "{\"type\":\"ppt\",\"pptList\":[{\"url\":\"p1\"},{\"url\":\"p2\"},{\"url\":\"p3\"}]}";

    private final File data = new File("target/backend-data/CourseLiveActivityTest");

    @Rule public final Backend backend = new Backend(data);

    @Before
    public void logIn() {
        // Runs before each test, and each Robolectric test gets a fresh application, so the token
        // and permissions must be set again every time.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "lecturer-token");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** The course detail the live screens load, with the given times and first resource. */
    public static String detail(long start, long end, String resource) {
        // Times are epoch millis formatted by at(). homeWorkState, qrcodeUrl and the chat room are
        // fixed, and resource is pasted raw into resourceList, so pass a JSON object or an empty
        // string.
        return "{\"errCode\":0,\"data\":{\"homeWorkState\":2,\"qrcodeUrl\":\"qr.png\",\"obsDto\":{\"courseName\":\"绘本导读\","
                + "\"teacherName\":\"王老师\",\"startTime\":\"" + at(start) + "\",\"endTime\":\"" + at(end) + "\","
                + "\"obsstream\":\"rtmp://push.live.example/88\",\"resourceList\":[" + resource + "]},\"chatRoomDto\":"
                + "{\"courseId\":88,\"groupId\":\"g88\",\"isOpen\":0,\"userId\":\"2_7_lecturer\",\"userSig\":\"sig\"}}}";
    }

    private static String at(long millis) {
        // Formats with the app's own DateUtil, so the screen reads the time back in the format it
        // expects.
        return DateUtil.getInstance().dateToString(new Date(millis));
    }

    private static CourseLiveActivity open(String courseType) {
        // courseType picks the mode: now for a class to teach, history for an ended one whose
        // homework is handled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseLiveActivity.class)
                .putExtra("courseId", 88).putExtra("courseType", courseType).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Robolectric.buildActivity(CourseLiveActivity.class, intent).setup().get();
    }

    /** Waits until the chat of the live screen has joined its IM group. */
    static NewLiveInteractionFragment chat(FragmentActivity activity) throws InterruptedException {
        // Both the fragment and its message list adapter must exist. chatOf is called again in
        // each check because the fragment may not be attached yet.
        Screens.waitFor(() -> chatOf(activity) != null && ((ListView) chatOf(activity).getView().findViewById(R.id.message_list)).getAdapter() != null);
        return chatOf(activity);
    }

    private static NewLiveInteractionFragment chatOf(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first match among the support fragments, or null when none is attached.
            if (fragment instanceof NewLiveInteractionFragment) return (NewLiveInteractionFragment) fragment;
        }
        return null;
    }

    private String record() throws InterruptedException {
        // Takes the next recorded upload, whose JSON body carries action and payload, and joins
        // them, for example into CHANGE_PPT_INDEX index=1.
        JsonObject record = JsonParser.parseString(backend.take(RECORD).body).getAsJsonObject();
        return record.get("action").getAsString() + " " + record.get("payload").getAsString();
    }

    private static void start(CourseLiveActivity activity) throws InterruptedException {
        // A non-empty course name means the detail has loaded, so the click is judged against the
        // served start time.
        Screens.waitFor(() -> Screens.text(activity, R.id.courselive_tv_name).length() > 0);
        Screens.click(activity.findViewById(R.id.courselive_btn_start));
    }

    @Test
    public void startsTheClassTurnsASlideAndEndsIt() throws Exception {
        long now = System.currentTimeMillis();
        Screens.serve(data, DETAIL, detail(now - 60000, now + 3600000, SLIDES));
        CourseLiveActivity activity = open("now");
        chat(activity);
        start(activity);
        Screens.clickInDialog(R.id.dialog_btn_commit);
        assertEquals("courseId=88", backend.take("/liveapp/v1.0/course/getLive4App").query);
        assertEquals("1/3", Screens.text(activity, R.id.courselive_tv_pagenum));
        assertEquals("结束直播", Screens.text(activity, R.id.courselive_btn_start));
        Backend.Request started = backend.take("/liveapp/v1.0/course/startLive");
        assertEquals("{\"id\":88}", started.body);
        // The stored login token rides along as a header.
        assertEquals("lecturer-token", started.headers.get("token"));
        assertEquals("CHANGE_LIVE_STATUS type=PPT&status=1", record());

        ((ViewPager) activity.findViewById(R.id.courselive_viewpager)).setCurrentItem(1);
        assertEquals("2/3", Screens.text(activity, R.id.courselive_tv_pagenum));
        // setCurrentItem(1) is zero-based: the second slide, shown as 2/3, is recorded as index=1.
        assertEquals("CHANGE_PPT_INDEX index=1", record());

        Screens.click(activity.findViewById(R.id.courselive_btn_start));
        assertEquals("当前正在进行直播，是否确定结束直播？", Screens.text(ShadowDialog.getLatestDialog(), R.id.dialog_tv_message));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        assertEquals("{\"id\":88}", backend.take("/liveapp/v1.0/course/endLive").body);
        // Ending records status=0, where the start recorded status=1.
        assertEquals("CHANGE_LIVE_STATUS type=PPT&status=0", record());
        assertEquals("已结束", Screens.text(activity, R.id.courselive_btn_start));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.courselive_ll_homework).getVisibility());

        // homework set after the end leaves the class ended
        Screens.click(activity.findViewById(R.id.courselive_ll_homework));
        Intent set = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Feeds back a RESULT_OK from the homework screen without running that screen.
        shadowOf(activity).receiveResult(set, Activity.RESULT_OK, new Intent());
        assertEquals("查看作业", Screens.text(activity, R.id.courselive_tv_homework));
        assertEquals("已结束", Screens.text(activity, R.id.courselive_btn_start));
        // take removes the request it returns, so an empty list here means no second startLive was
        // sent.
        assertTrue(backend.requests("/liveapp/v1.0/course/startLive").isEmpty());
    }

    @Test
    public void aClassCannotStartBeforeItsTime() throws Exception {
        long now = System.currentTimeMillis();
        // The class is ten minutes away, so the press is refused with a toast.
        Screens.serve(data, DETAIL, detail(now + 600000, now + 3600000, SLIDES));
        start(open("now"));
        assertEquals("还未到开播时间，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("/liveapp/v1.0/course/startLive").isEmpty());
    }

    /**
     * Starts the course after a failed first load, its end the given seconds before the second the
     * reload was asked in (the rules read the real time): the start has five seconds before they move on.
     */
    private CourseLiveActivity startRetried(int endedSecondsAgo) throws Exception {
        // A failing first answer makes the screen offer a retry dialog.
        Screens.serve(data, DETAIL, "{\"errCode\":500,\"message\":\"busy\"}");
        CourseLiveActivity activity = open("now");
        Screens.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_message) != null);
        assertEquals("数据加载失败，请点击重试", Screens.text(ShadowDialog.getLatestDialog(), R.id.dialog_tv_message));
        // Now is floored to a whole second, so 12345 ms becomes 12000. The end is placed relative
        // to this second, and the five-second check below counts from it too.
        long second = System.currentTimeMillis() / 1000 * 1000;
        // Started an hour before and ended endedSecondsAgo seconds before that second. With 535,
        // the end lies 8 min 55 s back, so nine minutes over time arrive within the next five
        // seconds.
        Screens.serve(data, DETAIL, detail(second - 3600000, second - endedSecondsAgo * 1000L, SLIDES));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        start(activity);
        Screens.clickInDialog(R.id.dialog_btn_commit);
        // Fails when the reload and start took five seconds or more, since the overtime mark could
        // then have passed before the screen was live.
        assertTrue("started in time", System.currentTimeMillis() < second + 5000);
        assertEquals("结束直播", Screens.text(activity, R.id.courselive_btn_start));
        return activity;
    }

    @Test
    public void nineMinutesOverTimeTheLecturerIsWarnedOfTheEnd() throws Exception {
        // 535 s is 8 min 55 s over time, so the ticks must reach the nine-minute warning.
        startRetried(535);
        Screens.tickUntil(() -> "您已超时9分钟".equals(Screens.text(ShadowDialog.getLatestDialog(), R.id.dialog_tv_title)));
        assertEquals("1分钟之后直播将自动结束", Screens.text(ShadowDialog.getLatestDialog(), R.id.dialog_tv_message));
    }

    @Test
    public void tenMinutesOverTimeTheClassEndsByItself() throws Exception {
        // 595 s is 9 min 55 s over time, so within seconds the ten-minute mark passes and the
        // screen ends the class itself, sending endLive.
        CourseLiveActivity activity = startRetried(595);
        Screens.tickUntil(() -> "已结束".equals(Screens.text(activity, R.id.courselive_btn_start)));
        assertEquals("{\"id\":88}", backend.take("/liveapp/v1.0/course/endLive").body);
    }

    @Test
    public void homeworkSetAfterTheClassIsThenShownAndChanged() throws Exception {
        long now = System.currentTimeMillis();
        // Ended an hour ago and opened as history, so the homework row shows without a start.
        Screens.serve(data, DETAIL, detail(now - 7200000, now - 3600000, SLIDES));
        // Answers for setting, reading and changing homework.
        Screens.serve(data, "backend.example/liveapp/v1.0/course/assignHomeWork", "{\"errCode\":0}");
        Screens.serve(data, "backend.example/liveapp/v1.0/course/getHomework", "{\"errCode\":0,\"data\":{\"question\":\"Q1\"}}");
        Screens.serve(data, "backend.example/liveapp/v1.0/course/modifyHomework", "{\"errCode\":0}");
        CourseLiveActivity activity = open("history");
        Screens.waitFor(() -> activity.findViewById(R.id.courselive_ll_homework).getVisibility() == View.VISIBLE);
        assertEquals("布置作业", Screens.text(activity, R.id.courselive_tv_homework));

        Screens.click(activity.findViewById(R.id.courselive_ll_homework));
        Intent set = shadowOf(activity).getNextStartedActivityForResult().intent;
        // No homework exists yet, so the form opens in create mode.
        assertEquals("create", set.getStringExtra("type"));
        assertEquals("have", set.getStringExtra("circle"));
        HomeWorkActivity form = Robolectric.buildActivity(HomeWorkActivity.class, set).setup().get();
        Screens.click(form.findViewById(R.id.homework_btn_submit));
        // An empty question is refused with a toast.
        assertEquals("请输入作业内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.homework_et_question)).setText("Q1");
        Screens.click(form.findViewById(R.id.homework_btn_submit));
        // Setting homework posts JSON: the course id, the question and an empty resource list.
        assertEquals("{\"courseId\":88,\"question\":\"Q1\",\"resourceList\":[]}", backend.take("/liveapp/v1.0/course/assignHomeWork").body);
        Screens.waitFor(form::isFinishing);
        // The form's own result intent is handed back, as the system would do when the form
        // finishes.
        shadowOf(activity).receiveResult(set, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals("查看作业", Screens.text(activity, R.id.courselive_tv_homework));

        Screens.click(activity.findViewById(R.id.courselive_ll_homework));
        Intent view = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("modify", view.getStringExtra("type"));
        HomeWorkActivity shown = Robolectric.buildActivity(HomeWorkActivity.class, view).setup().get();
        EditText question = shown.findViewById(R.id.homework_et_question);
        // Waits until getHomework's question has filled the field before editing it.
        Screens.waitFor(() -> question.length() > 0);
        question.setText("Q2");
        Screens.click(shown.findViewById(R.id.homework_btn_submit));
        // Changing homework sends its fields as query parameters, unlike the JSON body used when
        // setting it.
        assertEquals("courseId=88&question=Q2", backend.take("/liveapp/v1.0/course/modifyHomework").query);
        Screens.waitFor(shown::isFinishing);
    }
}
