/*
 * Lists cash withdrawal records using two row layouts, year headers and record rows. A bean with
 * both agent name and total amount null is a year header, which shows its request date followed by
 * the year character. Other beans get a month-day-time label, a status icon and two amounts
 * formatted to two decimals. refreshOrLoad replaces or appends to an internal list, and getView
 * picks the layout from getItemViewType so recycled views match their row type.
 */
package com.fendevik.module_old.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.CashRecordEntity.RecordListBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CashRecordAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The adapter owns this list and copies incoming lists in with addAll, so later changes to a
     * caller's list do not show until they are passed to refreshOrLoad.
     */
    private List<RecordListBean> list = new ArrayList<>();

    public CashRecordAdapter(Activity activity, List<RecordListBean> list) {
        this.activity = activity;
        if (list != null) {
            this.list.addAll(list);
        }
    }

    /**
     * A null list clears all rows whatever isRefresh is; otherwise true replaces the rows and
     * false appends them.
     */
    public void refreshOrLoad(boolean isRefresh, List<RecordListBean> list) {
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
    public RecordListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This must equal the number of distinct values from getItemViewType, 0 and 1, so the ListView
     * keeps separate recycle pools and a header view never reaches cashRecordView.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        RecordListBean recordListBean = list.get(position);
        // Header detection relies on both fields being null, so a record with either field set is
        // drawn as a normal row.
        if (recordListBean.getAgentName() == null && recordListBean.getTotalAmount() == null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case 0:
                convertView = cashRecordView(position, convertView);
                break;
            case 1:
                convertView = cashRecordYearView(position, convertView);
                break;
        }

        return convertView;
    }

    @NonNull
    private View cashRecordYearView(int position, View convertView) {
        YearViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.cash_record_list_year_item, null);
            holder = new YearViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (YearViewHolder) convertView.getTag();
        }
        RecordListBean recordListBean = getItem(position);
        holder.cashRecordYearTv.setText(recordListBean.getRequestDate() + "年");
        return convertView;
    }

    @NonNull
    private View cashRecordView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.cash_record_content_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecordListBean recordListBean = getItem(position);
        // requestDate needs at least ten characters in yyyy-MM-dd form. The first ten split on
        // dashes into year, month and day, and the rest, such as " HH:mm", is appended after the
        // day, giving a label like MM月dd日 HH:mm.
        String[] split = recordListBean.getRequestDate().substring(0, 10).split("-");
        holder.cashRecordTimeTv.setText(split[1] + "月" + split[2] + "日" + recordListBean.getRequestDate().substring(10, recordListBean.getRequestDate().length()));

        // Status 0 shows the waiting image plus its badge, 1 and 2 share the finished image with
        // the badge invisible, and 3 shows the failed image with its badge; INVISIBLE keeps the
        // badge's space in the layout.
        switch (recordListBean.getStatus()) {
            case 0:
                holder.cashRecordIdentityIv.setImageResource(R.drawable.cash_record_wait_cash);
                holder.cashRecordStatusIv.setVisibility(View.VISIBLE);
                holder.cashRecordStatusIv.setBackgroundResource(R.drawable.cash_record_wait_cash_icon);
                break;
            case 1:
            case 2:
                holder.cashRecordIdentityIv.setImageResource(R.drawable.cash_record_finish);
                holder.cashRecordStatusIv.setVisibility(View.INVISIBLE);
                break;
            case 3:
                holder.cashRecordIdentityIv.setImageResource(R.drawable.cash_record_faild);
                holder.cashRecordStatusIv.setVisibility(View.VISIBLE);
                holder.cashRecordStatusIv.setBackgroundResource(R.drawable.cash_record_faild_icon);
                break;
        }
        // The pattern forces at least one integer digit and exactly two decimals, so 5 becomes
        // 5.00 and 1234.5 becomes 1234.50, while a null amount prints 0.00.
        DecimalFormat df = new DecimalFormat("#######0.00");
        holder.cashRecordApplyTv.setText("¥" + (recordListBean.getTransferAmount() == null ? "0.00" : df.format(recordListBean.getTransferAmount())));
        holder.cashRecordAccountTv.setText("¥" + (recordListBean.getTotalAmount() == null ? "0.00" : df.format(recordListBean.getTotalAmount())));
        return convertView;
    }

    /**
     * Holds one record row's child views, built once per inflated view and reused from the tag.
     */
    static class ViewHolder {
        private LinearLayout cashRecordIdentityLl;
        private ImageView cashRecordIdentityIv;
        private TextView cashRecordTimeTv;
        private TextView cashRecordAccountTv;
        private TextView cashRecordApplyTv;
        private ImageView cashRecordStatusIv;

        public ViewHolder(View view) {
            cashRecordIdentityLl = (LinearLayout) view.findViewById(R.id.cash_record_identity_ll);
            cashRecordIdentityIv = (ImageView) view.findViewById(R.id.cash_record_identity_iv);
            cashRecordTimeTv = (TextView) view.findViewById(R.id.cash_record_time_tv);
            cashRecordAccountTv = (TextView) view.findViewById(R.id.cash_record_account_tv);
            cashRecordApplyTv = (TextView) view.findViewById(R.id.cash_record_apply_tv);
            cashRecordStatusIv = (ImageView) view.findViewById(R.id.cash_record_status_iv);
        }
    }

    /**
     * Holds the single text view of a year header row.
     */
    static class YearViewHolder {

        private TextView cashRecordYearTv;

        public YearViewHolder(View view) {
            cashRecordYearTv = (TextView) view.findViewById(R.id.cash_record_year_tv);

        }
    }
}
