/*
 * Robolectric tests that drive the live-app creation flow across its screens: the base-info screen
 * starts the course screen for a result, the course screen starts the course form, and each result
 * is handed back by hand through the shadow's receiveResult. Backend replies are registered with
 * Screens.serve under the shared data directory, and each request the screens send is read back
 * with backend.take and parsed as JSON. On commit the requests go in a fixed order: create the
 * app, send the course list with the returned appId, update the terms, then submit for audit.
 * Logged-in preferences are written before every test, and a saved draft outlives one
 * course-screen instance.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.LiveAppDto;
import com.fendevik.module_old.ui.entity.LiveInfoEntity;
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
import java.nio.file.Files;
import java.util.ArrayList;

import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Creating a live app: its base info, its courses, its fee and sign-up terms, sent for audit. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class CreateLiveCourseActivityTest {
    /**
     * Each path is served with a host prefix but read back from the backend without one, so one
     * constant serves both uses.
     */
    private static final String CREATE = "/liveapp/v1.0/live/createLiveApp";
    private static final String COURSES = "/liveapp/v1.0/live/addCourseList";
    private static final String TERMS = "/liveapp/v1.0/live/updateLive";
    private static final String OK = "{\"errCode\":0}";

    /**
     * The same directory goes to the Backend rule and to every Screens.serve call in these tests.
     */
    private final File data = new File("target/backend-data/CreateLiveCourseActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /**
     * The platform id written here is the channelId later expected in the create request (12), and
     * the token marks the session as logged in.
     */
    @Before
    public void logIn() {
        SharePreferencesOperate prefs = SharePreferencesOperate.getInstance();
        prefs.WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "adviser-token");
        prefs.WriteStringToPreferences(RuntimeEnvironment.getApplication(), "DefaultPlatformName", "P1");
        prefs.WriteIntegerToPreferences(RuntimeEnvironment.getApplication(), "DefaultPlatformId", 12);
        prefs.WriteStringToPreferences(RuntimeEnvironment.getApplication(), "DefaultLabels", "L1");
    }

    /**
     * Opens the course screen directly, skipping the base-info screen, with an app whose two
     * images are already set; the form's validation needs nothing more.
     */
    private static CreateLiveCourseActivity courses() {
        LiveAppDto app = new LiveAppDto();
        app.setSquareImg("https://oss.files.example/cover.jpg");
        app.setTransverseImg("https://oss.files.example/banner.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateLiveCourseActivity.class).putExtra("LiveAppDto", app);
        return Robolectric.buildActivity(CreateLiveCourseActivity.class, intent).setup().get();
    }

    /**
     * A finished course as the form would return it, so tests can add one without driving
     * CreateCourseActivity.
     */
    private static LiveInfoEntity course(String name) {
        LiveInfoEntity course = new LiveInfoEntity();
        course.setCourseName(name);
        course.setTeacherName("T");
        course.setTeacherPic("/sdcard/teacher.jpg");
        course.setStartTime("2027-01-05 19:00:00");
        course.setEndTime("2027-01-05 20:00:00");
        return course;
    }

    /**
     * Clicks add, takes the intent the screen started for a result, and answers it with RESULT_OK
     * and the course under "LiveInfoEntity", standing in for the form.
     */
    private static void add(CreateLiveCourseActivity screen, LiveInfoEntity course) {
        Screens.click(screen.findViewById(R.id.livecourse_ll_addcourse));
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("LiveInfoEntity", course));
    }

    /**
     * Parses the body of the next request sent to path as a JSON object; the course list is a JSON
     * array, so its request is parsed separately.
     */
    private JsonObject sent(String path) throws InterruptedException {
        return JsonParser.parseString(backend.take(path).body).getAsJsonObject();
    }

    @Test
    public void createsTheAppWithACourseAndSendsItForAudit() throws Exception {
        // A real three-byte file gives the form something to upload as the teacher photo.
        File photo = new File(data, "teacher.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The converted URL served here is the teacherPic the course list must carry later.
        Screens.serve(data, "backend.example/convert/v1.0/leafFile/checkTick", "{\"errCode\":0,\"data\":{\"finish\":true,\"url\":\"https://oss.example/t.jpg\"}}");
        // appId comes back as the string "3301"; the course list later holds it as the number 3301
        // and the audit request as the string.
        Screens.serve(data, "backend.example" + CREATE, "{\"errCode\":0,\"data\":{\"appId\":\"3301\"}}");
        Screens.serve(data, "backend.example" + COURSES, OK);
        Screens.serve(data, "backend.example" + TERMS, OK);
        Screens.serve(data, "adviser.example/appcenter/v1.0/app/submitOrRetractAudit", OK);

        CreateLiveBaseInfoActivity base = Robolectric.buildActivity(CreateLiveBaseInfoActivity.class).setup().get();
        ((EditText) base.findViewById(R.id.livebaseinfo_et_projectname)).setText("App1");
        ((EditText) base.findViewById(R.id.livebaseinfo_et_projectintroduct)).setText("Intro");
        Screens.click(base.findViewById(R.id.livebaseinfo_btn_save));
        // The intent the base screen started for a result builds the course screen now and carries
        // the result back at the end.
        ShadowActivity.IntentForResult next = shadowOf(base).getNextStartedActivityForResult();
        CreateLiveCourseActivity screen = Robolectric.buildActivity(CreateLiveCourseActivity.class, next.intent).setup().get();

        // Here the real course form is driven, unlike the add helper, so photo upload and the time
        // pickers take part.
        Screens.click(screen.findViewById(R.id.livecourse_ll_addcourse));
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        CreateCourseActivity form = Robolectric.buildActivity(CreateCourseActivity.class, add).setup().get();
        Screens.click(form.findViewById(R.id.course_iv_photo));
        SelectPhotoEntity1 picked = new SelectPhotoEntity1();
        picked.url = photo.getPath();
        ArrayList<SelectPhotoEntity1> photos = new ArrayList<>();
        photos.add(picked);
        // The picked photo goes back to the form as a list under "selectPhotos", as the photo
        // picker's result.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("selectPhotos", photos));
        ((EditText) form.findViewById(R.id.course_et_name)).setText("C1");
        ((EditText) form.findViewById(R.id.course_et_teacher)).setText("T");
        // Each time field opens a picker dialog, confirmed at once so the default time is taken.
        Screens.click(form.findViewById(R.id.course_ll_starttime));
        Screens.clickInDialog("确定");
        Screens.click(form.findViewById(R.id.course_ll_endtime));
        Screens.clickInDialog("确定");
        Screens.click(form.findViewById(R.id.course_btn_save));
        assertTrue(form.isFinishing());
        // The form's own result intent is what the course screen receives, so the course passed
        // back is whatever the form built.
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // The label counts added courses against a limit of 10.
        assertEquals("添加直播课程（1/10）", Screens.text(screen, R.id.livecourse_tv_coursenum));

        Screens.click(screen.findViewById(R.id.livecourse_btn_commit));
        JsonObject app = sent(CREATE);
        assertEquals("App1", app.get("title").getAsString());
        assertEquals(12, app.get("channelId").getAsInt());
        assertEquals("https://oss.files.example/oss/uploadfe/jpg/f5177786b5c8a5309084eff416ad012e.jpg", app.get("squareImg").getAsString()); // the preset cover
        JsonObject sentCourse = JsonParser.parseString(backend.take(COURSES).body).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(3301, sentCourse.get("appId").getAsInt());
        assertEquals("https://oss.example/t.jpg", sentCourse.get("teacherPic").getAsString());
        // Both switches were left off, so the terms say free (isFree 1) with no sign-up options
        // (isOptionNeeded 0).
        JsonObject terms = sent(TERMS);
        assertEquals(1, terms.get("isFree").getAsInt());
        assertEquals(0, terms.get("isOptionNeeded").getAsInt());
        // The audit request and the success toast are checked only once the course screen has
        // finished.
        Screens.waitFor(screen::isFinishing);
        JsonObject audit = sent("/appcenter/v1.0/app/submitOrRetractAudit");
        assertEquals("3301", audit.get("appId").getAsString());
        assertEquals(0, audit.get("auditState").getAsInt());
        assertEquals("创建成功，等待审核", ShadowToast.getTextOfLatestToast());

        // Handing the course screen's result back makes the base screen finish with RESULT_OK as
        // well.
        shadowOf(base).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(base).getResultCode());
    }

    @Test
    public void termsAreCheckedBeforeAnythingIsSent() throws Exception {
        // Each commit stops at the first unmet rule and shows its toast: no course, then toll on
        // with no amount, then amount 0, then sign-up on with no condition chosen.
        CreateLiveCourseActivity screen = courses();
        Screens.click(screen.findViewById(R.id.livecourse_btn_commit));
        assertEquals("请添加直播课程", ShadowToast.getTextOfLatestToast());

        add(screen, course("C1"));
        ((Switch) screen.findViewById(R.id.livecourse_switch_toll)).setChecked(true);
        Screens.click(screen.findViewById(R.id.livecourse_btn_commit));
        assertEquals("请输入收费金额", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.livecourse_et_amount)).setText("0");
        Screens.click(screen.findViewById(R.id.livecourse_btn_commit));
        assertEquals("收费金额必须大于0", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.livecourse_et_amount)).setText("9.9");
        ((Switch) screen.findViewById(R.id.livecourse_switch_sign)).setChecked(true);
        Screens.click(screen.findViewById(R.id.livecourse_btn_commit));
        assertEquals("请预置报名条件", ShadowToast.getTextOfLatestToast());
        // None of these refused commits reached the create endpoint.
        assertTrue(backend.requests(CREATE).isEmpty());
    }

    @Test
    public void aRetryAfterTheCoursesWereRefusedDoesNotCreateTheAppAgain() throws Exception {
        // Create succeeds but the course list is refused with errCode 40001, so the screen shows
        // the backend's message "clash".
        Screens.serve(data, "backend.example" + CREATE, "{\"errCode\":0,\"data\":{\"appId\":\"3302\"}}");
        Screens.serve(data, "backend.example" + COURSES, "{\"errCode\":40001,\"message\":\"clash\"}");
        Screens.serve(data, "backend.example" + TERMS, OK);
        CreateLiveCourseActivity screen = courses();
        add(screen, course("C1"));
        ((Switch) screen.findViewById(R.id.livecourse_switch_toll)).setChecked(true);
        ((EditText) screen.findViewById(R.id.livecourse_et_amount)).setText("9.9");

        Screens.click(screen.findViewById(R.id.livecourse_btn_commit));
        Screens.waitFor(() -> "clash".equals(ShadowToast.getTextOfLatestToast()));
        // A refused course list leaves the screen open for a retry.
        assertFalse(screen.isFinishing());

        // The second commit gets an OK for the courses; create is still served once, and the
        // counts below show it was asked only once.
        Screens.serve(data, "backend.example" + COURSES, OK);
        Screens.click(screen.findViewById(R.id.livecourse_btn_commit));
        Screens.waitFor(screen::isFinishing);
        // One create and two course-list requests: the retry reuses the appId from the first
        // create.
        assertEquals(1, backend.requests(CREATE).size());
        assertEquals(2, backend.requests(COURSES).size());
        JsonObject terms = JsonParser.parseString(backend.take(TERMS).body).getAsJsonObject();
        // With the toll switch on, isFree is 0 and the price is sent as the typed string "9.9".
        assertEquals(0, terms.get("isFree").getAsInt());
        assertEquals("9.9", terms.get("price").getAsString());
    }

    @Test
    public void aSavedDraftComesBackUntilTheAppIsAbandoned() throws Exception {
        CreateLiveCourseActivity screen = courses();
        add(screen, course("C1"));
        ((Switch) screen.findViewById(R.id.livecourse_switch_sign)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.livecourse_cb_name)).setChecked(true);
        // The back button of the course screen saves a draft and closes the screen.
        Screens.click(screen.findViewById(R.id.livecourse_btn_last));
        assertTrue(screen.isFinishing());

        // A fresh course screen restores the draft: one course and the name checkbox still ticked.
        CreateLiveCourseActivity again = courses();
        assertEquals("添加直播课程（1/10）", Screens.text(again, R.id.livecourse_tv_coursenum));
        assertTrue(((CheckBox) again.findViewById(R.id.livecourse_cb_name)).isChecked());

        CreateLiveBaseInfoActivity base = Robolectric.buildActivity(CreateLiveBaseInfoActivity.class).setup().get();
        ((EditText) base.findViewById(R.id.livebaseinfo_et_projectname)).setText("App1");
        ((EditText) base.findViewById(R.id.livebaseinfo_et_projectintroduct)).setText("Intro");
        Screens.click(base.findViewById(R.id.livebaseinfo_btn_save));
        // Leaving the base-info screen mid-creation asks for confirmation, and confirming clears
        // the draft.
        Screens.click(base.findViewById(R.id.livebaseinfo_ll_back));
        assertEquals("正在创建直播应用，是否退出？", Screens.text(ShadowDialog.getLatestDialog(), R.id.dialog_tv_message));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        assertTrue(base.isFinishing());

        // After the app was abandoned the course screen starts empty again.
        CreateLiveCourseActivity cleared = courses();
        assertEquals("添加直播课程（0/10）", Screens.text(cleared, R.id.livecourse_tv_coursenum));
        assertFalse(((CheckBox) cleared.findViewById(R.id.livecourse_cb_name)).isChecked());
    }
}
