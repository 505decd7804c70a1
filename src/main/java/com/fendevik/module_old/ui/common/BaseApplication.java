/*
 * Static initialiser for app-wide services, called with a Context through onCreate. It registers
 * the WeChat API, configures the shared OkHttp client used by OkHttpUtils, creates the Alibaba OSS
 * client and initialises the AliVc media player. The stored context and OSS client are then handed
 * out by the static getters, which return null until onCreate has run.
 */
package com.fendevik.module_old.ui.common;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alivc.player.AliVcMediaPlayer;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class BaseApplication {
    /**
     * 微信appId
     */
    public static final String WX_APPID = "YOUR_WX_APP_ID";
    /**
     * 微信appSecret
     */
    public static final String WX_APPSecret = "YOUR_WX_APP_SECRET";

    private static Context context;
    public static IWXAPI api;
    private static OSS oss;

    public static void onCreate(Context context) {
        BaseApplication.context = context;
        api = WXAPIFactory.createWXAPI(BaseApplication.context, WX_APPID, true);
        api.registerApp(WX_APPID);
        initOkHttp();
        initOSS();
        // 初始化阿里云播放sdk
        AliVcMediaPlayer.init(BaseApplication.context);
        initUmeng();

    }

    /**
     * 初始化网络操作类
     */
    private static void initOkHttp() {
        // Responses are cached in external cache storage up to 10 MB (10 × 1024 × 1024 =
        // 10,485,760 bytes). If that directory is unavailable, getExternalCacheDir returns null
        // and the client is built without a cache.
        File sdcache = context.getExternalCacheDir();
        int cacheSize = 10 * 1024 * 1024;
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

            @Override
            public void log(String message) {
                Log.i("OkHttp3Message:", message);
            }
        });
        // BASIC level logs only the request and response lines, not headers or bodies, under the
        // OkHttp3Message: tag.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .addInterceptor(interceptor);
        if (sdcache != null)
            builder.cache(new Cache(sdcache.getAbsoluteFile(), cacheSize));
        OkHttpUtils.initClient(builder.build());
    }

    private static void initOSS() {
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // 通讯超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        // The client is built with the stored context, so initOSS relies on onCreate having set
        // that field first.
        oss = new OSSClient(BaseApplication.context, "oss-cn-hangzhou.aliyuncs.com", credentialProvider, conf);
    }

    public static Context getContext() {
        return context;
    }

    public static OSS getOSS() {
        return oss;
    }

    private static void initUmeng(){
    }
}
