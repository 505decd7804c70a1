/*
 * Renders a feed of share entries in which each list item is a group (a list) of records, and the
 * group's first record decides how it is drawn. getItemViewType returns 1 when that record's
 * shareType is "local"; getView then builds an editor row with text and up to five pictures. Any
 * other type builds a resource row whose nested NoScrollListView is filled by
 * LiveShareContentAdapter with the whole group. Both row kinds show the constructor's name and the
 * first record's creation time, and refreshOrLoad replaces or extends the group list.
 */
package com.fendevik.module_old.ui.adapter;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.LiveShareEntity;
import com.fendevik.module_old.ui.view.NoScrollListView;
import com.fendevik.module_old.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveShareAdapter extends BaseAdapter {

    /**
     * Each element is one group. Every group must be non-empty, because get(0) is read for each
     * position in getItemViewType and in both row builders.
     */
    private ArrayList<ArrayList<LiveShareEntity.RecordListBean>> list = new ArrayList<>();
    private Fragment fragment;
    /**
     * Display name written into the name field of every row, the same for all groups.
     */
    private String name;

    /**
     * A non-null shareList is kept as the backing list itself rather than copied, so later changes
     * made by refreshOrLoad also show up in the caller's list object.
     */
    public LiveShareAdapter(ArrayList<ArrayList<LiveShareEntity.RecordListBean>> shareList, Fragment fragment, String name) {
        if (shareList != null) {
            this.list = shareList;
        }
        this.fragment = fragment;
        this.name = name;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public List<LiveShareEntity.RecordListBean> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two layouts match the 0 and 1 values from getItemViewType. Each therefore has its own
     * recycle pool, and the holder casts in the builders always match.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Looks only at the group's first record. For example, a group whose first record has
     * shareType "local" is type 1 even if later records differ. A null shareType gives 0, because
     * the comparison is called on the literal.
     */
    @Override
    public int getItemViewType(int position) {
        LiveShareEntity.RecordListBean recordListBean = getItem(position).get(0);
        if ("local".equals(recordListBean.getShareType())) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        View view;
        switch (itemViewType) {
            case 1:
                view = getEditorView(position, convertView);
                break;

            default:
                view = getResourceView(position, convertView);
                break;
        }
        return view;
    }

    /**
     * Builds an editor row from the first record of the group; the other records in the group are
     * not shown.
     */
    private View getEditorView(int position, View convertView) {

        EditorViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.live_share_list_editor_item, null);
            holder = new EditorViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EditorViewHolder) convertView.getTag();
        }

        // The separator is hidden on the first row and shown on every other row. INVISIBLE keeps
        // its space in the layout. It is reset on each bind because a recycled view may come from
        // position 0.
        if (position == 0) {
            holder.liveShareView.setVisibility(View.INVISIBLE);
        } else {
            holder.liveShareView.setVisibility(View.VISIBLE);
        }

        List<LiveShareEntity.RecordListBean> item = getItem(position);

        holder.mLiveShareNameTv.setText(name);

        LiveShareEntity.RecordListBean recordListBean = item.get(0);
        holder.mLiveShareTimeTv.setText(recordListBean.getCreateTime());

        if (!TextUtils.isEmpty(recordListBean.getContent())) {
            holder.mLiveShareEditorTv.setVisibility(View.VISIBLE);
            holder.mLiveShareEditorTv.setText(recordListBean.getContent());
        } else {
            holder.mLiveShareEditorTv.setVisibility(View.GONE);
        }
        // Picture one decides whether the first image line is shown, and picture four decides the
        // second; pictures two, three and five never change any visibility. Empty slots get a null
        // drawable, so a recycled row does not keep the previous entry's picture.
        if (TextUtils.isEmpty(recordListBean.getPicOne())) {
            holder.mLiveShareImageLine1Ll.setVisibility(View.GONE);
            holder.mLiveShareEditorIv1.setImageDrawable(null);
        } else {
            holder.mLiveShareImageLine1Ll.setVisibility(View.VISIBLE);
            Glide.with(fragment).load(StringUtil.getInstance()
                    .translateFileUrl(recordListBean.getPicOne())).into(holder.mLiveShareEditorIv1);
        }
        if (TextUtils.isEmpty(recordListBean.getPicFour())) {
            holder.mLiveShareImageLine2Ll.setVisibility(View.GONE);
            holder.mLiveShareEditorIv4.setImageDrawable(null);
        } else {
            holder.mLiveShareImageLine2Ll.setVisibility(View.VISIBLE);
            Glide.with(fragment).load(StringUtil.getInstance()
                    .translateFileUrl(recordListBean.getPicFour())).into(holder.mLiveShareEditorIv4);
        }
        if (TextUtils.isEmpty(recordListBean.getPicTwo())) {
            holder.mLiveShareEditorIv2.setImageDrawable(null);
        } else {
            Glide.with(fragment).load(StringUtil.getInstance()
                    .translateFileUrl(recordListBean.getPicTwo())).into(holder.mLiveShareEditorIv2);
        }
        if (TextUtils.isEmpty(recordListBean.getPicThree())) {
            holder.mLiveShareEditorIv3.setImageDrawable(null);
        } else {
            Glide.with(fragment).load(StringUtil.getInstance()
                    .translateFileUrl(recordListBean.getPicThree())).into(holder.mLiveShareEditorIv3);
        }
        if (TextUtils.isEmpty(recordListBean.getPicFive())) {
            holder.mLiveShareEditorIv5.setImageDrawable(null);
        } else {
            Glide.with(fragment).load(StringUtil.getInstance()
                    .translateFileUrl(recordListBean.getPicFive())).into(holder.mLiveShareEditorIv5);
        }
        return convertView;
    }

    /**
     * Builds a resource row. A new LiveShareContentAdapter over the whole group is set on each
     * bind, so the nested rows always match the group at this position.
     */
    private View getResourceView(int position, View convertView) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.live_share_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == 0) {
            holder.liveShareView.setVisibility(View.INVISIBLE);
        } else {
            holder.liveShareView.setVisibility(View.VISIBLE);
        }
        List<LiveShareEntity.RecordListBean> item = getItem(position);
        LiveShareEntity.RecordListBean recordListBean = item.get(0);
        holder.mLiveShareTimeTv.setText(recordListBean.getCreateTime());

        holder.mLiveShareNameTv.setText(name);
        holder.mLiveShareContentList.setAdapter(new LiveShareContentAdapter(fragment, item));
        return convertView;
    }

    /**
     * With isFresh and a non-null list, the contents are replaced; otherwise a non-null list is
     * appended as the next page. A null list changes nothing and sends no notification, even on a
     * refresh.
     */
    public void refreshOrLoad(boolean isFresh, ArrayList<ArrayList<LiveShareEntity.RecordListBean>> shareList) {
        if (isFresh && shareList != null) {
            list.clear();
            list.addAll(0, shareList);
            notifyDataSetChanged();
        } else {
            if (shareList != null) {
                list.addAll(shareList);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * View lookups for an editor row: five picture slots split over two image lines, the text body
     * and the top separator.
     */
    static class EditorViewHolder {
        TextView mLiveShareTimeTv;
        TextView mLiveShareNameTv;
        TextView mLiveShareEditorTv;
        ImageView mLiveShareEditorIv1;
        ImageView mLiveShareEditorIv2;
        ImageView mLiveShareEditorIv3;
        ImageView mLiveShareEditorIv4;
        ImageView mLiveShareEditorIv5;
        LinearLayout mLiveShareContentLl;
        LinearLayout mLiveShareImageLine1Ll;
        LinearLayout mLiveShareImageLine2Ll;
        View liveShareView;

        EditorViewHolder(View convertView) {
            this.mLiveShareTimeTv = (TextView) convertView.findViewById(R.id.live_share_time_tv);
            this.mLiveShareNameTv = (TextView) convertView.findViewById(R.id.live_share_name_tv);
            this.mLiveShareEditorTv = (TextView) convertView.findViewById(R.id.live_share_editor_tv);
            this.mLiveShareEditorIv1 = (ImageView) convertView.findViewById(R.id.live_share_editor_iv1);
            this.mLiveShareEditorIv2 = (ImageView) convertView.findViewById(R.id.live_share_editor_iv2);
            this.mLiveShareEditorIv3 = (ImageView) convertView.findViewById(R.id.live_share_editor_iv3);
            this.mLiveShareEditorIv4 = (ImageView) convertView.findViewById(R.id.live_share_editor_iv4);
            this.mLiveShareEditorIv5 = (ImageView) convertView.findViewById(R.id.live_share_editor_iv5);
            this.mLiveShareContentLl = (LinearLayout) convertView.findViewById(R.id.live_share_content_ll);
            this.mLiveShareImageLine1Ll = (LinearLayout) convertView.findViewById(R.id.live_share_image_line1_ll);
            this.mLiveShareImageLine2Ll = (LinearLayout) convertView.findViewById(R.id.live_share_image_line2_ll);
            this.liveShareView = convertView.findViewById(R.id.live_share_one_view);

        }
    }

    /**
     * View lookups for a resource row, including the nested list that shows the group's records.
     */
    static class ViewHolder {
        TextView mLiveShareTimeTv, mLiveShareNameTv;
        NoScrollListView mLiveShareContentList;
        View liveShareView;

        ViewHolder(View view) {
            this.mLiveShareTimeTv = (TextView) view.findViewById(R.id.live_share_time_tv);
            this.mLiveShareNameTv = (TextView) view.findViewById(R.id.live_share_name_tv);
            this.mLiveShareContentList = (NoScrollListView) view.findViewById(R.id.live_share_content_list);
            this.liveShareView = view.findViewById(R.id.live_share_one_view);
        }
    }
}
