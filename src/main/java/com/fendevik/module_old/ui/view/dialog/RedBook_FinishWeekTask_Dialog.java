/*
 * Builds a themed dialog that announces a finished weekly task with a title, a money amount, a
 * logo, a message and an optional positive button. Callers set values on Builder and then call
 * create(), which fills only the non-null values into the inflated layout. The amount is split
 * into three spans so that the number is drawn larger than its sign and suffix. The logo is loaded
 * from a translated path by Glide. The button is shown only when its text was set, and a click is
 * passed on to the caller's listener.
 */
package com.fendevik.module_old.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.utils.StringUtil;

public class RedBook_FinishWeekTask_Dialog extends Dialog {

	public RedBook_FinishWeekTask_Dialog(Context context) {
		super(context);
	}

	public RedBook_FinishWeekTask_Dialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String title, money, imgpath;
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

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setImgpath(String imgpath) {
			this.imgpath = imgpath;
			return this;
		}

		public Builder setMoney(String money) {
			this.money = money;
			return this;
		}



		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}


		/**
		 * Both overloads store the text and the listener together, so a later call replaces both.
		 */
		public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		private String positiveButtonText;
		private DialogInterface.OnClickListener
				positiveButtonClickListener;


		public RedBook_FinishWeekTask_Dialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final RedBook_FinishWeekTask_Dialog dialog = new RedBook_FinishWeekTask_Dialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_redbook_finishweektask, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			if (title != null) {
				TextView title_tv = (TextView) layout.findViewById(R.id.title);
				title_tv.setText(title.toString());
			}
			if (money != null) {
				TextView money_tv = (TextView) layout.findViewById(R.id.money);
				// Trace: a money value of "5.20" gives "+5.20元", which has length 6. The span 0..1
				// sets the "+" to 25 px, 1..5 sets the amount to 55 px, and 5..6 sets the suffix
				// to 25 px. The indexes depend on the "+" prefix being exactly one character.
				String str = "+" + money + "元";
				SpannableString sp = new SpannableString(str);
				sp.setSpan(new AbsoluteSizeSpan(25), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字号
				sp.setSpan(new AbsoluteSizeSpan(55), 1, money.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字号
				sp.setSpan(new AbsoluteSizeSpan(25), money.length() + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字号
				money_tv.setText(sp);
			}

			if (imgpath != null) {
				ImageView logo = (ImageView) layout.findViewById(R.id.logo);
				String path = imgpath;
                // The raw path is passed through translateFileUrl before loading, and Glide fills
                // the logo asynchronously.
                path = StringUtil.getInstance().translateFileUrl(path);

				Glide.with(context).load(path).into(logo);

			}

			if (message != null) {
				TextView message_tv = (TextView) layout.findViewById(R.id.message);
				message_tv.setText(message.toString());
			}

			// With no button text the button is hidden. With text but no listener the button is
			// shown and nothing is attached to its click here.
			if (positiveButtonText != null) {
				Button ok = (Button) layout.findViewById(R.id.positiveButton);
				ok.setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					ok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The click passes the dialog and BUTTON_POSITIVE to the listener.
							// This code does not dismiss the dialog, so dismissing it is up to the
							// listener.
							positiveButtonClickListener.onClick(dialog,
									BUTTON_POSITIVE);
						}
					});
				}

			} else {
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
