/*
 * Runs a cash withdrawal screen. On creation it reads the login token and requests the balance
 * breakdown and the latest withdrawal record. It then registers with EventBus, so sticky user and
 * certification events arrive, and the certification event starts the withdraw-info request.
 * Responses fill the views and the fields constituteEntity, data and certificationInfoData, which
 * later steps read. Tapping confirm opens a popup with the requested and computed actual amounts;
 * confirming runs toCash, which either routes an unverified user to CertificationActivity or posts
 * the withdrawal and shows a full-screen success popup that closes the screen. Every request sends
 * the token header, is tagged with this activity and shares CommonCallBack's error handling.
 */
package com.fendevik.module_old.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AdviserInfoEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.entity.CashConstituteEntity;
import com.fendevik.module_old.ui.entity.CashIntoEntity;
import com.fendevik.module_old.ui.entity.CashRecordEntity;
import com.fendevik.module_old.ui.entity.CertificationInfoEntity;
import com.fendevik.module_old.ui.entity.CertificationWechatEntity;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.RefreshUtils;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.SupportMultipleScreensUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 提现
 */
public class CashActivity extends BaseActivity implements View.OnClickListener {

    private TextView faqToolbarTitleTv;
    private ImageView cashToolbarBackIv;
    private TextView cashBalanceTv;
    private TextView cashNameTv;
    private TextView cashAddressTv;
    private ImageView cashHeadIv;
    private ImageView mineCashRecordIv;
    private TextView mineCashRecordTv;
    private TextView cashToaccoutSymbolTv;
    private TextView cashToaccountMoneyTv;
    private TextView cashApplySymbolTv;
    private TextView cashApplyMoneyTv;
    private TextView cashTimeTv;
    private Button cashConfirmBtn;
    private LinearLayout cashWarningLl;
    private TextView cashWarningOneTv, cashWarningTwoTv;
    /**
     * One Gson instance parses every response and serializes the apply request body.
     */
    private Gson gson = new Gson();
    /**
     * Withdraw info stored by isAuthentication; toCash, toCashApply and toCashPopup all read its
     * default account, so that request must have succeeded before confirm leads to them.
     */
    private CashIntoEntity data;
    private BaseTask baseTask;
    /**
     * Sticky user info; toCash reads its phone number when it sends an unverified user without a
     * WeChat open id to phone certification.
     */
    private AdviserInfoEntity myEntity;
    /**
     * Sticky certification info. Its arrival starts isAuthentication, whose callback reads the
     * WeChat avatar, nickname and open id from it; toCash reads its open id and state.
     */
    private CertificationInfoEntity certificationInfoData;
    private CertificationWechatEntity mineUserInfoEntity;
    /**
     * Confirm popup built by toCashPopup on each confirm tap; its cancel and confirm listeners
     * read this field when tapped, which is after it has been assigned.
     */
    private PopupWindow popupWindow;
    private TextView cashTaxTv;
    private LinearLayout mHintLlRefresh;//网络异常
    private TextView mHintTvHint;
    /**
     * mHintLl and mHintTvHint are handed to RefreshUtils by getLastApply to show the empty or
     * error state.
     */
    private LinearLayout mHintLl;
    private TextView mDescTv;
    /**
     * Balance breakdown from getCashMoney; it stays null if that request fails, and toCashPopup
     * then refuses to open.
     */
    private CashConstituteEntity constituteEntity;
    /**
     * Read in onCreate before any request is issued; every request sends it as the token header.
     */
    private String token;
    /**
     * Success popup, kept so that onDestroy can dismiss it if the activity is destroyed while it
     * is showing.
     */
    private PopupWindow window;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scaling is initialized before inflating and applied to the content root after
        // setContentView, so every view is scaled before assignViews looks it up.
        SupportMultipleScreensUtil.init(this);
        setContentView(R.layout.activity_cash);
        SupportMultipleScreensUtil.scale(findViewById(android.R.id.content));
        assignViews();
        // The loading state starts before the requests; the callbacks dismiss the dialog field
        // when it is showing.
        initUI(true, "数据加载中，请稍后...");
        // The token has to be read here, before the requests below, because each one attaches it.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        initData();
        // getCashMoney and getLastApply need no particular order. isAuthentication is not called
        // here: getWechatInfo calls it when the sticky certification event is delivered on
        // registration.
        getCashMoney();
        //eventbus注册
        EventBus.getDefault().register(this);
        //获取最后申请提现额度
        getLastApply();
    }

    /**
     * Looks up each view once and wires the back icon, both record entries, the confirm button and
     * the refresh hint to this activity's onClick.
     */
    private void assignViews() {
        faqToolbarTitleTv = (TextView) findViewById(R.id.faq_toolbar_title_tv);
        cashToolbarBackIv = (ImageView) findViewById(R.id.cash_toolbar_back_iv);
        cashToolbarBackIv.setOnClickListener(this);
        cashBalanceTv = (TextView) findViewById(R.id.cash_balance_tv);
        cashNameTv = (TextView) findViewById(R.id.cash_name_tv);
        cashAddressTv = (TextView) findViewById(R.id.cash_address_tv);
        cashHeadIv = (ImageView) findViewById(R.id.cash_head_iv);
        mineCashRecordIv = (ImageView) findViewById(R.id.mine_cash_record_iv);
        mineCashRecordTv = (TextView) findViewById(R.id.mine_cash_record_tv);
        mineCashRecordIv.setOnClickListener(this);
        mineCashRecordTv.setOnClickListener(this);

        cashToaccoutSymbolTv = (TextView) findViewById(R.id.cash_toaccout_symbol_tv);
        cashToaccountMoneyTv = (TextView) findViewById(R.id.cash_toaccount_money_tv);

        cashApplySymbolTv = (TextView) findViewById(R.id.cash_apply_symbol_tv);
        cashApplyMoneyTv = (TextView) findViewById(R.id.cash_apply_money_tv);

        cashTimeTv = (TextView) findViewById(R.id.cash_time_tv);
        cashConfirmBtn = (Button) findViewById(R.id.cash_confirm_btn);
        cashConfirmBtn.setOnClickListener(this);

        cashWarningLl = (LinearLayout) findViewById(R.id.cash_warning_ll);
        cashWarningOneTv = (TextView) findViewById(R.id.cash_warning_one_tv);
        cashWarningTwoTv = (TextView) findViewById(R.id.cash_warning_two_tv);

        cashTaxTv = (TextView) findViewById(R.id.cash_tax_tv);
        mHintLlRefresh = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        mHintLlRefresh.setOnClickListener(this);
        mHintTvHint = (TextView) findViewById(R.id.hint_tv_hint);
        mHintLl = (LinearLayout) findViewById(R.id.hint_ll);
        mDescTv = (TextView) findViewById(R.id.cash_desc_tv);
    }

    /**
     * 接收用户信息
     *
     * @param adviserInfoData
     */
    @Subscribe(sticky = true)
    public void getAmount(AdviserInfoEntity adviserInfoData) {
        // toCash later reads the phone number from this stored entity.
        this.myEntity = adviserInfoData;
        // Removing the sticky event after storing it keeps a later registration from receiving the
        // same info again.
        EventBus.getDefault().removeStickyEvent(adviserInfoData);
    }


    @Subscribe(sticky = true)
    public void getWechatInfo(CertificationInfoEntity certificationInfoData) {
        // Stored before isAuthentication runs, because that request's callback reads the avatar,
        // nickname and open id from this field.
        this.certificationInfoData = certificationInfoData;
        isAuthentication();
        EventBus.getDefault().removeStickyEvent(certificationInfoData);
    }

    /**
     * 当前提现明细
     */
    private void getCashMoney() {
        // GETs the balance breakdown. On success it stores constituteEntity and shows both parts;
        // for example WeChat 10 and balance 12 appear as 微信支付10元    余额支付12元.
        OkHttpUtils
                .get()
                .url("https://service.example/settlementcenter/v1.0/account/getAccountConstitute")
                .tag(this)
                .addHeader("token", token)
                .build()
                .execute(new CommonCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        // This callback and getLastApply's both dismiss the dialog field, so
                        // whichever response arrives first closes it.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A null or empty body is treated like a failed request, and both amounts
                        // show as 0.00.
                        if (TextUtils.isEmpty(response)) {//异常
                            mDescTv.setText("微信支付0.00元    余额支付0.00元");
                        } else {
                            BaseEntity<CashConstituteEntity> baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<CashConstituteEntity>>() {
                            }.getType());
                            // A non-zero errCode keeps whatever constituteEntity was stored before
                            // and shows zero amounts.
                            if (baseEntity.getErrCode() == 0) {
                                constituteEntity = baseEntity.getData();
                                mDescTv.setText("微信支付" + constituteEntity.getWithdrawBalanceConstitute().getPayFromWechat() + "元    余额支付" + constituteEntity.getWithdrawBalanceConstitute().getPayFromAccount() + "元");
                            } else {
                                mDescTv.setText("微信支付0.00元    余额支付0.00元");
                            }
                        }
                    }
                });
    }

    /**
     * 最后申请提现额度
     */
    private void getLastApply() {
        // GETs the most recent withdrawal record and fills the applied amount, the transferred
        // amount and the request date. Empty replies and non-zero errCodes toast and show the
        // refresh hint through RefreshUtils.refreshError.
        OkHttpUtils
                .get()
                .url("https://service.example/settlementcenter/v1.0/record/getLatesWithDraw")
                .tag(this)
                .addHeader("token", token)
                .build()
                .execute(new CommonCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (TextUtils.isEmpty(response)) {//异常
                            ToastUtil.showMsg(CashActivity.this, "数据加载异常，请稍后重试");
                            RefreshUtils.refreshError(true, mHintLl, mHintLlRefresh);
                        } else {
                            BaseEntity<CashRecordEntity.RecordListBean> baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<CashRecordEntity.RecordListBean>>() {
                            }.getType());
                            if (baseEntity.getErrCode() == 0) {//成功
                                // Any errCode 0 reply hides the refresh hint, whether or not it
                                // carries a record.
                                mHintLlRefresh.setVisibility(View.GONE);
                                CashRecordEntity.RecordListBean data = baseEntity.getData();
                                // A successful reply without a record is not an error: the empty
                                // hint is shown along with zeros and 无记录.
                                if (data == null) {
                                    RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, null, true);
                                    cashApplyMoneyTv.setText("0");
                                    cashToaccountMoneyTv.setText("0");
                                    cashTimeTv.setText("无记录");
                                } else {
                                    mHintLl.setVisibility(View.GONE);
                                    cashApplyMoneyTv.setText(data.getTotalAmount() +"");
                                    cashToaccountMoneyTv.setText(data.getTransferAmount() +"");
                                    cashTimeTv.setText(data.getRequestDate());
                                }
                            } else {//请求失败
                                ToastUtil.showMsg(CashActivity.this, baseEntity.getMessage());
                                RefreshUtils.refreshError(true, mHintLl, mHintLlRefresh);
                            }
                        }
                    }
                });
    }

    /**
     * 用于查看是否实名认证
     */
    private void isAuthentication() {
        // Runs each time a sticky CertificationInfoEntity arrives. A successful reply sets data,
        // shows the confirm button and the tax text, loads the WeChat avatar and nickname from
        // certificationInfoData, and shows the balance and verification warning.
        OkHttpUtils
                .get()
                .url("https://service.example/settlementcenter/v1.0/account/getApplyWithdrawInfo")
                .tag(this)
                .addHeader("token", token)
                .build()
                .execute(new CommonCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        // Unlike the other callbacks, this one does not dismiss the dialog field.
                        if (TextUtils.isEmpty(response)) {//异常
                            ToastUtil.showMsg(CashActivity.this, "数据加载异常，请稍后重试");
                        } else {
                            Log.i("test", response);
                            BaseEntity<CashIntoEntity> baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<CashIntoEntity>>() {
                            }.getType());
                            if (baseEntity.getErrCode() == 0) {//成功
                                // The field is overwritten before the null check, so a successful
                                // reply with null data also clears data stored earlier.
                                CashActivity.this.data = baseEntity.getData();
                                if (null != data) {
                                    //有数据则展示数据
                                    cashConfirmBtn.setVisibility(View.VISIBLE);
                                    cashTaxTv.setVisibility(View.VISIBLE);
                                    //填充数据
                                    Glide.with(CashActivity.this).load(StringUtil.getInstance().translateFileUrl(certificationInfoData.getWechatHeadUrl())).transform(new GlideCircleTransform(getApplicationContext())).into(cashHeadIv);//头像
                                    cashNameTv.setText(certificationInfoData.getWechatNickName());
                                    // An empty city name blanks the address instead of leaving the
                                    // previous text.
                                    if (TextUtils.isEmpty(data.getDefaultAccount().getCityName())) {//城市信息
                                        cashAddressTv.setText("");
                                    } else {
                                        cashAddressTv.setText(data.getDefaultAccount().getCityName());
                                    }
                                    cashBalanceTv.setText(data.getDefaultAccount().getAmount() + "");//当前提现金额
                                    // Only isIdVerify 0 shows the warning block. Its first line
                                    // depends on whether the WeChat open id is empty, and the
                                    // second line is hidden in both cases.
                                    if (data.getDefaultAccount().getIsIdVerify() == 0) {//未实名认证
                                        cashWarningLl.setVisibility(View.VISIBLE);
                                        if (TextUtils.isEmpty(certificationInfoData.getWechatOpenId())) {
                                            cashWarningOneTv.setText(R.string.cash_no_wx_and_vertify_one);
                                            cashWarningTwoTv.setVisibility(View.GONE);
                                        } else {
                                            cashWarningOneTv.setText(R.string.cash_no_vertify_one);
                                            cashWarningTwoTv.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {//请求失败
                                ToastUtil.showMsg(CashActivity.this, baseEntity.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 提现
     */
    private void toCash() {
        // An unverified account is checked first. Inside that check, an empty WeChat open id leads
        // to phone certification, certification state 0 only shows the review-pending toast, and
        // any other state leads to card certification. Otherwise the balance check below runs.
        if (data != null && data.getDefaultAccount().getIsIdVerify() == 0) {
            if (TextUtils.isEmpty(certificationInfoData.getWechatOpenId())) {//未认证
                final CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setMessage("您未实名认证无法提现，是否现在实名认证？");
                builder.setTitle("是否实名认证？");
                builder.setHintShow(false);

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent i = new Intent(getApplicationContext(), CertificationActivity.class);
                        i.putExtra("open", CertificationActivity.CERTIFICATION_PHONE);
                        // The phone extra comes from myEntity, the sticky user info.
                        i.putExtra("phone", myEntity.getPhoneNum());
                        startActivity(i);
                        // This screen finishes once certification starts, so coming back needs a
                        // new CashActivity with fresh requests.
                        finish();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            } else if (certificationInfoData.getState() == 0) {
                ToastUtil.showMsg(getApplicationContext(), "实名认证中，审核完成后即可提现");
                return;
            } else {
                final CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setMessage("您未实名认证无法提现，是否现在实名认证？");
                builder.setTitle("是否实名认证？");
                builder.setHintShow(false);

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent i = new Intent(getApplicationContext(), CertificationActivity.class);
                        // Card mode is opened without a phone extra, unlike the open-id branch
                        // above.
                        i.putExtra("open", CertificationActivity.CERTIFICATION_CARD);
                        startActivity(i);
                        finish();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        } else {
            // For example, an amount of 0.99 stops here with the toast, while 1 or more goes
            // straight on to the apply request.
            if (data.getDefaultAccount().getAmount() < 1) {//提现金额，至少为1元
                ToastUtil.showMsg(this, "您账户余额小于1元，无法提现");
                return;
            } else {
                // The submit message is shown before posting; toCashApply's callback dismisses the
                // dialog field when the reply arrives.
                initUI(true, "提交审核中，请稍后...");
                //  当前账户余额不小于1元点击提现，则直接提现（不填写信息）
                toCashApply();
            }
        }
    }

    /**
     * 提现申请
     */
    private void toCashApply() {
        // The body carries the whole default-account amount, the id of the first extracting
        // method, the nickname and the version. Index 0 is read, so the method list must not be
        // empty.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("amount", data.getDefaultAccount().getAmount());//提现金额
        paramsMap.put("extractingMethodId", data.getExtractingMethodList().get(0).getExtractingMethodId());//提现方法id
        paramsMap.put("nickName", data.getDefaultAccount().getNickName());//提现昵称
        paramsMap.put("version", data.getDefaultAccount().getVersion());//版本
        String json = gson.toJson(paramsMap);
        // Posted as a raw JSON string through HttpOperate, with the same activity tag, so
        // onDestroy cancels it like the GET requests.
        HttpOperate.getInstance()
                .okhttpPostString()
                .url("https://service.example/settlementcenter/v1.0/account/applyWithDraw")
                .tag(this)
                .content(json)
                .addHeader("token", token)
                .build()
                .execute(new CommonCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // Gson returns null for an empty body, and the first branch reports that
                        // as an error; only errCode 0 shows the success popup.
                        BaseEntity baseEntity = gson.fromJson(response, BaseEntity.class);
                        if (baseEntity == null) {//异常
                            ToastUtil.showMsg(CashActivity.this, "数据加载异常，请稍后重试");
                        } else if (baseEntity.getErrCode() != 0) {
                            ToastUtil.showMsg(CashActivity.this, baseEntity.getMessage());
                        } else {
                            showSuccessPopuwindow();
                        }
                    }
                });
    }

    /**
     * 成功提示
     */
    private void showSuccessPopuwindow() {
        // The scaled success view fills the screen in a focusable popup; a tap anywhere on it
        // finishes the activity and dismisses the popup.
        View view = View.inflate(this, R.layout.cash_success_popwindow_layout, null);
        SupportMultipleScreensUtil.scale(view);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // If the popup is still showing when the activity is destroyed, onDestroy also
                // dismisses it and clears the field.
                window.dismiss();
            }
        });
        window.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids without a branch are ignored.
        int id = v.getId();
        if (id == R.id.mine_cash_record_iv || id == R.id.mine_cash_record_tv) {
            startActivity(new Intent(this, CashListActivity.class));
        } else if (id == R.id.cash_confirm_btn) {
            //申请提现额度（包括什么第三方支付，余额支付）
            toCashPopup();
        } else if (id == R.id.cash_toolbar_back_iv) {
            //返回
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag stops every request in this class, since all are tagged with this
        // activity, so no callback writes to views after destruction.
        OkHttpUtils.getInstance().cancelTag(this);
        // Pairs with the registration in onCreate, which sticky events depended on.
        EventBus.getDefault().unregister(this);
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
        }
        if (window != null && window.isShowing()) {
            window.dismiss();
            window = null;
        }
        super.onDestroy();
    }

    @Override
    public String doLongTask() {
        return HttpOperate.getInstance().getDefaultWechat("", token);
    }

    /**
     * 显示申请提现额度
     */
    private void toCashPopup() {
        // Requires constituteEntity from getCashMoney; the popup also reads data, so
        // isAuthentication must have succeeded as well.
        if (constituteEntity == null) {
            ToastUtil.showMsg(getApplicationContext(), "提现信息不完整");
            return;
        }
        View popupView = View.inflate(this, R.layout.popup_cash_layout, null);
        TextView cashApplyContentTv = (TextView) popupView.findViewById(R.id.cash_apply_content_tv);
        TextView cashApplyDescTv = (TextView) popupView.findViewById(R.id.cash_apply_desc_tv);
        TextView cashActualContentTv = (TextView) popupView.findViewById(R.id.cash_actual_content_tv);
        TextView cashActualDescTv = (TextView) popupView.findViewById(R.id.cash_actual_desc_tv);
        TextView dialogCashCancelTv = (TextView) popupView.findViewById(R.id.dialog_cash_cancel_tv);
        TextView dialogCashConfirmTv = (TextView) popupView.findViewById(R.id.dialog_cash_confirm_tv);
        LinearLayout popupLl = (LinearLayout) popupView.findViewById(R.id.popup_ll);
        // Content
        cashApplyContentTv.setText("申请提现金额：¥" + data.getDefaultAccount().getAmount());
        cashApplyDescTv.setText("（其中微信支付总额¥" + constituteEntity.getWithdrawBalanceConstitute().getPayFromWechat() + "元；余额支付总额¥" + constituteEntity.getWithdrawBalanceConstitute().getPayFromAccount() + "元）");
        // Actual amount = WeChat part + balance part × 0.8333. For example, WeChat 10 and balance
        // 12 give 10 + 9.9996 = 19.9996, shown as 20.00.
        double v = (constituteEntity.getWithdrawBalanceConstitute().getPayFromWechat()) + (constituteEntity.getWithdrawBalanceConstitute().getPayFromAccount()) * 0.8333;
        // The pattern always prints at least one integer digit and exactly two decimals, so 0.5
        // becomes 0.50; DecimalFormat rounds half-even by default.
        DecimalFormat decimalFormat = new DecimalFormat("##########0.00");
        String money = decimalFormat.format(v);
        cashActualContentTv.setText("实际提现金额：¥" + money);
        // The formula text writes the rate as 83.33%, the same factor as the 0.8333 used in the
        // calculation above.
        cashActualDescTv.setText("（计算公式：" + constituteEntity.getWithdrawBalanceConstitute().getPayFromWechat() + "+" + constituteEntity.getWithdrawBalanceConstitute().getPayFromAccount() + "*83.33%=" + money + "元）");
        // 屏蔽其余部分点击
        popupLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                return;
            }
        });
        // Cancel
        dialogCashCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Confirm
        dialogCashConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before toCash, so its dismiss listener restores full
                // alpha before any certification dialog or apply request starts.
                popupWindow.dismiss();
                // 提现申请
                toCash();
            }
        });

        // Sized to its content and centered on the decor view below; being focusable, it also
        // takes the back key and outside taps.
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // 关闭时恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        // The window is dimmed just before showing, and every dismissal passes through the
        // listener above, which returns alpha to 1.
        setBackgroundAlpha(0.5f);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // 设置一个透明的背景，不然无法实现点击弹窗外关闭pop
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false passes every touch on to the popup's normal handling, including
                // dismissal on an outside tap.
                return false;
            }
        });

        //设置PopupWindow显示的位置
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void initData() {

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window; each PopupWindow has its own window, so
        // the popup itself stays opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Shared base for every request callback here. Subclasses supply only onResponse; any
     * transport error dismisses the dialog field and shows one generic toast.
     */
    abstract class CommonCallBack extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            ToastUtil.showMsg(getApplicationContext(), "数据加载失败，请稍后重试...");
        }
    }
}
