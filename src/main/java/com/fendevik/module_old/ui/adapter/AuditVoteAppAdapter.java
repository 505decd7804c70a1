/*
 * Backs a list of vote records awaiting review, shown inside AuditVoteFragment. The adapter keeps
 * its own copy of the records. refreshOrLoadMore either replaces or extends that copy and then
 * redraws the list. getView reuses row views through a ViewHolder stored as the view's tag and
 * binds each row's cover image, title and pending-review count.
 */
package com.fendevik.module_old.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.AuditVoteEntity;
import com.fendevik.module_old.ui.fragment.AuditVoteFragment;
import com.fendevik.module_old.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AuditVoteAppAdapter extends BaseAdapter {
    /**
     * The adapter owns this list; the constructor copies the caller's entries into it. getList
     * hands out this same instance, so edits made through it appear only after
     * notifyDataSetChanged.
     */
    private List<AuditVoteEntity.RecordListBean> list = new ArrayList<>();

    private int selectCount = 0;

    public List<AuditVoteEntity.RecordListBean> getList() {
        return list;
    }

    private AuditVoteFragment fragment;

    public AuditVoteAppAdapter(AuditVoteFragment fragment, List<AuditVoteEntity.RecordListBean> list) {
        this.fragment = fragment;
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public int getSelectCount() {
        return selectCount;
    }

    /**
     * A null list is ignored and nothing is redrawn. With 10 rows and 5 new records, isRefresh
     * false gives 15 rows, while true clears first and gives 5.
     */
    public void refreshOrLoadMore(List<AuditVoteEntity.RecordListBean> list, boolean isRefresh) {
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
    public AuditVoteEntity.RecordListBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids change when rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A row is inflated only when the list has no recycled view to hand back; otherwise the
        // holder saved in the tag is reused.
        if (view == null) {
            view = View.inflate(fragment.getContext(), R.layout.item_fragment_audit_vote, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final AuditVoteEntity.RecordListBean item = getItem(position);
        // Glide.with(fragment) ties the image load to the fragment's lifecycle, and the cover path
        // is passed through translateFileUrl before loading.
        Glide.with(fragment)
                .load(StringUtil.getInstance().translateFileUrl(item.getCoverImg()))
                .into(viewHolder.mAuditVoteIv);
        viewHolder.mAuditVoteCountTv.setText("待审核：" + item.getUncheckedNum());
        viewHolder.mAuditVoteTitleTv.setText(item.getTitle());
        return view;
    }

    static class ViewHolder {
        ImageView mAuditVoteIv;
        TextView mAuditVoteTitleTv;
        TextView mAuditVoteCountTv;

        ViewHolder(View view) {
            mAuditVoteIv = (ImageView) view.findViewById(R.id.audit_vote_iv);
            mAuditVoteTitleTv = (TextView) view.findViewById(R.id.audit_vote_title_tv);
            mAuditVoteCountTv = (TextView) view.findViewById(R.id.audit_vote_count_tv);
        }
    }
}
