package com.fendevik.module_old.ui.common;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of screens that pushed themselves: the last one pushed is the current one.
 */
public class ScreenManager {

    private static ScreenManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ScreenManager() {
    }

    public static ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes the activity and takes it off the stack.
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * The activity pushed last, or null when the stack is empty.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Finishes every activity on the stack and empties it.
     */
    public void popAllActivity() {
        while (!activityStack.isEmpty()) {
            popActivity(activityStack.lastElement());
        }
    }
}
