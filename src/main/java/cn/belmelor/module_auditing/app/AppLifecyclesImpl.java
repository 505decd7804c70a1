package cn.belmelor.module_auditing.app;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.jess.arms.base.delegate.AppLifecycles;
import com.squareup.leakcanary.LeakCanary;

/**
 * Lifecycle hooks this module adds to the host Application. GlobalConfiguration.injectAppLifecycle
 * registers them.
 */
public class AppLifecyclesImpl implements AppLifecycles {

    @Override
    public void attachBaseContext(@NonNull Context base) {

    }

    /**
     * Put any setup after the LeakCanary check below, or it will also run in the heap-analysis
     * process.
     */
    @Override
    public void onCreate(@NonNull Application application) {

        if (LeakCanary.isInAnalyzerProcess(application)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }

    }

    @Override
    public void onTerminate(@NonNull Application application) {

    }
}
