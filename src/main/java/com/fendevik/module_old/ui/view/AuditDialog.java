/*
 * Builds a dialog for choosing a rejection reason. The Builder collects button labels and
 * listeners, then create() inflates the layout, sizes the window and wires five tabs that act as a
 * single choice, each writing its text into the public reason field. The fifth tab also reveals a
 * free-text box, and edits to that box keep reason up to date. The confirm button forwards to the
 * caller's positive listener only once reason is non-empty, so the caller reads reason and
 * checkBox from the Builder inside that listener. Every setter must run before create(), because
 * create() reads their values once.
 */
package com.fendevik.module_old.ui.view;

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

import com.fendevik.module_old.R;
import me.jessyan.armscomponent.commonsdk.Constant;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

public class AuditDialog extends Dialog {

    public AuditDialog(Context context) {
        super(context);
    }

    /**
     * theme is a style resource; create() always passes R.style.Dialog.
     */
    public AuditDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds both the configuration and the view references of the last dialog it built, so one
     * Builder backs one dialog; calling create() again rebinds every view field to the new layout.
     */
    public static class Builder {
        private Context context;
        private String positiveButtonText, negativeButtonText;
        private OnClickListener
                positiveButtonClickListener,
                negativeButtonClickListener;

        private LinearLayout dialog_alm_ll, tab1_ll, tab2_ll, tab3_ll, tab4_ll, tab5_ll;
        private ImageView tab1_iv, tab2_iv, tab3_iv, tab4_iv, tab5_iv;
        /**
         * Public so the caller can read whether the box is ticked; it stays null until create()
         * binds it.
         */
        public CheckBox checkBox;

        private EditText other_et;
        /**
         * Null until a tab is first clicked, empty after a selected tab is clicked again, and
         * otherwise the tab's string or the trimmed custom text.
         */
        public String reason;

