/*
 * Tests the withdrawal screen. @Before serves the balance breakdown, the latest withdrawal and a
 * successful apply. Each test then serves the account with its balance and verification flag
 * through account(), and opens the screen through open() or openBound(), which first post the user
 * and the certification as sticky EventBus events. confirm() drives the withdraw button and the
 * popup's confirm; the tests then check the popup's amounts, the apply request read back from the
 * backend, or the toast or certification screen that appears instead. A test may open several
 * screens in turn, so each open closes the one before.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.AdviserInfoEntity;
import com.fendevik.module_old.ui.entity.CertificationInfoEntity;
import host.Screens;
import static host.Screens.text;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Withdrawing the balance: the account, the last withdrawal, the amounts confirmed, the checks before sending. */
public class CashActivityTest extends com.fendevik.module_old.ui.JobTest {
    /**
     * Host and prefix for the settlement endpoints; the tests read requests back by path, as APPLY
     * shows.
     */
    private static final String HOST = "service.example/settlementcenter/v1.0/";
    private static final String APPLY = "/settlementcenter/v1.0/account/applyWithDraw";

    @Before
    public void serveFirst() throws Exception {
        // A breakdown of 10 from WeChat pay and 6 from the balance; the confirm popup's formula is
        // built from these two numbers.
        serve(HOST + "account/getAccountConstitute",
                "{\"errCode\":0,\"data\":{\"withdrawBalanceConstitute\":{\"payFromWechat\":10,\"payFromAccount\":6}}}");
        // The last withdrawal shown on the screen: 20 asked and 18.33 received.
        serve(HOST + "record/getLatesWithDraw",
                "{\"errCode\":0,\"data\":{\"totalAmount\":20,\"transferAmount\":18.33,\"requestDate\":\"2026-02-01 10:00\"}}");
        serve(HOST + "account/applyWithDraw", "{\"errCode\":0,\"message\":\"ok\"}");
    }

    /**
     * Serves the withdraw info. amount is the balance shown and sent; isIdVerify is 1 in the tests
     * that withdraw and 0 in the one sent to certification. The nickname, version 3 and the first
     * extracting method id, 2, are echoed in the apply body.
     */
    private void account(double amount, int isIdVerify) throws Exception {
        serve(HOST + "account/getApplyWithdrawInfo", "{\"errCode\":0,\"data\":{\"defaultAccount\":{\"amount\":" + amount
                + ",\"cityName\":\"杭州\",\"isIdVerify\":" + isIdVerify + ",\"nickName\":\"编辑甲\",\"version\":3},"
                + "\"extractingMethodList\":[{\"extractingMethodId\":2}]}}");
    }

    /**
     * Controller of the screen open now, kept so that close() can tear it down before another is
     * opened.
     */
    private ActivityController<CashActivity> shown;

    /** Closes the screen opened last, so that it takes no more events (EventBus outlives a test). */
    private void close() {
        if (shown != null) {
            shown.pause().stop().destroy();
            shown = null;
        }
    }

    /** As MineFragment opens it: the user and the certification it loaded go along as sticky events. */
    private CashActivity open(String certification) {
        close();
        Gson gson = new Gson();
        // Both events are posted before the build so the screen finds them when it starts. A later
        // open posts new ones, which replace these as the sticky events of their types.
        EventBus.getDefault().postSticky(gson.fromJson("{\"phoneNum\":\"13800000000\"}", AdviserInfoEntity.class));
        EventBus.getDefault().postSticky(gson.fromJson(certification, CertificationInfoEntity.class));
        shown = Robolectric.buildActivity(CashActivity.class, new Intent(RuntimeEnvironment.getApplication(), CashActivity.class));
        return shown.setup().get();
    }

    /**
     * A certification with a wechatOpenId counts as bound. In the tests below, state 1 withdraws,
     * state 0 is under review and state 2 is sent back to certification.
     */
    private CashActivity openBound(int state) {
        return open("{\"wechatNickName\":\"编辑甲\",\"wechatOpenId\":\"open-1\",\"state\":" + state + "}");
    }

