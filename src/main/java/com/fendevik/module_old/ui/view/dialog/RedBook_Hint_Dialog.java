/*
 * Builds a dialog in the R.style.Dialog theme from dialog_redbook_hint, with a message, a text
 * button and a close button. Builder keeps the message, the first button's text and both
 * listeners. create fills in the layout and binds each button to call its listener with the dialog
 * and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.fendevik.module_old.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fendevik.module_old.R;

/**
 * A dialog that shows a message, one button and a close button, built through Builder.
 */
public class RedBook_Hint_Dialog extends Dialog {

	public RedBook_Hint_Dialog(Context context) {
		super(context);
	}

	public RedBook_Hint_Dialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private DialogInterface.OnClickListener
				positiveButtonClickListener, negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			// Looked up at once through the context, so an unknown id throws here rather than in
			// create.
			this.message = context.getString(message);
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * The listener of the close button, which has no text of its own to set.
		 */
		public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Nothing here dismisses the dialog, so the listeners must do that themselves.
		 */
		public RedBook_Hint_Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final RedBook_Hint_Dialog dialog = new RedBook_Hint_Dialog(context, R.style.Dialog);
			// Inflated without a root, so its root size attributes are dropped; addContentView
			// gives full width and wrapped height.
			View layout = inflater.inflate(R.layout.dialog_redbook_hint, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			((TextView) layout.findViewById(R.id.message)).setText(message);

			Button ok = (Button) layout.findViewById(R.id.positiveButton);
			// A null text keeps the layout's own; the message above, though, is set even when
			// null.
			if (positiveButtonText != null) ok.setText(positiveButtonText);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, BUTTON_POSITIVE);
					}
				}
			});
			// Found only as a View, since no text is set on it; without a listener a tap leaves
			// the dialog open.
			layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (negativeButtonClickListener != null) {
						// The listener field is read on each click, so one set after create still
						// takes effect.
						negativeButtonClickListener.onClick(dialog, BUTTON_NEGATIVE);
					}
				}
			});

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
