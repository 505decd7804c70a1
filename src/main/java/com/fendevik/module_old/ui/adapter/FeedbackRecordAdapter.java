/*
 * Shows submitted feedback records, each with its text, up to three attached pictures and, once
 * answered, a reply block with its own text and pictures. Records live in the adapter's own list:
 * the constructor fills it, refreshOrLoad replaces or extends it, and getList exposes that same
 * list. getView reuses offered rows through a ViewHolder tag and picks the unanswered or answered
 * layout by isHasResponse, handing the answered case to revertStatus. Because rows are recycled,
 * each branch explicitly resets the sections it shows or hides, so nothing from a previous record
 * stays on screen.
 */
package com.fendevik.module_old.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.FeedbackRecordEntity;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的-意见反馈记录
 */
public class FeedbackRecordAdapter extends BaseAdapter {
	private Activity activity;
	private List<FeedbackRecordEntity.RecordListBean> list = new ArrayList<>();

	public FeedbackRecordAdapter(Activity activity, List<FeedbackRecordEntity.RecordListBean> list) {
		this.activity = activity;
		if (list != null) {
			this.list.addAll(list);
		}
	}

	/**
	 * 下拉或加载更多调用
	 */
	public void refreshOrLoad(boolean isRefresh, List<FeedbackRecordEntity.RecordListBean> list) {
		// A null page empties the adapter. Otherwise refresh drops the old rows first and load
		// appends, so 15 rows held plus a 15-row page gives 30 on load.
		if (list == null) {
			this.list.clear();
			notifyDataSetChanged();
			return;
		}
		if (isRefresh) {
			this.list.clear();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 获取数据
	 */
	public List<FeedbackRecordEntity.RecordListBean> getList() {
		// Returns the live backing list, not a copy; changes made through it show only after
		// notifyDataSetChanged.
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FeedbackRecordEntity.RecordListBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.feedback_record_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FeedbackRecordEntity.RecordListBean bean = getItem(position);
		//回复状态
		if (!bean.isHasResponse()) {
			// Hides the reply block and clears its three images, so a recycled row that last
			// showed an answered record keeps no reply pictures.
			holder.feedbackRecordRevertLl.setVisibility(View.GONE);
			holder.feedbackRecordTypeTv.setText("未回复");
			holder.feedbackRecordTypeTv.setTextColor(activity.getResources().getColor(R.color.text_grey));
			holder.feedbackRecordRevertImg1Iv.setImageDrawable(null);
			holder.feedbackRecordRevertImg2Iv.setImageDrawable(null);
			holder.feedbackRecordRevertImg3Iv.setImageDrawable(null);
		} else {
			revertStatus(holder, bean);
		}
		holder.feedbackRecordTimeTv.setText(bean.getSubmitTime());
		// Content is cut to two lines with an ending ellipsis. These settings are applied on every
		// bind, not only at inflation.
		holder.feedbackRecordContentTv.setMaxLines(2);
		holder.feedbackRecordContentTv.setEllipsize(TextUtils.TruncateAt.END);
		holder.feedbackRecordContentTv.setText(bean.getContent());
		// Only the first picture decides whether the picture strip shows. When it is empty, all
		// three image views are cleared; when it is present, the second and third pictures are
		// loaded too without a check of their own.
		if (TextUtils.isEmpty(bean.getPicture1())) {
			holder.feedbackRecordImgLl.setVisibility(View.GONE);
			holder.feedbackRecordImg1Iv.setImageDrawable(null);
			holder.feedbackRecordImg2Iv.setImageDrawable(null);
			holder.feedbackRecordImg3Iv.setImageDrawable(null);
		} else {
			holder.feedbackRecordImgLl.setVisibility(View.VISIBLE);
			Glide.with(activity).load(StringUtil.getInstance().translateFileUrl(bean.getPicture1()))
					.into(holder.feedbackRecordImg1Iv);
			Glide.with(activity).load(StringUtil.getInstance().translateFileUrl(bean.getPicture2()))
					.into(holder.feedbackRecordImg2Iv);
			Glide.with(activity).load(StringUtil.getInstance().translateFileUrl(bean.getPicture3()))
					.into(holder.feedbackRecordImg3Iv);
		}

		return convertView;
	}

	//回复状态
	private void revertStatus(ViewHolder holder, FeedbackRecordEntity.RecordListBean bean) {
		// Call this only for answered records, because getFeedBackResponse() is dereferenced
		// throughout without a null check. It also sets the status label text and color for the
		// answered state.
		holder.feedbackRecordRevertLl.setVisibility(View.VISIBLE);
		holder.feedbackRecordTypeTv.setText("已回复");
		holder.feedbackRecordTypeTv.setTextColor(Color.parseColor("#74b0e7"));

		// The leading word "icon" is replaced by the image span below, and the space after it
		// separates the icon from the reply text.
		String str = "icon " + bean.getFeedBackResponse().getResponseContent();
		holder.feedbackRecordRevertTv.setMaxLines(3);
		holder.feedbackRecordRevertTv.setEllipsize(TextUtils.TruncateAt.END);
		Drawable drawable = activity.getResources().getDrawable(R.drawable.feedback_revert);
		// ImageSpan draws the drawable within its bounds, so the bounds are set here from 39 by 19
		// values run through Util.dpToPx. Without them the icon would have no size.
		drawable.setBounds(0, 0, (int) Util.dpToPx(activity, 39f), (int) Util.dpToPx(activity, 19f));
		ImageSpan span = new ImageSpan(drawable);
		// Span indices 0 to 4 cover exactly the four letters of "icon". SPAN_INCLUSIVE_EXCLUSIVE
		// makes text inserted at the start join the span while text at its end stays outside it.
		SpannableString spanS = new SpannableString(str);
		// 用图标替换开头的 "icon"
		spanS.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.feedbackRecordRevertTv.setText(spanS);
		// The reply follows the same rule as the submitted pictures: its first picture alone
		// decides whether its strip shows, and an empty one clears all three reply image views.
		if (TextUtils.isEmpty(bean.getFeedBackResponse().getPicture1())) {
			holder.feedbackRecordRevertImgLl.setVisibility(View.GONE);
			holder.feedbackRecordRevertImg1Iv.setImageDrawable(null);
			holder.feedbackRecordRevertImg2Iv.setImageDrawable(null);
			holder.feedbackRecordRevertImg3Iv.setImageDrawable(null);
		} else {
			holder.feedbackRecordRevertImgLl.setVisibility(View.VISIBLE);
			Glide.with(activity).load(StringUtil.getInstance().translateFileUrl(bean.getFeedBackResponse().getPicture1()))
					.into(holder.feedbackRecordRevertImg1Iv);
			Glide.with(activity).load(StringUtil.getInstance().translateFileUrl(bean.getFeedBackResponse().getPicture2()))
					.into(holder.feedbackRecordRevertImg2Iv);
			Glide.with(activity).load(StringUtil.getInstance().translateFileUrl(bean.getFeedBackResponse().getPicture3()))
					.into(holder.feedbackRecordRevertImg3Iv);
		}
	}

	static class ViewHolder {
		private LinearLayout earningsTaskIdentityLl;
		private TextView feedbackRecordTimeTv;
		private TextView feedbackRecordTypeTv;
		private TextView feedbackRecordContentTv;
		private LinearLayout feedbackRecordImgLl;
		private ImageView feedbackRecordImg1Iv;
		private ImageView feedbackRecordImg2Iv;
		private ImageView feedbackRecordImg3Iv;
		private LinearLayout feedbackRecordRevertLl;
		private TextView feedbackRecordRevertTv;
		private LinearLayout feedbackRecordRevertImgLl;
		private ImageView feedbackRecordRevertImg1Iv;
		private ImageView feedbackRecordRevertImg2Iv;
		private ImageView feedbackRecordRevertImg3Iv;

		public ViewHolder(View convertView) {
			earningsTaskIdentityLl = (LinearLayout) convertView.findViewById(R.id.earnings_task_identity_ll);
			feedbackRecordTimeTv = (TextView) convertView.findViewById(R.id.feedback_record_time_tv);
			feedbackRecordTypeTv = (TextView) convertView.findViewById(R.id.feedback_record_type_tv);
			feedbackRecordContentTv = (TextView) convertView.findViewById(R.id.feedback_record_content_tv);
			feedbackRecordImgLl = (LinearLayout) convertView.findViewById(R.id.feedback_record_img_ll);
			feedbackRecordImg1Iv = (ImageView) convertView.findViewById(R.id.feedback_record_img1_iv);
			feedbackRecordImg2Iv = (ImageView) convertView.findViewById(R.id.feedback_record_img2_iv);
			feedbackRecordImg3Iv = (ImageView) convertView.findViewById(R.id.feedback_record_img3_iv);
			feedbackRecordRevertLl = (LinearLayout) convertView.findViewById(R.id.feedback_record_revert_ll);
			feedbackRecordRevertTv = (TextView) convertView.findViewById(R.id.feedback_record_revert_tv);
			feedbackRecordRevertImgLl = (LinearLayout) convertView.findViewById(R.id.feedback_record_revert_img_ll);
			feedbackRecordRevertImg1Iv = (ImageView) convertView.findViewById(R.id.feedback_record_revert_img1_iv);
			feedbackRecordRevertImg2Iv = (ImageView) convertView.findViewById(R.id.feedback_record_revert_img2_iv);
			feedbackRecordRevertImg3Iv = (ImageView) convertView.findViewById(R.id.feedback_record_revert_img3_iv);
		}
	}
}
