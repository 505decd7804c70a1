/*
 * Binds each vote entry under review in AuditVoteActivity to a detailed row: avatar, padded entry
 * number, text, optional phone, address, option note and picture grid, plus approve, reject and
 * select controls. Selection state is not held here but in the activity's selectItem collection
 * and isBatch flag, which getView reads on every bind. Toggling a checkbox changes selectItem,
 * asks the activity to refreshChoose, then redraws all rows. refreshOrLoadMore replaces or appends
 * records in the adapter's own list.
 */
package com.fendevik.module_old.ui.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.AuditVoteActivity;
import com.fendevik.module_old.ui.entity.AuditVoteEntreEntity;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AuditVoteEntreAdapter extends BaseAdapter {
    /**
     * The adapter's own copy of the records; getList returns this same instance rather than a
     * copy.
     */
    private List<AuditVoteEntreEntity.RecordListBean> list = new ArrayList<>();

    private int selectCount = 0;

    public List<AuditVoteEntreEntity.RecordListBean> getList() {
        return list;
    }

    private AuditVoteActivity activity;

    public AuditVoteEntreAdapter(AuditVoteActivity activity, List<AuditVoteEntreEntity.RecordListBean> list) {
        this.activity = activity;
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public int getSelectCount() {
        return selectCount;
    }

    /**
     * Null input is ignored without a redraw; isRefresh true clears the old rows before adding,
     * false appends after them.
     */
    public void refreshOrLoadMore(List<AuditVoteEntreEntity.RecordListBean> list, boolean isRefresh) {
        if (list != null) {
            if (isRefresh) {
                this.list.clear();
            }
            this.list.addAll(list);

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AuditVoteEntreEntity.RecordListBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = View.inflate(activity, R.layout.item_activity_audit_vote, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final AuditVoteEntreEntity.RecordListBean item = getItem(position);
        // The avatar is center-cropped and then cut to a circle, in that order, so the circle is
        // drawn from a square crop.
        Glide.with(activity)
                .load(StringUtil.getInstance().translateFileUrl(item.getUserImg()))
                .transform(new CenterCrop(activity.getApplicationContext()), new GlideCircleTransform(activity.getApplicationContext()))
                .into(viewHolder.mVoteReaderHeadIv);

        // The checkbox shows only in batch mode, and its icon reflects whether this record is in
        // the activity's selectItem, compared with contains.
        if (activity.isBatch) {
            viewHolder.mVoteChooseIv.setVisibility(View.VISIBLE);
            if (activity.selectItem.contains(item)) {
                viewHolder.mVoteChooseIv.setImageResource(R.drawable.box_select);
            } else {
                viewHolder.mVoteChooseIv.setImageResource(R.drawable.box_normal);
            }
        } else {
            viewHolder.mVoteChooseIv.setVisibility(View.GONE);
        }

        // The pattern pads the sort number to at least three digits, e.g. 7 becomes "007" and 1234
        // stays "1234"; mVoteReaderNumTv below shows the unpadded value.
        DecimalFormat format = new DecimalFormat("##000");
        viewHolder.mVoteNumTv.setText("编号" + format.format(item.getSort()));
        viewHolder.mVoteReaderNickTv.setText(StringUtil.stringEmptyToReturn(item.getUserName()));
        viewHolder.mVoteTimeTv.setText(item.getCreatedDate());
        viewHolder.mVoteReaderNameTv.setText(item.getContent());
        viewHolder.mVoteReaderNumTv.setText(item.getSort() + "");

        // Each optional row sets its visibility in both branches because a recycled view may still
        // carry the state of the record it showed before.
        if (!TextUtils.isEmpty(item.getPhone())) {
            viewHolder.mVoteReaderPhoneLl.setVisibility(View.VISIBLE);
            viewHolder.mVoteReaderPhoneTv.setText(item.getPhone());
        } else {
            viewHolder.mVoteReaderPhoneLl.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(item.getAddress())) {
            viewHolder.mVoteReaderAddressLl.setVisibility(View.GONE);
        } else {
            viewHolder.mVoteReaderAddressLl.setVisibility(View.VISIBLE);
            viewHolder.mVoteReaderAddressTv.setText(item.getAddress());
        }

        if (!TextUtils.isEmpty(item.getOptionDescription())) {
            viewHolder.mVoteReaderExplainTv.setVisibility(View.VISIBLE);
            String str = "选项说明：" + item.getOptionDescription();
            SpannableString spannableString = new SpannableString(str);
            // The span colors the first five characters gray, which is exactly the length of the
            // label prefix added above, so only the label is recolored and the description keeps
            // the default color.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),
                    0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.mVoteReaderExplainTv.setText(spannableString);
        } else {
            viewHolder.mVoteReaderExplainTv.setVisibility(View.GONE);
        }

        List<String> imgPathList = item.getImgPathList();
        // A null or empty picture list hides both the label and the grid; otherwise a fresh
        // SimpleImgAdapter is built on every bind for this record's paths.
        if (imgPathList == null || imgPathList.size() == 0) {
            viewHolder.mVoteImgTv.setVisibility(View.GONE);
            viewHolder.mVoteReaderImgGrid.setVisibility(View.GONE);
        } else {
            viewHolder.mVoteImgTv.setVisibility(View.VISIBLE);
            viewHolder.mVoteReaderImgGrid.setVisibility(View.VISIBLE);

            viewHolder.mVoteReaderImgGrid.setAdapter(new SimpleImgAdapter(activity, imgPathList, 48));
        }

        // Listeners are set again on every bind so that a recycled row acts on the record it
        // currently shows, captured as item.
        viewHolder.mVoteChooseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking toggles membership in the shared selection. refreshChoose lets the
                // activity update its own display, and notifyDataSetChanged then redraws every
                // row's checkbox icon.
                if (activity.selectItem.contains(item)) {
                    activity.selectItem.remove(item);
                } else {
                    activity.selectItem.add(item);
                }
                activity.refreshChoose();

                notifyDataSetChanged();
            }
        });

        viewHolder.mVoteTrueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The approve and reject controls pass the same record to activity.audit, with 1
                // from mVoteTrueTv and 0 from mVoteNoTv.
                activity.audit(item, 1);
            }
        });

        viewHolder.mVoteNoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.audit(item, 0);
            }
        });
        return view;
    }

    /**
     * Caches the row's child views, found once at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    static class ViewHolder {
        ImageView mVoteChooseIv;
        ImageView mVoteReaderHeadIv;
        TextView mVoteReaderNickTv;
        TextView mVoteTimeTv;
        TextView mVoteReaderNameTv;
        TextView mVoteReaderNumTv;
        TextView mVoteReaderPhoneTv;
        LinearLayout mVoteReaderPhoneLl;
        TextView mVoteReaderAddressTv;
        LinearLayout mVoteReaderAddressLl;
        TextView mVoteReaderExplainTv;
        TextView mVoteImgTv;
        GridView mVoteReaderImgGrid;
        TextView mVoteNoTv;
        TextView mVoteTrueTv;

        TextView mVoteNumTv;

        ViewHolder(View view) {
            mVoteChooseIv = (ImageView) view.findViewById(R.id.vote_choose_iv);
            mVoteReaderHeadIv = (ImageView) view.findViewById(R.id.vote_reader_head_iv);
            mVoteReaderNickTv = (TextView) view.findViewById(R.id.vote_reader_nick_tv);
            mVoteTimeTv = (TextView) view.findViewById(R.id.vote_time_tv);
            mVoteReaderNameTv = (TextView) view.findViewById(R.id.vote_reader_name_tv);
            mVoteReaderNumTv = (TextView) view.findViewById(R.id.vote_reader_num_tv);
            mVoteReaderPhoneTv = (TextView) view.findViewById(R.id.vote_reader_phone_tv);
            mVoteReaderPhoneLl = (LinearLayout) view.findViewById(R.id.vote_reader_phone_ll);
            mVoteReaderAddressTv = (TextView) view.findViewById(R.id.vote_reader_address_tv);
            mVoteReaderAddressLl = (LinearLayout) view.findViewById(R.id.vote_reader_address_ll);
            mVoteReaderExplainTv = (TextView) view.findViewById(R.id.vote_reader_explain_tv);
            mVoteImgTv = (TextView) view.findViewById(R.id.vote_img_tv);
            mVoteReaderImgGrid = (GridView) view.findViewById(R.id.vote_reader_img_grid);
            mVoteNoTv = (TextView) view.findViewById(R.id.vote_no_tv);
            mVoteTrueTv = (TextView) view.findViewById(R.id.vote_true_tv);
            mVoteNumTv = (TextView) view.findViewById(R.id.vote_num_tv);
        }
    }
}
