package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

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

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Settings: the profile, password and agreement pages, and logging out. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineSettingActivityTest {

    @Rule public final Backend backend = new Backend(new File("target/backend-data/MineSettingActivityTest"));

    private static String next(MineSettingActivity settings) {
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensTheAccountPagesAndLogsOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharePreferencesOperate.getInstance().WriteStringToPreferences(app, "token", "editor-token");
        SharePreferencesOperate.getInstance().WriteBooleanToPreferences(app, "isAutoLogin", true);
        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        Screens.click(settings.findViewById(R.id.setting_user_info_widget));
        assertEquals(BasicInformationActivity.class.getName(), next(settings));
        Screens.click(settings.findViewById(R.id.setting_change_pwd_widget));
        assertEquals(ChangePwdActivity.class.getName(), next(settings));
        Screens.click(settings.findViewById(R.id.mine_about_rays_widget));
        assertEquals(AboutRaysActivity.class.getName(), next(settings));

        Screens.click(settings.findViewById(R.id.mine_logout_btn));
        assertEquals(LoginActivity.class.getName(), next(settings));
        assertTrue(settings.isFinishing());
        assertEquals("", SharePreferencesOperate.getInstance().ReadStringFromPreferences(app, "token"));
        assertFalse(SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(app, "isAutoLogin"));
        // the device is unbound from push with the token it had
        Backend.Request unbind = backend.take("/usercenter/v1.0/adviser/addRegisterIdForAdviser");
        assertEquals("adviser.host.example", unbind.host);
        assertEquals("editor-token", unbind.headers.get("token"));
        assertEquals("deviceType=android&registerId=123", unbind.query);
    }
}
