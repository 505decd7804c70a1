/*
 * Builds a confirmation dialog from a fixed layout. Builder collects the text, listeners and
 * display options. create() inflates the layout, applies those options and wires each button to
 * call its listener with the dialog and the matching BUTTON_POSITIVE or BUTTON_NEGATIVE code.
 * Options set after create() do not change a dialog that is already built.
 */
package me.jessyan.armscomponent.commonres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import me.jessyan.armscomponent.commonres.R;

/**
 * Confirmation dialog with a hint mark, a title, a message and two buttons, built through Builder.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title, message;
        private boolean hintShow = true;
        /** Least height of the message, in dp; negative leaves the layout's. */
        private int contentMinHeight = -1;
        private String positiveButtonText, negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Whether the hint mark above the title shows; it does unless turned off. */
        public Builder setHintShow(boolean hintShow) {
            this.hintShow = hintShow;
            return this;
        }

        /** The least height of the message area in dp; 1 lets an empty message take no room. */
        public Builder setContentMinHeight(int dp) {
            this.contentMinHeight = dp;
            return this;
        }

        /**
         * Passing null text hides this button in create(), whatever the listener.
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * A title left unset hides the title line; a button left unset is hidden. Nothing here
         * dismisses the dialog: the listeners do that themselves.
         */
        public CommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CommonDialog dialog = new CommonDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_common_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // When the hint mark is off it is GONE, not INVISIBLE, so it takes no room above the
            // title.
            layout.findViewById(R.id.dialog_iv_hint).setVisibility(hintShow ? View.VISIBLE : View.GONE);
            TextView title_tv = (TextView) layout.findViewById(R.id.dialog_tv_title);
            title_tv.setText(title);
            // Only null hides the title; an empty string keeps the line visible but blank.
            title_tv.setVisibility(title == null ? View.GONE : View.VISIBLE);
            TextView message_tv = (TextView) layout.findViewById(R.id.dialog_tv_message);
            message_tv.setText(message);
            // Only a value of zero or more, set through setContentMinHeight, is applied. The dp
            // become pixels through the density and the cast truncates, so 40 dp at density 3
            // gives 120 px.
            if (contentMinHeight >= 0) {
                message_tv.setMinHeight((int) (contentMinHeight * context.getResources().getDisplayMetrics().density));
            }
            // Positive is the commit button and negative the cancel button. Each listener receives
            // its own which code, so one listener can serve both buttons.
            button(layout, R.id.dialog_btn_commit, positiveButtonText, positiveButtonClickListener,
                    dialog, DialogInterface.BUTTON_POSITIVE);
            button(layout, R.id.dialog_btn_cancel, negativeButtonText, negativeButtonClickListener,
                    dialog, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Hides the button when its text is null; otherwise sets the text and forwards clicks to
         * the listener with this dialog and which. A null listener leaves a visible button that
         * does nothing and does not close the dialog.
         */
        private static void button(View layout, int id, String text,
                                   final DialogInterface.OnClickListener listener,
                                   final CommonDialog dialog, final int which) {
            Button button = (Button) layout.findViewById(id);
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is final and captured by the click handler, so later builder
                    // changes do not reach a dialog already created.
                    if (listener != null) listener.onClick(dialog, which);
                }
            });
        }
    }
}
