/*
 * Builds a themed dialog from the dialog_redbook_notopen layout that can show a name, a logo image
 * and a message. Callers set values on Builder and then call create(), which inflates the layout
 * and fills in only the values that are non-null. The image path is passed through
 * translateFileUrl and then loaded into the logo view by Glide. A value that is not set leaves
 * that view as the layout defines it. create() returns the dialog without showing it.
 */
package com.fendevik.module_old.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.utils.StringUtil;

public class RedBook_NotOpen_Dialog extends Dialog {

	public RedBook_NotOpen_Dialog(Context context) {
		super(context);
	}

	public RedBook_NotOpen_Dialog(Context context, int theme) {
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


		public RedBook_NotOpen_Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final RedBook_NotOpen_Dialog dialog = new RedBook_NotOpen_Dialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_redbook_notopen, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// The name view is looked up only when a name was set, so a null name leaves the
			// layout's own text.
			if (name != null) {
				TextView name_tv = (TextView) layout.findViewById(R.id.name);
				name_tv.setText(name.toString());
			}

			// Glide loads the translated path asynchronously, so the logo may appear after the
			// dialog is shown. A null imgpath skips loading completely.
			if (imgpath != null) {
				ImageView logo = (ImageView) layout.findViewById(R.id.logo);
				String path = imgpath;
				path = StringUtil.getInstance().translateFileUrl(path);

				Glide.with(context).load(path).into(logo);
			}

			// A null message leaves the message view as the layout defines it.
			if (message != null) {
				TextView message_tv = (TextView) layout.findViewById(R.id.message);
				message_tv.setText(message.toString());
			}


			// No outside-touch or back-key handling is configured, so Dialog's defaults apply.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
