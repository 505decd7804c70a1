/*
 * Settings screen that opens the profile, password and about screens and performs logout. Views
 * are looked up once in onCreate, and every click goes to the single onClick dispatcher, which
 * switches on the view id. Logout sends a GET carrying the stored token, then blanks the token and
 * the auto-login flag in preferences and returns to login. The activity registers itself with
 * ScreenManager when created and removes itself when destroyed; logout asks ScreenManager to pop
 * all the activities it tracks.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.ScreenManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.view.CommonSettingWidget;
import com.fendevik.module_old.utils.SupportMultipleScreensUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class MineSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView messageToolbarTitleTv;
    private ImageView messageToolbarBackIv;
    private CommonSettingWidget settingUserInfoWidget;
    private CommonSettingWidget settingChangePwdWidget;
    private CommonSettingWidget mineAboutRaysWidget;
    private Button mineLogoutBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Util.setTitleBarWhiteTextBlack(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting);

        // Pushed here and popped in onDestroy, so this screen stays on ScreenManager's list from
        // creation until destruction.
        ScreenManager.getScreenManager().pushActivity(this);
        // init is called before scale, and scale is given the root content view so that the whole
        // inflated layout is covered.
        SupportMultipleScreensUtil.init(this);
        SupportMultipleScreensUtil.scale(findViewById(android.R.id.content));

        // assignViews has to run before setOnclick; otherwise the listener calls would hit null
        // fields.
        assignViews();
        setOnclick();
    }

    private void setOnclick() {
        messageToolbarBackIv.setOnClickListener(this);
        settingUserInfoWidget.setOnClickListener(this);
        settingChangePwdWidget.setOnClickListener(this);
        mineAboutRaysWidget.setOnClickListener(this);
        mineLogoutBtn.setOnClickListener(this);
    }

    private void assignViews() {
        messageToolbarTitleTv = (TextView) findViewById(R.id.message_toolbar_title_tv);
        messageToolbarBackIv = (ImageView) findViewById(R.id.message_toolbar_back_iv);
        settingUserInfoWidget = (CommonSettingWidget) findViewById(R.id.setting_user_info_widget);
        settingChangePwdWidget = (CommonSettingWidget) findViewById(R.id.setting_change_pwd_widget);
        mineAboutRaysWidget = (CommonSettingWidget) findViewById(R.id.mine_about_rays_widget);
        mineLogoutBtn = (Button) findViewById(R.id.mine_logout_btn);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.message_toolbar_back_iv) {
            finish();
        } else if (id == R.id.setting_user_info_widget) {
            startActivity(new Intent(this, BasicInformationActivity.class));
        } else if (id == R.id.setting_change_pwd_widget) {
            startActivity(new Intent(this, ChangePwdActivity.class));
        } else if (id == R.id.mine_about_rays_widget) {
            startActivity(new Intent(this, AboutRaysActivity.class));
        } else if (id == R.id.mine_logout_btn) {
            // bindXinge reads the stored token at the moment it is called, so it must run before
            // the token is blanked on the next line. The request itself completes later, and
            // nothing here waits for it.
            bindXinge();
            // Blanking the token and turning off isAutoLogin ends the session locally, whatever
            // the server replies.
            SharePreferencesOperate.getInstance().WriteStringToPreferences(this, "token", "");
            SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this, "isAutoLogin", false);
            toLogin();
        }
    }

    private void toLogin() {
        Intent intent = new Intent();
        intent.setClass(this,LoginActivity.class);
        // CLEAR_TOP removes activities above an existing LoginActivity in the task. popAllActivity
        // then clears the list ScreenManager holds, which this screen joined in onCreate.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ScreenManager.getScreenManager().popAllActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenManager.getScreenManager().popActivity(this);
    }
    private void bindXinge() {
        // The token header is whatever is stored at call time; deviceType and registerId are fixed
        // query parameters. Errors and responses are only written to the log, so logout proceeds
        // either way.
        String token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        OkHttpUtils
                .get()
                .url("https://adviser.host.example/usercenter/v1.0/adviser/addRegisterIdForAdviser")
                .addHeader("token", token)
                .addParams("deviceType", "android")
                .addParams("registerId", "123")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Timber.i(e.toString());
                    }
                    @Override
                    public void onResponse(String s, int i) {
                        Timber.i(s);
                    }
                });
    }
}
