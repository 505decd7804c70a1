/*
 * Dims or restores an activity's whole window by setting the window alpha to 0.5 or 1.0. A single
 * shared instance is created lazily and holds no state.
 */
package com.fendevik.module_old.ui.common;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Dims the screen behind a popup window and brings it back when the popup closes.
 */
public class WindowChange {

    private static WindowChange instance;

    public static WindowChange getInstance() {
        if (instance == null) {
            instance = new WindowChange();
        }
        return instance;
    }

    public void lightoff(Context context) {
        setAlpha(context, 0.5f);
    }

    public void lighton(Context context) {
        setAlpha(context, 1.0f);
    }

    private void setAlpha(Context context, float alpha) {
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // The attributes are applied again, because changing the returned params alone does not
        // update the window.
        activity.getWindow().setAttributes(params);
    }
}
