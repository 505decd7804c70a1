/*
 * Backs a list of task earnings records kept in the adapter's own list. The constructor fills that
 * list from a copy of the given records, and refreshOrLoad later replaces or extends it before
 * asking the list view to redraw. getView inflates a row from the fragment's activity only when no
 * recycled row is offered. It caches the row's views in a ViewHolder stored as the row's tag and
 * fills them from the record at that position.
 */
package com.fendevik.module_old.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.EarningsTaskEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 收益-生意任务
 */
public class EarningsTaskListAdapter extends BaseAdapter {
	private Fragment fragment;
	/**
	 * The field is never reassigned, and the constructor and refreshOrLoad only copy elements into
	 * it, so later changes to a caller's list do not reach the adapter.
	 */
	private List<EarningsTaskEntity.RecordListBean> list = new ArrayList<>();

	public EarningsTaskListAdapter(Fragment fragment, List<EarningsTaskEntity.RecordListBean> list) {
		this.fragment = fragment;
		if (list != null) {
			this.list.addAll(list);
		}
	}

	/**
	 * 下拉或加载更多调用
	 */
	public void refreshOrLoad(boolean isRefresh, List<EarningsTaskEntity.RecordListBean> list) {
		// A null page empties the list whatever isRefresh is. Otherwise, with 20 rows held, a
		// 10-row page gives 30 rows on load and 10 on refresh.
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
	public EarningsTaskEntity.RecordListBean getItem(int position) {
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
			convertView = View.inflate(fragment.getActivity(), R.layout.earnings_task_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EarningsTaskEntity.RecordListBean bean = getItem(position);
		holder.earningsTaskTimeTv.setText(bean.getFinishTime());
		// The pattern gives two decimals and at least one integer digit, so 12 shows as "¥12.00 "
		// and 0.5 as "¥0.50 ", each with the trailing space appended below.
		DecimalFormat fnum = new DecimalFormat("#0.00");
		holder.earningsTaskMoneyTv.setText("¥" + fnum.format(bean.getMoney())+" ");
		holder.earningsTaskNameTv.setText(bean.getTaskName());
		holder.earningsTaskTypeTv.setText(bean.getTaskType());

		return convertView;
	}

	static class ViewHolder {
		private LinearLayout earningsTaskIdentityLl;
		private TextView earningsTaskTimeTv;
		private TextView earningsTaskMoneyTv;
		private TextView earningsTaskNameTv;
		private TextView earningsTaskTypeTv;

		public ViewHolder(View convertView) {
			earningsTaskIdentityLl = (LinearLayout) convertView.findViewById(R.id.earnings_task_identity_ll);
			earningsTaskTimeTv = (TextView) convertView.findViewById(R.id.earnings_task_time_tv);
			earningsTaskTypeTv = (TextView) convertView.findViewById(R.id.earnings_task_type_tv);
			earningsTaskNameTv = (TextView) convertView.findViewById(R.id.earnings_task_name_tv);
			earningsTaskMoneyTv = (TextView) convertView.findViewById(R.id.earnings_task_money_tv);
		}
	}
}
