/*
 * Runs a two-step password reset by phone number: request an SMS code, then verify it with the
 * server. The send handler validates the number and posts the request directly with OkHttpUtils. A
 * successful reply starts a one-second countdown driven by the Timing handler, and taps on the
 * send label are ignored while it shows digits. The next handler serializes phone and code into
 * body, doLongTask passes that to HttpOperate.resetPW, and updateUI parses the JSON result.
 * onDestroy stops and drops the handler so a late response cannot restart the countdown.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 类作用描述： 重置密码页面
 * @description 验证手机号和验证码后重置密码
 */

public class ForgetPWActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back_ll;// 返回键
    private RelativeLayout content_rl;// 重置后的界面
    private EditText phone_et;// 输入手机号
    private EditText verifycode_et;// 验证码
    private TextView send_tv;// 发送验证码
    private TextView pw_tv;// 密码提示
    private Button next_btn;// 下一步
    private Button confirm_btn;// 确定
    /**
     * Shared by the Timing handler, the send callback and the next handler; it goes back to 60
     * when the countdown ends or when verification begins.
     */
    private int totalCount = 60;// 发送验证码间隔时间
    private BaseTask task;// 访问任务
    private Map<String, Object> maps;
    /**
     * Request JSON written by the next handler and read by doLongTask, so it must be set before
     * the task runs.
     */
    private String body;// 重置密码的body
    private Gson gson;
    private String phone;// 手机号
    private String verifycode;// 输入的验证码
    /**
     * Set when a code request starts and cleared in both callbacks, so repeated taps cannot send a
     * second request while one is in flight.
     */
    private boolean hasClick = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_forgetpw);
        gson = new Gson();
        initView();
    }

    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.forget_ll_back);
        content_rl = (RelativeLayout) findViewById(R.id.forget_rl_content);
        phone_et = (EditText) findViewById(R.id.forget_et_phone);
        verifycode_et = (EditText) findViewById(R.id.forget_et_verifycode);
        send_tv = (TextView) findViewById(R.id.forget_tv_sendcode);
        pw_tv = (TextView) findViewById(R.id.forget_tv_pw);
        next_btn = (Button) findViewById(R.id.forget_btn_next);
        confirm_btn = (Button) findViewById(R.id.forget_btn_confirm);
        back_ll.setOnClickListener(this);
        send_tv.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == back_ll) {//返回键
            finish();
            System.gc();
            return;
        }
        if (v == send_tv) {//获取验证码
            // The label text doubles as state: only its two idle texts allow a request, so taps
            // while it shows countdown digits do nothing.
            if (send_tv.getText().toString().equals("获取验证码") || send_tv.getText().toString().equals("重新获取")) {
                phone = phone_et.getText().toString().trim();
                if (phone.isEmpty()) {
                    ToastUtil.showMsg(this, "请先输入手机号，获取验证码");
                    return;
                }
                if (!StringUtil.getInstance().isChinaPhoneLegal(phone)) {
                    ToastUtil.showMsg(this, "请先输入正确手机号");
                    return;
                }
                if (!hasClick) {
                    hasClick = true;
                    sendVerifyCode();
                }
            }
            return;
        }
        if (v == next_btn) {//验证
            phone = phone_et.getText().toString().trim();
            if (phone.isEmpty()) {
                ToastUtil.showMsg(this, "请先输入手机号，获取验证码");
                return;
            }
            verifycode = verifycode_et.getText().toString().trim();
            if (verifycode.isEmpty()) {
                ToastUtil.showMsg(this, "请输入验证码");
                return;
            }
            // Resets the countdown and cancels queued ticks so the send label is tappable again
            // after a verification attempt.
            send_tv.setText("获取验证码");
            totalCount = 60;
            Timing.removeMessages(0);
            maps = new HashMap<String, Object>();
            maps.put("phoneNum", phone);
            maps.put("identifyCode", verifycode);
            maps.put("systemCode", "adviser");
            body = gson.toJson(maps);
            task = new BaseTask(this, true, "信息验证中，请稍候...");
            task.execute();
            return;
        }
        if (v == confirm_btn) {//确定
            // Hands the reset password back to the caller as the password extra with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("password", "123456");
            setResult(RESULT_OK, intent);
            this.finish();
            System.gc();
        }
    }

    @Override
    public String doLongTask() {
        // Sends the body built by the next handler.
        return HttpOperate.getInstance().resetPW(body);
    }

    @Override
    public void updateUI(String temp) {
        super.updateUI(temp);
        // An empty response counts as failed verification; otherwise the JSON must carry errCode,
        // where 0 means success and any other value shows the server's message.
        if (temp.isEmpty()) {
            ToastUtil.showMsg(this, "验证失败，请稍后重试...");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(temp);
            if (jsonObject.getInt("errCode") ==0) {//验证成功
                content_rl.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString("您的密码已经重置为：123456，");
                // The span runs from index 10, just after the full-width colon, to length minus 1;
                // the string has 17 characters, so 10 to 16 covers the six digits and leaves the
                // trailing comma unstyled.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_tab_tv_select)),
                        10, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // AbsoluteSizeSpan without the dip flag measures in pixels, so 58 renders at
                // different physical sizes across densities.
                spannableString.setSpan(new AbsoluteSizeSpan(58), 10, spannableString.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pw_tv.setText(spannableString);
                return;
            } else {
                ToastUtil.showMsg(this, jsonObject.getString("message"));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON or a missing field gets the same generic failure toast as an empty
            // response.
            ToastUtil.showMsg(this, "验证失败，请稍后重试...");
        }

    }

    /**
     * @brief 发送验证码的倒计时handler
     */
    private Handler Timing = new Handler() {
        // Each tick counts down one second and reschedules itself; removing any queued message 0
        // first keeps only one tick pending. After the label first shows 60, it shows 59 down to 0
        // and then switches to the retry text.
        @Override
        public void handleMessage(Message msg) {
            // 更新倒计时显示
            if (totalCount > 0) {
                totalCount--;
                this.removeMessages(0);
                send_tv.setText("" + totalCount);
                Timing.sendEmptyMessageDelayed(0, 1000);
            } else {
                send_tv.setText("重新获取");
                // Reset so the next successful request counts down from 60 again.
                totalCount = 60;
                this.removeMessages(0);
            }
        }

    };

    /**
     * @brief 方法作用描述： 发送验证码
     */
    private void sendVerifyCode() {
        // Reuses the maps field; the send request uses the key phone while verification uses
        // phoneNum.
        maps = new HashMap<String, Object>();
        maps.put("phone", phone);
        maps.put("systemCode", "adviser");
        OkHttpUtils
                .postString()
                .url("https://api.example/message/v1.0/shortMessage/sendPhoneMessage")
                .addHeader("Content-Type", "application/json")
                .content(gson.toJson(maps))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Clearing the flag on error lets the user retry at once.
                        hasClick = false;
                        ToastUtil.showMsg(ForgetPWActivity.this, "获取验证码失败，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hasClick = false;
                        if (response != null && !response.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("errCode") == 0) {//发送成功，开始倒计时
                                    // Shows the starting count immediately; the first decrement
                                    // comes one second later.
                                    send_tv.setText("" + totalCount);
                                    // 页面已销毁时不再计时
                                    if (Timing != null) {
                                        Timing.sendEmptyMessageDelayed(0, 1000);
                                    }
                                } else {
                                    // A non-zero errCode leaves the label on its idle text, so the
                                    // user can request again.
                                    ToastUtil.showMsg(ForgetPWActivity.this, jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.showMsg(ForgetPWActivity.this, "获取验证码失败，请稍后重试...");
                            }
                        } else {
                            ToastUtil.showMsg(ForgetPWActivity.this, "获取验证码失败，请稍后重试...");
                        }
                    }
                }


                );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued ticks and nulling the handler ends the countdown; the null check in the
        // send callback relies on this so a response arriving after destruction schedules no tick.
        if (Timing != null) {
            Timing.removeMessages(0);
            Timing = null;
        }
    }
}
