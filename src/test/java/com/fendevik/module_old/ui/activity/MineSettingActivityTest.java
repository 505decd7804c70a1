/*
 * Opens the settings screen with a stored token and taps each account row. Forms.next reads the
 * class of the activity each tap starts. Logging out must do four things: start the login screen,
 * finish settings, leave the stored token empty, and send one unbind request carrying the token it
 * had before. The Backend rule gets a data folder of its own for this class.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.Forms.next;
import static com.fendevik.module_old.ui.activity.Forms.save;
import static com.fendevik.module_old.ui.activity.Forms.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/** Settings: the profile, password and agreement pages, and logging out. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineSettingActivityTest {

    @Rule public final Backend backend = new Backend(new File("target/backend-data/MineSettingActivityTest"));

    @Test
    public void opensTheAccountPagesAndLogsOut() throws Exception {
        // The token is saved before the activity starts, so logout has a token to send and then
        // clear.
        save("token", "editor-token");
        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        assertEquals("个人信息", Screens.text(settings.findViewById(R.id.setting_user_info_widget), R.id.setting_title_tv));
        Screens.click(settings.findViewById(R.id.setting_user_info_widget));
        // Each tap is checked right after it, so each next call reads the activity started by that
        // tap.
        assertEquals(BasicInformationActivity.class.getName(), next(settings));
        Screens.click(settings.findViewById(R.id.setting_change_pwd_widget));
        assertEquals(ChangePwdActivity.class.getName(), next(settings));
        Screens.click(settings.findViewById(R.id.mine_about_rays_widget));
        assertEquals(AboutRaysActivity.class.getName(), next(settings));

        Screens.click(settings.findViewById(R.id.mine_logout_btn));
        assertEquals(LoginActivity.class.getName(), next(settings));
        // Logout finishes settings, so back does not return to it.
        assertTrue(settings.isFinishing());
        assertEquals("", saved("token"));
        // the device is unbound from push with the token it had
        Backend.Request unbind = backend.take("/usercenter/v1.0/adviser/addRegisterIdForAdviser");
        assertEquals("editor-token", unbind.headers.get("token"));
        // The unbind query must match exactly, with deviceType before registerId.
        assertEquals("deviceType=android&registerId=123", unbind.query);
    }
}
