/*
 * Builds a rejection dialog in which the user picks one of five preset reasons, or with the fifth
 * types a custom one; the current choice is kept in the builder's public reason field. Callers set
 * button texts, listeners and the checkbox-row flag on AuditDialog.Builder and then call create().
 * create() inflates the layout, sizes the window and wires the tab handlers and the text watcher.
 * The positive listener runs only while reason is non-empty, and callers read builder.reason
 * inside it, so they keep a reference to the builder rather than to the dialog.
 */
package cn.belmelor.module_auditing.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belmelor.module_auditing.R;

import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

/**
 * 审核不通过弹框
 */
public class AuditDialog extends Dialog {

    public AuditDialog(Context context) {
        super(context);
    }

    /**
     * create() uses this form with the layout's own dialog style; the one-argument form keeps the
     * context's default dialog theme.
     */
    public AuditDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        /**
         * Used to inflate the layout, resolve string resources and show toasts, so it must stay
         * valid while the dialog is open.
         */
        private Context context;
        /**
         * Screen width in pixels, written by the constructor and read by create().
         */
        private int width;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Null until a tab is touched. Becomes a preset string for tabs 1–4 or the trimmed custom
         * text for tab 5, and resets to empty when the selected tab is clicked again.
         */
        public String reason;
        /**
         * Defaults to showing the checkbox row, so callers that want it hidden must say so before
         * create().
         */
        private boolean boxShow = true;
        /**
         * Null until create() binds it to the dialog's checkbox.
         */
        public CheckBox checkBox;

        public Builder(Context context) {
            this.context = context;
            width = context.getResources().getDisplayMetrics().widthPixels;
        }

        /**
         * 设置正面按钮
         *
         * @param positiveButtonText          按钮文字
         * @param positiveButtonClickListener 回调
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener positiveButtonClickListener) {
            // The resource must be a plain string: getText returns a CharSequence, and the cast
            // throws ClassCastException for a styled string.
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener positiveButtonClickListener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        /**
         * 设置反面按钮
         *
         * @param negativeButtonText          按钮文字
         * @param negativeButtonClickListener 回调
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener negativeButtonClickListener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener negativeButtonClickListener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        /**
         * 设置提醒选择项显示/隐藏
         *
         * @param flag 是否显示
         * @return 当前Builder
         */
        public Builder setAuditCheckBoxShow(boolean flag) {
            // Read only inside create(), so changing it afterwards has no effect on a dialog
            // already built.
            this.boxShow = flag;
            return this;
        }

        /**
         * 创建弹框
         */
        public AuditDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 要加style
            final AuditDialog dialog = new AuditDialog(context, R.style.Dialog);

            // 读取view
            View v = inflater.inflate(R.layout.dialog_audit1_layout, null);
            // The view fills the window width and wraps its height, and the window width is then
            // capped below.
            dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            //0.8为dialog界面相对于手机屏幕的比例大小
            lp.width = (int) (width * 0.8);
            // The changed attributes take effect only once they are written back to the window.
            dialogWindow.setAttributes(lp);

            // The five rows are the clickable reason tabs; each matching image view is that tab's
            // selection mark, and its visibility is the only record of which tab is chosen.
            tab1_ll = (LinearLayout) v.findViewById(R.id.dialog1_ll_tab1);
            tab2_ll = (LinearLayout) v.findViewById(R.id.dialog1_ll_tab2);
            tab3_ll = (LinearLayout) v.findViewById(R.id.dialog1_ll_tab3);
            tab4_ll = (LinearLayout) v.findViewById(R.id.dialog1_ll_tab4);
            tab5_ll = (LinearLayout) v.findViewById(R.id.dialog1_ll_tab5);

            tab1_iv = (ImageView) v.findViewById(R.id.dialog1_iv_tab1);
            tab2_iv = (ImageView) v.findViewById(R.id.dialog1_iv_tab2);
            tab3_iv = (ImageView) v.findViewById(R.id.dialog1_iv_tab3);
            tab4_iv = (ImageView) v.findViewById(R.id.dialog1_iv_tab4);
            tab5_iv = (ImageView) v.findViewById(R.id.dialog1_iv_tab5);
            other_et = v.findViewById(R.id.dialog1_et_other);
            checkBox = v.findViewById(R.id.dialog1_check);
            final RelativeLayout rlOther = v.findViewById(R.id.dialog1_rl_other);
            final TextView tvOther = v.findViewById(R.id.dialog1_tv_other);
            dialog_alm_ll = v.findViewById(R.id.dialog1_alm_ll);
            // A hidden row uses GONE rather than INVISIBLE so it takes no space in the layout.
            dialog_alm_ll.setVisibility(boxShow ? View.VISIBLE : View.GONE);

