/*
 * Drives CertificationActivity under Robolectric through each step chosen by the int extra "open":
 * the phone step with its SMS code, the WeChat binding, the ID card form, and the submitted and
 * passed screens. Each test serves canned JSON replies through Screens.serve into the same data
 * directory the Backend rule uses. It then opens the activity with a stored token and a WeChat API
 * stub that collects outgoing requests into toWeChat. Afterwards it checks what was sent through
 * backend.take and which step was started next. A step ends by finishing and starting
 * CertificationActivity again with the next step's number, which nextStep reads back.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.Forms.json;
import static host.Screens.text;
import static com.fendevik.module_old.ui.activity.Forms.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseApplication;
import host.Screens;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Real-name certification, step by step: the phone, the WeChat account, the ID card; and the result. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CertificationActivityTest {
    /**
     * The smallest success reply; these tests only need errCode 0 from it.
     */
    private static final String OK = "{\"errCode\":0}";
    /**
     * Served with a host prefix because serve takes host and path together, while backend.take
     * looks a request up by the path alone.
     */
    private static final String AUTHENTICATING = "/usercenter/v1.0/authenticate/isAuthenticating";
    private static final String VALIDATE = "/message/v1.0/shortMessage/validate";
    private static final String WECHAT = "/usercenter/v1.0/user/getDefaultWechatUserForApp";
    private static final String CARD = "/usercenter/v1.0/authenticate/saveCredentials";

    /**
     * Per-class directory passed both to the Backend rule and to every serve call, so the two work
     * on the same place.
     */
    private final File data = new File("target/backend-data/CertificationActivityTest");
    /**
     * Collects every request the activity sends to WeChat through the stub installed in open;
     * tests read the first entry as a SendAuth request or wait for the list to fill.
     */
    private final List<BaseReq> toWeChat = new ArrayList<>();

    @Rule public final Backend backend = new Backend(data);

    private void serve(String hostAndPath, String json) throws Exception {
        Screens.serve(data, hostAndPath, json);
    }

    /**
     * Saves the token the backend assertions expect, and replaces the static BaseApplication.api
     * before the activity is built so the stub is in place when the step starts. It passes the
     * step and a fixed phone number as extras; setup runs the activity up to resumed.
     */
    private CertificationActivity open(int step) {
        Forms.save("token", "editor-token");
        BaseApplication.api = Screens.weChat(toWeChat);
        Intent intent = new Intent().putExtra("open", step).putExtra("phone", "13800138000");
        return Robolectric.buildActivity(CertificationActivity.class, intent).setup().get();
    }

    /**
     * Reads the intent started by the finishing step, which must target CertificationActivity
     * again; its "open" extra is the following step, or 0 if absent.
     */
    private static int nextStep(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CertificationActivity.class.getName(), next.getComponent().getClassName());
        return next.getIntExtra("open", 0);
    }

    /**
     * Tells whether a button has the ready look by comparing its background's constant state with
     * the one loaded from login_btn_bg.
     */
    private static boolean looksReady(View button) {
        return button.getBackground().getConstantState()
                == button.getContext().getDrawable(R.drawable.login_btn_bg).getConstantState();
    }

    @Test
    public void thePhoneStepChecksTheSmsCodeAndLeadsToWeChat() throws Exception {
        serve("adviser.example/message/v1.0/shortMessage/sendPhone", OK);
        serve("backend.example" + AUTHENTICATING, "{\"errCode\":0,\"data\":false}");
        serve("backend.example" + VALIDATE, OK);
        CertificationActivity step = open(CertificationActivity.CERTIFICATION_PHONE);
        assertEquals("13800138000", text(step, R.id.certification_phone_et));
        assertFalse(step.findViewById(R.id.certification_phone_et).isEnabled());
        Screens.click(step.findViewById(R.id.certification_identify_btn));
        // Waiting for the countdown to read 60 lets the send-code request complete before its
        // phone field is checked.
        Screens.waitFor(() -> "60".equals(text(step, R.id.certification_identify_btn)));
        assertEquals("13800138000", json(backend.take("/message/v1.0/shortMessage/sendPhone")).get("phone").getAsString());

        type(step, R.id.certification_identify_et, "4321");
        Screens.click(step.findViewById(R.id.certification_one_btn));
        // Finishing marks the step as done; only after it are the check and validation requests
        // taken.
        Screens.waitFor(step::isFinishing);
        // The isAuthenticating check runs before validation: the next test shows that a true
        // answer stops the step before any validate request is sent.
        assertEquals("editor-token", backend.take(AUTHENTICATING).headers.get("token"));
        assertEquals("4321", json(backend.take(VALIDATE)).get("validateCode").getAsString());
        assertEquals(CertificationActivity.CERTIFICATION_WECHAT, nextStep(step));
    }

    @Test
    public void thePhoneStepNeedsACodeAndStopsWhenTheAuthorSideIsCertified() throws Exception {
        CertificationActivity step = open(CertificationActivity.CERTIFICATION_PHONE);
        View next = step.findViewById(R.id.certification_one_btn);
        Screens.click(next);
        // Clicking with no code gives the empty-code toast and sends nothing.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // the button only looks ready once the code has four characters
        type(step, R.id.certification_identify_et, "432");
        assertFalse(looksReady(next));
        type(step, R.id.certification_identify_et, "4321");
        assertTrue(looksReady(next));
        // Neither the empty click nor the typing has reached the backend.
        assertTrue(backend.requests().isEmpty());

        // data true means the information was already certified on the author side: a toast is
        // shown and no code is validated.
        serve("backend.example" + AUTHENTICATING, "{\"errCode\":0,\"data\":true}");
        Screens.click(next);
        Screens.waitFor(() -> "您的实名认证信息已在作者端进行实名认证操作！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.requests(VALIDATE).isEmpty());
        // With the check passing again, a validation reply with errCode 5 shows the server's
        // message and leaves the step open.
        serve("backend.example" + AUTHENTICATING, "{\"errCode\":0,\"data\":false}");
        serve("backend.example" + VALIDATE, "{\"errCode\":5,\"message\":\"验证码错误\"}");
        Screens.click(next);
        Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(step.isFinishing());
    }

    @Test
    public void theWeChatStepBindsTheDefaultOrAnotherWeChatAccount() throws Exception {
        // The default account has wechatUserId 5. A second account, 6, comes from the
        // current-WeChat-user call once WeChat hands back an auth code.
        serve("backend.example" + WECHAT,
                "{\"errCode\":0,\"data\":{\"wechatUserId\":5,\"officialAccountId\":9,\"openId\":\"o-abc\",\"nickName\":\"小王\"}}");
        serve("backend.example/readercenter/v1.0/wechatUser/getCurrentWechatUser",
                "{\"errCode\":0,\"data\":{\"wechatUserId\":6,\"officialAccountId\":9,\"openId\":\"o-new\",\"nickName\":\"新微信\"}}");
        serve("api.example/usercenter/v1.0/authenticate/saveAuthenticate", OK);
        CertificationActivity step = open(CertificationActivity.CERTIFICATION_WECHAT);
        Screens.waitFor(() -> "小王".equals(text(step, R.id.wechat_name_tv)));
        assertEquals("Open ID：o-abc", text(step, R.id.wechat_id_tv));
        // Loading the default account sends the stored token.
        assertEquals("editor-token", backend.take(WECHAT).headers.get("token"));

        // another account: WeChat is asked to authorise it and answers with a code
        Screens.click(step.findViewById(R.id.wechat_local_tv));
        // The first request sent to WeChat is a SendAuth asking for the userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) toWeChat.get(0)).scope);
        // Simulates WeChat's answer; its code is then passed in the query of the current-user
        // request.
        Screens.weChatAuthorised("wx-code-2");
        Screens.waitFor(() -> "新微信".equals(text(step, R.id.wechat_name_tv)));
        // After the switch to the new account this label turns visible.
        assertEquals(View.VISIBLE, step.findViewById(R.id.wechat_local_alm_tv).getVisibility());
        assertTrue(backend.take("/readercenter/v1.0/wechatUser/getCurrentWechatUser").query.contains("code=wx-code-2"));

        Screens.click(step.findViewById(R.id.certification_two_btn));
        Screens.waitFor(step::isFinishing);
        Backend.Request saved = backend.take("/usercenter/v1.0/authenticate/saveAuthenticate");
        assertEquals("editor-token", saved.headers.get("token"));
        // The saved binding holds the chosen account's ids, 9 and 6, not the default's 5.
        assertEquals(JsonParser.parseString("{\"officialAccountId\":9,\"wechatUserId\":6}"), json(saved));
        assertEquals(CertificationActivity.CERTIFICATION_CARD, nextStep(step));
    }

    @Test
    public void theWeChatStepWithoutAnAccountAsksWeChatForOne() throws Exception {
        // With wechatUserId 0 the step asks WeChat straight away, so the test waits for a request
        // to reach toWeChat.
        serve("backend.example" + WECHAT, "{\"errCode\":0,\"data\":{\"wechatUserId\":0}}");
        CertificationActivity step = open(CertificationActivity.CERTIFICATION_WECHAT);
        Screens.waitFor(() -> !toWeChat.isEmpty());
        // Submitting before any account is chosen is refused with a toast, and the step stays
        // open.
        Screens.click(step.findViewById(R.id.certification_two_btn));
        assertEquals("请选择需要绑定的微信", ShadowToast.getTextOfLatestToast());
        assertFalse(step.isFinishing());
    }

    @Test
    public void theCardStepSendsTheNameNumberAndBothPhotos() throws Exception {
        // checkTick answers finish true with a URL, so each picked photo takes that URL;
        // positivePhone and negativePhone both end up with it.
        serve("backend.example/convert/v1.0/leafFile/checkTick",
                "{\"errCode\":0,\"data\":{\"finish\":true,\"url\":\"https://files.example/card.png\"}}");
        serve("backend.example" + CARD, OK);
        CertificationActivity step = open(CertificationActivity.CERTIFICATION_CARD);
        type(step, R.id.card_name_et, "王小二");
        type(step, R.id.card_num_et, "11010519491231002X");
        // Each photo is picked right after tapping its side's area, so the result fills that side.
        Screens.click(step.findViewById(R.id.card_forward_ll));
        Forms.pickPhoto(step, data, "front.png");
        Screens.click(step.findViewById(R.id.card_back_ll));
        Forms.pickPhoto(step, data, "back.png");
        assertEquals(View.VISIBLE, step.findViewById(R.id.card_forward_iv).getVisibility());
        // With name, number and both photos filled, the submit button shows the ready look.
        assertTrue(looksReady(step.findViewById(R.id.certification_three_btn)));

        Screens.click(step.findViewById(R.id.certification_three_btn));
        Screens.waitFor(step::isFinishing);
        Backend.Request sent = backend.take(CARD);
        assertEquals("editor-token", sent.headers.get("token"));
        JsonObject card = json(sent);
        assertEquals("王小二", card.get("credentialsName").getAsString());
        assertEquals("11010519491231002X", card.get("credentialsCode").getAsString());
        assertEquals("https://files.example/card.png", card.get("positivePhone").getAsString());
        assertEquals("https://files.example/card.png", card.get("negativePhone").getAsString());
        assertEquals(CertificationActivity.CERTIFICATION_SUCCESS, nextStep(step));
        // Opening the success step directly shows its content view, where a TextView reports that
        // the data were submitted.
        View waiting = open(CertificationActivity.CERTIFICATION_SUCCESS).findViewById(R.id.certification_content);
        assertEquals("认证资料已提交", ((TextView) Screens.find(waiting, v -> v instanceof TextView)).getText().toString());
    }

    @Test
    public void theCardStepChecksEachFieldInTurn() throws Exception {
        CertificationActivity step = open(CertificationActivity.CERTIFICATION_CARD);
        View submit = step.findViewById(R.id.certification_three_btn);
        // Fields are checked in a fixed order, one toast per click: number, name, front photo,
        // back photo, then the number's format. For example, the 15-character number passes the
        // empty check but fails the format check at the end.
        Screens.click(submit);
        assertEquals("证件号码不能为空", ShadowToast.getTextOfLatestToast());
        type(step, R.id.card_num_et, "110105194912310");
        Screens.click(submit);
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(step, R.id.card_name_et, "王小二");
        Screens.click(submit);
        assertEquals("正面证件照不能为空", ShadowToast.getTextOfLatestToast());
        Screens.click(step.findViewById(R.id.card_forward_ll));
        Forms.pickPhoto(step, data, "front.png");
        Screens.click(submit);
        assertEquals("背面证件照不能为空", ShadowToast.getTextOfLatestToast());
        Screens.click(step.findViewById(R.id.card_back_ll));
        Forms.pickPhoto(step, data, "back.png");
        Screens.click(submit);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // Every refusal happened locally, so nothing reached the backend.
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void aCertifiedAdviserSeesTheDetailsWithTheIdNumberMasked() throws Exception {
        // A passed certification with state 1 and the full details, fetched when the PASS step
        // opens.
        serve("api.example/usercenter/v1.0/authenticate/getAuthenticateInfo", "{\"errCode\":0,\"data\":{\"state\":1,"
                + "\"phone\":\"13800138000\",\"credentialsName\":\"王小二\",\"credentialsCode\":\"11010519491231002X\","
                + "\"wechatNickName\":\"小王\",\"wechatOpenId\":\"o-abc\"}}");
        CertificationActivity done = open(CertificationActivity.CERTIFICATION_PASS);
        Screens.waitFor(() -> "小王".equals(text(done, R.id.wechat_name_tv)));
        assertEquals("姓名：王小二", text(done, R.id.certificated_name));
        assertEquals("手机号：13800138000", text(done, R.id.certificated_phone));
        // The 18-character ID number keeps its first four and last two characters, 1101 and 2X,
        // with twelve asterisks in between.
        assertEquals("身份证号码：1101************2X", text(done, R.id.cerrificated_card));
        assertEquals("Open ID：o-abc", text(done, R.id.wechat_id_tv));
    }
}
