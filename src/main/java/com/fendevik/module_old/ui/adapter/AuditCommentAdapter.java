/*
 * Binds comment records awaiting audit into AuditCommentFragment's rows. Each row pairs a card
 * summary with a nested list of its comments, drawn by AuditCommentListAdapter. The row shows an
 * avatar, theme, name, date and up to three pictures. Its content collapses to two lines with an
 * expand/collapse toggle, and the toggle state is kept on the item through setAll so it survives
 * recycling. In batch mode the row checkbox adds all of the item's comments to fragment.selectItem
 * at once, or removes them all. selectCount counts those whole-row toggles, and the nested adapter
 * gets this adapter and the row position.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.AuditCommentEntity;
import com.fendevik.module_old.ui.fragment.AuditCommentFragment;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.ui.view.NoScrollListView;
import com.fendevik.module_old.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.armscomponent.commonres.camera.activity.PreviewPhotoActivity;

public class AuditCommentAdapter extends BaseAdapter {
    private AuditCommentFragment fragment;

    /**
     * Filled by copying in the constructor and changed only in place, so getList always returns
     * the list being drawn.
     */
    private List<AuditCommentEntity.RecordListBean> list = new ArrayList();

    public List<AuditCommentEntity.RecordListBean> getList() {
        return list;
    }

    /**
     * Goes up by one for each whole-row select and down by one for each deselect in getView. It is
     * never recomputed from fragment.selectItem here; setSelectCount overwrites it.
     */
    private int selectCount = 0;

    /**
     * A null list gives an empty adapter.
     */
    public AuditCommentAdapter(AuditCommentFragment fragment, List<AuditCommentEntity.RecordListBean> list) {
        this.fragment = fragment;
        this.list.addAll(list == null ? new ArrayList<>() : list);
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    /**
     * A null list is ignored, so even a refresh keeps the old rows. An empty list with isRefresh
     * true clears them.
     */
    public void refreshOrLoadMore(List<AuditCommentEntity.RecordListBean> list, boolean isRefresh) {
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
    public AuditCommentEntity.RecordListBean getItem(int position) {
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
            finalConvertView = View.inflate(fragment.getContext(), R.layout.item_audit_comment, null);
            holder = new ViewHolder(finalConvertView);
            finalConvertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            finalConvertView = convertView;
        }

        final AuditCommentEntity.RecordListBean item = getItem(position);

        // Empties the second and third picture slots so a recycled row does not show an earlier
        // item's pictures when this item has fewer. The slots stay visible but empty. The first
        // slot is always reloaded whenever there is at least one picture, and the whole strip is
        // hidden when there are none.
        holder.mAuditCommentImg2Iv.setImageDrawable(null);
        holder.mAuditCommentImg3Iv.setImageDrawable(null);

        Glide.with(fragment)
                .load(StringUtil.getInstance().translateFileUrl(item.getHeadUrl()))
                .transform(new GlideCircleTransform(fragment.getContext()))
                .into(holder.mAuditCommentHeadIv);

        // Restores the stored expanded or collapsed state: the expanded limit is 100 lines and the
        // collapsed limit is 2.
        if (item.isAll()) {
            holder.mAuditCommentContentTv.setMaxLines(100);
        } else {
            holder.mAuditCommentContentTv.setMaxLines(2);
        }

        holder.mAuditCommentTitleTv.setText("#" + item.getTheme() + "#");
        holder.mAuditCommentNameTv.setText(StringUtil.stringEmptyToReturn(item.getNickName()));
        holder.mAuditCommentTimeTv.setText(item.getCreatedDate());

        // Holds the raw URLs of all the item's pictures. The preview receives the whole list, so
        // its indexes match the picture order.
        final ArrayList paths = new ArrayList();

        if (item.getCardPics() != null && item.getCardPics().size() > 0) {
            holder.mAuditCommentImgLl.setVisibility(View.VISIBLE);
            // Only indexes 0 to 2 are drawn. Further pictures go into paths only, so the preview
            // can still page to them.
            for (int i = 0; i < item.getCardPics().size(); i++) {
                paths.add(item.getCardPics().get(i).getPicUrl());

                switch (i) {
                    case 0:
                        Glide.with(fragment)
                                .load(StringUtil.getInstance().translateFileUrl(item.getCardPics().get(i).getPicUrl()))
                                .centerCrop()
                                .into(holder.mAuditCommentImg1Iv);

                        holder.mAuditCommentImg1Iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toShowImg(paths, 0);
                            }
                        });
                        break;
                    case 1:
                        Glide.with(fragment)
                                .load(StringUtil.getInstance().translateFileUrl(item.getCardPics().get(i).getPicUrl()))
                                .centerCrop()
                                .into(holder.mAuditCommentImg2Iv);

                        holder.mAuditCommentImg2Iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The picture count is checked when the click happens, against the
                                // item's current picture list.
                                if (item.getCardPics().size() > 1) {
                                    toShowImg(paths, 1);
                                }
                            }
                        });
                        break;
                    case 2:
                        Glide.with(fragment)
                                .load(StringUtil.getInstance().translateFileUrl(item.getCardPics().get(i).getPicUrl()))
                                .centerCrop()
                                .into(holder.mAuditCommentImg3Iv);

                        holder.mAuditCommentImg3Iv.setOnClickListener(new View.OnClickListener() {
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
            // With no pictures, the whole picture strip is hidden.
            holder.mAuditCommentImgLl.setVisibility(View.GONE);
        }

        holder.mAuditCommentContentTv.setText(StringUtil.stringEmptyToReturn(item.getContent()));

        // Shortens the content to one line at the TextView's measured width, once the row has been
        // laid out. If that cuts any characters, the text is wider than one line and the expand
        // toggle is shown.
        final ViewHolder finalHolder = holder;
        holder.mAuditCommentContentTv.post(new Runnable() {
            @Override
            public void run() {
                String text = TextUtils.ellipsize(StringUtil.stringEmptyToReturn(item.getContent()), finalHolder.mAuditCommentContentTv.getPaint(), finalHolder.mAuditCommentContentTv.getMeasuredWidth(), TextUtils.TruncateAt.END).toString();
                // For example, 40 characters of content in a width that fits about 25 come back
                // ellipsized to about 25 characters, fewer than 40, so the toggle shows. Content
                // that fits comes back unchanged, and the toggle is hidden.
                if (text.length() < StringUtil.stringEmptyToReturn(item.getContent()).length()) {
                    finalHolder.mAuditCommentExLl.setVisibility(View.VISIBLE);
                } else {
                    finalHolder.mAuditCommentExLl.setVisibility(View.GONE);
                }
            }
        });

        // A row counts as checked when every one of its comments is in fragment.selectItem. An
        // item with an empty comment list always counts as checked, because containsAll of an
        // empty collection is true.
        holder.mAuditCommentChooseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item全不选 则全选中 item有全选 则全部移除
                if (fragment.selectItem.containsAll(item.getComments())) {
                    selectCount--;
                    fragment.selectItem.removeAll(item.getComments());
                } else {
                    selectCount++;
                    fragment.selectItem.addAll(item.getComments());
                }
                // The fragment is told first, then notifyDataSetChanged redraws every row, which
                // rebuilds each nested comment adapter with the new selection.
                fragment.refreshChoose(false);

                notifyDataSetChanged();
            }
        });

        // Flips the flag stored on the item and applies it to this row directly, without a redraw.
        // The arrow turns 180 degrees over 300 ms, and fillAfter keeps it in its end position.
        // Because the flag lives on the item, getView restores the line limit after the row is
        // recycled.
        holder.mAuditCommentExLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setAll(!item.isAll());
                if (item.isAll()) {
                    RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(300);
                    animation.setFillAfter(true);
                    finalHolder.mAuditCommentExIv.startAnimation(animation);
                    finalHolder.mAuditCommentContentTv.setMaxLines(100);
                    finalHolder.mAuditCommentExTv.setText("收起");
                } else {
                    RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(300);
                    animation.setFillAfter(true);
                    finalHolder.mAuditCommentExIv.startAnimation(animation);
                    finalHolder.mAuditCommentContentTv.setMaxLines(2);
                    finalHolder.mAuditCommentExTv.setText("展开");
                }
            }
        });

        // The nested adapter gets this adapter and the row position so it can refer back to this
        // row. The comments appear in a NoScrollListView inside the row.
        final AuditCommentListAdapter auditCommentListAdapter = new AuditCommentListAdapter(fragment, item.getComments(), this, position);
        holder.mAuditCommentList.setAdapter(auditCommentListAdapter);

        // isAll on the nested adapter mirrors whether every comment of this item is selected. It
        // is set only in batch mode; otherwise it keeps whatever value the nested adapter starts
        // with.
        if (fragment.isBatch) {
            holder.mAuditCommentChooseIv.setVisibility(View.VISIBLE);
            if (fragment.selectItem.containsAll(item.getComments())) {
                holder.mAuditCommentChooseIv.setImageResource(R.drawable.box_select);
                auditCommentListAdapter.isAll = true;
            } else {
                holder.mAuditCommentChooseIv.setImageResource(R.drawable.box_normal);
                auditCommentListAdapter.isAll = false;
            }
        } else {
            holder.mAuditCommentChooseIv.setVisibility(View.GONE);
        }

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
     * Caches the row's child views, including the nested comment list, looked up once per inflated
     * row.
     */
    static class ViewHolder {
        ImageView mAuditCommentChooseIv;
        TextView mAuditCommentTitleTv;
        ImageView mAuditCommentHeadIv;
        TextView mAuditCommentNameTv;
        TextView mAuditCommentTimeTv;
        ImageView mAuditCommentImg1Iv;
        ImageView mAuditCommentImg2Iv;
        ImageView mAuditCommentImg3Iv;
        LinearLayout mAuditCommentImgLl;
        TextView mAuditCommentContentTv;
        TextView mAuditCommentExTv;
        ImageView mAuditCommentExIv;
        LinearLayout mAuditCommentExLl;
        NoScrollListView mAuditCommentList;

        ViewHolder(View view) {
            mAuditCommentChooseIv = (ImageView) view.findViewById(R.id.audit_comment_choose_iv);
            mAuditCommentTitleTv = (TextView) view.findViewById(R.id.audit_comment_title_tv);
            mAuditCommentHeadIv = (ImageView) view.findViewById(R.id.audit_comment_head_iv);
            mAuditCommentNameTv = (TextView) view.findViewById(R.id.audit_comment_name_tv);
            mAuditCommentTimeTv = (TextView) view.findViewById(R.id.audit_comment_time_tv);
            mAuditCommentImg1Iv = (ImageView) view.findViewById(R.id.audit_comment_img1_iv);
            mAuditCommentImg2Iv = (ImageView) view.findViewById(R.id.audit_comment_img2_iv);
            mAuditCommentImg3Iv = (ImageView) view.findViewById(R.id.audit_comment_img3_iv);
            mAuditCommentImgLl = (LinearLayout) view.findViewById(R.id.audit_comment_img_ll);
            mAuditCommentContentTv = (TextView) view.findViewById(R.id.audit_comment_content_tv);
            mAuditCommentExTv = (TextView) view.findViewById(R.id.audit_comment_ex_tv);
            mAuditCommentExIv = (ImageView) view.findViewById(R.id.audit_comment_ex_iv);
            mAuditCommentExLl = (LinearLayout) view.findViewById(R.id.audit_comment_ex_ll);
            mAuditCommentList = (NoScrollListView) view.findViewById(R.id.audit_comment_list);
        }
    }
}
