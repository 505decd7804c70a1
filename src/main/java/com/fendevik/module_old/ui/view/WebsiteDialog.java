/*
 * Builds a dialog in the R.style.Dialog theme from dialog_website_layout, with two text fields and
 * two buttons. Builder.create gives each field a watcher that copies every change into the
 * builder's public webUrl or webName. It also gives each button a handler that calls the listener
 * set on the builder, passing the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. The dialog itself
 * holds no input, so a listener reads the typed text from the builder that made it. Those fields
 * start empty and keep the last text typed, even after the dialog closes.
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
import android.widget.Button;
import android.widget.EditText;

import com.fendevik.module_old.R;

/**
 * Dialog that asks for a link: its address and the name to show for it. What is typed is kept in
 * the builder's webUrl and webName as it changes.
 */
public class WebsiteDialog extends Dialog {

    public WebsiteDialog(Context context) {
        super(context);
    }

    /**
     * The one create uses, with R.style.Dialog as the theme.
     */
    public WebsiteDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects the button texts and listeners, then create makes the dialog; the builder lives on
     * as the holder of what is typed.
     */
    public static class Builder {
        private Context context;
        private String positiveButtonText, negativeButtonText;
        private OnClickListener positiveButtonClickListener, negativeButtonClickListener;
        /** The address and the name in the two fields, never null. */
        public String webUrl = "", webName = "";

        public Builder(Context context) {
            this.context = context;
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
         * Nothing here dismisses the dialog: the listeners do that themselves.
         */
        public WebsiteDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final WebsiteDialog dialog = new WebsiteDialog(context, R.style.Dialog);
            // Inflated without a root, so the layout's own root size attributes are dropped;
            // addContentView gives it full width and wrapped height.
            View layout = inflater.inflate(R.layout.dialog_website_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            EditText url_et = (EditText) layout.findViewById(R.id.dialog_et_url);
            EditText name_et = (EditText) layout.findViewById(R.id.dialog_et_name);
            // The watchers write into this builder, so two dialogs made by one builder share
            // webUrl and webName.
            url_et.addTextChangedListener(new Watcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    webUrl = s.toString();
                }
            });
            name_et.addTextChangedListener(new Watcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    webName = s.toString();
                }
            });
            Button commit_btn = (Button) layout.findViewById(R.id.dialog_btn_commit);
            Button cancel_btn = (Button) layout.findViewById(R.id.dialog_btn_cancel);
            // A text left unset keeps the one from the layout.
            if (positiveButtonText != null) commit_btn.setText(positiveButtonText);
            if (negativeButtonText != null) cancel_btn.setText(negativeButtonText);
            // The handler reads the listener field on each click, so calling setPositiveButton
            // after create changes which listener runs, though not the button's text.
            commit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * Empty before- and on-change methods, so each watcher above only has to supply
     * afterTextChanged.
     */
    private abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