            tab1_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown is true only when the mark and all its ancestors are visible, so a
                    // visible mark means this tab is already selected; a second click deselects it
                    // and empties reason.
                    if (tab1_iv.isShown()) {
                        tab1_iv.setVisibility(View.GONE);
                        reason = "";
                    } else {
                        // Selecting a tab hides the other four marks and the custom-text area,
                        // which keeps at most one tab selected.
                        tab1_iv.setVisibility(View.VISIBLE);
                        tab2_iv.setVisibility(View.GONE);
                        tab3_iv.setVisibility(View.GONE);
                        tab4_iv.setVisibility(View.GONE);
                        tab5_iv.setVisibility(View.GONE);
                        rlOther.setVisibility(View.GONE);
                        reason = context.getResources().getString(R.string.audit_dialog_audit_tab1);
                    }
                }
            });

            tab2_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tab2_iv.isShown()) {
                        tab2_iv.setVisibility(View.GONE);
                        reason = "";
                    } else {
                        tab1_iv.setVisibility(View.GONE);
                        tab2_iv.setVisibility(View.VISIBLE);
                        tab3_iv.setVisibility(View.GONE);
                        tab4_iv.setVisibility(View.GONE);
                        tab5_iv.setVisibility(View.GONE);
                        rlOther.setVisibility(View.GONE);
                        reason = context.getResources().getString(R.string.audit_dialog_audit_tab2);
                    }
                }
            });

            tab3_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tab3_iv.isShown()) {
                        tab3_iv.setVisibility(View.GONE);
                        reason = "";
                    } else {
                        tab1_iv.setVisibility(View.GONE);
                        tab2_iv.setVisibility(View.GONE);
                        tab3_iv.setVisibility(View.VISIBLE);
                        tab4_iv.setVisibility(View.GONE);
                        tab5_iv.setVisibility(View.GONE);
                        rlOther.setVisibility(View.GONE);
                        reason = context.getResources().getString(R.string.audit_dialog_audit_tab3);
                    }
                }
            });

            tab4_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tab4_iv.isShown()) {
                        tab4_iv.setVisibility(View.GONE);
                        reason = "";
                    } else {
                        tab1_iv.setVisibility(View.GONE);
                        tab2_iv.setVisibility(View.GONE);
                        tab3_iv.setVisibility(View.GONE);
                        tab4_iv.setVisibility(View.VISIBLE);
                        tab5_iv.setVisibility(View.GONE);
                        rlOther.setVisibility(View.GONE);
                        reason = context.getResources().getString(R.string.audit_dialog_audit_tab4);
                    }
                }
            });

            tab5_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselecting tab 5 also hides the custom-text area it had opened.
                    if (tab5_iv.isShown()) {
                        tab5_iv.setVisibility(View.GONE);
                        rlOther.setVisibility(View.GONE);
                        reason = "";
                    } else {
                        tab1_iv.setVisibility(View.GONE);
                        tab2_iv.setVisibility(View.GONE);
                        tab3_iv.setVisibility(View.GONE);
                        tab4_iv.setVisibility(View.GONE);
                        tab5_iv.setVisibility(View.VISIBLE);
                        // The text area is shown only for tab 5, which is why the text watcher
                        // below can only change reason while tab 5 is the chosen reason.
                        rlOther.setVisibility(View.VISIBLE);
                        // Reuses any text already typed. If the field is empty, reason becomes ""
                        // and the commit button will refuse until text is entered.
                        reason = other_et.getText().toString().trim();
                    }
                }
            });

            other_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit overwrites reason with the trimmed text, so a field holding only
                    // spaces still counts as no reason.
                    reason = s.toString().trim();
                    // Shows the untrimmed length against 200; for example, 12 typed characters
                    // display "12/200". Nothing here stops input past 200.
                    tvOther.setText(s.length() + "/200");
                }
            });

            // A button whose text was never set is hidden. A button with text but no listener
            // stays visible and does nothing when clicked.
            if (positiveButtonText != null) {
                ((Button) v.findViewById(R.id.dialog1_btn_commit))
                        .setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((Button) v.findViewById(R.id.dialog1_btn_commit))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Null means no tab was ever touched and "" means a tab was
                                    // deselected or the custom text is blank; both cases are
                                    // stopped here with a toast.
                                    if (reason != null && !reason.equals("")) {
                                        // The dialog is passed to the listener but not dismissed
                                        // here, so the listener must dismiss it itself.
                                        positiveButtonClickListener.onClick(
                                                dialog, DialogInterface.BUTTON_POSITIVE);
                                    } else {
                                        // A visible tab-5 mark with an empty reason means the
                                        // custom text is missing, so the toast asks for it instead
                                        // of for a tab.
                                        if (tab5_iv.isShown()) {
                                            ToastUtil.showMsg(context, "请选择其他类不通过原因");
                                        } else {
                                            ToastUtil.showMsg(context, "请选择不通过原因");
                                        }
                                    }
                                }
                            });
                }
            } else {
                v.findViewById(R.id.dialog1_btn_commit).setVisibility(View.GONE);
            }

            if (negativeButtonText != null) {
                ((Button) v.findViewById(R.id.dialog1_btn_cancel))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) v.findViewById(R.id.dialog1_btn_cancel))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // As with the positive button, closing the dialog is left to
                                    // the listener.
                                    negativeButtonClickListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                v.findViewById(R.id.dialog1_btn_cancel).setVisibility(View.GONE);

            }


            // 添加进dialog
            dialog.setContentView(v);
            return dialog;
        }

        /**
         * These fields are set by create() and read by the listeners it installs; they are null
         * before create() runs.
         */
        private LinearLayout tab1_ll;
        private LinearLayout tab2_ll;
        private LinearLayout tab3_ll;
        private LinearLayout tab4_ll;
        private LinearLayout tab5_ll;

        private ImageView tab1_iv;
        private ImageView tab2_iv;
        private ImageView tab3_iv;
        private ImageView tab4_iv;
        private ImageView tab5_iv;
        private EditText other_et;
        private LinearLayout dialog_alm_ll;


    }

}
