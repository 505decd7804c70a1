/*
 * Builds a themed dialog that shows one message under a close icon. Callers give the text to
 * Builder, as a string or a string resource, and then call create(). create() inflates the layout,
 * makes the close icon cancel the dialog and returns it without showing it. A tap outside the
 * dialog also cancels it.
 */
package com.fendevik.module_old.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevik.module_old.R;

public class GuideQRCodeDetail_Dialog extends Dialog  {
	

	public GuideQRCodeDetail_Dialog(Context context) {
		super(context);
	}

	public GuideQRCodeDetail_Dialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Holds the message until create() reads it, so setMessage must be called before create() for
	 * the text to appear.
	 */
	public static class Builder {
		private Context context;
		private String message;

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
		 * Set the Dialog message from resource
		 */
		public Builder setMessage(int message) {
			// The resource id is resolved when it is set, through the Builder's context, so it
			// must name a string resource.
			this.message = context.getString(message);
			return this;
		}



		public GuideQRCodeDetail_Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final GuideQRCodeDetail_Dialog dialog = new GuideQRCodeDetail_Dialog(context, R.style.Dialog);
			// The layout is inflated with no parent, so its size comes from the MATCH_PARENT by
			// WRAP_CONTENT params passed to addContentView.
			View layout = inflater.inflate(R.layout.dialog_qrcodedetail_guide, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// close icon cancels the dialog
	        ImageView del_iv = (ImageView) layout.findViewById(R.id.dialog_iv_delete);
			TextView tv = (TextView) layout.findViewById(R.id.message);
			// The listener holds the final dialog reference, which is why the dialog is built
			// before the views are wired.
			del_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			// A null message leaves the TextView empty.
			tv.setText(message);
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
}
