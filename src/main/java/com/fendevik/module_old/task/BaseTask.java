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

    private final Context context;
    private final Screen screen;
    private final boolean showDialog;
    private final String msg;

    public BaseTask(BaseActivity activity, boolean showDialog, String msg) {
        this(activity, activity, showDialog, msg);
    }

    public BaseTask(BaseAppcompatActivity activity, boolean showDialog, String msg) {
        this(activity, activity, showDialog, msg);
    }

    public BaseTask(BaseFragment fragment, boolean showDialog, String msg) {
        this(fragment.getContext(), fragment, showDialog, msg);
    }

    private BaseTask(Context context, Screen screen, boolean showDialog, String msg) {
        this.context = context;
        this.screen = screen;
        this.showDialog = showDialog;
        this.msg = msg;
    }

    @Override
    protected void onPreExecute() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
     * What the task needs of the screen that runs it: the base screens implement it.
     */
    public interface Screen {
        void initUI(boolean showDialog, String msg);

        String doLongTask();

        void dismissDialog();

        void updateUI(String result);

        void netWorkError();
    }
}
