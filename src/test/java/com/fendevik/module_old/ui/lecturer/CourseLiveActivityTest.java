package com.fendevik.module_old.ui.lecturer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
    static final String DETAIL = "backend.example/liveapp/v1.0/course/getLive4App";
    static final String RECORD = "/liveapp/v1.0/course/uploadRecord";

    private final File data = new File("target/backend-data/CourseLiveActivityTest");

    @Rule public final Backend backend = new Backend(data);

    @Before
    public void logIn() {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "lecturer-token");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** The course detail the live screens load, with the given times and first resource. */
    public static String detail(long start, long end, String resource) {
        return "{\"errCode\":0,\"data\":{\"homeWorkState\":2,\"qrcodeUrl\":\"https://files.example/qr.png\",\"obsDto\":{"
                + "\"courseName\":\"绘本导读\",\"teacherName\":\"王老师\",\"startTime\":\"" + at(start) + "\",\"endTime\":\"" + at(end) + "\","
                + "\"obsstream\":\"rtmp://push.live.example/app/88\",\"resourceList\":[" + resource + "]},"
                + "\"chatRoomDto\":{\"courseId\":88,\"groupId\":\"g88\",\"isOpen\":0,\"userId\":\"2_7_lecturer\",\"userSig\":\"sig\"}}}";
    }

    public static final String SLIDES = "{\"type\":\"ppt\",\"pptList\":[{\"url\":\"https://files.example/p1.png\"},"
            + "{\"url\":\"https://files.example/p2.png\"},{\"url\":\"https://files.example/p3.png\"}]}";

    static String at(long millis) {
        return DateUtil.getInstance().dateToString(new Date(millis));
    }

    static Intent course(String courseType) {
        return new Intent(RuntimeEnvironment.getApplication(), CourseLiveActivity.class)
                .putExtra("courseId", 88).putExtra("courseType", courseType).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** Waits until the chat of the live screen has joined its IM group. */
    static NewLiveInteractionFragment chat(android.support.v4.app.FragmentActivity activity) throws InterruptedException {
        Screens.waitFor(() -> chatOf(activity) != null && ((ListView) chatOf(activity).getView().findViewById(R.id.message_list)).getAdapter() != null);
        return chatOf(activity);
    }

    private static NewLiveInteractionFragment chatOf(android.support.v4.app.FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewLiveInteractionFragment) return (NewLiveInteractionFragment) fragment;
        }
        return null;
    }

    private String record() throws InterruptedException {
        JsonObject record = JsonParser.parseString(backend.take(RECORD).body).getAsJsonObject();
        return record.get("action").getAsString() + " " + record.get("payload").getAsString();
    }

    private CourseLiveActivity start(String detail) throws Exception {
        Screens.serve(data, DETAIL, detail);
        CourseLiveActivity activity = Robolectric.buildActivity(CourseLiveActivity.class, course("now")).setup().get();
        TextView name = activity.findViewById(R.id.courselive_tv_name);
        Screens.waitFor(() -> name.length() > 0);
        chat(activity);
        Screens.click(activity.findViewById(R.id.courselive_btn_start));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        return activity;
    }

    @Test
    public void startsTheClassTurnsASlideAndEndsIt() throws Exception {
        long now = System.currentTimeMillis();
        CourseLiveActivity activity = start(detail(now - 60000, now + 3600000, SLIDES));
        assertEquals("courseId=88", backend.take("/liveapp/v1.0/course/getLive4App").query);
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.courselive_tv_pagenum)).getText().toString());
        Button button = activity.findViewById(R.id.courselive_btn_start);
        assertEquals("结束直播", button.getText().toString());
        Backend.Request started = backend.take("/liveapp/v1.0/course/startLive");
        assertEquals("{\"id\":88}", started.body);
        assertEquals("lecturer-token", started.headers.get("token"));
        assertEquals("CHANGE_LIVE_STATUS type=PPT&status=1", record());

        ((ViewPager) activity.findViewById(R.id.courselive_viewpager)).setCurrentItem(1);
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.courselive_tv_pagenum)).getText().toString());
        assertEquals("CHANGE_PPT_INDEX index=1", record());

        Screens.click(button);
        assertEquals("当前正在进行直播，是否确定结束直播？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_message)).getText().toString());
        Screens.clickInDialog(R.id.dialog_btn_commit);
        assertEquals("{\"id\":88}", backend.take("/liveapp/v1.0/course/endLive").body);
        assertEquals("CHANGE_LIVE_STATUS type=PPT&status=0", record());
        assertEquals("已结束", button.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.courselive_ll_homework).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.courselive_ll_hinthistory).getVisibility());
    }

    @Test
    public void aClassCannotStartBeforeItsTime() throws Exception {
        long now = System.currentTimeMillis();
        Screens.serve(data, DETAIL, detail(now + 600000, now + 3600000, SLIDES));
        CourseLiveActivity activity = Robolectric.buildActivity(CourseLiveActivity.class, course("now")).setup().get();
        Screens.waitFor(() -> ((TextView) activity.findViewById(R.id.courselive_tv_name)).length() > 0);
        Screens.click(activity.findViewById(R.id.courselive_btn_start));
        assertEquals("还未到开播时间，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertEquals("开始直播", ((Button) activity.findViewById(R.id.courselive_btn_start)).getText().toString());
        assertTrue(backend.requests("/liveapp/v1.0/course/startLive").isEmpty());
    }

    /**
     * Loads the course after a failed first load and starts it, its end the given seconds before
     * the second the reload was asked in; the start has five seconds before the time rules move on.
     */
    private CourseLiveActivity startRetried(int endedSecondsAgo) throws Exception {
        Screens.serve(data, DETAIL, "{\"errCode\":500,\"message\":\"服务繁忙\"}");
        CourseLiveActivity activity = Robolectric.buildActivity(CourseLiveActivity.class, course("now")).setup().get();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_message) != null);
        assertEquals("数据加载失败，请点击重试", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_message)).getText().toString());
        long second = System.currentTimeMillis() / 1000 * 1000;
        Screens.serve(data, DETAIL, detail(second - 3600000, second - endedSecondsAgo * 1000L, SLIDES));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        Screens.waitFor(() -> ((TextView) activity.findViewById(R.id.courselive_tv_name)).length() > 0);
        Screens.click(activity.findViewById(R.id.courselive_btn_start));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        assertTrue("started in time", System.currentTimeMillis() < second + 5000);
        return activity;
    }

    @Test
    public void nineMinutesOverTimeTheLecturerIsWarnedOfTheEnd() throws Exception {
        CourseLiveActivity activity = startRetried(535);
        assertEquals("结束直播", ((Button) activity.findViewById(R.id.courselive_btn_start)).getText().toString());
        Screens.tickUntil(() -> "您已超时9分钟".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_title)).getText().toString()));
        assertEquals("1分钟之后直播将自动结束", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_message)).getText().toString());
        assertEquals("结束直播", ((Button) activity.findViewById(R.id.courselive_btn_start)).getText().toString());
    }

    @Test
    public void tenMinutesOverTimeTheClassEndsByItself() throws Exception {
        CourseLiveActivity activity = startRetried(595);
        Button button = activity.findViewById(R.id.courselive_btn_start);
        assertEquals("结束直播", button.getText().toString());
        Screens.tickUntil(() -> "已结束".equals(button.getText().toString()));
        assertEquals("{\"id\":88}", backend.take("/liveapp/v1.0/course/endLive").body);
    }

    @Test
    public void homeworkSetAfterTheClassIsThenShownAndChanged() throws Exception {
        Screens.serve(data, DETAIL, detail(System.currentTimeMillis() - 7200000, System.currentTimeMillis() - 3600000, SLIDES));
        Screens.serve(data, "backend.example/liveapp/v1.0/course/assignHomeWork", "{\"errCode\":0}");
        CourseLiveActivity activity = Robolectric.buildActivity(CourseLiveActivity.class, course("history")).setup().get();
        TextView homework = activity.findViewById(R.id.courselive_tv_homework);
        Screens.waitFor(() -> activity.findViewById(R.id.courselive_ll_homework).getVisibility() == View.VISIBLE);
        assertEquals("布置作业", homework.getText().toString());

        Screens.click(activity.findViewById(R.id.courselive_ll_homework));
        Intent set = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("create", set.getStringExtra("type"));
        assertEquals("have", set.getStringExtra("circle"));
        HomeWorkActivity form = Robolectric.buildActivity(HomeWorkActivity.class, set).setup().get();
        Screens.click(form.findViewById(R.id.homework_btn_submit));
        assertEquals("请输入作业内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.homework_et_question)).setText("读完第一章并写下感想");
        Screens.click(form.findViewById(R.id.homework_btn_submit));
        JsonObject sent = JsonParser.parseString(backend.take("/liveapp/v1.0/course/assignHomeWork").body).getAsJsonObject();
        assertEquals(88, sent.get("courseId").getAsInt());
        assertEquals("读完第一章并写下感想", sent.get("question").getAsString());
        Screens.waitFor(form::isFinishing);

        shadowOf(activity).receiveResult(set, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals("查看作业", homework.getText().toString());
        Screens.serve(data, "backend.example/liveapp/v1.0/course/getHomework", "{\"errCode\":0,\"data\":{\"question\":\"读完第一章并写下感想\"}}");
        Screens.serve(data, "backend.example/liveapp/v1.0/course/modifyHomework", "{\"errCode\":0}");
        Screens.click(activity.findViewById(R.id.courselive_ll_homework));
        Intent view = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("modify", view.getStringExtra("type"));
        HomeWorkActivity shown = Robolectric.buildActivity(HomeWorkActivity.class, view).setup().get();
        EditText question = shown.findViewById(R.id.homework_et_question);
        Screens.waitFor(() -> question.length() > 0);
        assertEquals("courseId=88", backend.take("/liveapp/v1.0/course/getHomework").query);
        question.setText("读完第二章");
        Screens.click(shown.findViewById(R.id.homework_btn_submit));
        assertEquals("courseId=88&question=读完第二章", backend.take("/liveapp/v1.0/course/modifyHomework").query);
        Screens.waitFor(shown::isFinishing);
    }
}
