/*
 * Drives VideoLiveActivity, which plays a recorded video as the live class, and collects the
 * shadow media players as they are created. Both tests open the screen through open(), which logs
 * in, serves a detail with the video as its resource and waits for the chat. One opens the screen
 * before the live and ticks the clock until it goes live by itself. The other reopens it as
 * already live and checks the video's position.
 */
package com.fendevik.module_old.ui.lecturer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Button;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** A recorded class goes live by itself a minute after its start, and catches up when reopened late. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class VideoLiveActivityTest {
    private static final String VIDEO = "https://files.example/class.mp4";

    private final File data = new File("target/backend-data/VideoLiveActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /**
     * Every MediaPlayer the screen creates, in creation order, so players.get(0) is the first.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    private VideoLiveActivity open(long startedAgo, int state) throws Exception {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "lecturer-token");
        // Registers the video URL for the shadow players with 3600000 ms, one hour, longer than
        // any position checked.
        Screens.media(VIDEO, 3600000);
        // Set before the screen is built, so its players are recorded too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        long now = System.currentTimeMillis();
        Screens.serve(data, CourseLiveActivityTest.DETAIL, CourseLiveActivityTest.detail(now - startedAgo, now + 3600000,
                "{\"type\":\"video\",\"url\":\"" + VIDEO + "\"}"));
        // state 0 opens the screen before the live and 1 opens it as already live, as the button
        // texts in the two tests show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLiveActivity.class)
                .putExtra("courseId", 88).putExtra("state", state).putExtra("courseType", "now");
        VideoLiveActivity activity = Robolectric.buildActivity(VideoLiveActivity.class, intent).setup().get();
        CourseLiveActivityTest.chat(activity);
        return activity;
    }

    @Test
    public void aMinuteAfterItsStartTheRecordedClassGoesLiveByItself() throws Exception {
        // Started two minutes ago, which is past the one-minute mark, so the ticks alone bring it
        // live.
        VideoLiveActivity activity = open(120000, 0);
        Button button = activity.findViewById(R.id.videolive_btn_start);
        assertEquals("开始直播", button.getText().toString());
        Screens.tickUntil(() -> "结束直播".equals(button.getText().toString()));
        assertEquals("{\"id\":88}", backend.take("/liveapp/v1.0/course/startLive").body);
        // the live state's record (the video's own state, sent as it starts playing, may come first)
        Screens.waitFor(() -> backend.requests(CourseLiveActivityTest.RECORD).stream().anyMatch(record ->
                "type=VIDEO&status=1".equals(JsonParser.parseString(record.body).getAsJsonObject().get("payload").getAsString())));
        Screens.waitFor(() -> players.get(0).isPlaying());
    }

    @Test
    public void reopenedWhileLiveTheVideoCatchesUpWithTheClass() throws Exception {
        VideoLiveActivity activity = open(300000, 1);
        assertEquals("结束直播", ((Button) activity.findViewById(R.id.videolive_btn_start)).getText().toString());
        // Reopened as live, the screen still sends startLive.
        assertEquals("{\"id\":88}", backend.take("/liveapp/v1.0/course/startLive").body);
        Screens.waitFor(() -> players.get(0).isPlaying());
        int at = players.get(0).getCurrentPosition();
        // The class began 300000 ms ago, and the accepted position, 359000 up to under 420000 ms,
        // sits about a minute past that, allowing one second below and up to a minute above.
        assertTrue("at " + at, at >= 359000 && at < 420000);
    }
}
