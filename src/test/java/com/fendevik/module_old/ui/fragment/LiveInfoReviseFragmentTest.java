/*
 * Robolectric tests of the live-app revise screen. open stores a token, serves the app's base info
 * and its courses waiting for audit, starts AppmallLiveReviseActivity with appId, title and
 * typeName extras, and waits until both loads have arrived. The tests then switch between the
 * basic-info and live-info tabs, edit fields, and check the queries and JSON bodies the Backend
 * rule recorded. A full commit sends the live terms, then the app's base info, then the audit
 * request, and each is taken in that order.
 */
package com.fendevik.module_old.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.AppmallLiveReviseActivity;
import com.fendevik.module_old.ui.activity.ReviseCourseActivity;
import host.Screens;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Changing a live app: its base info and its live terms and courses, saved and sent for audit. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class LiveInfoReviseFragmentTest {
    /**
     * A bare success answer for calls whose data the screen does not use.
     */
    private static final String OK = "{\"errCode\":0}";
    /**
     * Takes id, course name and two day numbers for start and end. open uses days 5, 6 and 7 for
     * courses 601, 602 and 603, all from 19:00 to 20:00, so each course has a neighbour before or
     * after it in time.
     */
    private static final String COURSE = "{\"id\":%d,\"appId\":31,\"courseName\":\"%s\",\"teacherName\":\"王老师\",\"auditState\":7,"
            + "\"startTime\":\"2030-01-0%d 19:00:00\",\"endTime\":\"2030-01-0%d 20:00:00\"}";

    private final File data = new File("target/backend-data/LiveInfoReviseFragmentTest");

    @Rule public final Backend backend = new Backend(data);

    private AppmallLiveReviseActivity open() throws Exception {
        // The token is stored under key token before the activity is built.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "adviser-token");
        Screens.serve(data, "backend.example/appcenter/v1.0/app/getBaseById", "{\"errCode\":0,\"data\":{\"title\":\"寒假共读营\","
                + "\"channelName\":\"书香公众号\",\"remark\":\"每周两课\",\"squareImg\":\"https://oss.files.example/oss/uploadapp/jpg/c.jpg\","
                + "\"transverseImg\":\"https://oss.files.example/oss/uploadapp/jpg/t.jpg\"}}");
        Screens.serve(data, "backend.example/liveapp/v1.0/live/getCoursesWaitAudit", "{\"errCode\":0,\"data\":{"
                + "\"live\":{\"isFree\":1,\"isOptionNeeded\":1,\"isPhoneNeeded\":1},\"courseList\":["
                + String.format(COURSE, 601, "第一课", 5, 5) + "," + String.format(COURSE, 602, "第二课", 6, 6) + ","
                + String.format(COURSE, 603, "第三课", 7, 7) + "]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppmallLiveReviseActivity.class)
                .putExtra("appId", "31").putExtra("title", "寒假共读营").putExtra("typeName", "语文；入门；阅读");
        AppmallLiveReviseActivity activity = Robolectric.buildActivity(AppmallLiveReviseActivity.class, intent).setup().get();
        ListView courses = activity.findViewById(R.id.livecourse_listview);
        // Base info and courses load separately, so the wait needs both three course rows and a
        // filled name field.
        Screens.waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 3 && ((EditText) activity.findViewById(R.id.livebaseinfo_tv_projectname)).length() > 0);
        return activity;
    }

    /**
     * Parses the body of the next request recorded for the path as one JSON object.
     */
    private JsonObject sent(String path) throws InterruptedException {
        return JsonParser.parseString(backend.take(path).body).getAsJsonObject();
    }

    @Test
    public void changesTheAppAndItsFeeAndSendsThemForAudit() throws Exception {
        // All three commit calls are answered with success so the screen goes on to finish.
        Screens.serve(data, "backend.example/liveapp/v1.0/live/updateLive", OK);
        Screens.serve(data, "backend.example/appcenter/v1.0/app/update", OK);
        Screens.serve(data, "backend.example/appcenter/v1.0/app/submitOrRetractAudit", OK);
        AppmallLiveReviseActivity activity = open();
        assertEquals("appId=31", backend.take("/appcenter/v1.0/app/getBaseById").query);
        // The typeName extra is shown as it was passed.
        assertEquals("语文；入门；阅读", Screens.text(activity, R.id.livebaseinfo_tv_tag));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.livebaseinfo_iv_coverhint3).getVisibility());
        assertTrue(((Switch) activity.findViewById(R.id.livecourse_switch_sign)).isChecked());
        // Shows three of at most ten courses, counted from the served list.
        assertEquals("添加直播课程（3/10）", Screens.text(activity, R.id.livecourse_tv_coursenum));

        ((EditText) activity.findViewById(R.id.livebaseinfo_tv_projectname)).setText("寒假共读营·二期");
        // Switches to the live-info tab, where the fee switch and amount are.
        Screens.click(activity.findViewById(R.id.live_revise_info_tv));
        ((Switch) activity.findViewById(R.id.livecourse_switch_toll)).setChecked(true);
        ((EditText) activity.findViewById(R.id.livecourse_et_amount)).setText("19.9");
        Screens.click(activity.findViewById(R.id.livecourse_btn_commit));

        JsonObject live = sent("/liveapp/v1.0/live/updateLive");
        // With the toll switch on, isFree becomes 0 and the price is sent as the typed string.
        assertEquals(0, live.get("isFree").getAsInt());
        assertEquals("19.9", live.get("price").getAsString());
        // isPhoneNeeded keeps the served 1, while isNameNeeded, which the served terms leave out,
        // is sent as 0.
        assertEquals(1, live.get("isPhoneNeeded").getAsInt());
        assertEquals(0, live.get("isNameNeeded").getAsInt());
        JsonObject app = sent("/appcenter/v1.0/app/update");
        assertEquals("寒假共读营·二期", app.get("title").getAsString());
        // The cover URL is sent back unchanged from the base info.
        assertEquals("https://oss.files.example/oss/uploadapp/jpg/c.jpg", app.get("squareImg").getAsString());
        JsonObject audit = sent("/appcenter/v1.0/app/submitOrRetractAudit");
        assertEquals("31", audit.get("appId").getAsString());
        assertEquals(0, audit.get("auditState").getAsInt());
        Screens.waitFor(activity::isFinishing);
        assertEquals("提交审核成功", ShadowToast.getTextOfLatestToast());
        // The result code 108 and the audit extra tell the caller that the app went to audit.
        assertEquals(108, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("audit", false));
    }

    @Test
    public void anEmptyFeeOrNameTurnsToItsTabAndSendsNothing() throws Exception {
        AppmallLiveReviseActivity activity = open();
        ((Switch) activity.findViewById(R.id.livecourse_switch_toll)).setChecked(true);
        // With the toll on and no amount, the next step is refused and the live-info tab is shown.
        Screens.click(activity.findViewById(R.id.livecourse_btn_last));
        assertEquals("请输入收费金额", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_revise_info_view).getVisibility());

        ((EditText) activity.findViewById(R.id.livebaseinfo_tv_projectname)).setText("");
        // The name is still checked before the fee: with both now empty, the name toast wins and
        // the basic tab is shown.
        Screens.click(activity.findViewById(R.id.livecourse_btn_last));
        assertEquals("应用名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_revise_basic_view).getVisibility());
        // Neither refusal sent an update.
        assertTrue(backend.requests("/appcenter/v1.0/app/update").isEmpty());
    }

    @Test
    public void deletesACourseAndOpensAnotherWithItsNeighboursTimes() throws Exception {
        Screens.serve(data, "api.example/liveapp/v1.0/live/deleteCourse", OK);
        AppmallLiveReviseActivity activity = open();
        // The course rows are laid out only on the live-info tab.
        Screens.click(activity.findViewById(R.id.live_revise_info_tv));
        ListView courses = activity.findViewById(R.id.livecourse_listview);
        Screens.waitFor(() -> courses.getChildCount() == 3);
        Screens.click(courses.getChildAt(0).findViewById(R.id.item_ll_delete));
        // The delete asks for course 601, the first row.
        assertEquals("courseId=601", backend.take("/liveapp/v1.0/live/deleteCourse").query);
        Screens.waitFor(() -> courses.getChildCount() == 2);
        assertEquals("添加直播课程（2/10）", Screens.text(activity, R.id.livecourse_tv_coursenum));

        // Modify now opens course 602. lastEndTime is empty because no course comes before it, and
        // nextStartTime is course 603's start time.
        Screens.click(courses.getChildAt(0).findViewById(R.id.item_ll_modify));
        Intent modify = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ReviseCourseActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals("modify", modify.getStringExtra("type"));
        assertEquals("", modify.getStringExtra("lastEndTime"));
        assertEquals("2030-01-07 19:00:00", modify.getStringExtra("nextStartTime"));
    }
}
