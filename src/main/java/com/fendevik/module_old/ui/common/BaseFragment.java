/*
 * Fragment base that implements BaseTask.Screen with empty hooks and a loading dialog that cannot
 * be cancelled. Unlike the activity bases, dismissDialog checks for null, so it can be called
 * before initUI.
 */
package com.fendevik.module_old.ui.common;

import android.support.v4.app.Fragment;

import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import me.jessyan.armscomponent.commonres.dialog.LoadingDialog;

public class BaseFragment extends Fragment implements BaseTask.Screen {

    protected LoadingDialog dialog;

    /**
     * 初始化界面
     *
     * @param showDialog 是否显示dialog
     * @param msg        未使用，dialog不显示消息
     */
    public void initUI(boolean showDialog, String msg) {
        // getContext() returns null while the fragment is detached, so initUI should only be
        // called after attachment. The msg argument is ignored and the dialog message is always
        // blank.
        dialog = new LoadingDialog(getContext(), R.style.loadingdialog);
        dialog.setMessage("");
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
        if (dialog!=null){
            dialog.cancel();
        }
    }

    /**
     * 耗时任务，由子类实现
     */
    public String doLongTask() {
        return null;
    }


    public void netWorkError() {
    }


}
