/*
 * Drives RegisterActivity from LoginActivity through its two steps: sending and validating an SMS
 * code for a phone, which reveals the account form, then submitting that form to the register
 * endpoint. toForm serves both SMS answers, follows the login screen's register button, and waits
 * first for the code countdown, then for the form. fill and choosePublisher complete the form; the
 * latter hands back a PublishHouseActivity result. The tests check the JSON bodies sent, the order
 * of the form's validation messages, and that a successful registration fills the login screen
 * through the activity result.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.Forms.json;
import static host.Screens.text;
import static com.fendevik.module_old.ui.activity.Forms.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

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

/** Registering as an editor: the phone checked by an SMS code, then the account's details. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RegisterActivityTest {
    private static final String SEND = "/message/v1.0/shortMessage/sendPhoneMessage";
    private static final String VALIDATE = "/message/v1.0/shortMessage/validate";
    private static final String REGISTER = "/usercenter/v1.0/adviser/register";

    private final File data = new File("target/backend-data/RegisterActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /** Opens the screen from the login screen, passes the SMS step and shows the form. */
    private RegisterActivity toForm(LoginActivity login) throws Exception {
        // Both SMS answers are served before the clicks that send the requests.
        Screens.serve(data, "sms.example" + SEND, "{\"errCode\":0}");
        Screens.serve(data, "backend.example" + VALIDATE, "{\"errCode\":0}");
        Screens.click(login.findViewById(R.id.login_btn_register));
        // The intent the login screen started is used to build the register screen, as a real
        // launch would.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(register, R.id.register_et_phone, "13800138000");
        Screens.click(register.findViewById(R.id.register_tv_sendcode));
        // The send button's text turning to 60 marks the start of the countdown after a successful
        // send.
        Screens.waitFor(() -> "60".equals(text(register, R.id.register_tv_sendcode)));
        type(register, R.id.register_et_verifycode, "4321");
        Screens.click(register.findViewById(R.id.register_btn_confirm));
        // The form's scroll view appears only after the code has been validated.
        Screens.waitFor(() -> register.findViewById(R.id.register_sview).getVisibility() == View.VISIBLE);
        return register;
    }

    /**
     * The validation steps pass empty strings for the fields they leave blank.
     */
    private static void fill(Activity register, String name, String password, String again, String email) {
        type(register, R.id.register_et_advisername, name);
        type(register, R.id.register_et_pw, password);
        type(register, R.id.register_et_repw, again);
        type(register, R.id.register_et_email, email);
    }

    private static void choosePublisher(RegisterActivity register) {
        Screens.click(register.findViewById(R.id.register_ll_publish));
        // The result is delivered by hand; publisher id 31 is later sent as agentId.
        shadowOf(register).receiveResult(new Intent(register, PublishHouseActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("publish", "人民出版社").putExtra("publishId", 31));
    }

    @Test
    public void registersWithAVerifiedPhoneAndTheLoginFormIsFilledIn() throws Exception {
        Screens.serve(data, "backend.example" + REGISTER, "{\"errCode\":0}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = toForm(login);
        // The phone goes in the JSON body of the send request.
        assertEquals("13800138000", json(backend.take(SEND)).get("phone").getAsString());
        JsonObject checked = json(backend.take(VALIDATE));
        assertEquals("4321", checked.get("validateCode").getAsString());
        // The validation body carries the typed code and the call type ACCOUNT.
        assertEquals("ACCOUNT", checked.get("callType").getAsString());
        assertEquals("注册成为现代编辑", text(register, R.id.register_btn_confirm));
        // Once the form opens, the button's text changes to the registration text, and the login
        // name is filled with the verified phone.
        assertEquals("13800138000", text(register, R.id.register_et_loginname));

        choosePublisher(register);
        fill(register, "王编辑", "abc123", "abc123", "wang@press.example");
        ((CheckBox) register.findViewById(R.id.register_cb)).setChecked(true);
        // The agreement box is checked first, as registration requires.
        Screens.click(register.findViewById(R.id.register_btn_confirm));
        // A successful registration finishes the screen.
        Screens.waitFor(register::isFinishing);
        JsonObject sent = json(backend.take(REGISTER));
        assertEquals(31, sent.get("agentId").getAsInt());
        assertEquals("王编辑", sent.get("name").getAsString());
        assertEquals("13800138000", sent.get("userName").getAsString());
        // pwd is a fixed 32-character value rather than the typed abc123, so the activity
        // transforms the password before sending it.
        assertEquals("e99a18c428cb38d5f260853678922e03", sent.get("pwd").getAsString());
        assertEquals("wang@press.example", sent.get("email").getAsString());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // The register screen's result is passed to the login screen as if it had returned.
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class),
                shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals("13800138000", text(login, R.id.login_et_user));
        // The login fields receive the phone and the password as typed.
        assertEquals("abc123", text(login, R.id.login_et_pw));
    }

    @Test
    public void checksThePhoneAndCodeBeforeSending() throws Exception {
        // Built without a starting intent, so the form step has not been reached.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View send = register.findViewById(R.id.register_tv_sendcode);
        // Sending with an empty phone only asks for one.
        Screens.click(send);
        assertEquals("请先输入手机号，获取验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_et_phone, "15,12345678"); // a comma from the phone keypad
        Screens.click(send);
        assertEquals("请先输入正确手机号", ShadowToast.getTextOfLatestToast());
        // Eleven digits are still rejected, so the phone check is stricter than length alone.
        type(register, R.id.register_et_phone, "12345678901");
        Screens.click(send);
        assertEquals("请先输入正确手机号", ShadowToast.getTextOfLatestToast());
        // Confirming with no code asks for one.
        Screens.click(register.findViewById(R.id.register_btn_confirm));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // None of the rejected taps reached the backend.
        assertTrue(backend.requests().isEmpty());

        // A validation error shows the server's message, and the form stays hidden.
        Screens.serve(data, "backend.example" + VALIDATE, "{\"errCode\":1,\"message\":\"验证码错误\"}");
        type(register, R.id.register_et_verifycode, "0000");
        Screens.click(register.findViewById(R.id.register_btn_confirm));
        Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, register.findViewById(R.id.register_sview).getVisibility());
    }

    @Test
    public void checksTheAccountDetailsInOrderAndTellsOfATakenPhone() throws Exception {
        RegisterActivity register = toForm(Robolectric.buildActivity(LoginActivity.class).setup().get());
        View button = register.findViewById(R.id.register_btn_confirm);
        // Each row gives the four fields and the toast expected, and each row fixes the previous
        // row's problem. abc12 is five characters and fails on length; abcdef has six letters and
        // fails the password rule; wang@ fails the email format.
        String[][] steps = {
                {"", "", "", "", "请输入编辑名称"},
                {"王编辑", "abc12", "", "", "密码长度不符合要求"},
                {"王编辑", "abcdef", "", "", "密码设置不符合规范"},
                {"王编辑", "abc123", "", "", "请再输入一次密码"},
                {"王编辑", "abc123", "abc124", "", "密码不一致"},
                {"王编辑", "abc123", "abc123", "", "请输入邮箱"},
                {"王编辑", "abc123", "abc123", "wang@", "请输入正确的邮箱格式"},
                {"王编辑", "abc123", "abc123", "wang@press.example", "请选择所属出版社"},
        };
        for (String[] step : steps) {
            fill(register, step[0], step[1], step[2], step[3]);
            Screens.click(button);
            assertEquals(step[4], ShadowToast.getTextOfLatestToast());
        }
        choosePublisher(register);
        Screens.click(button);
        // With a publisher chosen, the unchecked agreement is the last check before sending.
        assertEquals("请勾选用户协议", ShadowToast.getTextOfLatestToast());
        // No failed check sent a register request.
        assertTrue(backend.requests(REGISTER).isEmpty());

        Screens.serve(data, "backend.example" + REGISTER, "{\"errCode\":1,\"message\":\"用户名已存在\"}");
        ((CheckBox) register.findViewById(R.id.register_cb)).setChecked(true);
        Screens.click(button);
        // The server's message is not shown. The screen shows its own text saying the phone is
        // already registered.
        Screens.waitFor(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
    }
}
