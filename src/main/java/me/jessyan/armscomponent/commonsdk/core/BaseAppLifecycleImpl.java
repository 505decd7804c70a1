/*
 * Application lifecycle hook that GlobalConfiguration adds to the framework; only onCreate does
 * any work. It stores the application context for static access. Outside LeakCanary's analyzer
 * process it also starts ARouter, stores RefWatcher.DISABLED in the app component's extras under
 * the RefWatcher class name, installs an AppManager message listener, and starts Stetho.
 */
package me.jessyan.armscomponent.commonsdk.core;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.stetho.Stetho;
import com.jess.arms.base.delegate.AppLifecycles;
import com.jess.arms.integration.AppManager;
import com.jess.arms.utils.ArmsUtils;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import me.jessyan.armscomponent.commonsdk.Constant;

/**
 * 展示 {@link AppLifecycles} 的用法
 */

public class BaseAppLifecycleImpl implements AppLifecycles {

    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onCreate(Application application) {
        // This comes before the LeakCanary check, so Constant.context is set in every process,
        // including the analyzer process.
        Constant.context = application.getApplicationContext();

        if (LeakCanary.isInAnalyzerProcess(application)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        //组件化 ARouter 初始化
        ARouter.init(application);
        // 保存 RefWatcher 对象到集合中
        ArmsUtils.obtainAppComponentFromContext(application)
                .extras()
                .put(RefWatcher.class.getName(), RefWatcher.DISABLED);
        ArmsUtils.obtainAppComponentFromContext(application).appManager().setHandleListener((appManager, message) -> {
            switch (message.what) {
                case AppManager.SHOW_SNACKBAR:
                    break;
                case AppManager.START_ACTIVITY:
                    break;
                case AppManager.CLOSE_ALL_ACTIVITY:
                    break;
                case AppManager.APP_EXIT:
                    break;
                default:
                    break;
            }
        });
        // Stetho is started with its defaults, which lets the StethoInterceptor added in
        // GlobalConfiguration show network traffic in Chrome DevTools.
        Stetho.initializeWithDefaults(application);
    }

    @Override
    public void onTerminate(Application application) {

    }

}
