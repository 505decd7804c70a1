/*
 * Lists admiration earnings records for a fragment: the payer's round avatar, nickname, formatted
 * amount, date, product name and kind. Records live in a list the adapter owns, filled from the
 * constructor argument. After that the list changes only through refreshOrLoad, which can either
 * replace it, as on a refresh, or append a further page, and then redraws.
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
import com.fendevik.module_old.ui.entity.EarningsAdmirationEntity;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EarningsAdmirationListAdapter extends BaseAdapter {

    /**
     * The adapter owns this copy, so later changes to a caller's list don't reach it until they
     * are passed to refreshOrLoad.
     */
    private List<EarningsAdmirationEntity.RecordListBean> list = new ArrayList<>();
    private Fragment fragment;

    public EarningsAdmirationListAdapter(Fragment fragment, List<EarningsAdmirationEntity.RecordListBean> list) {
        this.fragment = fragment;
        // A null initial list leaves the adapter empty instead of failing.
        if (list != null)
            this.list.addAll(list);
    }

    /**
     * Replaces (when isRemove is set) or appends the records; a null list clears everything.
     */
    public void refreshOrLoad(boolean isRemove, List<EarningsAdmirationEntity.RecordListBean> list) {
        if (list == null) {
            this.list.clear();
            notifyDataSetChanged();
            return;
        }
        if (isRemove) {
            this.list.clear();
        }
        // With isRemove false this appends, e.g. 20 rows on screen plus a page of 20 gives 40
        // rows.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public EarningsAdmirationEntity.RecordListBean getItem(int position) {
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
            // Inflates with the fragment's activity, so the fragment must be attached when rows
            // are built.
            view = View.inflate(fragment.getActivity(), R.layout.earnings_admiration_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        EarningsAdmirationEntity.RecordListBean bean = getItem(position);

        Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(bean.getUserPic()))
                .transform(new GlideCircleTransform(fragment.getContext())).into(holder.earningsAdmirationHeadIv);
        holder.earningsAdmirationNicknameTv.setText(bean.getNickName());
        DecimalFormat df = new DecimalFormat("#0.00");
        holder.earningsAdmirationMoneyTv.setText("\u00A5" + df.format(bean.getMoney()) + " ");
        // Keeps the first ten characters of dateTime; a shorter string throws
        // StringIndexOutOfBoundsException and a null one throws NullPointerException.
        holder.earningsAdmirationTimeTv.setText(bean.getDateTime().substring(0,10));
        holder.earningsAdmirationTitleTv.setText(bean.getProductName());
        // Only articleType 0 gets the first label; every other value shows the second.
        holder.earningsAdmirationTypeTv.setText(bean.getArticleType() == 0 ? "资源" : "应用");
        return view;
    }

    static class ViewHolder {

        private ImageView earningsAdmirationHeadIv;
        private TextView earningsAdmirationNicknameTv, earningsAdmirationTitleTv;
        private TextView earningsAdmirationTypeTv, earningsAdmirationMoneyTv, earningsAdmirationTimeTv;

        public ViewHolder(View v) {
            earningsAdmirationHeadIv = (ImageView) v.findViewById(R.id.earnings_admiration_head_iv);
            earningsAdmirationNicknameTv = (TextView) v.findViewById(R.id.earnings_admiration_nickname_tv);
            earningsAdmirationTitleTv = (TextView) v.findViewById(R.id.earnings_admiration_title_tv);
            earningsAdmirationTypeTv = (TextView) v.findViewById(R.id.earnings_admiration_type_tv);
            earningsAdmirationMoneyTv = (TextView) v.findViewById(R.id.earnings_admiration_money_tv);
            earningsAdmirationTimeTv = (TextView) v.findViewById(R.id.earnings_admiration_time_tv);
        }
    }
}
