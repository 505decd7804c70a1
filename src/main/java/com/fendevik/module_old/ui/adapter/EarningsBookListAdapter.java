/*
 * Lists book earnings records: cover image, book name, scan count, income and an optional
 * fund-income block. Records are kept as in the admiration adapter, in an owned list filled by the
 * constructor and by refreshOrLoad. getView turns null numeric fields into zero text and hides the
 * fund block when there is no fund income.
 */
package com.fendevik.module_old.ui.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.EarningsBookEntity;
import com.fendevik.module_old.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EarningsBookListAdapter extends BaseAdapter {

    private List<EarningsBookEntity.RecordListBean> list = new ArrayList<>();

    private Fragment fragment;

    public EarningsBookListAdapter(Fragment fragment, List<EarningsBookEntity.RecordListBean> list) {
        this.fragment = fragment;
        if (list != null)
            this.list.addAll(list);
    }

    /**
     * A null list empties the adapter whatever isRemove is; otherwise true replaces the rows and
     * false appends to them.
     */
    public void refreshOrLoad(boolean isRemove, List<EarningsBookEntity.RecordListBean> list){
        if (list == null){
            this.list.clear();
            notifyDataSetChanged();
            return ;
        }
        if (isRemove){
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
    public EarningsBookEntity.RecordListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the row id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(fragment.getActivity(), R.layout.earnings_book_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        EarningsBookEntity.RecordListBean bean = getItem(position);
        // The cover URL goes through translateFileUrl, and the load is tied to the fragment's
        // lifecycle through Glide.with(fragment).
        Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(bean.getCoverImage()))
                .into(holder.earningsBook_imgIv);
        holder.earningsBook_titleText.setText(bean.getBookName());
        // The pattern keeps two decimals and at least one integer digit, e.g. 1234.5 gives
        // "1234.50" and 7 gives "7.00".
        DecimalFormat df1 = new DecimalFormat("##########0.00");
        // A null fund income hides the divider and fund block with INVISIBLE, which keeps their
        // space so the row doesn't shift; the else branch sets them VISIBLE again because views
        // are recycled.
        if (bean.getFundIncome() == null){
            holder.earningsBook_divide2View.setVisibility(View.INVISIBLE);
            holder.earningsBook_fundLl.setVisibility(View.INVISIBLE);
        }else {
            holder.earningsBook_divide2View.setVisibility(View.VISIBLE);
            holder.earningsBook_fundLl.setVisibility(View.VISIBLE);
            Double fundIncome = bean.getFundIncome();
            holder.earningsBook_fundTv.setText("\u00A5" + (fundIncome == null ? "0.00" : df1.format(fundIncome)));
        }
        // A null scan count shows "0"; otherwise intValue drops any fraction.
        holder.earningsBook_qrcodeTv.setText(bean.getScanCount() == null ? "0" : "" + bean.getScanCount().intValue());
        Double income = bean.getIncome();
        // A null income shows "¥0" with no decimals, while a present value goes through df1, e.g.
        // 12.3 gives "¥12.30".
        holder.earningsBook_earningsTv.setText("\u00A5" + (income == null ? "0" : df1.format(income)));
        return view;
    }

    static class ViewHolder {

        private ImageView earningsBook_imgIv;
        private TextView earningsBook_titleText;
        private TextView earningsBook_qrcodeTv;
        private View earningsBook_divide1View, earningsBook_divide2View;
        private LinearLayout earningsBook_earningsLl, earningsBook_fundLl;
        private TextView earningsBook_earningsTv, earningsBook_fundTv;

        public ViewHolder(View v) {
            earningsBook_imgIv = (ImageView) v.findViewById(R.id.earnings_book_img_iv);
            earningsBook_titleText = (TextView) v.findViewById(R.id.earnings_book_title_text);
            earningsBook_qrcodeTv = (TextView) v.findViewById(R.id.earnings_book_qrcode_tv);
            earningsBook_divide1View = v.findViewById(R.id.earnings_book_divide1_view);
            earningsBook_earningsLl = (LinearLayout) v.findViewById(R.id.earnings_book_earnings_ll);
            earningsBook_earningsTv = (TextView) v.findViewById(R.id.earnings_book_earnings_tv);
            earningsBook_divide2View = v.findViewById(R.id.earnings_book_divide2_view);
            earningsBook_fundLl = (LinearLayout) v.findViewById(R.id.earnings_book_fund_ll);
            earningsBook_fundTv = (TextView) v.findViewById(R.id.earnings_book_fund_tv);
        }
    }
}
