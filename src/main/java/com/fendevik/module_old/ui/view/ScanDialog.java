/*
 * Builds a themed dialog from a fixed layout that has a title, one text field and two buttons. The
 * builder's setters collect the title, type, button texts and listeners, and each call to create()
 * applies them to a new ScanDialog. The field's text reaches the caller only through the builder's
 * public isbn, which a watcher updates on each edit, so listeners read it from the builder, not
 * from the dialog.
 */
package com.fendevik.module_old.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevik.module_old.R;

/**
 * Dialog in which the user types a code instead of scanning it. What is typed is kept in the
 * builder's isbn as it changes. Dialog type 3 is a newspaper's CN number: the field starts with
 * "CN", which cannot be edited.
 */
public class ScanDialog extends Dialog {

    public ScanDialog(Context context) {
        super(context);
    }

    public ScanDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        /**
         * Only the value 3 changes the field; any other value leaves it empty and unfiltered.
         */
        private int dialogType;
        private String positiveButtonText, negativeButtonText;
        /**
         * Either listener may be null; its button then does nothing when tapped.
         */
        private OnClickListener positiveButtonClickListener, negativeButtonClickListener;
        /** The text in the field, never null. */
        public String isbn = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDialogType(int dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * A title left unset keeps the layout's. Nothing here dismisses the dialog: the listeners
         * do that themselves.
         */
        public ScanDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Themed with R.style.Dialog.
            final ScanDialog dialog = new ScanDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_scan_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (title != null) {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            }
            EditText isbn_et = (EditText) layout.findViewById(R.id.dialog_et_content);
            // The watcher is added before the CN prefix is set, so setText("CN") already puts "CN"
            // in isbn.
            isbn_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    isbn = s.toString();
                }
            });
            if (dialogType == 3) {
                // Set before the filter is installed, so the filter does not see this first text.
                isbn_et.setText("CN");
                isbn_et.setFilters(new InputFilter[]{new CNInputFilter()});
                // Puts the cursor after CN so typing continues the code.
                isbn_et.setSelection(isbn_et.length());
            }
            Button commit_btn = (Button) layout.findViewById(R.id.dialog_btn_commit);
            Button cancel_btn = (Button) layout.findViewById(R.id.dialog_btn_cancel);
            // A null text keeps the label from the layout.
            if (positiveButtonText != null) commit_btn.setText(positiveButtonText);
            if (negativeButtonText != null) cancel_btn.setText(negativeButtonText);
            commit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveButtonClickListener != null) {
                        // The dialog itself is passed, so the listener can dismiss it while
                        // reading isbn from the builder.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonClickListener != null) {
                        // BUTTON_NEGATIVE lets a listener shared by both buttons tell which one
                        // was tapped.
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
