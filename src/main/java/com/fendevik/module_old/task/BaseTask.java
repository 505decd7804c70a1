package com.fendevik.module_old.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.BaseAppcompatActivity;
import com.fendevik.module_old.ui.common.BaseFragment;

/**
 * Runs a screen's doLongTask (its blocking HttpOperate calls) on a background thread and hands the
 * result to the screen's updateUI on the main thread. The screen's loading dialog is set up with
 * the message before the work (shown only when asked) and closed before updateUI. Without a
 * network connection nothing runs and the screen's netWorkError is called instead. A cancelled task
 * hands nothing back.
 */
public class BaseTask extends AsyncTask<Void, Void, String> {

    private final Screen screen;
    private final boolean showDialog;
    private final String msg;

    public BaseTask(final BaseActivity activity, boolean showDialog, String msg) {
        this(new Screen() {
            @Override
            public Context context() {
                return activity;
            }
            @Override
            public void initUI(boolean show, String message) {
                activity.initUI(show, message);
            }
            @Override
            public String doLongTask() {
                return activity.doLongTask();
            }
            @Override
            public void dismissDialog() {
                activity.dismissDialog();
            }
            @Override
            public void updateUI(String result) {
                activity.updateUI(result);
            }
            @Override
            public void netWorkError() {
                activity.netWorkError();
            }
        }, showDialog, msg);
    }

    public BaseTask(final BaseAppcompatActivity activity, boolean showDialog, String msg) {
        this(new Screen() {
            @Override
            public Context context() {
                return activity;
            }
            @Override
            public void initUI(boolean show, String message) {
                activity.initUI(show, message);
            }
            @Override
            public String doLongTask() {
                return activity.doLongTask();
            }
            @Override
            public void dismissDialog() {
                activity.dismissDialog();
            }
            @Override
            public void updateUI(String result) {
                activity.updateUI(result);
            }
            @Override
            public void netWorkError() {
                activity.netWorkError();
            }
        }, showDialog, msg);
    }

    public BaseTask(final BaseFragment fragment, boolean showDialog, String msg) {
        this(new Screen() {
            @Override
            public Context context() {
                return fragment.getContext();
            }
            @Override
            public void initUI(boolean show, String message) {
                fragment.initUI(show, message);
            }
            @Override
            public String doLongTask() {
                return fragment.doLongTask();
            }
            @Override
            public void dismissDialog() {
                fragment.dismissDialog();
            }
            @Override
            public void updateUI(String result) {
                fragment.updateUI(result);
            }
            @Override
            public void netWorkError() {
                fragment.netWorkError();
            }
        }, showDialog, msg);
    }

    private BaseTask(Screen screen, boolean showDialog, String msg) {
        this.screen = screen;
        this.showDialog = showDialog;
        this.msg = msg;
    }

    @Override
    protected void onPreExecute() {
        ConnectivityManager manager = (ConnectivityManager) screen.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            cancel(false);
            screen.netWorkError();
            return;
        }
        screen.initUI(showDialog, msg);
    }

    @Override
    protected String doInBackground(Void... params) {
        return screen.doLongTask();
    }

    @Override
    protected void onPostExecute(String result) {
        screen.dismissDialog();
        screen.updateUI(result);
    }

    /**
     * What the task needs of the screen that runs it.
     */
    private interface Screen {
        Context context();

        void initUI(boolean showDialog, String msg);

        String doLongTask();

        void dismissDialog();

        void updateUI(String result);

        void netWorkError();
    }
}
