package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Changing the password: the old and new ones sent, then logged out to log in again with the new one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChangePwdActivityTest {
    private static final String CHANGE = "/usercenter/v1.0/user/updateUserPwd";

    private final File data = new File("target/backend-data/ChangePwdActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private static ChangePwdActivity open() {
        Context app = RuntimeEnvironment.getApplication();
        SharePreferencesOperate.getInstance().WriteStringToPreferences(app, "token", "editor-token");
        SharePreferencesOperate.getInstance().WriteStringToPreferences(app, "userName", "editor01");
        return Robolectric.buildActivity(ChangePwdActivity.class, new Intent(app, ChangePwdActivity.class)).setup().get();
    }

    private static void type(Activity activity, String original, String fresh, String confirm) {
        ((EditText) activity.findViewById(R.id.change_pwd_original_et)).setText(original);
        ((EditText) activity.findViewById(R.id.change_pwd_new_et)).setText(fresh);
        ((EditText) activity.findViewById(R.id.change_pwd_confirm_et)).setText(confirm);
    }

    @Test
    public void changesThePasswordAndSendsTheEditorToLogInAgain() throws Exception {
        Screens.serve(data, "backend.example" + CHANGE, "{\"errCode\":0}");
        ChangePwdActivity change = open();
        type(change, "abc123", "Abc1234", "Abc1234");
        Screens.click(change.findViewById(R.id.change_pwd_btn));
        Screens.waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));

        Backend.Request sent = backend.take(CHANGE);
        assertEquals("editor-token", sent.headers.get("token"));
        JsonObject body = JsonParser.parseString(sent.body).getAsJsonObject();
        assertEquals("e99a18c428cb38d5f260853678922e03", body.get("oldPassword").getAsString());
        assertEquals("f4dbca808e102c305cb92f192d16ef4d", body.get("newPassword").getAsString());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("", SharePreferencesOperate.getInstance().ReadStringFromPreferences(app, "token"));
        assertFalse(SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(app, "isAutoLogin"));
        Intent login = shadowOf(change).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("editor01", login.getStringExtra("username"));
        assertEquals("Abc1234", login.getStringExtra("password"));
    }

    @Test
    public void checksTheThreeFieldsAndTheRuleBeforeSendingAndShowsWhatTheBackendRefuses() throws Exception {
        ChangePwdActivity change = open();
        View button = change.findViewById(R.id.change_pwd_btn);
        String[][] steps = {
                {"", "Abc1234", "Abc1234", "原始密码不能为空"},
                {"abc123", "", "Abc1234", "新密码不能为空"},
                {"abc123", "Abc1234", "", "确认密码不能为空"},
                {"abc123", "abc1234", "abc1234", "密码必须包含大小写字母以及数字，长度在6-20位之间"},
                {"abc123", "Abc12", "Abc12", "密码必须包含大小写字母以及数字，长度在6-20位之间"},
                {"abc123", "Abc1234", "Abc1235", "新密码与确认密码不相同"},
        };
        for (String[] step : steps) {
            type(change, step[0], step[1], step[2]);
            Screens.click(button);
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(backend.requests().isEmpty());

        Screens.serve(data, "backend.example" + CHANGE, "{\"errCode\":3,\"message\":\"原密码错误\"}");
        type(change, "wrong1", "Abc1234", "Abc1234");
        Screens.click(button);
        Screens.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("editor-token", SharePreferencesOperate.getInstance().ReadStringFromPreferences(change, "token"));
        assertEquals(null, shadowOf(change).getNextStartedActivity());
    }
}
