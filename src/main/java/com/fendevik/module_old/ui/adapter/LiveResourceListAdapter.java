/*
 * Shows a list of resource records, each with a cover image, title, three label names and a share
 * indicator. The constructor seeds the backing list, refreshOrLoad replaces it or appends a page,
 * and getList hands out that same list object. getView recycles rows through a ViewHolder kept in
 * the view tag. It uses the record's cover URL when one is present, otherwise a bundled drawable
 * chosen by the record's type code. Shared records get highlight colours and the selected icon;
 * unshared ones get grey text and a grey background.
 */
package com.fendevik.module_old.ui.adapter;

import android.graphics.Color;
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
import com.fendevik.module_old.ui.entity.ResourceEntity;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveResourceListAdapter extends BaseAdapter {

    /**
     * Backing data. getList returns this same instance, so a caller that edits it must call
     * notifyDataSetChanged itself for the change to show.
     */
    private List<ResourceEntity.RecordListBean> list = new ArrayList<>();
    private Fragment fragment;

    /**
     * Copies the given records into the adapter's own list; null leaves the list empty.
     */
    public LiveResourceListAdapter(Fragment fragment, List<ResourceEntity.RecordListBean> recordListBeens) {
        this.fragment = fragment;
        if (recordListBeens != null) {
            this.list.addAll(recordListBeens);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ResourceEntity.RecordListBean getItem(int position) {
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
            // Rows are inflated with the fragment's activity as context.
            convertView = View.inflate(fragment.getActivity(), R.layout.live_resource_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ResourceEntity.RecordListBean item = getItem(position);
        //资源封面
        if (item.getCoverImg() == null) {
            switch (item.getTypeCode()) {
                case "TEXT":
                    Glide.with(fragment).load(R.drawable.resource_default_text).
                            transform(new GlideRoundTransform(fragment.getActivity(), 4)).into(holder.mResourceIconIv);
                    break;
                case "IMAGE":
                    Glide.with(fragment).load(R.drawable.resource_default_image).
                            transform(new GlideRoundTransform(fragment.getActivity(), 4)).into(holder.mResourceIconIv);
                    break;
                case "VIDEO":
                    Glide.with(fragment).load(R.drawable.resource_default_vidio).
                            transform(new GlideRoundTransform(fragment.getActivity(), 4)).into(holder.mResourceIconIv);
                    break;
                case "AUDIO":
                    Glide.with(fragment).load(R.drawable.resource_default_audio).
                            transform(new GlideRoundTransform(fragment.getActivity(), 4)).into(holder.mResourceIconIv);
                    break;
                case "COMPRESS":
                    Glide.with(fragment).load(R.drawable.resource_default_zip).
                            transform(new GlideRoundTransform(fragment.getActivity(), 4)).into(holder.mResourceIconIv);
                    break;
                case "PDF":
                    Glide.with(fragment).load(R.drawable.resource_default_pdf).
                            transform(new GlideRoundTransform(fragment.getActivity(), 4)).into(holder.mResourceIconIv);
                    break;
                case "OTHER":
                    Glide.with(fragment).load(R.drawable.resource_default_other).
                            transform(new GlideRoundTransform(fragment.getActivity(), 4)).into(holder.mResourceIconIv);
                    break;
                case "MEDIA":
                    Glide.with(fragment).load(R.drawable.resource_default_listener).
                            transform(new GlideRoundTransform(fragment.getActivity(), 4)).into(holder.mResourceIconIv);
                    break;
                // An unknown type code loads no default and clears the ImageView.
                default:
                    Glide.with(fragment).load((String) null).into(holder.mResourceIconIv);
                    break;
            }
        } else {
            // An empty-string cover is not null, so it takes this branch and is passed as-is to
            // translateFileUrl.
            Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(item.getCoverImg()))
                    .transform(new GlideRoundTransform(fragment.getActivity(), 4)).into(holder.mResourceIconIv);
        }

        // Both branches set the share icon, the title colour and the same five label colours, so
        // none of these carries over from a recycled row. The eight-digit strings are parsed by
        // Color.parseColor as #AARRGGBB.
        if (item.isShare()) {
            holder.mResourceShareIv.setImageResource(R.drawable.resource_share_select);
            holder.mResourceTitleTv.setTextColor(fragment.getResources().getColor(R.color.main_tab_tv_select));
            int textColor = Color.parseColor("#bdffb5ae");
            holder.mResourceDepLabelNameTv.setTextColor(textColor);
            holder.mResourceDivideOneTv.setTextColor(textColor);
            holder.mResourceDivideTwoTv.setTextColor(textColor);
            holder.mResourceProLabelNameTv.setTextColor(textColor);
            holder.mResourcePurLabelNameTv.setTextColor(textColor);
        } else {
            holder.resourceBgLl.setBackgroundResource(R.drawable.live_resource_item_grey_bg_shape);
            holder.mResourceShareIv.setImageResource(R.drawable.box_normal);
            holder.mResourceTitleTv.setTextColor(fragment.getResources().getColor(R.color.text_black));
            int textColor = Color.parseColor("#bdbdbdbd");
            holder.mResourceDepLabelNameTv.setTextColor(textColor);
            holder.mResourceDivideOneTv.setTextColor(textColor);
            holder.mResourceDivideTwoTv.setTextColor(textColor);
            holder.mResourceProLabelNameTv.setTextColor(textColor);
            holder.mResourcePurLabelNameTv.setTextColor(textColor);
        }
        //标签
        if (TextUtils.isEmpty(item.getProLabelName())) {
            holder.mResourceDivideOneTv.setVisibility(View.GONE);
        } else {
            holder.mResourceDivideOneTv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getDepLabelName())) {
            holder.mResourceDivideTwoTv.setVisibility(View.GONE);
        } else {
            holder.mResourceDivideTwoTv.setVisibility(View.VISIBLE);
        }
        // Label texts are set on every bind, so null or empty names also clear text left from a
        // recycled row.
        holder.mResourceDepLabelNameTv.setText(item.getDepLabelName());
        holder.mResourceProLabelNameTv.setText(item.getProLabelName());
        holder.mResourcePurLabelNameTv.setText(item.getPurLabelName());
        //回显
        holder.mResourceTitleTv.setText(item.getResourceName());

        return convertView;
    }

    /**
     * Exposes the live backing list, not a copy.
     */
    public List<ResourceEntity.RecordListBean> getList() {
        return list;
    }

    /**
     * With isFresh the list is cleared and refilled with recordList; otherwise recordList is
     * appended as the next page. A null recordList returns before anything changes, even on a
     * refresh, so the old rows stay visible.
     */
    public void refreshOrLoad(boolean isFresh, List<ResourceEntity.RecordListBean> recordList) {
        if (recordList == null) {
            return;
        }
        if (isFresh) {
            list.clear();
        }
        list.addAll(recordList);
        notifyDataSetChanged();
    }

    /**
     * View lookups done once per inflated row and stored as its tag.
     */
    static class ViewHolder {
        ImageView mResourceIconIv;
        TextView mResourceTitleTv;
        TextView mResourceProLabelNameTv;
        TextView mResourceDivideOneTv;
        TextView mResourceDepLabelNameTv;
        TextView mResourceDivideTwoTv;
        TextView mResourcePurLabelNameTv;
        ImageView mResourceShareIv;
        LinearLayout resourceBgLl;

        ViewHolder(View view) {
            this.mResourceIconIv = (ImageView) view.findViewById(R.id.resource_icon_iv);
            this.mResourceTitleTv = (TextView) view.findViewById(R.id.resource_title_tv);
            this.mResourceProLabelNameTv = (TextView) view.findViewById(R.id.resource_proLabelName_tv);
            this.mResourceDivideOneTv = (TextView) view.findViewById(R.id.resource_divideOne_tv);
            this.mResourceDepLabelNameTv = (TextView) view.findViewById(R.id.resource_depLabelName_tv);
            this.mResourceDivideTwoTv = (TextView) view.findViewById(R.id.resource_divideTwo_tv);
            this.mResourcePurLabelNameTv = (TextView) view.findViewById(R.id.resource_purLabelName_tv);
            this.mResourceShareIv = (ImageView) view.findViewById(R.id.resource_share_iv);
            this.resourceBgLl = (LinearLayout) view.findViewById(R.id.resource_bg_ll);
        }
    }
}
