/*
 * Plays a video with no backend involved. Screens.media makes the clip's URL known to the player
 * with a length of 60000. The entity in the intent supplies the path and the title. The test
 * clicks play and waits until the media controller shows and the progress bar is gone.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.VideoPlayEntity;
import host.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Playing a video the app lists (a moment's, a resource's) under its title. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoPlayActivityTest {

    @Test
    public void playsTheVideoUnderItsTitle() throws Exception {
        // Registered before the screen is built, so the path that the entity supplies can be
        // prepared.
        Screens.media("https://files.example/clip.mp4", 60000);
        VideoPlayEntity video = new VideoPlayEntity();
        video.setVideoPath("https://files.example/clip.mp4");
        video.setTitle("读书分享.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("VideoPlayEntity", video);
        // The entity travels as an intent extra under the key VideoPlayEntity.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // The title shows as given, file extension included.
        assertEquals("读书分享.mp4", Screens.text(player, R.id.mediaplayer_tv_teacher));
        Screens.click(player.findViewById(R.id.mediaplayer_btn_player));
        // Preparing finishes asynchronously, so both the controller's visibility and the bar's
        // visibility are polled together.
        Screens.waitFor(() -> player.findViewById(R.id.mediaplayer_fl_mediacontroller).getVisibility() == View.VISIBLE
                && player.findViewById(R.id.mediaplayer_probar).getVisibility() == View.GONE);
    }
}
