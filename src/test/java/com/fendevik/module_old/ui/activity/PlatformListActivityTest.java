package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Choosing the platform a QR code or book belongs to; the choice becomes the default. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlatformListActivityTest {
    private static final String LIST = "/usercenter/v1.0/channel/getByAdviser";
    private static final String TWO = "{\"errCode\":0,\"data\":[{\"id\":3,\"name\":\"书城\"},{\"id\":4,\"name\":\"公众号\"}]}";

    private final File data = new File("target/backend-data/PlatformListActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private void pickSecond(Activity screen) throws Exception {
        ListView list = screen.findViewById(R.id.platform_listview);
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("公众号", Screens.text(list, 1, R.id.item_tv_name));
        assertEquals("editor-token", backend.take(LIST).headers.get("token"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("公众号", SharePreferencesOperate.getInstance().ReadStringFromPreferences(app(), "DefaultPlatformName"));
        assertEquals(4, SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(app(), "DefaultPlatformId"));
        ShadowActivity shadow = shadowOf(screen);
        assertEquals("公众号", shadow.getResultIntent().getStringExtra("platformName"));
        assertEquals(4, shadow.getResultIntent().getIntExtra("platformId", 0));
    }

    @Test
    public void thePlatformTappedGoesBackAndBecomesTheDefault() throws Exception {
        Screens.serve(data, "backend.example" + LIST, TWO);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(app(), "token", "editor-token");
        PlatformListActivity screen = Robolectric.buildActivity(PlatformListActivity.class).setup().get();
        pickSecond(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void theBookFormsPlatformGoesBackUnderItsOwnCode() throws Exception {
        Screens.serve(data, "backend.example" + LIST, TWO);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(app(), "token", "editor-token");
        MakeBookPlatformListActivity screen = Robolectric.buildActivity(MakeBookPlatformListActivity.class,
                new android.content.Intent(app(), MakeBookPlatformListActivity.class).putExtra("type", 2)).setup().get();
        pickSecond(screen);
        assertEquals(118, shadowOf(screen).getResultCode());
    }

    @Test
    public void aFailedListOffersARetryAndAnEmptyOneSaysSo() throws Exception {
        Screens.serve(data, "backend.example" + LIST, "{\"errCode\":5,\"message\":\"无权限\"}");
        PlatformListActivity screen = Robolectric.buildActivity(PlatformListActivity.class).setup().get();
        View retry = screen.findViewById(R.id.hint_ll_refresh);
        Screens.waitFor(retry::isShown);
        assertEquals("无权限", ShadowToast.getTextOfLatestToast());
        Screens.serve(data, "backend.example" + LIST, "{\"errCode\":0,\"data\":[]}");
        Screens.click(retry);
        Screens.waitFor(() -> screen.findViewById(R.id.hint_tv_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, retry.getVisibility());
    }
}
