/*
 * Builds a role-picking dialog: create inflates the layout into a dialog with the Dialog style,
 * keeps the builder's type in step with the radio group, and passes taps on the confirm button to
 * the listener given to setPositiveButton. The button text is read when create runs. The listener
 * and type are read from the same Builder when the tap comes, so the caller reads type from that
 * Builder inside its listener.
 */
package com.fendevik.module_old.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.fendevik.module_old.R;

/**
 * A dialog in which an account with two roles picks the one to log in as, built through Builder.
 * The builder's type holds the role picked: "adviser" (the default) or "lecturer".
 */
public class SelectRole_Dialog extends Dialog {

	public SelectRole_Dialog(Context context) {
		super(context);
	}

	public SelectRole_Dialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		/**
		 * Only the radio group's listener changes this, so it stays "adviser" if the user never
		 * touches the group, whatever the layout checks at first.
		 */
		public String type = "adviser";

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Nothing here dismisses the dialog, so the button's listener must do that itself.
		 */
		public SelectRole_Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final SelectRole_Dialog dialog = new SelectRole_Dialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_select_role, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			RadioGroup role_rg = (RadioGroup) layout.findViewById(R.id.dialog_rg_role);
			role_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Any checked id other than the lecturer button maps back to "adviser",
					// including -1 when the group is cleared.
					type = checkedId == R.id.dialog_rb_lecturer ? "lecturer" : "adviser";
				}
			});

			Button ok = (Button) layout.findViewById(R.id.positiveButton);
			// With no text set, the button keeps the text from the layout.
			if (positiveButtonText != null) ok.setText(positiveButtonText);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (positiveButtonClickListener != null) {
						// The dialog built here is passed as the DialogInterface, which is how the
						// listener can dismiss it; BUTTON_POSITIVE comes from DialogInterface
						// through Dialog.
						positiveButtonClickListener.onClick(dialog, BUTTON_POSITIVE);
					}
				}
			});

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
