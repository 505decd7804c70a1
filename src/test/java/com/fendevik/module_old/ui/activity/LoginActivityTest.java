/*
 * Checks logging in with name and password and through WeChat. Replies are canned per path with
 * Screens.serve, and requests are read back from the Backend rule. Forms provides typing, the
 * saved preferences and the next started screen. The cases are: an adviser reaching the main
 * screen with token, name and role saved, followed by the info and push requests; a two-role
 * account choosing lecturer; the WeChat code reaching the backend; an unbound WeChat account being
 * refused; and the checks made before sending, along with the backend's refusals.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.Forms.json;
import static com.fendevik.module_old.ui.activity.Forms.saved;
import static com.fendevik.module_old.ui.activity.Forms.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.MainActivity;
import com.fendevik.module_old.ui.common.BaseApplication;
import com.fendevik.module_old.ui.lecturer.LecturerNewMainActivity;
import host.Screens;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Logging in: by name and password or through WeChat, the token saved and the role's home page opened. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginActivityTest {
    /**
     * Login endpoint. The user name, encoded password and role go in its JSON body.
     */
    private static final String LOGIN = "/usercenter/v1.0/user/appLogin";

    /**
     * Folder of canned replies for this class. The last test deletes the login reply from it.
     */
    private final File data = new File("target/backend-data/LoginActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /**
     * Serves a successful, bound login with the given roles, written as JSON strings joined by
     * commas. An empty string gives an empty role list.
     */
    private void serveLogin(String roles) throws Exception {
        Screens.serve(data, "backend.example" + LOGIN,
                "{\"errCode\":0,\"data\":{\"token\":\"t-login\",\"isBind\":true,\"loginRole\":[" + roles + "]}}");
    }

    /**
     * Opens the login screen on its own rather than from the main screen.
     */
    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Types both fields and taps login. The screen checks the fields before sending any request.
     */
    private static void login(Activity login, String user, String password) {
        type(login, R.id.login_et_user, user);
        type(login, R.id.login_et_pw, password);
        Screens.click(login.findViewById(R.id.login_btn_login));
    }

    @Test
    public void anAdviserLogsInFromTheMainScreenAndTheTokenIsSaved() throws Exception {
        serveLogin("\"adviser\"");
        Screens.serve(data, "api.example/usercenter/v1.0/adviser/getInfo", "{\"errCode\":0,\"data\":{\"partyId\":77}}");
        // Marks the guide as seen so the main screen starts without it.
        Screens.guideSeen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The negative button of the main screen's hint dialog starts the login screen.
        Screens.clickInDialog(R.id.negativeButton);
        // The login screen is built from the Intent the main screen started, so its result belongs
        // to that screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        login(login, "editor01", "abc123");
        Screens.waitFor(login::isFinishing);

        JsonObject sent = json(backend.take(LOGIN));
        assertEquals("editor01", sent.get("userName").getAsString());
        // The password is not sent as typed. The test pins the exact encoded value sent for this
        // input.
        assertEquals("e99a18c428cb38d5f260853678922e03", sent.get("pwd").getAsString());
        assertEquals("adviser", sent.get("systemCode").getAsString());
        assertEquals("t-login", saved("token"));
        assertEquals("editor01", saved("userName"));
        assertEquals("adviser", saved("loginRole"));
        // The login hands back hasLogin true, and the main screen then hides its hint.
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("hasLogin", false));
        assertEquals(View.GONE, main.findViewById(R.id.main_ll_hint).getVisibility());

        // the adviser's id is fetched and kept, and the device registered for push, with the new token
        assertEquals("t-login", backend.take("/usercenter/v1.0/adviser/getInfo").headers.get("token"));
        // The adviser id comes from partyId in the getInfo reply and is saved after that reply is
        // handled, so it is polled.
        Screens.waitFor(() -> SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(main, "adviserId") == 77);
        Backend.Request push = backend.take("/usercenter/v1.0/adviser/addRegisterIdForAdviser");
        assertEquals("t-login", push.headers.get("token"));
        // The query is the failure message, so a mismatch shows what was actually sent.
        assertTrue(push.query, push.query.contains("deviceType=android"));
    }

    @Test
    public void anAccountWithTwoRolesPicksTheLecturerAndGetsTheLecturerHome() throws Exception {
        // Two roles make the screen ask, in a dialog, which one to use.
        serveLogin("\"adviser\",\"lecturer\"");
        LoginActivity login = open();
        login(login, "teacher", "pw1234");
        // The role dialog opens only after the reply, so the test waits until the latest dialog
        // holds the lecturer option.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rb_lecturer) != null);
        Screens.clickInDialog(R.id.dialog_rb_lecturer);
        Screens.clickInDialog(R.id.positiveButton);
        // Choosing lecturer opens the lecturer home and saves lecturer as the role.
        assertEquals(LecturerNewMainActivity.class.getName(), Forms.next(login));
        assertEquals("t-login", saved("token"));
        assertEquals("lecturer", saved("loginRole"));
        // Auto-login stays off after this login.
        assertFalse(SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(login, "isAutoLogin"));
        assertTrue(login.isFinishing());
    }

    /**
     * Installs a package under WeChat's package name, with a fixed signature, so WeChat counts as
     * installed.
     */
    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void weChatLoginAsksWeChatAndLogsInWithTheCodeOfItsAnswer() throws Exception {
        Screens.serve(data, "backend.example/wechat/authorize/loginForApp",
                "{\"errCode\":0,\"data\":{\"token\":\"t-wx\",\"refreshToken\":\"r-wx\",\"isBind\":true,\"loginRole\":[\"adviser\"]}}");
        installWeChat();
        // Collects every request sent to WeChat through the API built by Screens.weChat.
        List<BaseReq> toWeChat = new ArrayList<>();
        BaseApplication.api = Screens.weChat(toWeChat);
        Screens.guideSeen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.clickInDialog(R.id.negativeButton); // the start's hint leads to the login
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Field api = LoginActivity.class.getDeclaredField("api"); // the screen's own handle on WeChat
        api.setAccessible(true);
        // Reflection puts the recording API into the screen, so the tap below is captured in
        // toWeChat.
        api.set(login, BaseApplication.api);
        Screens.click(login.findViewById(R.id.login_ll_wx));
        // Tapping WeChat login sends one auth request that asks for the user-info scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) toWeChat.get(0)).scope);

        // WeChat's answer carries a code, which the screen then uses to log in.
        Screens.weChatAuthorised("wx-code-3");
        Screens.waitFor(login::isFinishing);
        String query = backend.take("/wechat/authorize/loginForApp").query;
        assertTrue(query, query.contains("code=wx-code-3"));
        assertEquals("t-wx", saved("token"));
        // A WeChat login also saves the refresh token from the reply.
        assertEquals("r-wx", saved("refreshToken"));
    }

    @Test
    public void weChatLoginSendsTheCodeWeChatGaveAndAnUnboundAccountIsTurnedAway() throws Exception {
        // isBind is false: the reply has a token, but the account is not bound.
        Screens.serve(data, "backend.example/wechat/authorize/loginForApp",
                "{\"errCode\":0,\"data\":{\"token\":\"t-wx\",\"isBind\":false,\"loginRole\":[\"adviser\"]}}");
        installWeChat();
        LoginActivity login = open();
        Screens.click(login.findViewById(R.id.login_ll_wx));
        // WeChat answers the authorisation with a code
        LocalBroadcastManager.getInstance(login).sendBroadcast(new Intent("authlogin").putExtra("code", "wx-code-1"));
        Screens.waitFor(() -> "您的帐号未与微信进行绑定，请用帐号进行登录".equals(ShadowToast.getTextOfLatestToast()));

        String query = backend.take("/wechat/authorize/loginForApp").query;
        // The role is sent along with the code.
        assertTrue(query, query.contains("code=wx-code-1") && query.contains("role=adviser"));
        // An unbound account saves no token, and the screen stays open.
        assertEquals("", saved("token"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void checksBeforeSendingAndWhatTheBackendRefuses() throws Exception {
        LoginActivity login = open();
        // A user name of only a space counts as empty, as does an empty password. The assertion
        // below shows neither reaches the backend.
        login(login, " ", "abc123");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        login(login, "editor01", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests(LOGIN).isEmpty());

        // A non-zero errCode shows the backend's message as a toast.
        Screens.serve(data, "backend.example" + LOGIN, "{\"errCode\":20010001,\"message\":\"用户名或密码错误\"}");
        login(login, "editor01", "wrong1");
        Screens.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A success with no roles is reported as an error to take to customer service.
        serveLogin("");
        login(login, "editor01", "wrong1");
        Screens.waitFor(() -> "登录异常，请联系客服".equals(ShadowToast.getTextOfLatestToast()));
        // With the reply file removed, the login fails and shows the generic retry text.
        new File(data, "backend.example" + LOGIN + ".json").delete();
        login(login, "editor01", "wrong1");
        Screens.waitFor(() -> "登录失败，请稍后重试...".equals(ShadowToast.getTextOfLatestToast()));
        // None of the three failures saves a token or closes the screen.
        assertEquals("", saved("token"));
        assertFalse(login.isFinishing());
    }
}
