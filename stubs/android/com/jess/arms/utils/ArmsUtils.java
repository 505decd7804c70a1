// Stands in for MVPArms (com.jess.arms), which no registry serves: the helpers the screens call.
package com.jess.arms.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

import com.jess.arms.base.BaseApplication;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;

public final class ArmsUtils {
    private ArmsUtils() {
    }

    public static AppComponent obtainAppComponentFromContext(Context context) {
        return ((BaseApplication) context.getApplicationContext()).getAppComponent();
    }

    public static void configRecyclerView(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /** Asks the AppManager to show the text in a snackbar on the top screen. */
    public static void snackbarText(String text) {
        Message message = new Message();
        message.what = AppManager.SHOW_SNACKBAR;
        message.obj = text;
        AppManager.getAppManager().post(message);
    }

    /** Asks the AppManager to start the activity. */
    public static void startActivity(Intent intent) {
        Message message = new Message();
        message.what = AppManager.START_ACTIVITY;
        message.obj = intent;
        AppManager.getAppManager().post(message);
    }
}
