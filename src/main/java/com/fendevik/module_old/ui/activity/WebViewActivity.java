/*
 * Shows one web page inside the app, with a back bar, a title view and a loading bar. onCreate
 * picks the address from the starting Intent according to its "type" extra. initView then finds
 * the views, configures the WebView and its two clients, and only after that is loadUrl called.
 * Link taps keep navigating inside the same WebView, and the lifecycle methods pause, resume and
 * finally tear down that WebView.
 */
package com.fendevik.module_old.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.TemplateInfoEntity;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.Util;

public class WebViewActivity extends Activity {

    private WebView webView;
    private ProgressBar pBar;
    /**
     * Default address, used only when the "type" extra matches none of the four branches below.
     */
    private String url = "http://baidu.com";
    private LinearLayout back_ll;
    private TextView title_tv;
    private String type;
    private TemplateInfoEntity templateInfoEntity;
    /**
     * 该方法中设置了WebView过程中的控制，返回键在WebView中的操作以及WebView中进度条进度的设置
     *
     * @param savedInstanceState
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_webview);
        type = getIntent().getStringExtra("type");
        // Each type reads its address from a different source: "viewpager" and "live" share the
        // "Url" extra, "makebook" uses its own extra, and "template" builds the address from a
        // serialized entity.
        if(type.equals("viewpager")){
            url = getIntent().getStringExtra("Url");
        }else if(type.equals("template")){
            templateInfoEntity = (TemplateInfoEntity) getIntent().getSerializableExtra("TemplateInfoEntity");
            // An openid query parameter is appended to the entity's goto address with "&", which
            // reads as a further parameter only if that address already has a query part.
            url = templateInfoEntity.getGotoUrl() + "&openid=YOUR_OPENID";
        }else if(type.equals("makebook")){
            url = StringUtil.stringEmptyToReturn(getIntent().getStringExtra("makebookurl"));
        }else if(type.equals("live")){
            url = getIntent().getStringExtra("Url");
        }
        initView();
        // Loading happens after initView so the WebViewClient and WebChromeClient set there
        // already handle this first page.
        webView.loadUrl(url);
    }

    @SuppressLint("NewApi")
    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.webview_ll_back);
        title_tv = (TextView) findViewById(R.id.webview_tv_title);
        webView = (WebView) findViewById(R.id.webview);
        pBar = (ProgressBar) findViewById(R.id.webview_pb);
        // WebChromeClient reports progress from 0 to 100, so with this max each value can be
        // passed straight to the bar.
        pBar.setMax(100);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 从缓存中获取
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setMediaPlaybackRequiresUserGesture(false);
        //适用于5.0以上，只允许图片、音视频等混合内容，不允许脚本
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 支持插件
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true); // 设置允许访问文件数据
        settings.setSupportZoom(true); // support zoom

        // 启用DOM存储
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);  // 不显示缩放按钮
        webView.requestFocus();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 清空缓存
        webView.clearCache(true);
        //清空所有历史记录
        webView.clearHistory();
        //打开超链接的时候继续在当前Activity中打开webview，而不是调用系统自带浏览器打开
        webView.setWebViewClient(new WebViewClient() {

            // Loads every followed link in this same view and returns true to tell the WebView
            // that the navigation was handled here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("testurl", url);
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pBar.setProgress(newProgress);
                // At 100 the bar is set to GONE, and this class sets no other visibility on it.
                if (newProgress == 100) {
                    pBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        // 返回键监听事件
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                System.gc();
            }
        });
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen instead of stepping back through the WebView's history,
        // and super still runs afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            System.gc();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 在这里webview恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        // resumeTimers is process-wide and affects every WebView, while onResume restarts only
        // this one.
        webView.resumeTimers();
        webView.onResume();
    }

    /**
     * 在这里webview的onpause
     */
    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * 退出后销毁webView
     */
    @Override
    protected void onDestroy() {
        webView.clearCache(true);
        webView.clearHistory();
        // The WebView is detached from its parent before destroy so the layout no longer holds it;
        // the field is then nulled and super.onDestroy runs last.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }
}
