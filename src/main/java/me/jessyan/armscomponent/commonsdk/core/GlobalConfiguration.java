/*
 * Framework configuration module that sets up networking and lifecycle hooks when the application
 * starts. applyOptions fixes the Retrofit base URL, turns off HTTP logging, installs the global
 * response handler and error listener, and tunes Gson, OkHttp and RxCache. The inject methods hand
 * the framework its lifecycle callbacks: two application hooks (an anonymous one for MultiDex,
 * Tinker, Bugly and ARouter, then BaseAppLifecycleImpl), one activity callback, and one fragment
 * callback.
 */
package me.jessyan.armscomponent.commonsdk.core;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.di.module.GlobalConfigModule;
import com.jess.arms.http.log.RequestInterceptor;
import com.jess.arms.integration.ConfigModule;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.armscomponent.commonsdk.http.TokenIntercept;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

/**
 * 使用 {@link GlobalConfigModule} 给框架配置一些配置参数
 */
public class GlobalConfiguration implements ConfigModule {

    @Override
    public void applyOptions(Context context, GlobalConfigModule.Builder builder) {
        //这里给 Retrofit 设置一个全局的 baseUrl
        builder.printHttpLogLevel(RequestInterceptor.Level.NONE).baseurl("https://adviser.service.example/")
                .globalHttpHandler(new GlobalHttpHandlerImpl(context)) //这里可以提供一个全局处理http响应结果的处理类,这里可以比客户端提前一步拿到服务器返回的结果,可以做一些操作,比如token超时,重新获取
                .responseErrorListener(new ResponseErrorListenerImpl()) //这里可以提供一个全局处理错误的监听,这里可以比客户端提前一步那到错误,可以执行一些操作
                .gsonConfiguration((context1, gsonBuilder) -> {// 这里可以自己自定义配置Gson的参数
                    // serializeNulls writes null fields as JSON nulls instead of leaving them out.
                    // Maps with complex keys are written as arrays of key-value pairs rather than
                    // by calling toString on the keys.
                    gsonBuilder.serializeNulls()
                            .enableComplexMapKeySerialization();
                })
                .retrofitConfiguration((context12, retrofitBuilder) -> {// 这里可以自己自己配置Retrofit的参数
                })
                .okhttpConfiguration((context13, okhttpBuilder) -> {// 这里可以自己自定义配置Okhttp的参数
                    // Sets the write timeout to 10 seconds; connect and read timeouts keep
                    // OkHttp's defaults.
                    okhttpBuilder.writeTimeout(10, TimeUnit.SECONDS);
                    // Both managers hook into this builder. ProgressManager reports upload and
                    // download progress, and RetrofitUrlManager lets the base URL be switched per
                    // request.
                    ProgressManager.getInstance().with(okhttpBuilder);
                    RetrofitUrlManager.getInstance().with(okhttpBuilder);
                    // Network interceptors are chained in the order they are added.
                    // StethoInterceptor therefore sits outside TokenIntercept: it records each
                    // request before TokenIntercept runs and each response after TokenIntercept
                    // has returned it.
                    okhttpBuilder.addNetworkInterceptor(new StethoInterceptor());
                    okhttpBuilder.addNetworkInterceptor(new TokenIntercept());
                })
                .rxCacheConfiguration((context14, rxCacheBuilder) -> {// 这里可以自己自定义配置 RxCache 的参数
                    // When the loader is unavailable, RxCache returns cached data even if it has
                    // expired.
                    rxCacheBuilder.useExpiredDataIfLoaderNotAvailable(true);
                    return null;
                });
    }

    @Override
    public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {// 这里可以给框架添加 AppLifecycles, AppLifecycles 的实现类可以监听应用程序的生命周期
        // AppLifecycles 的所有方法都会在基类 Application 的对应的生命周期中被调用,所以在对应的方法中可以扩展一些自己需要的逻辑
        // 可以根据不同的逻辑添加多个实现类
        lifecycles.add(new AppLifecycles() {
            @Override
            public void attachBaseContext(@NonNull Context base) {
                // MultiDex must be installed in attachBaseContext, before any class from a
                // secondary dex is loaded, and Tinker is installed at the same early point.
                MultiDex.install(base);
                Beta.installTinker();
            }

            @Override
            public void onCreate(@NonNull Application application) {
                // The third argument turns on Bugly's debug mode.
                Bugly.init(application, "YOUR_BUGLY_APP_ID", true);
                ARouter.init(application);
            }

            @Override
            public void onTerminate(@NonNull Application application) {

            }
        });
        // This is added after the anonymous hook, so it is the second entry in the list.
        lifecycles.add(new BaseAppLifecycleImpl());
    }

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {// 这里可以给框架添加 Activity 的生命周期监听
        lifecycles.add(new ActivityLifecycleCallbacksImpl());
    }

    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {// 这里可以给框架添加 Fragment 的生命周期监听
        // Every fragment the framework reports is marked as retained, not only selected ones, so
        // no fragment is recreated on a configuration change.
        lifecycles.add(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                // 配置变化时保留 Fragment 实例
                f.setRetainInstance(true);
            }
        });
    }
}
