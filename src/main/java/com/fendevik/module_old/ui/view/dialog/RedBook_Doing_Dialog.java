package com.fendevik.module_old.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevik.module_old.R;

/**
 * A dialog about a task under way: its name, its description and a message, built through
 * Builder. Touching outside closes it.
 */
public class RedBook_Doing_Dialog extends Dialog {

	public RedBook_Doing_Dialog(Context context) {
		super(context);
	}

	public RedBook_Doing_Dialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String name, desc;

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

		public Builder setDesc(String desc) {
			this.desc = desc;
			return this;
		}

		/**
		 * Each text is applied only when it is non-null. Fields left unset keep the text from the
		 * layout.
		 */
		public RedBook_Doing_Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final RedBook_Doing_Dialog dialog = new RedBook_Doing_Dialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_redbook_dotask, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			if (name != null) {
				((TextView) layout.findViewById(R.id.name)).setText(name);
			}
			if (desc != null) {
				((TextView) layout.findViewById(R.id.desc)).setText(desc);
			}
			if (message != null) {
				((TextView) layout.findViewById(R.id.message)).setText(message);
			}

			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
}
