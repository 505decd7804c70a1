/*
 * Checks the adviser's push screen for a live course whose start and end are set relative to now
 * through course(). Before the start, only the time shows and the start button stays hidden. Once
 * the course is due, the start button asks about the network and goes live, and the timer runs
 * until the end time raises a dialog. Confirming that dialog closes the screen with a refresh
 * result. The Backend rule records the channel request the screen makes when it opens.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.LiveInfoEntity;
import com.fendevik.module_old.utils.DateUtil;
import com.google.gson.Gson;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Date;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The adviser pushes a live course from the phone: its start time until it is due, then live until its time is up. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LivePushActivityTest {
    /**
     * Folder of canned replies that the Backend rule reads for this class.
     */
    private final File data = new File("target/backend-data/LivePushActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /** The Intent the home screen builds for a course that starts and ends the given milliseconds from now. */
    public static Intent course(long startIn, long endIn) {
        // The token and the camera and microphone permissions are set first because the screen
        // needs them while it is built. Times are formatted with DateUtil to match the text form
        // the entity carries. For example, startIn 3600000 puts the start one hour ahead.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "adviser-token");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The clock is read once for both times, so the end always lies endIn minus startIn after
        // the start.
        long now = System.currentTimeMillis();
        LiveInfoEntity live = new Gson().fromJson("{\"id\":501,\"courseName\":\"绘本导读\",\"signUpCount\":12,"
                + "\"streamUrl\":\"rtmp://push.live.example/app/501\",\"startTime\":\"" + DateUtil.getInstance().dateToString(new Date(now + startIn))
                + "\",\"endTime\":\"" + DateUtil.getInstance().dateToString(new Date(now + endIn)) + "\"}", LiveInfoEntity.class);
        return new Intent(RuntimeEnvironment.getApplication(), LivePushActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("LiveInfoEntity", live);
    }

    @Test
    public void beforeItsStartOnlyTheStartTimeShows() throws Exception {
        // Starts in one hour and ends in two.
        Intent intent = course(3600000, 7200000);
        LivePushActivity activity = Robolectric.buildActivity(LivePushActivity.class, intent).setup().get();
        // The course is not yet due, so there is no start button.
        assertEquals(View.GONE, activity.findViewById(R.id.livepush_btn_startpush).getVisibility());
        assertEquals("直播时间 : " + ((LiveInfoEntity) intent.getSerializableExtra("LiveInfoEntity")).getStartTime(),
                Screens.text(activity, R.id.livepush_tv_time));
        // Opening the screen asks for the course's channel by its id, 501.
        assertTrue(backend.take("/liveapp/v1.0/live/getChannelInfo").query.endsWith("courseId=501"));
    }

    @Test
    public void goesLiveAndIsToldToEndWhenItsTimeIsUp() throws Exception {
        // it goes live after its end time, so the first second of the live already says it is up
        LivePushActivity activity = Robolectric.buildActivity(LivePushActivity.class, course(-60000, -1000)).setup().get();
        View start = activity.findViewById(R.id.livepush_btn_startpush);
        // With the course already due, the hint block is hidden and the start button is offered.
        assertEquals(View.GONE, activity.findViewById(R.id.livepush_ll_hint).getVisibility());
        Screens.click(start);
        // The test environment reports a non-WIFI network, so starting asks for confirmation
        // first.
        assertEquals("当前为非WIFI环境，是否开启直播？", Screens.text(ShadowDialog.getLatestDialog(), R.id.dialog_tv_message));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        // After confirming, the start button goes away and the live-info block shows.
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.livepush_ll_liveinfo).getVisibility());

        // Ticks the clock until the time-up dialog shows. The end passed one second before the
        // test, so the first counted second already triggers it.
        Screens.tickUntil(() -> "直播时间已到，请结束直播".equals(Screens.text(ShadowDialog.getLatestDialog(), R.id.dialog_tv_message)));
        // The live timer shows one elapsed second in minutes:seconds form.
        assertEquals("00:01", Screens.text(activity, R.id.livepush_tv_livetime));
        // Confirming the time-up dialog ends the push. The screen finishes and hands back
        // RESULT_OK with the refresh flag set.
        Screens.clickInDialog(R.id.dialog_btn_commit);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("refresh", false));
    }
}
