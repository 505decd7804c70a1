/*
 * Exercises NewAppmalDetailActivity for a live timetable app. The @Before serves the self-audit
 * flag, the app detail, the timetable and two courses. open builds the activity from the extras a
 * list row passes, then waits for two course rows, the unaudited label and the timetable HTML in
 * the WebView. Tests then click the commit, cancel, delete and add controls and check what each
 * request carried through backend.take. Before a click that changes the audit, serveDetail
 * re-serves the detail with the next auditState, so the refreshed label can be awaited.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** A live app's detail (NewAppmalDetailActivity with AppmallLiveFragment): its timetable, its courses, its audit. */
public class NewAppmalDetailActivityTest extends com.fendevik.module_old.ui.JobTest {
    /**
     * Full URL of the detail reply. COURSES, by contrast, is only a path, so it can be served on
     * its host and also matched by backend.take.
     */
    private static final String DETAIL = "backend.example/appcenter/v1.0/app/getDetailById4Adviser";
    private static final String COURSES = "/liveapp/v1.0/course/getCourse4AdviserByApp";

    private NewAppmalDetailActivity activity;
    /**
     * Set in open. The tests read its rows and its adapter count.
     */
    private ListView courses;

    @Before
    public void serveTheLiveApp() throws Exception {
        // Self audit 0 keeps the commit button on the submit-for-audit text.
        serve("adviser.host.example/usercenter/v1.0/adviser/getSelfAudit", "{\"errCode\":0,\"data\":{\"selfAudit\":0}}");
        serveDetail("-1");
        // tableId 77 from this reply is the id later sent to check, cancel and remove, and handed
        // to the add screen.
        serve("backend.example/liveapp/v1.0/timetable/getCourseTableInfoByApp",
                "{\"errCode\":0,\"data\":{\"tableId\":77,\"desc\":\"<p>暑期共读</p>\",\"suitCrowdes\":\"<p>三年级</p>\"}}");
        // The second course has no start time and no duration, so the list shows it as not yet
        // scheduled.
        serve("service.example" + COURSES, "{\"errCode\":0,\"data\":["
                + "{\"courseId\":501,\"courseTitle\":\"第一课 城南旧事\",\"startTime\":\"2026-03-05 19:00:00\",\"duration\":60},"
                + "{\"courseId\":502,\"courseTitle\":\"第二课 答疑\"}]}");
    }

    private void serveDetail(String state) throws Exception {
        // auditState travels as a string. In these tests -1 reads as unaudited and 0 as auditing.
        serve(DETAIL, "{\"errCode\":0,\"data\":{\"appId\":11,\"title\":\"暑期直播课\",\"typeCode\":\"LIVE_TIMETABLE\","
                + "\"auditState\":\"" + state + "\",\"version\":1,\"proLabelName\":\"语文\",\"depLabelName\":\"三年级\"}}");
    }

