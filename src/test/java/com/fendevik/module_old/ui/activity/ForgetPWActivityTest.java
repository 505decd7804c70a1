/*
 * Follows a password reset that starts from the login screen. The find-password link starts the
 * reset screen. A valid phone sends an SMS request and turns the send label to 60. Phone and code
 * then go to the reset path, and the new password returns to the login form as an activity result.
 * Unlike the JobTest subclasses, this class holds its own Backend rule over its own folder and
 * registers replies through Screens.serve. The second test covers the order of the local checks
 * and a backend refusal.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.Forms.json;
import static host.Screens.text;
import static com.fendevik.module_old.ui.activity.Forms.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A forgotten password: the phone proved by an SMS code, the password reset and handed to the login form. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForgetPWActivityTest {
    private static final String RESET = "/usercenter/v1.0/user/updatePwdByMobile";

    /**
     * The Backend rule and Screens.serve both receive this folder, so they must share the same
     * File.
     */
    private final File data = new File("target/backend-data/ForgetPWActivityTest");

    @Rule public final Backend backend = new Backend(data);

    @Test
    public void resetsThePasswordByPhoneAndFillsItIntoTheLoginForm() throws Exception {
        // The SMS path is registered under a different host from the reset path, yet both are
        // taken back by path alone.
        Screens.serve(data, "api.example/message/v1.0/shortMessage/sendPhoneMessage", "{\"errCode\":0}");
        Screens.serve(data, "backend.example" + RESET, "{\"errCode\":0}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.click(login.findViewById(R.id.login_tv_findpwd));
        ForgetPWActivity forget = Robolectric.buildActivity(ForgetPWActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forget, R.id.forget_et_phone, "13900139000");
        Screens.click(forget.findViewById(R.id.forget_tv_sendcode));
        // The label changes only after the send request completes, so the test waits for it.
        Screens.waitFor(() -> "60".equals(text(forget, R.id.forget_tv_sendcode)));
        assertEquals("13900139000", json(backend.take("/message/v1.0/shortMessage/sendPhoneMessage")).get("phone").getAsString());

        type(forget, R.id.forget_et_verifycode, "5678");
        Screens.click(forget.findViewById(R.id.forget_btn_next));
        Screens.waitFor(() -> forget.findViewById(R.id.forget_rl_content).getVisibility() == View.VISIBLE);
        JsonObject sent = json(backend.take(RESET));
        assertEquals("13900139000", sent.get("phoneNum").getAsString());
        assertEquals("5678", sent.get("identifyCode").getAsString());
        // On success the reset screen reveals its content panel with a message containing the new
        // password.
        assertEquals("您的密码已经重置为：123456，", text(forget, R.id.forget_tv_pw));

        Screens.click(forget.findViewById(R.id.forget_btn_confirm));
        assertTrue(forget.isFinishing());
        // The reset screen was built on its own, so its result code and intent are routed to the
        // login screen by hand.
        shadowOf(login).receiveResult(new Intent(login, ForgetPWActivity.class),
                shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        assertEquals("123456", text(login, R.id.login_et_pw));
    }

    @Test
    public void checksThePhoneAndCodeAndShowsWhatTheBackendRefuses() throws Exception {
        ForgetPWActivity forget = Robolectric.buildActivity(ForgetPWActivity.class).setup().get();
        Screens.click(forget.findViewById(R.id.forget_tv_sendcode));
        assertEquals("请先输入手机号，获取验证码", ShadowToast.getTextOfLatestToast());
        // Ten digits fail the phone format check.
        type(forget, R.id.forget_et_phone, "1390013900");
        Screens.click(forget.findViewById(R.id.forget_tv_sendcode));
        assertEquals("请先输入正确手机号", ShadowToast.getTextOfLatestToast());
        // With the phone still invalid, next reports the missing code. For this button the code is
        // checked before the phone's format.
        Screens.click(forget.findViewById(R.id.forget_btn_next));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().isEmpty());

        // A refused reset shows the server's message, and the content panel stays hidden.
        Screens.serve(data, "backend.example" + RESET, "{\"errCode\":2,\"message\":\"验证码已过期\"}");
        type(forget, R.id.forget_et_verifycode, "5678");
        Screens.click(forget.findViewById(R.id.forget_btn_next));
        Screens.waitFor(() -> "验证码已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, forget.findViewById(R.id.forget_rl_content).getVisibility());
    }
}
