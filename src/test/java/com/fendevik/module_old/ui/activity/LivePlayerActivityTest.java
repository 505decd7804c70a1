/*
 * Checks the viewer screen for a live course, built from a LiveInfoEntity that Gson parses from
 * JSON and passes in the Intent. Without a play address the screen shows a waiting hint, and back
 * closes it at once. With an address, the media registered through Screens plays, and back asks
 * for confirmation before closing.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.LiveInfoEntity;
import host.Screens;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Watching a course that is live (its stream already pushed), and leaving it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LivePlayerActivityTest {

    /** Opens the player as the home screen does, for a course with this play address (or none). */
    static <T extends android.app.Activity> T watch(Class<T> screen, String extra, String json) {
        // Camera and microphone are granted up front so setup does not stop at a permission
        // request.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // The entity is parsed from the given JSON, so a test sets only the fields it needs. It is
        // stored under the extra key the caller names.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(extra, new Gson().fromJson(json, LiveInfoEntity.class));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void beforeTheStreamComesTheScreenSaysSoAndBackLeaves() {
        // The JSON has no playUrl, so the stream has not begun.
        LivePlayerActivity player = watch(LivePlayerActivity.class, "LiveInfoEntity", "{\"id\":501,\"courseName\":\"绘本导读\"}");
        assertEquals("直播还未开始，请耐心等待", Screens.text(player, R.id.liveplayer_tv_statushint));
        Screens.click(player.findViewById(R.id.liveplayer_btn_back));
        assertTrue(player.isFinishing());
    }

    @Test
    public void playsTheStreamAndAsksBeforeLeavingIt() throws Exception {
        // Registers the stream address with a length of 3600000 ms, one hour, so the player can
        // open it during the test.
        Screens.media("https://play.live.example/app/501.flv", 3600000);
        LivePlayerActivity player = watch(LivePlayerActivity.class, "LiveInfoEntity",
                "{\"id\":501,\"courseName\":\"绘本导读\",\"playUrl\":\"https://play.live.example/app/501.flv\"}");
        assertEquals(View.GONE, player.findViewById(R.id.liveplayer_tv_statushint).getVisibility());
        // The join-room panel hides only once playback has started, which happens after setup, so
        // the test polls for it.
        Screens.waitFor(() -> player.findViewById(R.id.liveplayer_ll_addroom).getVisibility() == View.GONE);

        Screens.click(player.findViewById(R.id.liveplayer_btn_back));
        // While the stream plays, back opens a dialog instead of finishing. Only its confirm
        // button closes the screen.
        assertEquals("当前正在直播，是否退出直播？", Screens.text(ShadowDialog.getLatestDialog(), R.id.dialog_tv_message));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        assertTrue(player.isFinishing());
    }
}
