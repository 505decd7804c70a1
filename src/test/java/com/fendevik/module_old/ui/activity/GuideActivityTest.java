/*
 * Checks the first-run guide: with the first_open flag stored as true, the guide is built and
 * moved to its third and last page. Entering from there starts MainActivity, writes first_open
 * back to false and finishes the guide.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.MainActivity;
import host.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The first-run guide: three pages, entered from the last one, and not shown again. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void theLastPageEntersTheAppAndTheGuideIsMarkedSeen() {
        Context app = RuntimeEnvironment.getApplication();
        // Set before the build so the guide starts in the first-run state.
        SharePreferencesOperate.getInstance().WriteBooleanToPreferences(app, "first_open", true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pages = guide.findViewById(R.id.viewpager);
        assertEquals(3, pages.getAdapter().getCount());

        pages.setCurrentItem(2);
        // On the last page only the enter area takes clicks; the skip area is made unclickable.
        assertTrue(guide.findViewById(R.id.guide_ll_enter).isClickable());
        assertFalse(guide.findViewById(R.id.guide_ll_jump).isClickable());
        Screens.click(guide.findViewById(R.id.guide_ll_enter));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The stored flag turning false is what keeps the guide from opening again.
        assertFalse(SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(app, "first_open"));
        assertTrue(guide.isFinishing());
    }
}
