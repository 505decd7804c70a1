/*
 * Runs a two-stage sign-up screen: the phone number and an SMS code are checked first, then the
 * account details are collected and submitted. onClick validates input, fills the shared type and
 * body fields and starts a BaseTask. doLongTask reads type to pick the HttpOperate call, and
 * updateUI reads it again to interpret the JSON reply, so type and body must be set before
 * execute. The code request goes out separately through OkHttpUtils and drives a Handler countdown
 * on the send-code label. The publisher choice and a login come back through onActivityResult
 * under request codes 101 and 102.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import com.fendevik.module_old.utils.MD5Util;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout back_ll, bottom_ll, publish_ll;
    private EditText phone_et, verifycode_et, advisername_et, username_et, pw_et, repw_et, email_et;
    private TextView sendvcode_tv, login_tv, publish_tv, protocol_tv;
    private ScrollView sview;
    private Button register_btn;
    private CheckBox checkBox;

    /**
     * Recreated for each request; the type and body fields below tell doLongTask and updateUI
     * which request it is.
     */
    private BaseTask baseTask;
    private Gson gson;
    private Map<String, Object> maps;
    /**
     * type is either "verify" or "register"; body is the JSON built from maps that doLongTask
     * posts; from is the caller's "from" extra, compared with "main" when the login link is
     * tapped.
     */
    private String type, body, from;
    private String phone, verifycode, advisername, username, pw, repw, email, publish;
    /**
     * Publisher id sent as agentId. It stays 0 until a publisher is chosen, and becomes -1 if
     * PublishHouseActivity returns an intent without the extra.
     */
    private int publishId;

    /**
     * Seconds left in the resend countdown; reset to 60 whenever the countdown ends or the code is
     * verified.
     */
    private int totalCount = 60;
    /**
     * Set while a send-code request is in flight so repeated taps send only one request; both
     * OkHttp callbacks clear it.
     */
    private boolean hasClick = false;

    /**
     * Ticks once per second on message 0. Starting from 60 the label shows 59, 58 ... 0, and the
     * tick after 0 shows 重新获取 and resets the count, so a resend becomes possible about 61 seconds
     * after the code was sent. removeMessages before each send keeps a single tick pending.
     */
    private Handler Timing = new Handler() {
        public void handleMessage(Message msg) {
            if (totalCount > 0) {
                totalCount--;
                Timing.removeMessages(0);
                sendvcode_tv.setText(""+ totalCount);
                Timing.sendEmptyMessageDelayed(0, 1000);
            } else {
                sendvcode_tv.setText("重新获取");
                totalCount = 60;
                Timing.removeMessages(0);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_register);

        from = getIntent().getStringExtra("from");
        gson = new Gson();
        initView();
    }

    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.register_ll_back);
        bottom_ll = (LinearLayout) findViewById(R.id.register_ll_bottom);
        publish_ll = (LinearLayout) findViewById(R.id.register_ll_publish);

        phone_et = (EditText) findViewById(R.id.register_et_phone);
        verifycode_et = (EditText) findViewById(R.id.register_et_verifycode);
        advisername_et = (EditText) findViewById(R.id.register_et_advisername);
        username_et = (EditText) findViewById(R.id.register_et_loginname);
        pw_et = (EditText) findViewById(R.id.register_et_pw);
        repw_et = (EditText) findViewById(R.id.register_et_repw);
        email_et = (EditText) findViewById(R.id.register_et_email);

        sendvcode_tv = (TextView) findViewById(R.id.register_tv_sendcode);
        login_tv = (TextView) findViewById(R.id.register_tv_login);
        publish_tv = (TextView) findViewById(R.id.register_tv_publish);
        protocol_tv = (TextView) findViewById(R.id.register_tv_agree);

        sview = (ScrollView) findViewById(R.id.register_sview);
        register_btn = (Button) findViewById(R.id.register_btn_confirm);
        checkBox = (CheckBox) findViewById(R.id.register_cb);

        back_ll.setOnClickListener(this);
        sendvcode_tv.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        login_tv.setOnClickListener(this);
        protocol_tv.setOnClickListener(this);
        publish_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing this way returns no result; only a successful registration or a forwarded login
        // sets RESULT_OK.
        if (v == back_ll) {
            finish();
            System.gc();

        } else if (v == sendvcode_tv) {
            // The label's text doubles as state: while the countdown shows a number, taps fall
            // through and nothing is sent.
            if (sendvcode_tv.getText().toString().equals("获取验证码")
                    || sendvcode_tv.getText().toString().equals("重新获取")) {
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

        } else if (v == register_btn) {
            // The button text selects the stage: 下一步 verifies the phone and code, and after a
            // successful verify updateUI renames the button so later taps take the registration
            // branch.
            if (register_btn.getText().toString().trim().equals("下一步")) {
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
                // Stops the countdown and restores the label so a fresh code can be requested if
                // this verification fails.
                sendvcode_tv.setText("获取验证码");
                totalCount = 60;
                Timing.removeMessages(0);

                // type and body must be assigned before execute because doLongTask reads both.
                type = "verify";
                maps = new HashMap<>();
                maps.put("phone", phone);
                maps.put("validateCode", verifycode);
                maps.put("callParty", "adviser");
                maps.put("callType", "ACCOUNT");
                body = gson.toJson(maps);
                baseTask = new BaseTask(this, true, "信息验证中，请稍候...");
                baseTask.execute();

            } else {
                // Each check returns on the first failure with a single toast, so the user sees
                // one problem at a time; phone is reused from the verify stage.
                advisername = advisername_et.getText().toString().trim();
                if (advisername.isEmpty()) {
                    ToastUtil.showMsg(this, "请输入编辑名称");
                    return;
                }
                username = username_et.getText().toString().trim();
                if (username.isEmpty()) {
                    ToastUtil.showMsg(this, "请输入登录名");
                    return;
                }
                pw = pw_et.getText().toString().trim();
                if (pw.isEmpty()) {
                    ToastUtil.showMsg(this, "请设置密码");
                    return;
                }
                // Length is measured after trimming, so "  abc12 " counts as 5 characters and is
                // rejected.
                if (pw.length() < 6) {
                    ToastUtil.showMsg(this, "密码长度不符合要求");
                    return;
                }
                if (!StringUtil.getInstance().isLetterDigit(pw)) {
                    ToastUtil.showMsg(this, "密码设置不符合规范");
                    return;
                }
                repw = repw_et.getText().toString().trim();
                if (repw.isEmpty()) {
                    ToastUtil.showMsg(this, "请再输入一次密码");
                    return;
                }
                if (!pw.equals(repw)) {
                    ToastUtil.showMsg(this, "密码不一致");
                    return;
                }

                email = email_et.getText().toString().trim();
                if (email.isEmpty()) {
                    ToastUtil.showMsg(this, "请输入邮箱");
                    return;
                }
                if (!StringUtil.getInstance().checkEmail(email)) {
                    ToastUtil.showMsg(this, "请输入正确的邮箱格式");
                    return;
                }

                // Stays empty until a publisher is returned through request 101.
                publish = publish_tv.getText().toString().trim();
                if (publish.isEmpty()) {
                    ToastUtil.showMsg(this, "请选择所属出版社");
                    return;
                }

                if (!checkBox.isChecked()) {
                    ToastUtil.showMsg(this, "请勾选用户协议");
                    return;
                }

                type = "register";
                maps = new HashMap<>();
                maps.put("agentId", publishId);
                maps.put("phone", phone);
                maps.put("name", advisername);
                maps.put("userName", username);
                // Only the MD5 digest of the password goes in the request; the plain pw is kept
                // for the result intent in updateUI.
                maps.put("pwd", MD5Util.string2MD5(pw));
                maps.put("email", email);
                maps.put("agreementId", "33");
                maps.put("resourceId", 5);
                body = gson.toJson(maps);
                baseTask = new BaseTask(this, true, "注册中，请稍候...");
                baseTask.execute();
            }

        } else if (v == login_tv) {
            // Opened from main, the login screen is started for result 102 so a login there can
            // close this screen too; otherwise this screen just closes back to its caller.
            if (from.equals("main")) {
                Intent i = new Intent();
                i.setClass(RegisterActivity.this, LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("type", "register");
                RegisterActivity.this.startActivityForResult(i, 102);
            } else {
                finish();
                System.gc();
            }
        } else if (v == protocol_tv) {
            Intent i = new Intent();
            i.setClass(RegisterActivity.this, AboutRaysActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            RegisterActivity.this.startActivity(i);

        } else if (v == publish_ll) {
            Intent i = new Intent();
            i.setClass(RegisterActivity.this, PublishHouseActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 101 routes the chosen publisher back through onActivityResult.
            RegisterActivity.this.startActivityForResult(i, 101);
        }
    }

    /**
     * Returns the raw reply string for the request named by type; any type other than "verify" is
     * treated as registration.
     */
    @Override
    public String doLongTask() {
        if (type.equals("verify")) {
            return HttpOperate.getInstance().validateVerifyCode(body);
        } else {
            return HttpOperate.getInstance().register(body);
        }
    }

    @Override
    public void updateUI(String jsonStr) {
        super.updateUI(jsonStr);
        if (type.equals("verify")) {
            if (jsonStr.isEmpty()) {
                ToastUtil.showMsg(this, "验证失败，请稍后重试...");
            } else {
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    if (js.getInt("errCode") == 0) {
                        // Success reveals the account form and bottom bar and renames the button,
                        // which moves onClick to the registration branch.
                        sview.setVisibility(View.VISIBLE);
                        register_btn.setText("注册成为现代编辑");
                        bottom_ll.setVisibility(View.VISIBLE);
                        //自动填充登录名
                        username_et.setText(phone);
                    } else {
                        ToastUtil.showMsg(this, js.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showMsg(this, "验证失败，请稍后重试...");
                }
            }

        } else {
            if (jsonStr.isEmpty()) {
                ToastUtil.showMsg(this, "注册失败，请稍后重试...");
            } else {
                try {
                    JSONObject js = new JSONObject(jsonStr);
                    if (js.getInt("errCode") == 0) {
                        ToastUtil.showMsg(this, "注册成功");
                        Intent i = new Intent();
                        // Hands the login name and the plain password back to the caller with
                        // RESULT_OK.
                        i.putExtra("username", username);
                        i.putExtra("password", pw);
                        setResult(RESULT_OK, i);
                        finish();
                        System.gc();
                    } else {
                        String message = js.getString("message");
                        // The login name is pre-filled with the phone number, so a duplicate-user
                        // message is shown as a taken phone number.
                        if (message.equals("用户名已存在")) {
                            ToastUtil.showMsg(this, "该手机号已被注册");
                        } else {
                            ToastUtil.showMsg(this, message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showMsg(this, "注册失败，请稍后重试...");
                }
            }
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // Only a reply with errCode 0 starts the countdown; errors, empty replies and unparsable
        // JSON show a toast and leave the label clickable for another try.
        maps = new HashMap<>();
        maps.put("phone", phone);
        maps.put("state", 0);
        maps.put("systemCode", "adviser");
        OkHttpUtils
                .postString()
                .url("https://sms.example/message/v1.0/shortMessage/sendPhoneMessage")
                .addHeader("Content-Type", "application/json")
                .content(gson.toJson(maps))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hasClick = false;
                        ToastUtil.showMsg(RegisterActivity.this, "获取验证码失败，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Cleared before anything else so every outcome allows the next tap;
                        // during a successful countdown the label text blocks taps instead.
                        hasClick = false;
                        if (response == null || response.equals("")) {
                            ToastUtil.showMsg(RegisterActivity.this, "获取验证码失败，请稍后重试...");
                            return;
                        }
                        try {
                            JSONObject js = new JSONObject(response);
                            if (js.getInt("errCode") == 0) {
                                verifycode_et.setFocusable(true);
                                verifycode_et.requestFocus();

                                sendvcode_tv.setText(""+ totalCount);
                                // Timing is null once onDestroy has run, so a reply arriving after
                                // the screen is gone schedules nothing.
                                if (Timing != null) {
                                    Timing.sendEmptyMessageDelayed(0, 1000);
                                }

                            } else {
                                ToastUtil.showMsg(RegisterActivity.this, js.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showMsg(RegisterActivity.this, "获取验证码失败，请稍后重试...");
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; cancelling either child screen leaves the form
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                if (data != null) {
                    publish = data.getStringExtra("publish");
                    publishId = data.getIntExtra("publishId", -1);
                    publish_tv.setText(publish);
                }

            } else if (requestCode == 102) {
                if (data != null) {
                    // A completed login is forwarded unchanged as this screen's result, so the
                    // caller receives LoginActivity's data.
                    if (data.getBooleanExtra("hasLogin", false)) {
                        setResult(RESULT_OK, data);
                        finish();
                        System.gc();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick and nulls the handler; the null check in sendVerifyCode's
        // callback relies on this.
        if (Timing != null) {
            Timing.removeMessages(0);
            Timing = null;
        }
    }
}
