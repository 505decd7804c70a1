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
 * A dialog that offers to start a task: its name, description and reward, an optional message and
 * a start button, built through Builder. Touching outside closes it.
 */
public class RedBook_StartTask_Dialog extends Dialog {

	public RedBook_StartTask_Dialog(Context context) {
		super(context);
	}

	public RedBook_StartTask_Dialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String name, desc, money;
		private boolean show = true;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Whether the message line shows at all. Shown, a null message keeps the layout's text.
		 */
		public Builder setShow(boolean show) {
			this.show = show;
			return this;
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setDesc(String desc) {
			this.desc = desc;
			return this;
		}

		public Builder setMoney(String money) {
			this.money = money;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Each text is applied only when it is non-null. Nothing here dismisses the dialog, so the
		 * button's listener must do that itself.
		 */
		public RedBook_StartTask_Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final RedBook_StartTask_Dialog dialog = new RedBook_StartTask_Dialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_redbook_starttask, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			if (name != null) {
				((TextView) layout.findViewById(R.id.name)).setText(name);
			}
			if (desc != null) {
				((TextView) layout.findViewById(R.id.desc)).setText(desc);
			}
			if (money != null) {
				((TextView) layout.findViewById(R.id.money)).setText(money);
			}
			TextView message_tv = (TextView) layout.findViewById(R.id.message);
			if (message != null) {
				message_tv.setText(message);
			}
			message_tv.setVisibility(show ? View.VISIBLE : View.GONE);

			Button ok = (Button) layout.findViewById(R.id.positiveButton);
			if (positiveButtonText != null) ok.setText(positiveButtonText);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, BUTTON_POSITIVE);
					}
				}
			});

			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
}
