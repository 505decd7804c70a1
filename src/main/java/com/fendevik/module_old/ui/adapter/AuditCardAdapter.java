/*
 * Binds card records awaiting audit into AuditCardFragment's rows. Each row shows an avatar, the
 * theme wrapped in # marks, the nickname, a date, the content and up to three pictures that open a
 * preview screen. Selection state belongs to the fragment, not the adapter. When fragment.isBatch
 * is set, each row shows a checkbox that reads from and writes to fragment.selectItem; after a
 * change the adapter redraws and calls fragment.refreshChoose. refreshOrLoadMore either replaces
 * the rows or appends to them.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.AuditCardEntity;
import com.fendevik.module_old.ui.fragment.AuditCardFragment;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.armscomponent.commonres.camera.activity.PreviewPhotoActivity;

public class AuditCardAdapter extends BaseAdapter {
    private AuditCardFragment fragment;

    /**
     * Filled by copying in the constructor and changed only in place, so the instance returned by
     * getList stays the one the adapter draws from.
     */
    private List<AuditCardEntity.RecordListBean> list = new ArrayList();

    public List<AuditCardEntity.RecordListBean> getList() {
        return list;
    }

    /**
     * A null list gives an empty adapter.
     */
    public AuditCardAdapter(AuditCardFragment fragment, List<AuditCardEntity.RecordListBean> list) {
        this.fragment = fragment;
        this.list.addAll(list == null ? new ArrayList<>() : list);
    }

    /**
     * A null list is ignored completely, so even a refresh keeps the old rows. An empty list with
     * isRefresh true clears them. Appended records are not checked for duplicates.
     */
    public void refreshOrLoadMore(List<AuditCardEntity.RecordListBean> list, boolean isRefresh) {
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
        return list == null ? 0 : list.size();
    }

    @Override
    public AuditCardEntity.RecordListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View finalConvertView;
        if (convertView == null) {
            finalConvertView = View.inflate(fragment.getContext(), R.layout.item_audit_card, null);
            holder = new ViewHolder(finalConvertView);
            finalConvertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            finalConvertView = convertView;
        }

        final AuditCardEntity.RecordListBean item = getItem(position);

        // Hides all three picture slots first. A recycled row that showed three pictures would
        // otherwise keep stale ones when this item has fewer; the loop below shows one slot per
        // picture.
        holder.mAuditCardImg2Iv.setVisibility(View.GONE);
        holder.mAuditCardImg3Iv.setVisibility(View.GONE);
        holder.mAuditCardImg1Iv.setVisibility(View.GONE);

        // The avatar URL passes through translateFileUrl before loading and is cropped to a
        // circle.
        Glide.with(fragment)
                .load(StringUtil.getInstance().translateFileUrl(item.getHeadUrl()))
                .transform(new GlideCircleTransform(fragment.getContext()))
                .into(holder.mAuditCardHeadIv);

        // The checkbox image follows membership in the fragment's shared selectItem collection,
        // which contains tests with the record's equals.
        if (fragment.isBatch) {
            holder.mAuditCardChooseIv.setVisibility(View.VISIBLE);
            if (fragment.selectItem.contains(item)) {
                holder.mAuditCardChooseIv.setImageResource(R.drawable.box_select);
            } else {
                holder.mAuditCardChooseIv.setImageResource(R.drawable.box_normal);
            }
        } else {
            holder.mAuditCardChooseIv.setVisibility(View.GONE);
        }

        holder.mAuditCardTitleTv.setText("#" + item.getTheme() + "#");
        holder.mAuditCardNameTv.setText(StringUtil.stringEmptyToReturn(item.getNickName()));
        holder.mAuditCardTimeTv.setText(item.getCreatedDate());

        // Holds the raw picture URLs for every picture, including any past the third. The preview
        // gets this whole list, so its indexes match the card's picture order.
        final ArrayList paths = new ArrayList();

        if (item.getCardPics() != null && item.getCardPics().size() > 0) {
            holder.mAuditCardImgLl.setVisibility(View.VISIBLE);

            // Only indexes 0 to 2 get a slot. Later pictures are collected into paths but not
            // shown. For example, five pictures fill all three slots and send five paths to the
            // preview.
            for (int i = 0; i < item.getCardPics().size(); i++) {
                paths.add(item.getCardPics().get(i).getPicUrl());

                switch (i) {
                    case 0:
                        holder.mAuditCardImg1Iv.setVisibility(View.VISIBLE);

                        Glide.with(fragment)
                                .load(StringUtil.getInstance().translateFileUrl(item.getCardPics().get(i).getPicUrl()))
                                .centerCrop()
                                .into(holder.mAuditCardImg1Iv);

                        holder.mAuditCardImg1Iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the preview at the first picture of the shared paths list.
                                toShowImg(paths, 0);
                            }
                        });
                        break;
                    case 1:
                        holder.mAuditCardImg2Iv.setVisibility(View.VISIBLE);

                        Glide.with(fragment)
                                .load(StringUtil.getInstance().translateFileUrl(item.getCardPics().get(i).getPicUrl()))
                                .centerCrop()
                                .into(holder.mAuditCardImg2Iv);

                        holder.mAuditCardImg2Iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The size is checked when the click happens, against the item's
                                // picture list at that moment.
                                if (item.getCardPics().size() > 1) {
                                    toShowImg(paths, 1);
                                }
                            }
                        });
                        break;
                    case 2:
                        holder.mAuditCardImg3Iv.setVisibility(View.VISIBLE);

                        Glide.with(fragment)
                                .load(StringUtil.getInstance().translateFileUrl(item.getCardPics().get(i).getPicUrl()))
                                .centerCrop()
                                .into(holder.mAuditCardImg3Iv);

                        holder.mAuditCardImg3Iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (item.getCardPics().size() > 2) {
                                    toShowImg(paths, 2);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        } else {
            // With no pictures, the whole picture row is hidden.
            holder.mAuditCardImgLl.setVisibility(View.GONE);
        }

        holder.mAuditCardContentTv.setText(StringUtil.stringEmptyToReturn(item.getContent()));

        // Toggles this record in the fragment's selection. It then redraws every row so the
        // checkbox images match, and lets the fragment update through refreshChoose.
        holder.mAuditCardChooseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment.selectItem.contains(item)) {
                    fragment.selectItem.remove(item);
                } else {
                    fragment.selectItem.add(item);
                }
                notifyDataSetChanged();
                fragment.refreshChoose();
            }
        });

        return finalConvertView;
    }

    /**
     * Starts PreviewPhotoActivity in group mode. The intent carries every picture path as a String
     * array and the tapped index as the page to open first.
     */
    private void toShowImg(List<String> paths, int i) {
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), PreviewPhotoActivity.class);
        intent.putExtra("type", "group");
        intent.putExtra("img_paths", paths.toArray(new String[paths.size()]));
        intent.putExtra("currentItem", i);
        fragment.startActivity(intent);
    }

    /**
     * Caches the row's child views, looked up once per inflated row.
     */
    static class ViewHolder {
        ImageView mAuditCardChooseIv;
        TextView mAuditCardTitleTv;
        ImageView mAuditCardHeadIv;
        TextView mAuditCardNameTv;
        TextView mAuditCardTimeTv;
        ImageView mAuditCardImg1Iv;
        ImageView mAuditCardImg2Iv;
        ImageView mAuditCardImg3Iv;
        LinearLayout mAuditCardImgLl;
        TextView mAuditCardContentTv;

        ViewHolder(View view) {
             mAuditCardChooseIv =  view.findViewById(R.id.audit_card_choose_iv);
             mAuditCardTitleTv =  view.findViewById(R.id.audit_card_title_tv);
             mAuditCardHeadIv =  view.findViewById(R.id.audit_card_head_iv);
             mAuditCardNameTv =  view.findViewById(R.id.audit_card_name_tv);
             mAuditCardTimeTv =  view.findViewById(R.id.audit_card_time_tv);
             mAuditCardImg1Iv =  view.findViewById(R.id.audit_card_img1_iv);
             mAuditCardImg2Iv =  view.findViewById(R.id.audit_card_img2_iv);
             mAuditCardImg3Iv =  view.findViewById(R.id.audit_card_img3_iv);
             mAuditCardImgLl =  view.findViewById(R.id.audit_card_img_ll);
             mAuditCardContentTv =  view.findViewById(R.id.audit_card_content_tv);
        }
    }
}
