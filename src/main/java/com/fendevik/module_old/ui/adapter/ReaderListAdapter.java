/*
 * Shows reader records in a ListView under one header row at position 0. The header shows the
 * total count, with only the number coloured. getCount, getItem and getItemViewType all shift by
 * one, so the record for a row is at list index position - 1. Records live in an internal copy
 * that loadOrRefresh replaces or appends to. The header is inflated fresh on each call, while
 * reader rows are reused through a ViewHolder.
 */
package com.fendevik.module_old.ui.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.ReaderListEntity;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ReaderListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Internal copy: the constructor and loadOrRefresh add elements from the caller's list instead
     * of keeping its reference.
     */
    private List<ReaderListEntity.RecordListBean> list = new ArrayList<>();

    private boolean refresh;

    /**
     * Total shown in the header. It is set only in the constructor and does not change when
     * loadOrRefresh adds records.
     */
    private int count;

    public ReaderListAdapter(Activity activity, List<ReaderListEntity.RecordListBean> list, int count) {
        this.activity = activity;
        if (list != null){
            this.list.addAll(list);
        }
        this.count = count;
    }

    /**
     * 添加数据
     * @param isRefresh
     * @param data
     */
    public void loadOrRefresh(boolean isRefresh,List<ReaderListEntity.RecordListBean> data){
        // Null data leaves the list untouched and skips the redraw.
        if (data == null){
            return;
        }
        // A refresh replaces all records. Otherwise the new page is appended after the existing
        // ones.
        if (isRefresh){
            list.clear();
            list.addAll(data);
        }else{
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra row is the header, so an empty list still yields one row.
        return list.size() + 1 ;
    }

    @Override
    public ReaderListEntity.RecordListBean getItem(int position) {
        // The header has no record and returns null, so callers of getItem must handle position 0.
        if (position == 0){
            return null;
        }else{
            return list.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types give the ListView separate recycle pools, so a header view is never passed
        // back as convertView for a reader row.
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (getItemViewType(position) == 0){
            // The header ignores convertView and is rebuilt on every call.
            View headView = View.inflate(activity, R.layout.reader_list_head_item,null);
            TextView countTv = headView.findViewById(R.id.reader_count);
            String text = "共计"+count + "人";
            SpannableString fstring = new SpannableString(text);
            // The span runs from index 2 to length - 1, which skips the two-character prefix and
            // the final character. For count 15, the text "共计15人" has length 5, and the span [2,4)
            // colours "15".
            fstring.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.main_tab_tv_select)), 2, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            countTv.setText(fstring);
            return headView;
        }else{
            ViewHolder viewHolder;
            if (view == null){
                view = View.inflate(activity, R.layout.reader_list_item,null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }

            // Position is at least 1 here, so this returns list.get(position - 1).
            ReaderListEntity.RecordListBean item = getItem(position);

            // The same stub drawable serves as both placeholder and error image while the circular
            // avatar loads.
            Glide.with(activity).load(StringUtil.getInstance().translateFileUrl(item.getPicUrl()))
                    .error(R.drawable.icon_stub_square_fillet).placeholder(R.drawable.icon_stub_square_fillet)
                    .transform(new GlideCircleTransform(activity)).into(viewHolder.mReaderHeaderIv);
            viewHolder.mReaderNameTv.setText(item.getNickName());
            // The address is only written when a province name is present, and cleared otherwise.
            if (!TextUtils.isEmpty(item.getProvinceName()))
            viewHolder.mReaderAddressTv.setText(item.getProvinceName() + " " + item.getCityName());
            else viewHolder.mReaderAddressTv.setText("");
            viewHolder.mReaderPublicTv.setText("关注公众号：" + item.getOfficialAccountName());
            // Appending "" turns the number into text. setText(int) would instead treat it as a
            // string resource id.
            viewHolder.mReaderCountTv.setText(item.getScanNum()+"");
            viewHolder.mReaderBuyTv.setText(item.getProductCount()+"");
            viewHolder.mReadConsumeTv.setText("¥"+item.getPayNum());
            viewHolder.mReaderTimeTv.setText(item.getCreateDate());

            // The constant is compared first, so a null sex is safe. Only "1" shows the men icon,
            // and every other value shows the women icon.
            if ("1".equals(item.getSex())){
                viewHolder.mReaderSexIv.setImageResource(R.drawable.icon_men);
            }else{
                viewHolder.mReaderSexIv.setImageResource(R.drawable.icon_women);
            }
            return view;
        }

    }

    static class ViewHolder {
        TextView mReaderTimeTv;
        LinearLayout mEarningsTaskIdentityLl;
        ImageView mReaderHeaderIv;
        TextView mReaderNameTv;
        TextView mReaderAddressTv;
        TextView mReaderPublicTv;
        TextView mReaderCountTv;
        View mReaderDivide1View;
        TextView mReaderBuyTv;
        LinearLayout mReaderBuyLl;
        View mReaderDivide2View;
        TextView mReadConsumeTv;
        ImageView mReaderSexIv;
        ViewHolder(View view) {
            mReaderTimeTv = view.findViewById(R.id.reader_time_tv);
            mEarningsTaskIdentityLl = view.findViewById(R.id.earnings_task_identity_ll);
            mReaderHeaderIv = view.findViewById(R.id.reader_header_iv);
            mReaderNameTv = view.findViewById(R.id.reader_name_tv);
            mReaderAddressTv = view.findViewById(R.id.reader_address_tv);
            mReaderPublicTv = view.findViewById(R.id.reader_public_tv);
            mReaderCountTv = view.findViewById(R.id.reader_count_tv);
            mReaderDivide1View = view.findViewById(R.id.reader_divide1_view);
            mReaderBuyTv = view.findViewById(R.id.reader_buy_tv);
            mReaderBuyLl = view.findViewById(R.id.reader_buy_ll);
            mReaderDivide2View = view.findViewById(R.id.reader_divide2_view);
            mReadConsumeTv = view.findViewById(R.id.read_consume_tv);
            mReaderSexIv = view.findViewById(R.id.reader_sex_iv);
        }
    }
}
