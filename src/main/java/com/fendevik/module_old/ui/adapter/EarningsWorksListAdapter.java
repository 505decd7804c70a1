/*
 * Backs a list of works earnings records in the same way as the task list. The constructor copies
 * the given records into the adapter's own list, refreshOrLoad clears and/or appends a page and
 * triggers a redraw, and getView reuses offered rows through a tagged ViewHolder. Each bound row
 * loads two images with Glide and fills six text fields from the record at its position.
 */
package com.fendevik.module_old.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.EarningsWorksEntity;
import com.fendevik.module_old.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 收益-作品收益
 */
public class EarningsWorksListAdapter extends BaseAdapter {
	private Fragment fragment;
	/**
	 * The field is never reassigned; only its contents change, through the constructor and
	 * refreshOrLoad.
	 */
	private List<EarningsWorksEntity.RecordListBean> list = new ArrayList<>();

	public EarningsWorksListAdapter(Fragment fragment, List<EarningsWorksEntity.RecordListBean> list) {
		this.fragment = fragment;
		if (list != null) {
			this.list.addAll(list);
		}
	}

	/**
	 * 下拉或加载更多调用
	 */
	public void refreshOrLoad(boolean isRefresh, List<EarningsWorksEntity.RecordListBean> list) {
		// Null clears every row even when loading more. A non-null empty page clears on refresh,
		// and on load it changes nothing but still triggers a redraw.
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

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public EarningsWorksEntity.RecordListBean getItem(int position) {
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
			// Inflating with fragment.getActivity() needs the fragment to be attached while rows
			// are built.
			convertView = View.inflate(fragment.getActivity(), R.layout.earnings_works_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EarningsWorksEntity.RecordListBean bean = getItem(position);
		// Glide.with(fragment) ties both loads to the fragment's lifecycle. Because rows are
		// reused, a new load into the same ImageView replaces the earlier request for it. Both
		// URLs pass through translateFileUrl first.
		Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(bean.getPicUrl()))
				.into(holder.earningsWorksSquarIv);
		Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(bean.getMerchantLogo()))
				.into(holder.earningsWorksAuthorHeadIv);
		holder.earningsWorksAuthorNameTv.setText(bean.getMerchantName());
		// The amount is shown with exactly two decimals after a yen sign and before a trailing
		// space, so 8 becomes "¥8.00 " and 3.456 becomes "¥3.46 ".
		DecimalFormat fnum = new DecimalFormat("#0.00");
		holder.earningsWorksMoneyTv.setText("¥" + fnum.format(bean.getAmount())+" ");
		holder.earningsWorksNameTv.setText(bean.getProductName());
		holder.earningsWorksPublishNameTv.setText(bean.getAdviserName());
		holder.earningsWorksTimeTv.setText(bean.getDateTime());
		holder.earningsWorksTypeTv.setText(bean.getProductTypeName());

		return convertView;
	}

	static class ViewHolder {
		private ImageView earningsWorksAuthorHeadIv;
		private TextView earningsWorksAuthorNameTv;
		private TextView earningsWorksPublishNameTv;
		private ImageView earningsWorksSquarIv;
		private TextView earningsWorksMoneyTv;
		private TextView earningsWorksNameTv;
		private TextView earningsWorksTypeTv;
		private TextView earningsWorksTimeTv;

		public ViewHolder(View convertView) {
			earningsWorksAuthorHeadIv = (ImageView) convertView.findViewById(R.id.earnings_works_author_head_iv);
			earningsWorksAuthorNameTv = (TextView) convertView.findViewById(R.id.earnings_works_author_name_tv);
			earningsWorksPublishNameTv = (TextView) convertView.findViewById(R.id.earnings_works_publish_name_tv);
			earningsWorksSquarIv = (ImageView) convertView.findViewById(R.id.earnings_works_squar_iv);
			earningsWorksNameTv = (TextView) convertView.findViewById(R.id.earnings_works_name_tv);
			earningsWorksMoneyTv = (TextView) convertView.findViewById(R.id.earnings_works_money_tv);
			earningsWorksTypeTv = (TextView) convertView.findViewById(R.id.earnings_works_type_tv);
			earningsWorksTimeTv = (TextView) convertView.findViewById(R.id.earnings_works_time_tv);
		}
	}
}