    /**
     * Popups are read from the application's shadow, which returns the one shown last.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps withdraw and the popup's confirm; returns the popup's view. */
    private static View confirm(CashActivity activity) {
        Screens.click(activity.findViewById(R.id.cash_confirm_btn));
        View popup = latestPopup().getContentView();
        Screens.click(popup.findViewById(R.id.dialog_cash_confirm_tv));
        return popup;
    }

    @Test
    public void withdrawsTheWholeBalanceAfterTheAmountsAreConfirmed() throws Exception {
        account(16, 1);
        CashActivity activity = openBound(1);
        Screens.waitFor(() -> activity.findViewById(R.id.cash_confirm_btn).getVisibility() == View.VISIBLE);
        assertEquals("16.0", text(activity, R.id.cash_balance_tv));
        assertEquals("编辑甲", text(activity, R.id.cash_name_tv));
        assertEquals("杭州", text(activity, R.id.cash_address_tv));
        Screens.waitFor(() -> text(activity, R.id.cash_time_tv).equals("2026-02-01 10:00"));
        assertEquals("20.0", text(activity, R.id.cash_apply_money_tv));
        assertEquals("18.33", text(activity, R.id.cash_toaccount_money_tv));
        // The breakdown arrives separately from the account, and both amounts are shown with one
        // decimal.
        Screens.waitFor(() -> text(activity, R.id.cash_desc_tv).equals("微信支付10.0元    余额支付6.0元"));
        assertEquals("editor-token", backend.take("/settlementcenter/v1.0/account/getApplyWithdrawInfo").headers.get("token"));

        // Worked numbers in the popup: the full 16.0 is asked, and 10.0 + 6.0 × 83.33% = 10 +
        // 4.9998, shown as 15.00 once rounded to two places, is what arrives.
        View popup = confirm(activity);
        assertEquals("申请提现金额：¥16.0", text(popup, R.id.cash_apply_content_tv));
        assertEquals("实际提现金额：¥15.00", text(popup, R.id.cash_actual_content_tv));
        assertEquals("（计算公式：10.0+6.0*83.33%=15.00元）", text(popup, R.id.cash_actual_desc_tv));
        // The apply body echoes the account reply: amount 16, method 2, the nickname and version
        // 3.
        Backend.Request sent = backend.take(APPLY);
        assertEquals("editor-token", sent.headers.get("token"));
        JsonObject body = JsonParser.parseString(sent.body).getAsJsonObject();
        assertEquals(16.0, body.get("amount").getAsDouble(), 0);
        assertEquals(2, body.get("extractingMethodId").getAsInt());
        assertEquals("编辑甲", body.get("nickName").getAsString());
        assertEquals(3, body.get("version").getAsInt());

        // the success notice closes the screen when tapped
        Screens.waitFor(() -> latestPopup().getContentView() != popup);
        // The success popup is a different one from the confirm popup, so the wait ends when a new
        // popup has become the latest.
        PopupWindow success = latestPopup();
        Screens.click(success.getContentView());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBalanceBelowOneYuanIsNotSentAndARefusalShowsTheBackendsMessage() throws Exception {
        // 0.99 is under the 1-yuan floor: the confirm stops at a toast and no apply request goes
        // out.
        account(0.99, 1);
        CashActivity poor = openBound(1);
        Screens.waitFor(() -> poor.findViewById(R.id.cash_confirm_btn).getVisibility() == View.VISIBLE);
        // The breakdown must have arrived before confirming; without it the confirm stops at
        // 提现信息不完整, as the last test shows.
        Screens.waitFor(() -> text(poor, R.id.cash_desc_tv).startsWith("微信支付10.0"));
        confirm(poor);
        assertEquals("您账户余额小于1元，无法提现", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests(APPLY).isEmpty());

        // Exactly 1 yuan passes the check and is sent. The backend's refusal code 20001 shows its
        // message as a toast, and the screen stays open.
        account(1, 1);
        serve(HOST + "account/applyWithDraw", "{\"errCode\":20001,\"message\":\"本月提现次数已用完\"}");
        CashActivity refused = openBound(1);
        Screens.waitFor(() -> refused.findViewById(R.id.cash_confirm_btn).getVisibility() == View.VISIBLE);
        Screens.waitFor(() -> text(refused, R.id.cash_desc_tv).startsWith("微信支付10.0"));
        confirm(refused);
        assertEquals(1.0, JsonParser.parseString(backend.take(APPLY).body).getAsJsonObject().get("amount").getAsDouble(), 0);
        Screens.waitFor(() -> "本月提现次数已用完".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
    }

    @Test
    public void anUnverifiedAccountIsSentToCertificationInsteadOfWithdrawing() throws Exception {
        account(50, 0);
        // no WeChat bound: certification from the start, with the phone number
        CashActivity unbound = open("{\"wechatNickName\":\"编辑甲\"}");
        // Without a wechatOpenId and with isIdVerify 0, the warning tells of both missing steps.
        // Confirming leads through a dialog to certification, opened with open=1 and the user's
        // phone, and the withdrawal screen finishes.
        Screens.waitFor(() -> unbound.findViewById(R.id.cash_warning_ll).getVisibility() == View.VISIBLE);
        assertEquals(unbound.getString(R.string.cash_no_wx_and_vertify_one), text(unbound, R.id.cash_warning_one_tv));
        Screens.waitFor(() -> text(unbound, R.id.cash_desc_tv).startsWith("微信支付10.0"));
        confirm(unbound);
        Screens.clickInDialog(R.id.dialog_btn_commit);
        Intent certification = shadowOf(unbound).getNextStartedActivity();
        assertEquals(CertificationActivity.class.getName(), certification.getComponent().getClassName());
        assertEquals(1, certification.getIntExtra("open", 0));
        assertEquals("13800000000", certification.getStringExtra("phone"));
        assertTrue(unbound.isFinishing());

        // WeChat bound, verification under review: only a notice
        CashActivity reviewing = openBound(0);
        // With state 0 on a bound account, the warning names verification only and confirming just
        // toasts.
        Screens.waitFor(() -> text(reviewing, R.id.cash_warning_one_tv).equals(reviewing.getString(R.string.cash_no_vertify_one)));
        Screens.waitFor(() -> text(reviewing, R.id.cash_desc_tv).startsWith("微信支付10.0"));
        confirm(reviewing);
        assertEquals("实名认证中，审核完成后即可提现", ShadowToast.getTextOfLatestToast());

        // WeChat bound, verification refused: certification again
        CashActivity refused = openBound(2);
        Screens.waitFor(() -> refused.findViewById(R.id.cash_warning_ll).getVisibility() == View.VISIBLE);
        Screens.waitFor(() -> text(refused, R.id.cash_desc_tv).startsWith("微信支付10.0"));
        confirm(refused);
        Screens.clickInDialog(R.id.dialog_btn_commit);
        // State 2 sends the user to certification again, now with open=3.
        assertEquals(3, shadowOf(refused).getNextStartedActivity().getIntExtra("open", 0));
        // None of the three cases ever reaches applyWithDraw.
        assertTrue(backend.requests(APPLY).isEmpty());
    }

    @Test
    public void withoutTheBreakdownTheAmountCannotBeConfirmed() throws Exception {
        account(16, 1);
        // The breakdown fails and the latest withdrawal comes back without data: the description
        // falls back to 0.00 amounts, and the withdraw button stops at 提现信息不完整.
        serve(HOST + "account/getAccountConstitute", "{\"errCode\":500,\"message\":\"busy\"}");
        serve(HOST + "record/getLatesWithDraw", "{\"errCode\":0}");
        CashActivity activity = openBound(1);
        Screens.waitFor(() -> text(activity, R.id.cash_desc_tv).equals("微信支付0.00元    余额支付0.00元"));
        Screens.waitFor(() -> activity.findViewById(R.id.cash_confirm_btn).getVisibility() == View.VISIBLE);
        Screens.click(activity.findViewById(R.id.cash_confirm_btn));
        assertEquals("提现信息不完整", ShadowToast.getTextOfLatestToast());
        // no earlier withdrawal
        Screens.waitFor(() -> text(activity, R.id.cash_time_tv).equals("无记录"));
        // With no data for the latest withdrawal, the screen shows 无记录 and an amount of 0.
        assertEquals("0", text(activity, R.id.cash_apply_money_tv));

        Screens.click(activity.findViewById(R.id.mine_cash_record_tv));
        // The record link opens the withdrawal list.
        assertEquals(CashListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