        /**
         * Decides whether dialog_alm_ll is shown; it defaults to shown.
         */
        private boolean boxShow = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            // getText returns a CharSequence, so this cast works only for a plain string resource;
            // a styled resource comes back as a Spanned type and the cast throws
            // ClassCastException.
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonStr, OnClickListener listener) {
            this.positiveButtonText = positiveButtonStr;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            // Same cast rule as the positive button: only a plain, unstyled string resource
            // converts.
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonStr, OnClickListener listener) {
            this.negativeButtonText = negativeButtonStr;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setAuditCheckBoxShow(boolean showBox) {
            this.boxShow = showBox;
            return this;
        }

        public AuditDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AuditDialog dialog = new AuditDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_audit_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Window width is 80% of Constant.width, truncated toward zero; for example, 1080
            // gives 864.
            lp.width = (int) (Constant.width * 0.8);
            window.setAttributes(lp);
            //控件
            tab1_ll = (LinearLayout) layout.findViewById(R.id.dialog_ll_tab1);
            tab2_ll = (LinearLayout) layout.findViewById(R.id.dialog_ll_tab2);
            tab3_ll = (LinearLayout) layout.findViewById(R.id.dialog_ll_tab3);
            tab4_ll = (LinearLayout) layout.findViewById(R.id.dialog_ll_tab4);
            tab5_ll = (LinearLayout) layout.findViewById(R.id.dialog_ll_tab5);
            tab1_iv = (ImageView) layout.findViewById(R.id.dialog_iv_tab1);
            tab2_iv = (ImageView) layout.findViewById(R.id.dialog_iv_tab2);
            tab3_iv = (ImageView) layout.findViewById(R.id.dialog_iv_tab3);
            tab4_iv = (ImageView) layout.findViewById(R.id.dialog_iv_tab4);
            tab5_iv = (ImageView) layout.findViewById(R.id.dialog_iv_tab5);
            other_et = (EditText) layout.findViewById(R.id.dialog_et_other);
            checkBox = (CheckBox) layout.findViewById(R.id.dialog_check);
            dialog_alm_ll = (LinearLayout) layout.findViewById(R.id.dialog_alm_ll);
            // Applies setAuditCheckBoxShow; GONE removes the row from the layout rather than
            // leaving an empty gap.
            dialog_alm_ll.setVisibility(boxShow ? View.VISIBLE : View.GONE);
            //Tab点击事件

            tab1_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isShown is true only while the check icon and all its ancestors are visible,
                    // so it serves as the selected state; clicking an already selected tab
                    // deselects it and clears reason.
                    if (tab1_iv.isShown()) {
                        tab1_iv.setVisibility(View.GONE);
                        reason = "";
                    } else {
                        // Selecting hides the other icons and the custom text box, so at most one
                        // tab appears checked at a time.
                        tab1_iv.setVisibility(View.VISIBLE);
                        tab2_iv.setVisibility(View.GONE);
                        tab3_iv.setVisibility(View.GONE);
                        tab4_iv.setVisibility(View.GONE);
                        tab5_iv.setVisibility(View.GONE);
                        other_et.setVisibility(View.GONE);
                        // The reason is the tab's own string resource, not anything typed.
                        reason = context.getResources().getString(R.string.dialog_audit_tab1);
                    }
                }
            });

            tab2_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tab2_iv.isShown()) {
                        tab2_iv.setVisibility(View.GONE);
                        reason = "";
                    } else {
                        tab1_iv.setVisibility(View.GONE);
                        tab2_iv.setVisibility(View.VISIBLE);
                        tab3_iv.setVisibility(View.GONE);
                        tab4_iv.setVisibility(View.GONE);
                        tab5_iv.setVisibility(View.GONE);
                        other_et.setVisibility(View.GONE);
                        reason = context.getResources().getString(R.string.dialog_audit_tab2);
                    }
                }
            });

            tab3_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tab3_iv.isShown()) {
                        tab3_iv.setVisibility(View.GONE);
                        reason = "";
                    } else {
                        tab1_iv.setVisibility(View.GONE);
                        tab2_iv.setVisibility(View.GONE);
                        tab3_iv.setVisibility(View.VISIBLE);
                        tab4_iv.setVisibility(View.GONE);
                        tab5_iv.setVisibility(View.GONE);
                        other_et.setVisibility(View.GONE);
                        reason = context.getResources().getString(R.string.dialog_audit_tab3);
                    }
                }
            });

            tab4_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tab4_iv.isShown()) {
                        tab4_iv.setVisibility(View.GONE);
                        reason = "";
                    } else {
                        tab1_iv.setVisibility(View.GONE);
                        tab2_iv.setVisibility(View.GONE);
                        tab3_iv.setVisibility(View.GONE);
                        tab4_iv.setVisibility(View.VISIBLE);
                        tab5_iv.setVisibility(View.GONE);
                        other_et.setVisibility(View.GONE);
                        reason = context.getResources().getString(R.string.dialog_audit_tab4);
                    }
                }
            });

            tab5_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deselecting also hides the text box, but its text stays and appears again on
                    // reselect.
                    if (tab5_iv.isShown()) {
                        tab5_iv.setVisibility(View.GONE);
                        other_et.setVisibility(View.GONE);
                        reason = "";
                    } else {
                        tab1_iv.setVisibility(View.GONE);
                        tab2_iv.setVisibility(View.GONE);
                        tab3_iv.setVisibility(View.GONE);
                        tab4_iv.setVisibility(View.GONE);
                        tab5_iv.setVisibility(View.VISIBLE);
                        other_et.setVisibility(View.VISIBLE);
                        // Reuses whatever is already in the box; an empty box leaves reason empty
                        // until the user types.
                        reason = other_et.getText().toString().trim();
                    }
                }
            });
            //异常独立处理
            other_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs after every edit of the box and overwrites reason with the trimmed
                    // text, so input of only spaces counts as empty at confirm time.
                    reason = editable.toString().trim();
                }
            });


            // set the confirm button(确定button)
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.dialog_btn_commit)).setText(positiveButtonText);
                // When a label is set but no listener is, the button stays visible but gets no
                // click handler here.
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.dialog_btn_commit))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // A null reason (no tab ever picked) and an empty one both
                                    // block the callback; the toast asks for the "other" reason
                                    // when the fifth tab is selected, and otherwise asks the user
                                    // to pick a reason.
                                    if (reason == null || reason.equals("")) {
                                        if (tab5_iv.isShown()) {
                                            ToastUtil.showMsg(context, "请选择其他类不通过原因");
                                        } else {
                                            ToastUtil.showMsg(context, "请选择不通过原因");
                                        }
                                    } else {
                                        // The dialog is not dismissed here; the caller's listener
                                        // gets the dialog and decides whether to close it after
                                        // reading reason.
                                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                    }
                                }
                            });
                }
            } else {
                    // A null label hides the button, so skipping setPositiveButton removes the
                    // confirm action entirely.
                    layout.findViewById(R.id.dialog_btn_commit).setVisibility(View.GONE);
            }
            // set the cancel button(取消button)
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.dialog_btn_cancel)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.dialog_btn_cancel))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Nothing is validated on cancel; the listener gets the dialog
                                    // so it can dismiss it.
                                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                    layout.findViewById(R.id.dialog_btn_cancel).setVisibility(View.GONE);
            }

            // Runs after all views are wired, making this same layout the dialog's only content
            // view.
            dialog.setContentView(layout);
            return dialog;
        }

    }
}
