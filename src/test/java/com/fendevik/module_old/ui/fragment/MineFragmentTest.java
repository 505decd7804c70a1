/*
 * Robolectric tests of the Mine tab inside MainActivity. Each serves answers for adviser info,
 * counts, account and certification, opens the main activity on tab 4, and checks the tab's views
 * against those answers and the token header of the recorded requests. controller is kept so a
 * test can pause and resume the activity to make the tab reload, or deliver a login result to it.
 * started drains the application's queue of started activities, and Forms.save and saved read and
 * write the stored token.
 */
package com.fendevik.module_old.ui.fragment;

import static com.fendevik.module_old.ui.activity.Forms.save;
import static com.fendevik.module_old.ui.activity.Forms.saved;
import static host.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.MainActivity;
import com.fendevik.module_old.ui.activity.BasicInformationActivity;
import com.fendevik.module_old.ui.activity.CertificationActivity;
import com.fendevik.module_old.ui.activity.FaqActivity;
import com.fendevik.module_old.ui.activity.LoginActivity;
import com.fendevik.module_old.ui.common.BaseApplication;
import host.Screens;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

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

/** The Mine tab: the adviser's info, counts, money and certification as the backend has them; logout; sharing the app. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineFragmentTest {
    /**
     * Used both to serve the answer and to take the recorded request back.
     */
    private static final String INFO = "/usercenter/v1.0/adviser/getInfo";
    private static final String CERT = "/usercenter/v1.0/authenticate/getAuthenticateInfo";
    /**
     * phoneNum is used by the certification test, which expects it passed to the phone step.
     */
    private static final String WANG = "{\"errCode\":0,\"data\":{\"partyId\":77,\"partyName\":\"王编辑\",\"phoneNum\":\"13800138000\"}}";

    private final File data = new File("target/backend-data/MineFragmentTest");

    @Rule public final Backend backend = new Backend(data);

    /**
     * Set by openMine; the later pause, resume and result delivery go through it.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Serves every answer under backend.example.
     */
    private void serve(String path, String json) throws Exception {
        Screens.serve(data, "backend.example" + path, json);
    }

    private View openMine() {
        // The token is saved before the activity is built, so that the tab's requests carry it, as
        // checked at the end of the first test.
        save("token", "editor-token");
        Screens.guideSeen();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Tab 4 holds the fragment tagged Mine.
        controller.get().mTabHost.setCurrentTab(4);
        Screens.click(controller.get().mTabHost); // idles the looper so the tab's fragment is attached
        return controller.get().getSupportFragmentManager().findFragmentByTag("Mine").getView();
    }

    /** Whether the screen was started, among those started since the last look. */
    private static boolean started(Class<?> screen) {
        // Takes queued intents until one matches. The intents before the match are consumed, and
        // the ones after it stay queued, so each call sees only what was started since the last
        // one.
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(screen.getName())) return true;
        }
        return false;
    }

    @Test
    public void showsTheAdvisersInfoCountsAndMoney() throws Exception {
        serve(INFO, WANG);
        serve("/channelcenter/v1.0/qrcodeScene/getQrcodeCounts4PCAdviser", "{\"errCode\":0,\"data\":{\"count\":12}}");
        serve("/settlementcenter/v1.0/account/getAccountSituation",
                "{\"errCode\":0,\"data\":{\"amount\":5,\"accountBalance\":0.5,\"sumWithDrawAmount\":1234.567}}");
        serve("/message/v1.0/notify/getUnReadCountByAdviser", "{\"errCode\":0,\"data\":{\"count\":3}}");
        serve("/readercenter/v1.0/reader/getReaderCount", "{\"errCode\":0,\"data\":88}");
        serve("/appcenter/v1.0/app/countByAdviser", "{\"errCode\":0,\"data\":{\"count\":4}}");
        serve(CERT, "{\"errCode\":0,\"data\":{\"state\":1}}");
        View mine = openMine();
        // The loads return in any order, so one wait checks all of the shown values together.
        Screens.waitFor(() -> "4".equals(text(mine, R.id.mine_application_count_tv)) && "88".equals(text(mine, R.id.mine_user_count_tv))
                && "王编辑".equals(text(mine, R.id.mine_user_name_tv)) && "12".equals(text(mine, R.id.mine_qrcode_count_tv))
                && "¥1234.57".equals(text(mine, R.id.mine_history_cash_tv)) && "3".equals(text(mine, R.id.mine_unread_count_text))
                && "已实名".equals(text(mine, R.id.certification_tv)));
        // Amount 5 is shown as ¥5.00 and balance 0.5 as ¥0.50, both padded to two decimals.
        assertEquals("¥5.00", text(mine, R.id.mine_can_crash_tv));
        assertEquals("¥0.50", text(mine, R.id.mine_accout_money_tv));
        // State 1 hides the uncertified row.
        assertEquals(View.GONE, mine.findViewById(R.id.no_certification_ll).getVisibility());
        assertEquals("2.3.3", text(mine, R.id.about_param_tv));
        assertEquals("editor-token", backend.take(INFO).headers.get("token"));
        assertEquals("editor-token", backend.take("/readercenter/v1.0/reader/getReaderCount").headers.get("token"));
    }

    @Test
    public void theCertificationRowLeadsToTheStepTheAdviserIsAt() throws Exception {
        serve(INFO, WANG);
        // State 0 is treated as under review.
        serve(CERT, "{\"errCode\":0,\"data\":{\"state\":0}}");
        View mine = openMine();
        // papers under review: the certified row says so and opens the waiting page
        Screens.waitFor(() -> "实名认证中".equals(text(mine, R.id.certification_tv)) && "王编辑".equals(text(mine, R.id.mine_user_name_tv)));
        Screens.click(mine.findViewById(R.id.certification_ll));
        assertEquals(CertificationActivity.CERTIFICATION_SUCCESS, certificationStep().getIntExtra("open", 0));

        // refused: back on the tab the uncertified row starts again at the phone step
        serve(CERT, "{\"errCode\":0,\"data\":{\"state\":2}}");
        // Pausing and resuming makes the tab ask for certification again, and this time it gets
        // state 2.
        controller.pause().resume();
        Screens.waitFor(() -> mine.findViewById(R.id.no_certification_ll).getVisibility() == View.VISIBLE);
        Screens.click(mine.findViewById(R.id.no_certification_ll));
        Intent start = certificationStep();
        assertEquals(CertificationActivity.CERTIFICATION_PHONE, start.getIntExtra("open", 0));
        // The phone number from the info answer is passed on to the phone step.
        assertEquals("13800138000", start.getStringExtra("phone"));
    }

    @Test
    public void aCertificationAnswerWithoutDataShowsTheUncertifiedRow() throws Exception {
        serve(INFO, WANG);
        serve(CERT, "{\"errCode\":0,\"data\":{\"state\":1}}");
        View mine = openMine();
        Screens.waitFor(() -> "已实名".equals(text(mine, R.id.certification_tv)));
        // A success answer without data makes the tab show the uncertified row and hide the
        // certified one.
        serve(CERT, "{\"errCode\":0}");
        controller.pause().resume();
        Screens.waitFor(() -> mine.findViewById(R.id.no_certification_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mine.findViewById(R.id.certification_ll).getVisibility());
    }

    private static Intent certificationStep() {
        // Takes the next started intent and fails unless it is the certification screen.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CertificationActivity.class.getName(), start.getComponent().getClassName());
        return start;
    }

    @Test
    public void anExpiredSessionLeadsToLoginAndOtherErrorsShowTheirCode() throws Exception {
        // errCode 603 starts the login screen.
        serve(INFO, "{\"errCode\":603,\"message\":\"登录过期\"}");
        // Any other error code shows the message followed by the code, here as one toast.
        serve("/readercenter/v1.0/reader/getReaderCount", "{\"errCode\":500,\"message\":\"服务繁忙\"}");
        serve("/appcenter/v1.0/app/countByAdviser", "{\"errCode\":0}");
        View mine = openMine();
        Screens.waitFor(() -> started(LoginActivity.class));
        Screens.waitFor(() -> ShadowToast.showedToast("服务繁忙500") && ShadowToast.showedToast("数据加载异常，请稍后重试"));
        // With the reader count failing, the count stays at 0.
        assertEquals("0", text(mine, R.id.mine_user_count_tv));
    }

    @Test
    public void logsOutAndReloadsWithTheNewTokenOnceLoggedInAgain() throws Exception {
        serve(INFO, WANG);
        View mine = openMine();
        Screens.waitFor(() -> "王编辑".equals(text(mine, R.id.mine_user_name_tv)));
        // Logout clears the saved token to an empty string and starts the login screen.
        Screens.click(mine.findViewById(R.id.mine_logout_btn));
        Screens.waitFor(() -> started(LoginActivity.class));
        assertEquals("", saved("token"));

        // the login screen saved another account's token and reports the login
        save("token", "other-token");
        serve(INFO, "{\"errCode\":0,\"data\":{\"partyId\":78,\"partyName\":\"李编辑\"}}");
        // A login result carrying hasLogin true makes the tab reload. Only the last info request
        // is checked, since the earlier ones carried the old token.
        shadowOf(controller.get()).receiveResult(new Intent(controller.get(), LoginActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("hasLogin", true));
        Screens.waitFor(() -> "李编辑".equals(text(mine, R.id.mine_user_name_tv)));
        List<Backend.Request> asked = backend.requests(INFO);
        assertEquals("other-token", asked.get(asked.size() - 1).headers.get("token"));
    }

    @Test
    public void theFaqRowAndTheAvatarOpenTheirScreens() throws Exception {
        // No answers are served here; only the screens that are started are checked.
        View mine = openMine();
        Screens.click(mine.findViewById(R.id.mine_faq_ll));
        assertTrue(started(FaqActivity.class));
        Screens.click(mine.findViewById(R.id.mine_head_img_iv));
        assertTrue(started(BasicInformationActivity.class));
    }

    @Test
    public void sharesTheAppsDownloadPageToAWeChatChat() throws Exception {
        View mine = openMine();
        List<BaseReq> sent = new ArrayList<>();
        // The static WeChat api is replaced before the click so that the request is recorded into
        // sent.
        BaseApplication.api = Screens.weChat(sent);
        assertEquals("分享", text(mine.findViewById(R.id.mine_share_app_widget), R.id.setting_title_tv));
        Screens.click(mine.findViewById(R.id.mine_share_app_widget));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The first popup tab shares to a WeChat chat session and then closes the popup.
        Screens.click(share.getContentView().findViewById(R.id.pop_ll_tab1));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://share.example/webview/app/downloadApp.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("使用“Demo现代编辑”，踏上精英编辑蜕变之旅", req.message.title);
        assertFalse(share.isShowing());
    }
}
