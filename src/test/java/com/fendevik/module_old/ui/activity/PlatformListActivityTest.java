/*
 * pickSecond serves two platforms, opens the given screen with the caller's extras, waits for both
 * rows and taps the second one. It checks that the choice is stored as the default name and id in
 * shared preferences and put into the result intent. It returns the result code, so each test
 * asserts the code its own screen uses. The last test covers the error reply, the retry view and
 * the empty hint.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import host.Screens;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Choosing the platform a QR code or book belongs to; the choice becomes the default. */
public class PlatformListActivityTest extends BooksJob {
    private static final String LIST = "/usercenter/v1.0/channel/getByAdviser";

    private int pickSecond(Class<? extends Activity> screen, Intent caller) throws Exception {
        serve("backend.example" + LIST, "{\"errCode\":0,\"data\":[{\"id\":3,\"name\":\"书城\"},{\"id\":4,\"name\":\"公众号\"}]}");
        Activity platforms = Robolectric.buildActivity(screen, caller.setClass(app(), screen)).setup().get();
        ListView list = platforms.findViewById(R.id.platform_listview);
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("公众号", Screens.text(list, 1, R.id.item_tv_name));
        // The platform request carries the editor token header.
        assertEquals("editor-token", backend.take(LIST).headers.get("token"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The tapped row, id 4, becomes the default under two separate preference keys.
        assertEquals("公众号", SharePreferencesOperate.getInstance().ReadStringFromPreferences(app(), "DefaultPlatformName"));
        assertEquals(4, SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(app(), "DefaultPlatformId"));
        Intent result = shadowOf(platforms).getResultIntent();
        assertEquals("公众号 4", result.getStringExtra("platformName") + " " + result.getIntExtra("platformId", 0));
        return shadowOf(platforms).getResultCode();
    }

    @Test
    public void thePlatformTappedGoesBackAndBecomesTheDefault() throws Exception {
        assertEquals(Activity.RESULT_OK, pickSecond(PlatformListActivity.class, new Intent()));
    }

    @Test
    public void theBookFormsPlatformGoesBackUnderItsOwnCode() throws Exception {
        // With type 2, MakeBookPlatformListActivity answers with code 118 instead of RESULT_OK.
        assertEquals(118, pickSecond(MakeBookPlatformListActivity.class, new Intent().putExtra("type", 2)));
    }

    @Test
    public void aFailedListOffersARetryAndAnEmptyOneSaysSo() throws Exception {
        // A non-zero errCode shows its message as a toast and brings up the retry view.
        serve("backend.example" + LIST, "{\"errCode\":5,\"message\":\"无权限\"}");
        PlatformListActivity screen = Robolectric.buildActivity(PlatformListActivity.class).setup().get();
        View retry = screen.findViewById(R.id.hint_ll_refresh);
        Screens.waitFor(retry::isShown);
        assertEquals("无权限", ShadowToast.getTextOfLatestToast());
        // Re-served as an empty list before the retry, so the retry leads to the hint text and the
        // retry view hides.
        serve("backend.example" + LIST, "{\"errCode\":0,\"data\":[]}");
        Screens.click(retry);
        Screens.waitFor(() -> screen.findViewById(R.id.hint_tv_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, retry.getVisibility());
    }
}
