// Stands in for MVPArms (com.jess.arms), which no registry serves: the stack of live activities,
// and the messages (start an activity, show a snackbar, close all, exit) that screens post to it.
// A HandleListener, once set, takes every message instead.
package com.jess.arms.integration;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Message;
import android.support.design.widget.Snackbar;

import java.util.ArrayList;
import java.util.List;

public final class AppManager {
    public static final int START_ACTIVITY = 5000;
    public static final int SHOW_SNACKBAR = 5001;
    public static final int CLOSE_ALL_ACTIVITY = 5002;
    public static final int APP_EXIT = 5003;

    private static AppManager instance;

    private final Application application;
    private final List<Activity> activities = new ArrayList<>();
    private HandleListener handleListener;

    public interface HandleListener {
        void handleMessage(AppManager appManager, Message message);
    }

    public AppManager(Application application) {
        this.application = application;
        instance = this;
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void setHandleListener(HandleListener handleListener) {
        this.handleListener = handleListener;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void post(Message message) {
        if (handleListener != null) {
            handleListener.handleMessage(this, message);
            return;
        }
        Activity top = getTopActivity();
        switch (message.what) {
            case START_ACTIVITY:
                Intent intent = (Intent) message.obj;
                if (top != null) {
                    top.startActivity(intent);
                } else {
                    application.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case SHOW_SNACKBAR:
                if (top != null) {
                    Snackbar.make(top.findViewById(android.R.id.content), (String) message.obj,
                            message.arg1 == 0 ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG).show();
                }
                break;
            case CLOSE_ALL_ACTIVITY:
            case APP_EXIT:
                for (Activity activity : new ArrayList<>(activities)) {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }
}
