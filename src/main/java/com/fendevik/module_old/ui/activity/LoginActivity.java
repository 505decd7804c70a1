/*
 * Signs a user in either with a username and password or with a WeChat authorization code, then
 * routes them to a screen for their login role. Each path writes its request data into fields,
 * sets type and executes a BaseTask. doLongTask sends the request that type selects, and updateUI
 * parses a response string in which errCode 0 means success. On success the token and role are
 * written to shared preferences, and selectRoleLogin either jumps straight to a screen or asks
 * which role to use. The authorization code arrives through a local broadcast that is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.fendevik.module_old.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.MainActivity;
import com.fendevik.module_old.ui.common.BaseActivity;
import me.jessyan.armscomponent.commonsdk.Constant;
import com.fendevik.module_old.ui.common.HttpOperate;
import com.fendevik.module_old.ui.common.ScreenManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import com.fendevik.module_old.ui.entity.LoginInfoEntity;
import com.fendevik.module_old.ui.lecturer.LecturerNewMainActivity;
import com.fendevik.module_old.ui.view.dialog.SelectRole_Dialog;
import com.fendevik.module_old.utils.MD5Util;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton back_btn;
    private Button register_btn, login_btn;
    private TextView forget_tv;
    private LinearLayout wx_ll;
    private EditText userName_et, pWord_et;
    //登录账号密码
    private String name, password, from;
    /**
     * url holds the JSON body for the password login and accessTokenURL holds the query string for
     * the code login; doLongTask reads one or the other depending on type.
     */
    private String url, accessTokenURL, accessTokenResult;
    private Gson gson;
    private Map<String, Object> maps;
    private IWXAPI api;
    private BaseTask task;
    /**
     * Set by updateUI on a successful response and read later by pageJump, so pageJump relies on
     * updateUI having run first.
     */
    private LoginInfoEntity loginInfoEntity;
    private String token;
    //消息
    private String message;
    /**
     * Selects the login mode: "rays" for the password login and "wx_auth" for the WeChat code
     * login. The login button and the WeChat row set it before each attempt, and doLongTask,
     * updateUI and pageJump branch on it.
     */
    private String type = "rays";
    private ReceiveBroadCast receiveBroadCast;
    /**
     * Becomes true once a response has errCode 0. It is returned as the "hasLogin" extra when the
     * screen is left through back or after refreshing an existing MainActivity.
     */
    private boolean hasLogin = false;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to be called before setContentView, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Util.implantTitleBar(LoginActivity.this);
        setContentView(R.layout.activity_login);
        Constant.hasUpcoming = false;
        // These extras let a caller prefill both fields; from is checked in onClick to decide
        // whether the register button just closes this screen.
        from = getIntent().getStringExtra("from");
        name = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        gson = new Gson();
        // 注册微信授权结果的广播
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("authlogin");
        // A local broadcast with the action "authlogin" carries the authorization code; onDestroy
        // undoes this registration so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiveBroadCast, filter);
        initView();
    }

    private void initView() {
        back_btn = findViewById(R.id.login_btn_back);
        userName_et = findViewById(R.id.login_et_user);
        pWord_et = findViewById(R.id.login_et_pw);
        forget_tv = findViewById(R.id.login_tv_findpwd);
        register_btn = findViewById(R.id.login_btn_register);
        login_btn = findViewById(R.id.login_btn_login);
        wx_ll = findViewById(R.id.login_ll_wx);

        back_btn.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        forget_tv.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        wx_ll.setOnClickListener(this);
        // The intent values are used only when both name and password are non-empty. Otherwise the
        // last username saved after a successful password login is shown, and focus moves to the
        // password field.
        if (name != null && !name.equals("") && password != null && !password.equals("")) {
            userName_et.setText(name);
            pWord_et.setText(password);
        } else {
            name = SharePreferencesOperate.getInstance().ReadStringFromPreferences(LoginActivity.this, "userName");
            if (name != null && !name.equals("")) {
                userName_et.setText(name);
                pWord_et.requestFocus();
                pWord_et.setFocusable(true);
            }
        }
    }

    @Override
    public String doLongTask() {
        // Any type other than "rays" goes to the code-based login.
        if (type.equals("rays")) {
            return HttpOperate.getInstance().login(url);
        } else {
            return HttpOperate.getInstance().openIdLogin(accessTokenURL);
        }
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // A null or empty result counts as a failure. A non-zero errCode shows the server's
        // message, and a JSON error is only printed, so no toast appears.
        if (result == null || result.equals("")) {
            ToastUtil.showMsg(this, "登录失败，请稍后重试...");
        } else {
            try {
                JSONObject _obj = new JSONObject(result);
                if (_obj.getInt("errCode") == 0) {
                    hasLogin = true;
                    loginInfoEntity = gson.fromJson(_obj.getString("data"), LoginInfoEntity.class);
                    token = loginInfoEntity.getToken();
                    // For WeChat logins the refresh token is kept only when the account is bound.
                    // For password logins the username is saved so that initView can prefill it
                    // next time.
                    if (type.equals("wx_auth")) {
                        if (loginInfoEntity.isBind()){
                            SharePreferencesOperate.getInstance().WriteStringToPreferences(LoginActivity.this, "refreshToken", loginInfoEntity.getRefreshToken());
                        }
                    } else {
                        SharePreferencesOperate.getInstance().WriteStringToPreferences(LoginActivity.this, "userName", name);
                    }
                    selectRoleLogin(loginInfoEntity.getLoginRole());
                    StatisticsOperate.getInstance().eventRecord(LoginActivity.this, "Login", "登录");
                } else {
                    ToastUtil.showMsg(LoginActivity.this, _obj.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No roles shows an error, exactly one role jumps straight to it, and two or more roles open
     * SelectRole_Dialog. In that case the chosen role is read from builder.type when the confirm
     * button is pressed.
     */
    private void selectRoleLogin(List<String> data) {
        if (data == null || data.size() == 0) {
            ToastUtil.showMsg(LoginActivity.this, "登录异常，请联系客服");
        } else if (data.size() == 1) {
            pageJump(data.get(0));
        } else {
            // builder is final so that the anonymous click listener can read it.
            final SelectRole_Dialog.Builder builder = new SelectRole_Dialog.Builder(this);
            builder.setPositiveButton("确认登录", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    pageJump(builder.type);
                }
            });
            builder.create().show();
        }
    }

    private void pageJump(String role) {
        // For the lecturer role, the token is saved with auto-login turned off and the stored
        // password cleared. The lecturer home is then started and popAllActivity is called on the
        // screen manager.
        if (role.equals("lecturer")) {
            SharePreferencesOperate.getInstance().WriteStringToPreferences(LoginActivity.this, "token", token);
            SharePreferencesOperate.getInstance().WriteBooleanToPreferences(LoginActivity.this, "isAutoLogin", false);
            SharePreferencesOperate.getInstance().WriteStringToPreferences(LoginActivity.this, "password", "");
            Intent intent = new Intent();
            intent.setClass(this, LecturerNewMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            ScreenManager.getScreenManager().popAllActivity();
        } else {
            // An unbound WeChat account returns early, before any token or role is stored and
            // without finishing, so the user stays here to sign in with a password.
            if (type.equals("wx_auth") && !loginInfoEntity.isBind()) {
                ToastUtil.showMsg(LoginActivity.this, "您的帐号未与微信进行绑定，请用帐号进行登录");
                return;
            }
            // The push registration and the adviser-info request are both asynchronous, and
            // neither result is awaited before finish().
            bindXinge();
            SharePreferencesOperate.getInstance().WriteStringToPreferences(LoginActivity.this, "token", token);
            SharePreferencesOperate.getInstance().WriteBooleanToPreferences(LoginActivity.this, "isAutoLogin", true);
            SharePreferencesOperate.getInstance().WriteStringToPreferences(LoginActivity.this, "password", "");
            getAdviserInfo(token);
            // If the screen manager reports a current activity, it is cast to MainActivity and
            // refreshed, and the result carries hasLogin. Otherwise a new MainActivity is started.
            if (ScreenManager.getScreenManager().currentActivity() != null) {
                MainActivity mainActivity = (MainActivity) ScreenManager.getScreenManager().currentActivity();
                if (mainActivity != null) {
                    mainActivity.updateView();
                    Intent intent = new Intent();
                    intent.putExtra("hasLogin", hasLogin);
                    setResult(RESULT_OK, intent);
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
        // Reached for the lecturer role and for any other role that passes the bind check; the
        // role is stored before the activity closes.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(LoginActivity.this, "loginRole", role);
        finish();
        System.gc();
    }

    @Override
    public void onClick(View v) {
        // The back button, like the hardware back key, returns RESULT_OK with hasLogin so that the
        // caller learns whether a login succeeded.
        if (v == back_btn) {
            Intent intent = new Intent();
            intent.putExtra("hasLogin", hasLogin);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == register_btn) {
            // When this screen was opened from the register screen, closing it avoids stacking a
            // second register screen. Otherwise register is opened with request code 101, which
            // onActivityResult handles.
            if (from != null && from.equals("register")) {
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, RegisterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from", "login");
                startActivityForResult(intent, 101);
            }
        } else if (v == login_btn) {
            type = "rays";
            // Both fields are trimmed before they are checked, so input made only of spaces counts
            // as empty.
            name = userName_et.getText().toString().trim();
            if (name.equals("")) {
                ToastUtil.showMsg(LoginActivity.this, "用户名不能为空");
                return;
            }
            password = pWord_et.getText().toString().trim();
            if (password.equals("")) {
                ToastUtil.showMsg(LoginActivity.this, "密码不能为空");
                return;
            }
            // The password is sent as its MD5 hash, together with fixed systemCode and clientCode
            // values and registerId -1, serialized to JSON in url.
            maps = new HashMap<String, Object>();
            maps.put("userName", name);
            maps.put("pwd", MD5Util.string2MD5(password));
            maps.put("systemCode", "adviser");
            maps.put("clientCode", 3);
            maps.put("registerId", -1);
            url = gson.toJson(maps);
            task = new BaseTask(LoginActivity.this, true, "登录中，请稍候...");
            task.execute();
        } else if (v == wx_ll) {
            // WeChat login is offered only when the app is installed, and type is set before the
            // request so the later code login is routed correctly.
            if (StringUtil.getInstance().isWeixinAvilible(LoginActivity.this)) {
                type = "wx_auth";
                weChatAuth();
            } else {
                ToastUtil.showMsg(LoginActivity.this, "请先安装微信应用");
            }
        } else if (v == forget_tv) {
            //忘记密码跳转到修改密码页面
            Intent intent = new Intent();
            intent.setClass(this, ForgetPWActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 102);
        }
    }

    /**
     * 广播接收器
     */
    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 微信授权返回的code
            String code = intent.getStringExtra("code");
            // The code from the broadcast is passed on unchecked to build the code-login request.
            getWXAccessToken(code);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiveBroadCast);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the result is set here; returning super.onKeyDown keeps the default back handling
        // that closes the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    Intent intent = new Intent();
                    intent.putExtra("hasLogin", hasLogin);
                    setResult(RESULT_OK, intent);
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 微信登录
     */
    private void weChatAuth() {
        // The API object is created on the first tap and reused on later ones.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        }
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user-profile authorization, and the state value is sent along with
        // the request.
        req.scope = "snsapi_userinfo";
        req.state = "codebook_login_wx";
        api.sendReq(req);
    }

    private void getWXAccessToken(String code) {
        maps = new HashMap<String, Object>();
        maps.put("appId", "YOUR_WECHAT_APP_ID");
        maps.put("code", code);
        maps.put("role", "adviser");
        maps.put("clientCode", 3);
        maps.put("registerId", -1);
        // Unlike the password login, these parameters are joined by createLinkStirng into a query
        // string, which doLongTask passes to openIdLogin.
        accessTokenURL = StringUtil.getInstance().createLinkStirng(maps);
        task = new BaseTask(LoginActivity.this, true, "登录中，请稍候...");
        task.execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Request 101 (register) fills both fields from the returned
        // credentials, and request 102 (forgotten password) fills only the password.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                //注册返回
                if (data != null) {
                    name = data.getStringExtra("username");
                    userName_et.setText(name);
                    pWord_et.setText(data.getStringExtra("password"));
                }
            } else if (requestCode == 102) {
                //修改密码
                if (data != null) {
                    pWord_et.setText(data.getStringExtra("password"));
                }
            }

        }
    }

    /**
     * Requests the adviser profile without waiting for it. On errCode 0 the partyId is saved as
     * adviserId, both in preferences and in Constant.adviserId, and errors are ignored.
     */
    private void getAdviserInfo(String token) {
        OkHttpUtils
                .get()
                .url("https://api.example/usercenter/v1.0/adviser/getInfo")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null && !response.equals("")) {
                            try {
                                JSONObject _obj = new JSONObject(response);
                                if (_obj.getInt("errCode") == 0) {
                                    JSONObject object = _obj.getJSONObject("data");
                                    int partyId = object.getInt("partyId");
                                    SharePreferencesOperate.getInstance().WriteIntegerToPreferences(LoginActivity.this, "adviserId", partyId);
                                    Constant.adviserId = partyId;

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    //绑定信鸽推送
    private void bindXinge(){
        // Sends the device push token with deviceType "android" and the login token as a header;
        // the response and any error are only logged.
        Timber.i(XGPushConfig.getToken(this));
        OkHttpUtils
                .get()
                .url("https://api.example/usercenter/v1.0/adviser/addRegisterIdForAdviser")
                .addHeader("token",token)
                .addParams("deviceType","android")
                .addParams("registerId",XGPushConfig.getToken(this))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.i(e.toString());

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Timber.i(response);

                    }
                });

    }
}
