package com.fendevik.module_old.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.MainActivity;
import com.fendevik.module_old.ui.activity.CertificationActivity;
import com.fendevik.module_old.ui.activity.LoginActivity;
import com.fendevik.module_old.ui.common.BaseApplication;
import host.Screens;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The Mine tab: the adviser's name, counts, money and certification as the backend has them; logout; sharing the app. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineFragmentTest {
    private static final String HOST = "backend.example";
    private static final String INFO = "/usercenter/v1.0/adviser/getInfo";
    private static final String CERT = "/usercenter/v1.0/authenticate/getAuthenticateInfo";

    private final File data = new File("target/backend-data/MineFragmentTest");

    @Rule public final Backend backend = new Backend(data);

    private void serve(String path, String json) throws Exception {
        Screens.serve(data, HOST + path, json);
    }

    private ActivityController<MainActivity> controller;

    private View openMine() {
        Context app = RuntimeEnvironment.getApplication();
        SharePreferencesOperate.getInstance().WriteStringToPreferences(app, "token", "editor-token");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.mTabHost.setCurrentTab(4);
        Screens.click(main.mTabHost); // idles the looper so the tab's fragment is attached
        return main.getSupportFragmentManager().findFragmentByTag("Mine").getView();
    }

    private static String text(View mine, int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAdvisersInfoCountsAndMoney() throws Exception {
        serve(INFO, "{\"errCode\":0,\"data\":{\"partyId\":77,\"partyName\":\"王编辑\",\"phoneNum\":\"13800138000\"}}");
        serve("/channelcenter/v1.0/qrcodeScene/getQrcodeCounts4PCAdviser", "{\"errCode\":0,\"data\":{\"count\":12}}");
        serve("/settlementcenter/v1.0/account/getAccountSituation",
                "{\"errCode\":0,\"data\":{\"amount\":5,\"accountBalance\":0.5,\"sumWithDrawAmount\":1234.567}}");
        serve("/message/v1.0/notify/getUnReadCountByAdviser", "{\"errCode\":0,\"data\":{\"count\":3}}");
        serve("/readercenter/v1.0/reader/getReaderCount", "{\"errCode\":0,\"data\":88}");
        serve("/appcenter/v1.0/app/countByAdviser", "{\"errCode\":0,\"data\":{\"count\":4}}");
        serve(CERT, "{\"errCode\":0,\"data\":{\"state\":1}}");
        View mine = openMine();

        Screens.waitFor(() -> "4".equals(text(mine, R.id.mine_application_count_tv)) && "88".equals(text(mine, R.id.mine_user_count_tv))
                && "王编辑".equals(text(mine, R.id.mine_user_name_tv)) && "12".equals(text(mine, R.id.mine_qrcode_count_tv))
                && "¥1234.57".equals(text(mine, R.id.mine_history_cash_tv)) && "3".equals(text(mine, R.id.mine_unread_count_text))
                && mine.findViewById(R.id.certification_ll).getVisibility() == View.VISIBLE);
        assertEquals("¥5.00", text(mine, R.id.mine_can_crash_tv));
        assertEquals("¥0.50", text(mine, R.id.mine_accout_money_tv));
        assertEquals("已实名", text(mine, R.id.certification_tv));
        assertEquals(View.GONE, mine.findViewById(R.id.no_certification_ll).getVisibility());
        assertEquals("2.3.3", text(mine, R.id.about_param_tv));
        assertEquals(77, SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(RuntimeEnvironment.getApplication(), "userId"));
        assertEquals("editor-token", backend.take(INFO).headers.get("token"));
        assertEquals("editor-token", backend.take("/readercenter/v1.0/reader/getReaderCount").headers.get("token"));
    }

    @Test
    public void theCertificationRowLeadsToTheStepTheAdviserIsAt() throws Exception {
        serve(INFO, "{\"errCode\":0,\"data\":{\"partyId\":77,\"partyName\":\"王编辑\",\"phoneNum\":\"13800138000\"}}");
        serve(CERT, "{\"errCode\":0,\"data\":{\"state\":0}}");
        View mine = openMine();
        // papers under review: the certified row says so and opens the waiting page
        Screens.waitFor(() -> "实名认证中".equals(text(mine, R.id.certification_tv)) && "王编辑".equals(text(mine, R.id.mine_user_name_tv)));
        assertEquals(View.GONE, mine.findViewById(R.id.no_certification_ll).getVisibility());
        Screens.click(mine.findViewById(R.id.certification_ll));
        assertEquals(CertificationActivity.CERTIFICATION_SUCCESS, certificationStep().getIntExtra("open", 0));

        // refused: back on the tab the uncertified row starts again at the phone step
        serve(CERT, "{\"errCode\":0,\"data\":{\"state\":2}}");
        controller.pause().resume();
        Screens.waitFor(() -> mine.findViewById(R.id.no_certification_ll).getVisibility() == View.VISIBLE);
        Screens.click(mine.findViewById(R.id.no_certification_ll));
        Intent start = certificationStep();
        assertEquals(CertificationActivity.CERTIFICATION_PHONE, start.getIntExtra("open", 0));
        assertEquals("13800138000", start.getStringExtra("phone"));
    }

    private static Intent certificationStep() {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CertificationActivity.class.getName(), start.getComponent().getClassName());
        return start;
    }

    @Test
    public void anExpiredSessionLeadsToLoginAndOtherErrorsShowTheirCode() throws Exception {
        serve(INFO, "{\"errCode\":603,\"message\":\"登录过期\"}");
        serve("/readercenter/v1.0/reader/getReaderCount", "{\"errCode\":500,\"message\":\"服务繁忙\"}");
        serve("/appcenter/v1.0/app/countByAdviser", "{\"errCode\":0}");
        View mine = openMine();
        Screens.waitFor(() -> hasStarted(LoginActivity.class));
        Screens.waitFor(() -> ShadowToast.showedToast("服务繁忙500") && ShadowToast.showedToast("数据加载异常，请稍后重试"));
        assertEquals("0", text(mine, R.id.mine_user_count_tv));
    }

    @Test
    public void logsOutAndReloadsWithTheNewTokenOnceLoggedInAgain() throws Exception {
        serve(INFO, "{\"errCode\":0,\"data\":{\"partyId\":77,\"partyName\":\"王编辑\"}}");
        View mine = openMine();
        Screens.waitFor(() -> "王编辑".equals(text(mine, R.id.mine_user_name_tv)));
        Context app = RuntimeEnvironment.getApplication();
        Screens.click(mine.findViewById(R.id.mine_logout_btn));
        assertTrue(hasStarted(LoginActivity.class));
        assertEquals("", SharePreferencesOperate.getInstance().ReadStringFromPreferences(app, "token"));

        // the login screen saved another account's token and reports the login
        SharePreferencesOperate.getInstance().WriteStringToPreferences(app, "token", "other-token");
        serve(INFO, "{\"errCode\":0,\"data\":{\"partyId\":78,\"partyName\":\"李编辑\"}}");
        shadowOf(controller.get()).receiveResult(new Intent(app, LoginActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("hasLogin", true));
        Screens.waitFor(() -> "李编辑".equals(text(mine, R.id.mine_user_name_tv)));
        Backend.Request last = backend.requests(INFO).get(backend.requests(INFO).size() - 1);
        assertEquals("other-token", last.headers.get("token"));
    }

    @Test
    public void sharesTheAppsDownloadPageToAWeChatChat() throws Exception {
        View mine = openMine();
        List<BaseReq> sent = new ArrayList<>();
        IWXAPI was = BaseApplication.api;
        BaseApplication.api = Screens.weChat(sent);
        try {
            Screens.click(mine.findViewById(R.id.mine_share_app_widget));
            PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            Screens.click(share.getContentView().findViewById(R.id.pop_ll_tab1));
            SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
            assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
            assertEquals("https://share.example/webview/app/downloadApp.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals("使用“Demo现代编辑”，踏上精英编辑蜕变之旅", req.message.title);
            assertFalse(share.isShowing());
        } finally {
            BaseApplication.api = was;
        }
    }

    private static boolean hasStarted(Class<?> screen) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(screen.getName())) return true;
        }
        return false;
    }
}
