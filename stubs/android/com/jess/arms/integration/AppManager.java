// Stands in for MVPArms (com.jess.arms), which no registry serves: the messages (start an
// activity, show a snackbar, close all, exit) that screens post, handed to the HandleListener.
package com.jess.arms.integration;

import android.os.Message;

public final class AppManager {
    public static final int START_ACTIVITY = 5000;
    public static final int SHOW_SNACKBAR = 5001;
    public static final int CLOSE_ALL_ACTIVITY = 5002;
    public static final int APP_EXIT = 5003;

    private static AppManager instance;

    private HandleListener handleListener;

    public interface HandleListener {
        void handleMessage(AppManager appManager, Message message);
    }

    public AppManager() {
        instance = this;
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void setHandleListener(HandleListener handleListener) {
        this.handleListener = handleListener;
    }

    /** Hands the message to the HandleListener, the only handler this app has (it sets one at start). */
    public void post(Message message) {
        if (handleListener != null) {
            handleListener.handleMessage(this, message);
        }
    }
}
