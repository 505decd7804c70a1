/*
 * Drives LecturerNewMainActivity, the lecturer's home, against canned answers for the lecturer
 * info and the course list. The first test checks the header numbers, the three list requests and
 * the tab counts, and what a tap on each kind of course row does. The second removes the canned
 * answers so every request fails, then checks the error page and that its retry brings the content
 * back. One canned file answers every list request, whatever its query, because serve is keyed by
 * path only.
 */
package com.fendevik.module_old.ui.lecturer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import me.jessyan.armscomponent.commonsdk.Constant;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The lecturer's home: their month in numbers and their courses to come, under audit and ended. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class LecturerNewMainActivityTest {
    /**
     * Path without host, used as is for take and with the host prefixed for serve.
     */
    private static final String LIST = "/liveapp/v1.0/course/getCourse4LecturerNew";

    private final File data = new File("target/backend-data/LecturerNewMainActivityTest");

    @Rule public final Backend backend = new Backend(data);

    @Test
    public void showsTheLecturersCoursesAndOpensTheOneToTeach() throws Exception {
        // Three courses taught this month out of five, and the screen shows the 3.
        Screens.serve(data, "backend.example/liveapp/v1.0/lecturer/getInfo4Lecturer", "{\"errCode\":0,\"data\":{\"name\":\"王\","
                + "\"alreadyCourse4Month\":3,\"totalCourse4Month\":5}}");
        // One answer for every tab: a live course with times, a course of type 4, and a cancelled
        // one at state -1, counted as 3 in total.
        Screens.serve(data, "backend.example" + LIST, "{\"errCode\":0,\"data\":{\"totalCount\":3,\"recordList\":["
                + "{\"courseId\":88,\"type\":2,\"state\":0,\"title\":\"绘本导读\",\"startTime\":\"2026-12-20 19:30:00\",\"endTime\":\"2026-12-20 20:30:00\"},"
                + "{\"courseId\":89,\"type\":4,\"state\":0,\"title\":\"讨论课\"},"
                + "{\"courseId\":90,\"type\":1,\"state\":-1,\"title\":\"已取消的课\"}]}}");
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "lecturer-token");
        Intent fromLogin = new Intent(RuntimeEnvironment.getApplication(), LecturerNewMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LecturerNewMainActivity activity = Robolectric.buildActivity(LecturerNewMainActivity.class, fromLogin).setup().get();
        for (String picture : new String[] {"background_push.png", "poor_network.png"}) {
            // After setup, these pictures must exist under the SD-card assets path and decode as
            // images.
            assertNotNull(picture, ImageIO.read(new File(Constant.Assets_SDCard_PATH, picture)));
        }
        TextView name = activity.findViewById(R.id.lecturer_tv_name);
        // The served name gets a fixed suffix on screen, so once that text appears the info answer
        // has been drawn.
        Screens.waitFor(() -> "王老师的直播间".equals(name.getText().toString()));
        assertEquals("3", Screens.text(activity, R.id.lecturer_tv_hasnum));
        // No student count was served, so the field shows 0.
        assertEquals("0", Screens.text(activity, R.id.lecturer_tv_student));
        assertEquals("lecturer-token", backend.take("/liveapp/v1.0/lecturer/getInfo4Lecturer").headers.get("token"));
        List<String> asked = new ArrayList<>();
        // The three list requests arrive in no fixed order, so the one for courseType 2 is looked
        // up with contains.
        for (int i = 0; i < 3; i++) asked.add(backend.take(LIST).query);
        assertTrue(asked.toString(), asked.contains("courseType=2&currentPage=0&numPerPage=20"));
        TabLayout tabs = activity.findViewById(R.id.lecturer_tl);
        // The second tab's title carries totalCount, 3, in full-width parentheses.
        Screens.waitFor(() -> "审核中（3）".equals(String.valueOf(tabs.getTabAt(1).getText())));

        List<Fragment> lists = activity.getSupportFragmentManager().getFragments();
        ListView toCome = lists.get(0).getView().findViewById(R.id.lecturer_listview);
        Screens.waitFor(() -> toCome.getChildCount() == 3);
        // Start and end times fold into one label: the day, then the two clock times joined by a
        // dash.
        assertEquals("12月20日 19:30-20:30", Screens.text(toCome.getChildAt(0), R.id.item_tv_time));
        toCome.performItemClick(toCome.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult teach = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CourseLiveActivity.class.getName(), teach.intent.getComponent().getClassName());
        // The type 2 course at state 0 opens the live screen for result, with its id and
        // courseType now.
        assertEquals(88, teach.intent.getIntExtra("courseId", 0));
        assertEquals("now", teach.intent.getStringExtra("courseType"));
        assertEquals(101, teach.requestCode);
        toCome.performItemClick(toCome.getChildAt(1), 1, 1);
        // Type 4 opens nothing and shows a toast instead.
        assertEquals("暂不支持此类直播模式，请去PC端直播", ShadowToast.getTextOfLatestToast());
        toCome.performItemClick(toCome.getChildAt(2), 2, 2);
        // State -1 marks the cancelled course, which also shows a toast.
        assertEquals("该课程已被取消", ShadowToast.getTextOfLatestToast());

        tabs.getTabAt(1).select();
        ListView underAudit = lists.get(1).getView().findViewById(R.id.lecturer_listview);
        // The same canned answer fills the under-audit list with the same three rows.
        Screens.waitFor(() -> underAudit.getChildCount() == 3);
        underAudit.performItemClick(underAudit.getChildAt(0), 0, 0);
        assertEquals("课程审核中，审核通过可开播", ShadowToast.getTextOfLatestToast());
        // Under audit, a tap only shows a toast, and no activity was started.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void theErrorPageComesOnlyWhenEverythingFailedAndItsRetryAsksAgain() throws Exception {
        // With no canned files, the backend has nothing to answer, so the info and list requests
        // fail.
        Files.deleteIfExists(new File(data, "backend.example/liveapp/v1.0/lecturer/getInfo4Lecturer.json").toPath());
        Files.deleteIfExists(new File(data, "backend.example" + LIST + ".json").toPath());
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "lecturer-token");
        LecturerNewMainActivity activity = Robolectric.buildActivity(LecturerNewMainActivity.class).setup().get();
        View retry = activity.findViewById(R.id.hint_ll_refresh);
        Screens.waitFor(() -> activity.findViewById(R.id.lecturer_ll_refresh).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.refreshloadmore).getVisibility());
        // Four failed requests: the info and the three lists, as in the first test.
        assertEquals(4, backend.requests().size());

        // the lecturer's info and courses are back: the retry shows them in place of the error page
        Screens.serve(data, "backend.example/liveapp/v1.0/lecturer/getInfo4Lecturer", "{\"errCode\":0,\"data\":{\"name\":\"王\"}}");
        Screens.serve(data, "backend.example" + LIST, "{\"errCode\":0,\"data\":{\"totalCount\":1,\"recordList\":["
                + "{\"courseId\":88,\"type\":2,\"state\":0,\"title\":\"绘本导读\"}]}}");
        Screens.click(retry);
        // The retry sends all four requests again, making eight in all.
        Screens.waitFor(() -> backend.requests().size() == 8);
        Screens.waitFor(() -> "王老师的直播间".equals(Screens.text(activity, R.id.lecturer_tv_name)));
        // Lets pending work finish, so the visibility of both views is final.
        Screens.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refreshloadmore).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lecturer_ll_refresh).getVisibility());
    }
}
