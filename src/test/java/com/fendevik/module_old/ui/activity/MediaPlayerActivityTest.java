/*
 * Tests the recorded-course player, which gets the COURSE JSON under the LiveInfoEntity key
 * through LivePlayerActivityTest.watch. The first test calls Screens.media for the record URL
 * before opening. Pressing play then hides the cover at once, and the test waits for the
 * controller to show and the progress bar to hide. The second test points at a lost URL that has
 * no media set up. Play fails there, the cover comes back and an error toast appears.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** Watching the recording of a past course; a recording that cannot be opened gives its cover back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MediaPlayerActivityTest {
    /**
     * The %s takes a file name, so each test points the course at a different recording URL.
     */
    private static final String COURSE = "{\"courseName\":\"绘本导读\",\"teacherName\":\"王老师\",\"startTime\":\"2026-12-01 19:00:00\","
            + "\"endTime\":\"2026-12-01 20:00:00\",\"recordUrl\":\"https://files.example/%s.mp4\"}";

    @Test
    public void playsTheRecordingOfThePastCourse() throws Exception {
        // 3600000 ms is one hour, the same length as the course window the time line shows.
        Screens.media("https://files.example/record.mp4", 3600000);
        MediaPlayerActivity player = LivePlayerActivityTest.watch(MediaPlayerActivity.class, "LiveInfoEntity", String.format(COURSE, "record"));
        assertEquals("讲师 : 王老师", Screens.text(player, R.id.mediaplayer_tv_teacher));
        assertEquals("2026-12-01 19:00:00  ~  2026-12-01 20:00:00", Screens.text(player, R.id.mediaplayer_tv_time));
        Screens.click(player.findViewById(R.id.mediaplayer_btn_player));
        // The cover hint disappears on the click itself, before playback is ready.
        assertEquals(View.GONE, player.findViewById(R.id.mediaplayer_fl_hint).getVisibility());
        Screens.waitFor(() -> player.findViewById(R.id.mediaplayer_fl_mediacontroller).getVisibility() == View.VISIBLE
                && player.findViewById(R.id.mediaplayer_probar).getVisibility() == View.GONE);
    }

    @Test
    public void aRecordingThatCannotBeOpenedGivesTheCoverBack() throws Exception {
        MediaPlayerActivity player = LivePlayerActivityTest.watch(MediaPlayerActivity.class, "LiveInfoEntity", String.format(COURSE, "lost"));
        Screens.click(player.findViewById(R.id.mediaplayer_btn_player));
        // No media was set up for lost.mp4, so playback errors out, the hint becomes visible again
        // and the progress bar is hidden.
        Screens.waitFor(() -> player.findViewById(R.id.mediaplayer_fl_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, player.findViewById(R.id.mediaplayer_probar).getVisibility());
        assertEquals(true, ShadowToast.getTextOfLatestToast().startsWith("发送错误："));
    }
}
