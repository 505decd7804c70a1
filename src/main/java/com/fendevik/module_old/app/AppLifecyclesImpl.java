package com.fendevik.module_old.app;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.fendevik.module_old.ui.common.BaseApplication;
import com.jess.arms.base.delegate.AppLifecycles;

/**
 * Lifecycle hooks this module adds to the host Application: its own start-up (WeChat, OkHttp,
 * OSS, the player) runs in BaseApplication.onCreate.
 */
public class AppLifecyclesImpl implements AppLifecycles {

    @Override
    public void attachBaseContext(@NonNull Context base) {
    }

    @Override
    public void onCreate(@NonNull Application application) {
        BaseApplication.onCreate(application);
    }

    @Override
    public void onTerminate(@NonNull Application application) {
    }
}
