/*
 * Checks the share-card screen, which reads everything it shows from a Bundle passed under the
 * extra key data. card() fills the fixed fields and builds the screen, so each case adds only the
 * time fields it varies.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The share card of a live course: lecturer, title, time and QR code. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveShareActivityTest {

    /**
     * Adds the lecturer, course name and QR image address to the given bundle, then builds the
     * screen through setup.
     */
    private static LiveShareActivity card(Bundle data) {
        data.putString("name", "王老师");
        data.putString("courseName", "绘本导读");
        data.putString("qrcode", "https://files.example/qr.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveShareActivity.class).putExtra("data", data);
        return Robolectric.buildActivity(LiveShareActivity.class, intent).setup().get();
    }

    @Test
    public void theCardShowsTheCourseAndItsTimeOrThatItIsInPreparation() {
        Bundle timed = new Bundle();
        timed.putString("startTime", "2026-12-20 19:30:00");
        timed.putString("endTime", "2026-12-20 20:30:00");
        LiveShareActivity card = card(timed);
        assertEquals("王老师", Screens.text(card, R.id.share_name_tv));
        assertEquals("绘本导读", Screens.text(card, R.id.share_tittle_tv));
        // A start and end on the same day are shown as one date followed by a start-end hour
        // range.
        assertEquals("时间：2026年12月20日 19:30-20:30", Screens.text(card, R.id.share_time_tv));

        Bundle untimed = new Bundle();
        // With hasTime false and no start or end given, the in-preparation text replaces the time.
        untimed.putBoolean("hasTime", false);
        assertEquals("时间：备课中，持续更新", Screens.text(card(untimed), R.id.share_time_tv));
    }
}
