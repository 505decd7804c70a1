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
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Real-name certification, step by step: the phone, the WeChat account, the ID card; and the result. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CertificationActivityTest {
    private static final String OK = "{\"errCode\":0}";
    private static final String AUTHENTICATING = "/usercenter/v1.0/authenticate/isAuthenticating";
    private static final String VALIDATE = "/message/v1.0/shortMessage/validate";
    private static final String DEFAULT_WECHAT = "/usercenter/v1.0/user/getDefaultWechatUserForApp";
    private static final String SAVE_CARD = "/usercenter/v1.0/authenticate/saveCredentials";

    private final File data = new File("target/backend-data/CertificationActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private void serve(String hostAndPath, String json) throws Exception {
        Screens.serve(data, hostAndPath, json);
    }

    private static CertificationActivity open(int step) {
        Context app = RuntimeEnvironment.getApplication();
        SharePreferencesOperate.getInstance().WriteStringToPreferences(app, "token", "editor-token");
        Intent intent = new Intent(app, CertificationActivity.class).putExtra("open", step).putExtra("phone", "13800138000");
        return Robolectric.buildActivity(CertificationActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static JsonObject body(Backend.Request request) {
        return JsonParser.parseString(request.body).getAsJsonObject();
    }

    private static int nextStep(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CertificationActivity.class.getName(), next.getComponent().getClassName());
        return next.getIntExtra("open", 0);
    }

    private static boolean looksEnabled(View button) {
        return button.getBackground().getConstantState()
                == button.getContext().getDrawable(R.drawable.login_btn_bg).getConstantState();
    }

    @Test
    public void thePhoneStepChecksTheSmsCodeAndLeadsToWeChat() throws Exception {
        serve("adviser.example/message/v1.0/shortMessage/sendPhone", OK);
        serve("backend.example" + AUTHENTICATING, "{\"errCode\":0,\"data\":false}");
        serve("backend.example" + VALIDATE, OK);
        CertificationActivity step = open(CertificationActivity.CERTIFICATION_PHONE);
        EditText phone = step.findViewById(R.id.certification_phone_et);
        assertEquals("13800138000", phone.getText().toString());
        assertFalse(phone.isEnabled());

        Screens.click(step.findViewById(R.id.certification_identify_btn));
        Screens.waitFor(() -> "60".equals(text(step, R.id.certification_identify_btn)));
        assertEquals("13800138000", body(backend.take("/message/v1.0/shortMessage/sendPhone")).get("phone").getAsString());
        type(step, R.id.certification_identify_et, "4321");
        Screens.click(step.findViewById(R.id.certification_one_btn));
        Screens.waitFor(step::isFinishing);

        assertEquals("editor-token", backend.take(AUTHENTICATING).headers.get("token"));
        JsonObject checked = body(backend.take(VALIDATE));
        assertEquals("13800138000", checked.get("phone").getAsString());
        assertEquals("4321", checked.get("validateCode").getAsString());
        assertEquals(CertificationActivity.CERTIFICATION_WECHAT, nextStep(step));
    }

    @Test
    public void thePhoneStepNeedsACodeAndStopsWhenTheAuthorSideIsCertified() throws Exception {
        CertificationActivity step = open(CertificationActivity.CERTIFICATION_PHONE);
        View next = step.findViewById(R.id.certification_one_btn);
        Screens.click(next);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // the button only looks ready once the code has four characters
        type(step, R.id.certification_identify_et, "432");
        assertFalse(looksEnabled(next));
        type(step, R.id.certification_identify_et, "4321");
        assertTrue(looksEnabled(next));
        assertTrue(backend.requests().isEmpty());

        serve("backend.example" + AUTHENTICATING, "{\"errCode\":0,\"data\":true}");
        Screens.click(next);
        Screens.waitFor(() -> "您的实名认证信息已在作者端进行实名认证操作！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.requests(VALIDATE).isEmpty());

        serve("backend.example" + AUTHENTICATING, "{\"errCode\":0,\"data\":false}");
        serve("backend.example" + VALIDATE, "{\"errCode\":5,\"message\":\"验证码错误\"}");
        Screens.click(next);
        Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(step.isFinishing());
    }

    @Test
    public void theWeChatStepBindsTheDefaultOrAnotherWeChatAccount() throws Exception {
        serve("backend.example" + DEFAULT_WECHAT,
                "{\"errCode\":0,\"data\":{\"wechatUserId\":5,\"officialAccountId\":9,\"openId\":\"o-abc\",\"nickName\":\"小王\"}}");
        serve("backend.example/readercenter/v1.0/wechatUser/getCurrentWechatUser",
                "{\"errCode\":0,\"data\":{\"wechatUserId\":6,\"officialAccountId\":9,\"openId\":\"o-new\",\"nickName\":\"新微信\"}}");
        serve("api.example/usercenter/v1.0/authenticate/saveAuthenticate", OK);
        CertificationActivity step = open(CertificationActivity.CERTIFICATION_WECHAT);
        List<BaseReq> toWeChat = new ArrayList<>();
        BaseApplication.api = Screens.weChat(toWeChat);
        Screens.waitFor(() -> "小王".equals(text(step, R.id.wechat_name_tv)));
        assertEquals("Open ID：o-abc", text(step, R.id.wechat_id_tv));
        assertEquals("editor-token", backend.take(DEFAULT_WECHAT).headers.get("token"));

        // another account: WeChat authorises it and answers with a code
        Screens.click(step.findViewById(R.id.wechat_local_tv));
        assertEquals("snsapi_userinfo", ((SendAuth.Req) toWeChat.get(0)).scope);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("authlogin").putExtra("code", "wx-code-2"));
        Screens.waitFor(() -> "新微信".equals(text(step, R.id.wechat_name_tv)));
        assertEquals(View.VISIBLE, step.findViewById(R.id.wechat_local_alm_tv).getVisibility());
        String query = backend.take("/readercenter/v1.0/wechatUser/getCurrentWechatUser").query;
        assertTrue(query, query.contains("code=wx-code-2"));

        Screens.click(step.findViewById(R.id.certification_two_btn));
        Screens.waitFor(step::isFinishing);
        Backend.Request saved = backend.take("/usercenter/v1.0/authenticate/saveAuthenticate");
        assertEquals("editor-token", saved.headers.get("token"));
        assertEquals(6, body(saved).get("wechatUserId").getAsInt());
        assertEquals(9, body(saved).get("officialAccountId").getAsInt());
        assertEquals(CertificationActivity.CERTIFICATION_CARD, nextStep(step));
    }

    @Test
    public void theWeChatStepWithoutAnAccountAsksForOne() throws Exception {
        serve("backend.example" + DEFAULT_WECHAT, "{\"errCode\":0,\"data\":{\"wechatUserId\":0}}");
        CertificationActivity step = open(CertificationActivity.CERTIFICATION_WECHAT);
        List<BaseReq> toWeChat = new ArrayList<>();
        BaseApplication.api = Screens.weChat(toWeChat);
        // with no account on record WeChat is asked to authorise one
        Screens.waitFor(() -> !toWeChat.isEmpty());
        Screens.click(step.findViewById(R.id.certification_two_btn));
        assertEquals("请选择需要绑定的微信", ShadowToast.getTextOfLatestToast());
        assertFalse(step.isFinishing());
    }

    private void pick(CertificationActivity step, int side, String name) throws Exception {
        File photo = new File(data, name);
        data.mkdirs();
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        Screens.click(step.findViewById(side));
        Intent picker = shadowOf(step).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), picker.getComponent().getClassName());
        SelectPhotoEntity1 picked = new SelectPhotoEntity1();
        picked.url = photo.getAbsolutePath();
        ArrayList<SelectPhotoEntity1> photos = new ArrayList<>();
        photos.add(picked);
        shadowOf(step).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectPhotos", photos));
    }

    @Test
    public void theCardStepSendsTheNameNumberAndBothPhotos() throws Exception {
        serve("backend.example/convert/v1.0/leafFile/checkTick",
                "{\"errCode\":0,\"data\":{\"finish\":true,\"url\":\"https://files.example/card.png\"}}");
        serve("backend.example" + SAVE_CARD, OK);
        CertificationActivity step = open(CertificationActivity.CERTIFICATION_CARD);
        type(step, R.id.card_name_et, "王小二");
        type(step, R.id.card_num_et, "11010519491231002X");
        pick(step, R.id.card_forward_ll, "front.png");
        pick(step, R.id.card_back_ll, "back.png");
        assertEquals(View.VISIBLE, step.findViewById(R.id.card_forward_iv).getVisibility());
        assertTrue(looksEnabled(step.findViewById(R.id.certification_three_btn)));

        Screens.click(step.findViewById(R.id.certification_three_btn));
        Screens.waitFor(step::isFinishing);
        Backend.Request sent = backend.take(SAVE_CARD);
        assertEquals("editor-token", sent.headers.get("token"));
        JsonObject card = body(sent);
        assertEquals("王小二", card.get("credentialsName").getAsString());
        assertEquals("11010519491231002X", card.get("credentialsCode").getAsString());
        assertEquals("https://files.example/card.png", card.get("positivePhone").getAsString());
        assertEquals("https://files.example/card.png", card.get("negativePhone").getAsString());
        assertEquals(CertificationActivity.CERTIFICATION_SUCCESS, nextStep(step));
    }

    @Test
    public void theCardStepChecksEachFieldInTurn() throws Exception {
        CertificationActivity step = open(CertificationActivity.CERTIFICATION_CARD);
        View submit = step.findViewById(R.id.certification_three_btn);
        Screens.click(submit);
        assertEquals("证件号码不能为空", ShadowToast.getTextOfLatestToast());
        type(step, R.id.card_num_et, "110105194912310");
        Screens.click(submit);
        assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(step, R.id.card_name_et, "王小二");
        Screens.click(submit);
        assertEquals("正面证件照不能为空", ShadowToast.getTextOfLatestToast());
        pick(step, R.id.card_forward_ll, "front.png");
        Screens.click(submit);
        assertEquals("背面证件照不能为空", ShadowToast.getTextOfLatestToast());
        pick(step, R.id.card_back_ll, "back.png");
        Screens.click(submit);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void aCertifiedAdviserSeesTheDetailsWithTheIdNumberMasked() throws Exception {
        serve("api.example/usercenter/v1.0/authenticate/getAuthenticateInfo", "{\"errCode\":0,\"data\":{\"state\":1,"
                + "\"phone\":\"13800138000\",\"credentialsName\":\"王小二\",\"credentialsCode\":\"11010519491231002X\","
                + "\"wechatNickName\":\"小王\",\"wechatOpenId\":\"o-abc\"}}");
        CertificationActivity done = open(CertificationActivity.CERTIFICATION_PASS);
        Screens.waitFor(() -> "小王".equals(text(done, R.id.wechat_name_tv)));
        assertEquals("姓名：王小二", text(done, R.id.certificated_name));
        assertEquals("手机号：13800138000", text(done, R.id.certificated_phone));
        assertEquals("身份证号码：1101************2X", text(done, R.id.cerrificated_card));
        assertEquals("Open ID：o-abc", text(done, R.id.wechat_id_tv));
        assertEquals("editor-token", backend.take("/usercenter/v1.0/authenticate/getAuthenticateInfo").headers.get("token"));
    }
}
