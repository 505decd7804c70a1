/*
 * Lets a logged-in user change their password. toChange checks the three fields locally and then
 * starts a BaseTask. doLongTask sends MD5 hashes of the old and new passwords as JSON with the
 * stored token, and updateUI reads the reply. On success the saved token is cleared, auto-login is
 * turned off and the user is sent to LoginActivity with the stored user name and the new password.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import com.fendevik.module_old.ui.common.ScreenManager;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.utils.MD5Util;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePwdActivity extends BaseActivity {

    private ImageView changePwdToolbarBackIv;
    private TextView changePwdToolbarTitleTv;
    private EditText changePwdOriginalEt;
    private EditText changePwdNewEt;
    private EditText changePwdConfirmEt;
    private Button changePwdBtn;
    private BaseTask baseTask;
    private String token;
    /**
     * Created in doLongTask and reused by updateUI, so updateUI depends on doLongTask having run
     * first.
     */
    private Gson gson;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_change_pwd);
        assignViews();
        // The token is read once when the screen opens and is sent with the change request.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
    }

    /**
     * 初始化控件的交互信息
     */
    private void assignViews() {
        changePwdToolbarTitleTv = (TextView) findViewById(R.id.change_pwd_toolbar_title_tv);
        changePwdToolbarBackIv = (ImageView) findViewById(R.id.change_pwd_toolbar_back_iv);
        changePwdToolbarBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        changePwdOriginalEt = (EditText) findViewById(R.id.change_pwd_original_et);
        changePwdNewEt = (EditText) findViewById(R.id.change_pwd_new_et);
        changePwdConfirmEt = (EditText) findViewById(R.id.change_pwd_confirm_et);
        changePwdBtn = (Button) findViewById(R.id.change_pwd_btn);

        changePwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChange();
            }
        });
    }

    /**
     * 在执行修改密码任务之前，先调用该方法进行一些判断
     */
    private void toChange() {
        // All three fields are trimmed, so leading or trailing spaces never count as part of a
        // password.
        String newPwd = changePwdNewEt.getText().toString().trim();
        String originalPwd = changePwdOriginalEt.getText().toString().trim();
        String confirmPwd = changePwdConfirmEt.getText().toString().trim();
        // The empty checks run in field order, so only the first missing field is reported.
        if (TextUtils.isEmpty(originalPwd)) {
            ToastUtil.showMsg(this, "原始密码不能为空");
            return;
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showMsg(this, "新密码不能为空");
            return;
        } else if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.showMsg(this, "确认密码不能为空");
            return;
        }
        //判断是否为6-20位、同时包含大小写字母和数字的组合
        Pattern pattern = Pattern.compile("^(?=.*[0-9].*)(?=.*[A-Z].*)(?=.*[a-z].*)[a-zA-Z0-9]{6,20}$");
        // For example, Abc123 matches; abc123 fails for lacking an uppercase letter, Abc12 is one
        // character short, and Abc_123 fails because only letters and digits are allowed.
        Matcher matcher = pattern.matcher(newPwd);
        if (!matcher.matches()) {
            ToastUtil.showMsg(this, "密码必须包含大小写字母以及数字，长度在6-20位之间");
            return;
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtil.showMsg(this, "新密码与确认密码不相同");
            return;
        }
        baseTask = new BaseTask(this, true, "密码修改中，请稍后...");
                baseTask.execute();
    }

    @Override
    public String doLongTask() {
        Map<String, Object> paramMap = new HashMap<>();
        // The fields are read again here rather than taken from toChange, so whatever they hold
        // when the task runs is what gets hashed.
        paramMap.put("newPassword", MD5Util.string2MD5(changePwdNewEt.getText().toString().trim()));
        paramMap.put("oldPassword", MD5Util.string2MD5(changePwdOriginalEt.getText().toString().trim()));
        gson = new Gson();
        String paramJson = gson.toJson(paramMap);
        return HttpOperate.getInstance().ChangePwd(paramJson, token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // A null or empty result counts as a failed request and only shows a toast.
        if (!TextUtils.isEmpty(result)) {
            BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);
            if (baseEntity.getErrCode() == 0) {
                ToastUtil.showMsg(this, "修改密码成功");
                // 将本地token置空且关闭自动登录功能，并且退出当前界面，转到登录界面
                SharePreferencesOperate.getInstance().WriteStringToPreferences(this, "token", "");
                SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this, "isAutoLogin", false);
                toLogin();
            } else {
                ToastUtil.showMsg(this, baseEntity.getMessage());
            }
        } else {
            ToastUtil.showMsg(this, "修改密码失败，请稍后重试");
        }
    }

    @Override
    protected void onDestroy() {
        // Only a task that is still live is cancelled; if no change was ever submitted, baseTask
        // stays null and nothing happens.
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
        }
        super.onDestroy();
    }

    private void toLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Prefills the login screen with the saved user name and the new password, taken from the
        // confirm field, which toChange required to equal the new one.
        intent.putExtra("username", SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "userName"));
        intent.putExtra("password", changePwdConfirmEt.getText().toString().trim());
        startActivity(intent);
        ScreenManager.getScreenManager().popAllActivity();
    }

}
