/*
 * Loads an agreement document from the server and shows its title in a text view and its HTML body
 * in a WebView. onCreate binds the error-hint views in initView, binds the remaining views,
 * configures the WebView, then starts the request, so the settings are in place before any content
 * arrives. Results come back in a StringCallback: each failure path dismisses the inherited dialog
 * if it is showing, shows a toast and switches on the error layout through
 * RefreshUtils.refreshError, while success hides that layout.
 */
package com.fendevik.module_old.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AboutRasyEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.utils.RefreshUtils;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AboutRaysActivity extends BaseActivity {

    private View aboutBack;
    private WebView aboutWeb;
    private TextView aboutTv;
    private LinearLayout mHintLlRefresh;
    private TextView mHintTvHint;
    private LinearLayout mHintLl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_about_rays);
        initView();
        aboutBack = findViewById(R.id.about_toolbar_back_iv);
        aboutWeb = (WebView) findViewById(R.id.about_web);
        aboutTv = (TextView) findViewById(R.id.about_tv);

        initWeb();
        loadData();

        aboutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutRaysActivity.this.finish();
            }
        });
    }

    private void loadData() {
        String token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        // The request is tagged with this activity and carries the stored token as a header; the
        // callbacks below run once it completes.
        OkHttpUtils
                .get()
                .url("https://api.example/usercenter/v1.0/agreement/getMaxAgreement")
                .tag(this)
                .addParams("typeId", "2")
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Dismissal is guarded because dialog may be null or already hidden.
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        ToastUtil.showMsg(AboutRaysActivity.this, "数据加载失败，请稍后重试...");
                        //显示错误布局
                        RefreshUtils.refreshError(true, mHintLl, mHintLlRefresh);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A null body is handled like a network error before Gson ever sees it.
                        if (response == null) {
                            ToastUtil.showMsg(AboutRaysActivity.this, "数据加载失败，请稍后重试...");
                            //显示错误布局
                            RefreshUtils.refreshError(true, mHintLl, mHintLlRefresh);
                            return;
                        }
                        // The TypeToken gives Gson the full generic type, so the data field is
                        // parsed as AboutRasyEntity, which is why getData can be cast below.
                        BaseEntity entity = new Gson().fromJson(response, new TypeToken<BaseEntity<AboutRasyEntity>>() {
                        }.getType());
                        if (entity == null) {
                            ToastUtil.showMsg(AboutRaysActivity.this, "数据加载失败，请稍后重试...");
                            //显示错误布局
                            RefreshUtils.refreshError(true, mHintLl, mHintLlRefresh);
                            return;
                        }
                        // An errCode of 0 counts as success; any other value shows the server's
                        // message and the error layout instead.
                        if (0 == entity.getErrCode()) {
                            mHintLl.setVisibility(View.GONE);
                            AboutRasyEntity resources = (AboutRasyEntity) entity.getData();
                            String name = resources.getName();
                            // TextUtils.isEmpty covers both null and empty names, so either falls
                            // back to the fixed title.
                            aboutTv.setText(TextUtils.isEmpty(name) ? "编辑协议" : name);
                            // The content string is rendered directly as text/html in UTF-8, with
                            // no base or history URL.
                            aboutWeb.loadDataWithBaseURL(null, resources.getContent(), "text/html", "utf-8", null);
                        } else {
                            ToastUtil.showMsg(AboutRaysActivity.this, entity.getMessage());
                            RefreshUtils.refreshError(true, mHintLl, mHintLlRefresh);
                        }
                    }
                });
    }

    private void initWeb() {
        WebSettings settings = aboutWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy even if it has expired, and only goes to
        // the network when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        //设置内置的缩放控件，此时页面右下角出现缩放按钮
        settings.setBuiltInZoomControls(true);
        //是否显示缩放按钮。默认为true
        settings.setDisplayZoomControls(false);
        aboutWeb.requestFocus();
        // SINGLE_COLUMN lays content out to the view width and LARGEST enlarges all text, while
        // the wide viewport and overview mode fit the page to the screen.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setTextSize(WebSettings.TextSize.LARGEST);
        //点击继续在当前的WebView中加载，而不是打开默认的浏览器
        aboutWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void initView() {
        // These hint views are used by the error handling in loadData's callbacks, so they must be
        // bound before loadData runs.
        mHintLlRefresh = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        mHintTvHint = (TextView) findViewById(R.id.hint_tv_hint);
        mHintLl = (LinearLayout) findViewById(R.id.hint_ll);
    }
}
