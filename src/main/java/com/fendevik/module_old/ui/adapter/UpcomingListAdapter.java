/*
 * Binds pending-item records to rows of a BaseQuickAdapter list. Each row gets a cover image,
 * cropped and rounded by Glide; a type name derived from the type code; the title; and a count
 * line built from the record's new and waiting counts. The wording of the count line depends on
 * the type code. Clicks on the row's button are forwarded through the adapter's child-click
 * mechanism.
 */
package com.fendevik.module_old.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.UpcomingListEntity;

import java.util.List;

import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import me.jessyan.armscomponent.commonsdk.utils.AppMallTypeConversionUtils;
import me.jessyan.armscomponent.commonsdk.utils.StringUtil;

public class UpcomingListAdapter extends BaseQuickAdapter<UpcomingListEntity.RecordList, BaseViewHolder> {

    public UpcomingListAdapter(@Nullable List<UpcomingListEntity.RecordList> data) {
        super(R.layout.item_upcomming, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UpcomingListEntity.RecordList entity) {
        int position = holder.getAdapterPosition();
        // The view_upcoming setting differs only for the first row, and only when more than one
        // row exists; every other row, including a lone row, gets the opposite setting.
        if (position == 0 && getItemCount() > 1) {
            holder.setGone(R.id.view_upcoming, true);
        } else {
            holder.setGone(R.id.view_upcoming, false);
        }

        Glide.with(mContext).
                load(StringUtil.getInstance().translateFileUrl(entity.getCoverImg()))
                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 5))
                .into((ImageView) holder.getView(R.id.iv_upcoming_cover));

        holder.setText(R.id.tv_upcoming_type, AppMallTypeConversionUtils.getTypeNameFromTypeCode(entity.getTypeCode()));
        holder.setText(R.id.tv_upcoming_title, entity.getTitle());
        int newCount = entity.getNewCount();
        int waitCount = entity.getWaitCount();
        // Each type code picks its own wording. For example, a BOOKCARD with newCount 2 and
        // waitCount 3 reads "2个新卡片 | 3条新评论". Zero in both counts leaves the line empty, so a
        // recycled row carries no stale text.
        switch (entity.getTypeCode()) {
            case "BOOKCARD":
                if (newCount == 0 && waitCount == 0) {
                    holder.setText(R.id.tv_upcoming_count, "");
                } else if (newCount == 0) {
                    holder.setText(R.id.tv_upcoming_count, waitCount + "条新评论");
                } else if (waitCount == 0) {
                    holder.setText(R.id.tv_upcoming_count, newCount + "个新卡片");
                } else {
                    holder.setText(R.id.tv_upcoming_count, newCount + "个新卡片" + " | " + waitCount + "条新评论");
                }
                break;//变更
            // GROUP differs from BOOKCARD only in labelling newCount as new posts (条新动态) rather
            // than new cards.
            case "GROUP":
                if (newCount == 0 && waitCount == 0) {
                    holder.setText(R.id.tv_upcoming_count, "");
                } else if (newCount == 0) {
                    holder.setText(R.id.tv_upcoming_count, waitCount + "条新评论");
                } else if (waitCount == 0) {
                    holder.setText(R.id.tv_upcoming_count, newCount + "条新动态");
                } else {
                    holder.setText(R.id.tv_upcoming_count, newCount + "条新动态" + " | " + waitCount + "条新评论");
                }
                break;//群组变更
            // VOTE, ARTICLE and QA ignore newCount and show only waitCount, labelled as sign-ups,
            // comments or author replies respectively.
            case "VOTE":
                if (waitCount == 0) {
                    holder.setText(R.id.tv_upcoming_count, "");
                } else {
                    holder.setText(R.id.tv_upcoming_count, waitCount + "个新报名");
                }
                break;//报名变更
            case "ARTICLE":
                if (waitCount == 0) {
                    holder.setText(R.id.tv_upcoming_count, "");
                } else {
                    holder.setText(R.id.tv_upcoming_count, waitCount + "条新评论");
                }
                break;//发文章变更
            case "QA":
                if (waitCount == 0) {
                    holder.setText(R.id.tv_upcoming_count, "");
                } else {
                    holder.setText(R.id.tv_upcoming_count, waitCount + "条新作者回复");
                }
                break;//问答变更
            // Unknown type codes clear the count, so a recycled row does not keep another record's
            // text.
            default:
                holder.setText(R.id.tv_upcoming_count, "");
                break;
        }

        // Registers the button for the adapter's child-click callback; the listener set on the
        // adapter receives the click with this row's position.
        holder.addOnClickListener(R.id.ll_upcoming_btn);
    }
}
