/*
 * Feeds shared resource records into the rows of an Android list, with one inflated row layout per
 * record. getView reuses each row through a ViewHolder kept in the view's tag. It picks the row
 * icon from the record's own picture or, when the record has none, from a placeholder chosen by
 * its share type. It then fills the title and three label texts. Images load through Glide bound
 * to the hosting fragment, each with the same GlideRoundTransform radius of 4, and the fragment
 * also supplies the context for inflating rows.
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
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveShareContentAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 when the constructor gets null; otherwise it is replaced
     * by the caller's own list object.
     */
    private List<LiveShareEntity.RecordListBean> list = new ArrayList<>();
    private Fragment fragment;

    /**
     * Keeps the given list itself rather than a copy, so items the caller later adds or removes
     * show up after notifyDataSetChanged is called on this adapter; a null list leaves the empty
     * default in place.
     */
    public LiveShareContentAdapter(Fragment fragment, List<LiveShareEntity.RecordListBean> list) {
        this.fragment = fragment;
        if (list != null) {
            this.list = list;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LiveShareEntity.RecordListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so an id follows the position rather than the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list offers no recycled view; the ViewHolder saved in
        // its tag spares the findViewById lookups each time the row is reused.
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.live_share_content_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LiveShareEntity.RecordListBean recordListBean = getItem(position);

        // Records without a picture get a bundled placeholder chosen by the share type string;
        // records with one load it from the address that StringUtil.translateFileUrl returns for
        // it.
        if (recordListBean.getPicOne() == null) {
            // Matching is by exact, case-sensitive string, so for example a type of "Audio" does
            // not hit the "audio" case and falls through to the default placeholder.
            switch (recordListBean.getShareType()) {
                case "audio":
                    Glide.with(fragment)
                            .load(R.drawable.resource_default_audio)
                            .transform(new GlideRoundTransform(fragment.getActivity(), 4))
                            .into(viewHolder.mResourceIconIv);
                    break;

                case "text":
                    Glide.with(fragment)
                            .load(R.drawable.resource_default_text)
                            .transform(new GlideRoundTransform(fragment.getActivity(), 4))
                            .into(viewHolder.mResourceIconIv);
                    break;

                case "img":
                    Glide.with(fragment)
                            .load(R.drawable.resource_default_image)
                            .transform(new GlideRoundTransform(fragment.getActivity(), 4))
                            .into(viewHolder.mResourceIconIv);
                    break;

                case "pdf":
                    Glide.with(fragment)
                            .load(R.drawable.resource_default_pdf)
                            .transform(new GlideRoundTransform(fragment.getActivity(), 4))
                            .into(viewHolder.mResourceIconIv);
                    break;

                case "compress":
                    Glide.with(fragment)
                            .load(R.drawable.resource_default_zip)
                            .transform(new GlideRoundTransform(fragment.getActivity(), 4))
                            .into(viewHolder.mResourceIconIv);
                    break;

                case "vedio":
                    Glide.with(fragment)
                            .load(R.drawable.resource_default_vidio)
                            .transform(new GlideRoundTransform(fragment.getActivity(), 4))
                            .into(viewHolder.mResourceIconIv);
                    break;

                case "other":
                    Glide.with(fragment)
                            .load(R.drawable.resource_default_other)
                            .transform(new GlideRoundTransform(fragment.getActivity(), 4))
                            .into(viewHolder.mResourceIconIv);
                    break;

                case "media":
                    Glide.with(fragment)
                            .load(R.drawable.resource_default_listener)
                            .transform(new GlideRoundTransform(fragment.getActivity(), 4))
                            .into(viewHolder.mResourceIconIv);
                    break;

                // A type not listed gets the generic placeholder, so a recycled row drops its old icon.
                default:
                    Glide.with(fragment)
                            .load(R.drawable.resource_default_other)
                            .transform(new GlideRoundTransform(fragment.getActivity(), 4))
                            .into(viewHolder.mResourceIconIv);
                    break;
            }
        } else {
            // Every branch loads into the same ImageView, so a recycled row's earlier image is
            // always replaced by one for the current record.
            Glide.with(fragment)
                    .load(StringUtil.getInstance().translateFileUrl(recordListBean.getPicOne()))
                    .transform(new GlideRoundTransform(fragment.getActivity(), 4))
                    .into(viewHolder.mResourceIconIv);
        }

        // The first divider follows whether the major name is present and the second follows the
        // depth name; both branches set visibility because a recycled row keeps whatever an
        // earlier record left.
        if (TextUtils.isEmpty(recordListBean.getMajorName())) {
            viewHolder.mResourceDivideOneTv.setVisibility(View.GONE);
        } else {
            viewHolder.mResourceDivideOneTv.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(recordListBean.getDepthName())) {
            viewHolder.mResourceDivideTwoTv.setVisibility(View.GONE);
        } else {
            viewHolder.mResourceDivideTwoTv.setVisibility(View.VISIBLE);
        }

        // Texts are set even when empty, so no text from a recycled row's earlier record stays on
        // screen.
        viewHolder.mResourceDepLabelNameTv.setText(recordListBean.getDepthName());
        viewHolder.mResourceProLabelNameTv.setText(recordListBean.getMajorName());
        viewHolder.mResourcePurLabelNameTv.setText(recordListBean.getPurposeName());

        viewHolder.mResourceTitleTv.setText(recordListBean.getContent());

        return convertView;
    }

    /**
     * Caches the row's child views, found by id once when the row is inflated.
     */
    static class ViewHolder {
        LinearLayout mResourceBgLl;
        ImageView mResourceIconIv;
        TextView mResourceTitleTv;
        TextView mResourceProLabelNameTv;
        TextView mResourceDivideOneTv;
        TextView mResourceDepLabelNameTv;
        TextView mResourceDivideTwoTv;
        TextView mResourcePurLabelNameTv;

        ViewHolder(View view) {
            mResourceIconIv = view.findViewById(R.id.resource_icon_iv);
            mResourceTitleTv = view.findViewById(R.id.resource_title_tv);
            mResourceProLabelNameTv = view.findViewById(R.id.resource_proLabelName_tv);
            mResourceDivideOneTv = view.findViewById(R.id.resource_divideOne_tv);
            mResourceDepLabelNameTv = view.findViewById(R.id.resource_depLabelName_tv);
            mResourceDivideTwoTv = view.findViewById(R.id.resource_divideTwo_tv);
            mResourcePurLabelNameTv = view.findViewById(R.id.resource_purLabelName_tv);
            mResourceBgLl = view.findViewById(R.id.resource_bg_ll);
        }
    }
}
