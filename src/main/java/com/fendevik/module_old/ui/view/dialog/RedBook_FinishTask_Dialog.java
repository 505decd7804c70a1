/*
 * Builds a themed dialog from the dialog_redbook_doing layout that can show a name and a message.
 * Callers set values on Builder and then call create(), which inflates the layout and writes each
 * non-null value into its TextView. A value that is not set leaves that view with the text the
 * layout defines. create() returns the dialog without showing it.
 */
package com.fendevik.module_old.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevik.module_old.R;

public class RedBook_FinishTask_Dialog extends Dialog {

	public RedBook_FinishTask_Dialog(Context context) {
		super(context);
	}

	public RedBook_FinishTask_Dialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String name, imgpath;
		private View contentView;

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

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setImgpath(String imgpath) {
			this.imgpath = imgpath;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		private DialogInterface.OnClickListener
				positiveButtonClickListener;


		public RedBook_FinishTask_Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final RedBook_FinishTask_Dialog dialog = new RedBook_FinishTask_Dialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_redbook_doing, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// The view is looked up only when a name was set, so a null name leaves the layout's
			// own text in place.
			if (name != null) {
				TextView name_tv = (TextView) layout.findViewById(R.id.name);
				name_tv.setText(name.toString());
			}

			// Same rule as the name: a null message skips this view.
			if (message != null) {
				TextView message_tv = (TextView) layout.findViewById(R.id.message);
				message_tv.setText(message.toString());
			}


			// setCanceledOnTouchOutside is not called here, so Dialog's default outside-touch
			// behaviour applies.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
