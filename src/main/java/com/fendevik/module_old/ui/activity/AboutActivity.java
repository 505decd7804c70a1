/*
 * Shows the app's version and update state and handles the About screen's actions: going back,
 * starting or installing an update, opening the agreement page, and logging out. onCreate calls
 * initView before initData because initData writes into the views that initView looks up. initData
 * reads the stored "hasNewVersion" flag into a field that onClick later reuses to choose what the
 * version row does, so the flag is only as fresh as when the screen was created. Update and login
 * state live in shared preferences under keys such as "downloadId", "apkPath", "apkUrl" and
 * "token".
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.CurrentVersion;
import com.fendevik.module_old.ui.common.DownLoadManager;
import com.fendevik.module_old.ui.common.ScreenManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAboutToolbarTitleTv;
    private ImageView mAboutToolbarBackIv;
    private TextView mVersionNameTv;
    private TextView mVersionParamTv;
    private ImageView mVersionArrowIv;
    private LinearLayout mAboutVersionLl;
    private LinearLayout mAboutAgreementLl;
    /**
     * Loaded once in initData from preferences; it decides both the arrow and label shown and what
     * a tap on the version row does.
     */
    private boolean hasNewVersion;
    private Button mMineLogoutBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_about);
        initView();
        initData();
    }

    private void initData() {
        mVersionNameTv.setText("当前版本号：V" + CurrentVersion.getVerName(this));
        // When true, the row shows an arrow and the stored new version name; otherwise it hides
        // the arrow and shows the up-to-date label.
        hasNewVersion = SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(this, "hasNewVersion");
        if (hasNewVersion) {
            mVersionArrowIv.setVisibility(View.VISIBLE);
            String newVersionName = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "newVersionName");
            mVersionParamTv.setText("最新版本 V" + newVersionName);
        } else {
            mVersionArrowIv.setVisibility(View.GONE);
            mVersionParamTv.setText("已最新版本");
        }

    }

    private void initView() {
        mAboutToolbarTitleTv = (TextView) findViewById(R.id.about_toolbar_title_tv);
        mAboutToolbarBackIv = (ImageView) findViewById(R.id.about_toolbar_back_iv);
        mAboutToolbarBackIv.setOnClickListener(this);
        mVersionNameTv = (TextView) findViewById(R.id.version_name_tv);
        mVersionParamTv = (TextView) findViewById(R.id.version_param_tv);
        mVersionArrowIv = (ImageView) findViewById(R.id.version_arrow_iv);
        mAboutVersionLl = (LinearLayout) findViewById(R.id.about_version_ll);
        mAboutVersionLl.setOnClickListener(this);
        mAboutAgreementLl = (LinearLayout) findViewById(R.id.about_agreement_ll);
        mAboutAgreementLl.setOnClickListener(this);
        mMineLogoutBtn = (Button) findViewById(R.id.mine_logout_btn);
        mMineLogoutBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.about_toolbar_back_iv) {
            finish();
        } else if (id == R.id.about_version_ll) {//新版本
            if (hasNewVersion) {
                String apkUrl = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "apkUrl");
                // A stored download id of 0 is taken as no download started yet, so this starts a
                // background download of the stored APK URL after passing it through
                // translateFileUrl.
                if (SharePreferencesOperate.getInstance().ReadLongFromPreferences(this, "downloadId") == 0) {
                    Toast.makeText(this, "已在后台下载！", Toast.LENGTH_SHORT).show();
                    DownLoadManager.getInstance(AboutActivity.this).DownLoad(StringUtil.getInstance().translateFileUrl(apkUrl));
                } else {
                    // A download has been recorded: a non-empty stored APK path means the file is
                    // ready and is handed to openAPKFile, while a null or empty path means the
                    // download is still running.
                    String apkPath = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "apkPath");
                    if (apkPath != null && !apkPath.equals("")) {
                        DownLoadManager.getInstance(AboutActivity.this);
                        DownLoadManager.openAPKFile(this, apkPath);
                    } else {
                        Toast.makeText(this, "后台已经在下载，请耐心等待！", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.about_agreement_ll) {
            startActivity(new Intent(this, AboutRaysActivity.class));
        } else if (id == R.id.mine_logout_btn) {//退出登录
            // bindXinge reads the token while building its request, so it must run before the
            // token is cleared on the next line; its response is asynchronous and only logged, so
            // logout does not wait for it.
            bindXinge();
            SharePreferencesOperate.getInstance().WriteStringToPreferences(this, "token", "");
            // Both the token and the auto-login flag are reset before navigating, so later reads
            // of these keys see a logged-out state.
            SharePreferencesOperate.getInstance().WriteBooleanToPreferences(this, "isAutoLogin", false);
            toLogin();
        }
    }

    private void toLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing LoginActivity in the
        // task; popAllActivity then closes the activities ScreenManager tracks, and finish ends
        // this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ScreenManager.getScreenManager().popAllActivity();
        finish();
    }

    //绑定信鸽ID
    private void bindXinge() {
        String token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        // Sends a GET with the current token as a header and the device type and register id as
        // query parameters; both outcomes are only written to the Timber log.
        OkHttpUtils
                .get()
                .url("https://api.example/usercenter/v1.0/adviser/addRegisterIdForAdviser")
                .addHeader("token", token)
                .addParams("deviceType", "android")
                .addParams("registerId", "123")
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