    /** Opened as a row of the 应用 tab opens it. */
    private void open(String typeCode) throws Exception {
        // appId goes into the intent as the string "11", while the detail reply carries it as a
        // number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAppmalDetailActivity.class)
                .putExtra("appId", "11").putExtra("typeCode", typeCode).putExtra("position", 0);
        activity = Robolectric.buildActivity(NewAppmalDetailActivity.class, intent).setup().get();
        courses = activity.findViewById(R.id.timetable_list);
        // Waits on all three replies, not just the rows, so the asserts that follow see the
        // detail, the courses and the timetable.
        Screens.waitFor(() -> courses.getChildCount() == 2 && "未审核".equals(text(R.id.appmall_detail_review_text))
                && shadowOf((WebView) activity.findViewById(R.id.live_introduce_tv)).getLastLoadData() != null); // the timetable came
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCoursesAndSendsTheTimetableForAuditThenTakesItBack() throws Exception {
        serve("service.example/liveapp/v1.0/timetable/checkTimetable", OK);
        serve("service.example/liveapp/v1.0/timetable/cancelTimetable", OK);
        open("LIVE_TIMETABLE");
        assertEquals("直播应用", text(R.id.appmall_detail_toolbar_title_tv));
        assertEquals("暑期直播课", text(R.id.appmall_detail_title_tv));
        assertEquals("直播", text(R.id.appmall_detail_classify_text));
        assertEquals("提交审核", text(R.id.appmall_detail_commit_btn));
        assertEquals(View.GONE, activity.findViewById(R.id.appmall_toolbar_modify_iv).getVisibility());
        // The timetable and the courses are both requested by appId 11. The courses request also
        // carries the editor token header.
        assertEquals("appId=11", backend.take("/liveapp/v1.0/timetable/getCourseTableInfoByApp").query);
        Backend.Request asked = backend.take(COURSES);
        assertEquals("appId=11", asked.query);
        assertEquals("editor-token", asked.headers.get("token"));
        assertEquals("第一课 城南旧事", Screens.text(courses.getChildAt(0), R.id.timetable_title_tv));
        // From the start time and a duration of 60, the row builds the date, the clock time and
        // "共60分钟". The second course, which has neither, gets the undecided text instead.
        assertEquals("3月5日 19:00 开始，共60分钟", Screens.text(courses.getChildAt(0), R.id.timetable_time_tv));
        assertEquals("开课时间待定", Screens.text(courses.getChildAt(1), R.id.timetable_time_tv));

        // Re-served as 0 before the click, because the screen reloads the detail after the check
        // and the label must then read auditing.
        serveDetail("0");
        Screens.click(activity.findViewById(R.id.appmall_detail_commit_btn));
        // checkTimetable takes the table id 77 in its query, not the app id.
        assertEquals("id=77", backend.take("/liveapp/v1.0/timetable/checkTimetable").query);
        Screens.waitFor(() -> "审核中".equals(text(R.id.appmall_detail_review_text)));
        // The cancel link appears only while the app is being audited.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appmall_detail_audit_cancel_tv).getVisibility());

        // Set back to -1, so the reload after cancelling shows unaudited again.
        serveDetail("-1");
        Screens.click(activity.findViewById(R.id.appmall_detail_audit_cancel_tv));
        Backend.Request cancel = backend.take("/liveapp/v1.0/timetable/cancelTimetable");
        assertEquals("id=77", cancel.query);
        assertEquals("editor-token", cancel.headers.get("token"));
        Screens.waitFor(() -> "未审核".equals(text(R.id.appmall_detail_review_text)));

        Screens.click(activity.findViewById(R.id.appmall_detail_toolbar_back_iv));
        // Going back sets result code 112 and passes the latest auditState, -1, as the audit
        // extra.
        assertEquals(112, shadowOf(activity).getResultCode());
        assertEquals("-1", shadowOf(activity).getResultIntent().getStringExtra("audit"));
    }

    @Test
    public void deletesACourse() throws Exception {
        serve("service.example/liveapp/v1.0/course/removeFromTable", OK);
        open("LIVE_TIMETABLE");
        Screens.click(courses.getChildAt(0).findViewById(R.id.timetable_delete_iv));
        JsonObject removed = JsonParser.parseString(backend.take("/liveapp/v1.0/course/removeFromTable").body).getAsJsonObject();
        // The removal posts a JSON body holding a one-element list with course 501, plus table id
        // 77.
        assertEquals("[501]", removed.get("courseIdList").toString());
        assertEquals(77, removed.get("tableId").getAsInt());
        // Waits for the adapter to drop to one row before reading it. The remaining first row is
        // then the second course.
        Screens.waitFor(() -> courses.getAdapter().getCount() == 1);
        Screens.waitFor(() -> "第二课 答疑".equals(Screens.text(courses.getChildAt(0), R.id.timetable_title_tv)));
    }

    @Test
    public void addsACourseOnTheTimetableScreenAndShowsTheTimetableAgainAfter() throws Exception {
        open("LIVE_TIMETABLE");
        // The load-time requests are taken here, so the takes after the result refer to the
        // reload.
        backend.take(COURSES);
        backend.take("/liveapp/v1.0/timetable/getCourseTableInfoByApp");
        backend.take("/appcenter/v1.0/app/getDetailById4Adviser");
        Screens.click(activity.findViewById(R.id.timetable_add_ll));
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveTimetableActivity.class.getName(), add.getComponent().getClassName());
        // The add screen receives table id 77 from the timetable reply.
        assertEquals(77, add.getIntExtra("tableId", -1));
        // An OK result with no data makes the screen reload the courses, the timetable and the
        // detail.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        assertNotNull(backend.take(COURSES));
        assertNotNull(backend.take("/liveapp/v1.0/timetable/getCourseTableInfoByApp"));
        assertNotNull(backend.take("/appcenter/v1.0/app/getDetailById4Adviser"));
    }

    @Test
    public void refusalsShowTheBackendsMessageAndALiveAppIsNotEditedHere() throws Exception {
        // A non-zero errCode with a message: the screen toasts the message and keeps its state.
        serve("service.example/liveapp/v1.0/timetable/checkTimetable", "{\"errCode\":50001,\"message\":\"请先添加课程\"}");
        serve("service.example/liveapp/v1.0/course/removeFromTable", "{\"errCode\":50002,\"message\":\"课程已开始\"}");
        // Opened with typeCode LIVE instead of LIVE_TIMETABLE on the same served data. The
        // pencil's behaviour is what differs.
        open("LIVE");
        Screens.click(activity.findViewById(R.id.appmall_detail_commit_btn));
        backend.take("/liveapp/v1.0/timetable/checkTimetable");
        Screens.waitFor(() -> "请先添加课程".equals(ShadowToast.getTextOfLatestToast()));
        // A refused check leaves the label at unaudited.
        assertEquals("未审核", text(R.id.appmall_detail_review_text));

        Screens.click(courses.getChildAt(0).findViewById(R.id.timetable_delete_iv));
        backend.take("/liveapp/v1.0/course/removeFromTable");
        Screens.waitFor(() -> "课程已开始".equals(ShadowToast.getTextOfLatestToast()));
        // A refused removal keeps both courses in the adapter.
        assertEquals(2, courses.getAdapter().getCount());

        // a live app's pencil only points to the PC
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appmall_toolbar_modify_iv).getVisibility());
        Screens.click(activity.findViewById(R.id.appmall_toolbar_modify_iv));
        assertEquals("请移步PC端修改应用详情", ShadowToast.getTextOfLatestToast());
    }
}
