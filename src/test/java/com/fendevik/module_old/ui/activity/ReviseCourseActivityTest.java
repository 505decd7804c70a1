/*
 * Tests the screen that edits or adds one course of a live app, with a Backend rule recording
 * requests under a per-class data directory. open writes a token to preferences, sets appId 31 and
 * builds the activity from an intent whose type is "modify" or "add" and whose lastEndTime and
 * nextStartTime bound the course's slot. Tests fill fields, confirm date dialogs unchanged and
 * press save, then parse the sent JSON body and check the finishing result, or check the
 * validation toasts and that no request went out.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.ReviseLiveInfoEntity;
import com.fendevik.module_old.utils.DateUtil;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** A course of a live app that is already out: changed or added, each sent on its own. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReviseCourseActivityTest {
    /**
     * PIC is both the existing teacher picture and the URL the conversion check answers with, so
     * both saving tests expect it as teacherPic.
     */
    private static final String PIC = "https://oss.files.example/oss/uploadapp/jpg/w.jpg";

    /**
     * The same directory is handed to the Backend rule and to Screens.serve, so served answers and
     * recorded requests share it.
     */
    private final File data = new File("target/backend-data/ReviseCourseActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private static ReviseCourseActivity open(Intent intent) {
        // The token is stored before the activity is built, so it is in place for its first
        // request.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "adviser-token");
        // appId goes in as the string "31", while the sent body carries it as the number 31.
        intent.setClass(RuntimeEnvironment.getApplication(), ReviseCourseActivity.class).putExtra("appId", "31");
        return Robolectric.buildActivity(ReviseCourseActivity.class, intent).setup().get();
    }

    private static String inHours(int hours) {
        // hours * 3600000L is computed in long; for example inHours(2) is now plus 7,200,000 ms,
        // formatted by DateUtil.
        return DateUtil.getInstance().dateToString(new Date(System.currentTimeMillis() + hours * 3600000L));
    }

    @Test
    public void changesACourseAndHandsItBackUnderAudit() throws Exception {
        Screens.serve(data, "backend.example/liveapp/v1.0/live/updateCourse", "{\"errCode\":0,\"data\":{}}");
        ReviseLiveInfoEntity.CourseListBean course = new ReviseLiveInfoEntity.CourseListBean();
        course.setId(602);
        course.setCourseName("第二课");
        course.setTeacherName("王老师");
        course.setTeacherPic(PIC);
        course.setStartTime("2030-01-06 19:00:00");
        course.setEndTime("2030-01-06 20:00:00");
        // The neighbours end and start a day before and after, so the course's 19:00–20:00 slot on
        // 2030-01-06 passes the overlap checks.
        ReviseCourseActivity activity = open(new Intent().putExtra("type", "modify").putExtra("LiveInfoEntity", course)
                .putExtra("lastEndTime", "2030-01-05 20:00:00").putExtra("nextStartTime", "2030-01-07 19:00:00"));
        assertEquals("2030-01-06 19:00:00", Screens.text(activity, R.id.course_tv_starttime));

        ((EditText) activity.findViewById(R.id.course_et_name)).setText("第二课：人物");
        Screens.click(activity.findViewById(R.id.course_btn_save));
        // take returns the recorded updateCourse request; its body holds the course's id, the
        // appId and the edited name, while the picture is sent unchanged.
        JsonObject sent = JsonParser.parseString(backend.take("/liveapp/v1.0/live/updateCourse").body).getAsJsonObject();
        assertEquals(602, sent.get("id").getAsInt());
        assertEquals(31, sent.get("appId").getAsInt());
        assertEquals("第二课：人物", sent.get("courseName").getAsString());
        assertEquals(PIC, sent.get("teacherPic").getAsString());
        Screens.waitFor(activity::isFinishing);
        ReviseLiveInfoEntity.CourseListBean back = (ReviseLiveInfoEntity.CourseListBean)
                shadowOf(activity).getResultIntent().getSerializableExtra("LiveInfoEntity");
        // The course handed back in the result intent carries audit state 5.
        assertEquals(5, back.getAuditState());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void addsANewCourseOfAnHourWithThePickedPhoto() throws Exception {
        File photo = new File(data, "w.jpg");
        photo.getParentFile().mkdirs();
        // Three bytes are enough for the picked file to exist and be uploaded.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // checkTick answers finished with PIC, so the uploaded photo's URL becomes PIC in the
        // addCourse body.
        Screens.serve(data, "backend.example/convert/v1.0/leafFile/checkTick", "{\"errCode\":0,\"data\":{\"finish\":true,\"url\":\"" + PIC + "\"}}");
        Screens.serve(data, "backend.example/liveapp/v1.0/live/addCourse", "{\"errCode\":0}");
        // Empty neighbour times leave the new course with no neighbours to overlap.
        ReviseCourseActivity activity = open(new Intent().putExtra("type", "add").putExtra("lastEndTime", "").putExtra("nextStartTime", ""));
        SelectPhotoEntity1 picked = new SelectPhotoEntity1();
        picked.url = photo.getPath();
        ArrayList<SelectPhotoEntity1> photos = new ArrayList<>();
        photos.add(picked);
        Screens.click(activity.findViewById(R.id.course_iv_photo));
        // The picker's result is delivered by hand with a selectPhotos list holding the file's
        // path.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("selectPhotos", photos));
        ((EditText) activity.findViewById(R.id.course_et_name)).setText("第四课");
        ((EditText) activity.findViewById(R.id.course_et_teacher)).setText("李老师");
        // Both date dialogs are confirmed without touching their pickers; the assertion below
        // shows their defaults lie one hour apart.
        Screens.click(activity.findViewById(R.id.course_ll_starttime));
        Screens.clickInDialog("确定");
        Screens.click(activity.findViewById(R.id.course_ll_endtime));
        Screens.clickInDialog("确定");
        Screens.click(activity.findViewById(R.id.course_btn_save));

        JsonObject sent = JsonParser.parseString(backend.take("/liveapp/v1.0/live/addCourse").body).getAsJsonObject();
        assertEquals("第四课", sent.get("courseName").getAsString());
        assertEquals(PIC, sent.get("teacherPic").getAsString());
        // For example 19:00:00 to 20:00:00 parses to two times 3,600,000 ms apart.
        assertEquals(3600000, DateUtil.getInstance().stringToLong(sent.get("endTime").getAsString(), "yyyy-MM-dd HH:mm:ss")
                - DateUtil.getInstance().stringToLong(sent.get("startTime").getAsString(), "yyyy-MM-dd HH:mm:ss"));
        Screens.waitFor(activity::isFinishing);
    }

    @Test
    public void aCourseIsCheckedAndMayNotOverlapItsNeighbours() throws Exception {
        // The previous course ends two hours from now.
        ReviseCourseActivity activity = open(new Intent().putExtra("type", "add")
                .putExtra("lastEndTime", inHours(2)).putExtra("nextStartTime", ""));
        // Save checks the title first and the photo second, each with its own toast.
        Screens.click(activity.findViewById(R.id.course_btn_save));
        assertEquals("请输入课程标题", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.course_et_name)).setText("第四课");
        Screens.click(activity.findViewById(R.id.course_btn_save));
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        Screens.click(activity.findViewById(R.id.course_ll_starttime));
        Screens.clickInDialog("确定");
        // The start confirmed unchanged falls before the previous course's end two hours ahead, so
        // it is rejected and the field stays empty.
        assertEquals("开始时间与上节课程有重叠，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals("", Screens.text(activity, R.id.course_tv_starttime));

        // A second screen has the next course starting now, so the end confirmed unchanged
        // overlaps it.
        ReviseCourseActivity before = open(new Intent().putExtra("type", "add")
                .putExtra("lastEndTime", "").putExtra("nextStartTime", inHours(0)));
        Screens.click(before.findViewById(R.id.course_ll_starttime));
        Screens.clickInDialog("确定");
        Screens.click(before.findViewById(R.id.course_ll_endtime));
        Screens.clickInDialog("确定");
        assertEquals("结束时间与下节课程有重叠，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals("", Screens.text(before, R.id.course_tv_endtime));
        // None of the failed checks sent a request.
        assertTrue(backend.requests().isEmpty());
    }
}
