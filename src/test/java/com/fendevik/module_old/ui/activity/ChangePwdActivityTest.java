/*
 * Tests ChangePwdActivity under Robolectric. A valid change is sent with the token and both
 * passwords as hex digests, empties the stored token, and starts LoginActivity carrying the user
 * name and the new password. Invalid input is refused locally, one toast per case, and a backend
 * refusal shows the server's message and keeps the token. open saves the token and user name
 * before building the activity, and change fills the three fields and presses the button.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.Forms.json;
import static com.fendevik.module_old.ui.activity.Forms.save;
import static com.fendevik.module_old.ui.activity.Forms.saved;
import static com.fendevik.module_old.ui.activity.Forms.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Changing the password: the old and new ones sent, then logged out to log in again with the new one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChangePwdActivityTest {
    /**
     * Host and path together, as Screens.serve takes them; backend.take is asked with the path
     * alone.
     */
    private static final String CHANGE = "backend.example/usercenter/v1.0/user/updateUserPwd";

    private final File data = new File("target/backend-data/ChangePwdActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /**
     * Token and user name are saved before the build, so the activity finds them when it starts.
     */
    private static ChangePwdActivity open() {
        save("token", "editor-token");
        save("userName", "editor01");
        return Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
    }

    private static void change(Activity activity, String original, String fresh, String confirm) {
        type(activity, R.id.change_pwd_original_et, original);
        type(activity, R.id.change_pwd_new_et, fresh);
        type(activity, R.id.change_pwd_confirm_et, confirm);
        Screens.click(activity.findViewById(R.id.change_pwd_btn));
    }

    @Test
    public void changesThePasswordAndSendsTheEditorToLogInAgain() throws Exception {
        Screens.serve(data, CHANGE, "{\"errCode\":0}");
        ChangePwdActivity activity = open();
        change(activity, "abc123", "Abc1234", "Abc1234");
        Screens.waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        Backend.Request sent = backend.take("/usercenter/v1.0/user/updateUserPwd");
        assertEquals("editor-token", sent.headers.get("token"));
        // The passwords travel as 32-character hex digests, not as typed.
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", json(sent).get("oldPassword").getAsString());
        assertEquals("f44ce0f3154707e790b0145da1faae67", json(sent).get("newPassword").getAsString());
        // The stored token is emptied, which logs the editor out.
        assertEquals("", saved("token"));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen gets the saved user name and the new password in plain form.
        assertEquals("editor01", login.getStringExtra("username"));
        assertEquals("Abc1234", login.getStringExtra("password"));
    }

    @Test
    public void checksTheThreeFieldsAndTheRuleBeforeSendingAndShowsWhatTheBackendRefuses() throws Exception {
        ChangePwdActivity activity = open();
        // Each row holds old, new and confirm, then the expected toast. Empty fields are checked
        // first, then the rule (upper and lower case letters and digits, 6 to 20 long), then the
        // match. abc1234 fails for lacking a capital, Abc12 for having five characters.
        String[][] steps = {
                {"", "Abc1234", "Abc1234", "原始密码不能为空"},
                {"abc123", "", "Abc1234", "新密码不能为空"},
                {"abc123", "Abc1234", "", "确认密码不能为空"},
                {"abc123", "abc1234", "abc1234", "密码必须包含大小写字母以及数字，长度在6-20位之间"},
                {"abc123", "Abc12", "Abc12", "密码必须包含大小写字母以及数字，长度在6-20位之间"},
                {"abc123", "Abc1234", "Abc1235", "新密码与确认密码不相同"},
        };
        for (String[] step : steps) {
            change(activity, step[0], step[1], step[2]);
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the six cases reached the backend.
        assertTrue(backend.requests().isEmpty());

        // A refusal with errCode 3 shows its message; the token stays and no login screen opens.
        Screens.serve(data, CHANGE, "{\"errCode\":3,\"message\":\"原密码错误\"}");
        change(activity, "wrong1", "Abc1234", "Abc1234");
        Screens.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("editor-token", saved("token"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
