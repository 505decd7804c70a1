/*
 * Base FragmentActivity that implements BaseTask.Screen with empty hooks for subclasses to
 * override, plus a shared loading dialog that cannot be cancelled. initUI must run before
 * dismissDialog, because dismissDialog uses the dialog field directly.
 */
package com.fendevik.module_old.ui.common;

import android.support.v4.app.FragmentActivity;

import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import me.jessyan.armscomponent.commonres.dialog.LoadingDialog;

public class BaseActivity extends FragmentActivity implements BaseTask.Screen {

    protected LoadingDialog dialog;

    /**
     * 初始化界面
     *
     * @param showDialog 是否显示dialog
     * @param msg        dialog显示的消息
     */
    public void initUI(boolean showDialog, String msg) {
        // Each call builds a new dialog and replaces the field's reference to any earlier one.
        dialog = new LoadingDialog(this, R.style.loadingdialog);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (showDialog) {
            dialog.show();
        }
    }

    public void updateUI(String msg) {


    }


    /**
     * 取消dialog
     */


    public void dismissDialog() {
        dialog.cancel();

    }

    /**
     * 耗时任务，由子类实现
     */
    public String doLongTask() {
        return null;
    }


    public void netWorkError() {
    }


    /**
     * 取消绑定广播
     */
    public void unBindNitification() {
    }
}
