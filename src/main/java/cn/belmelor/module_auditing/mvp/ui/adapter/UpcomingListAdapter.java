/*
 * Binds to-do entries into rows. Each row has a cover image that is center-cropped then rounded, a
 * type name derived from the type code, the title, and one count line. The wording of that line
 * depends on the type code and on the entry's newCount and waitCount. A tap on the button area
 * goes to the adapter's child-click listener.
 */
package cn.belmelor.module_auditing.mvp.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.belmelor.module_auditing.R;
import cn.belmelor.module_auditing.mvp.model.entity.UpcomingListEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import me.jessyan.armscomponent.commonsdk.utils.AppMallTypeConversionUtils;
import me.jessyan.armscomponent.commonsdk.utils.StringUtil;

public class UpcomingListAdapter extends BaseQuickAdapter<UpcomingListEntity,BaseViewHolder> {
    public UpcomingListAdapter(@Nullable List<UpcomingListEntity> data) {
        super(R.layout.item_upcomming1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UpcomingListEntity item) {
        //处理左侧图片跟icon及左侧文描
        Glide.with(mContext).load(StringUtil.getInstance().translateFileUrl(item.getCoverImg())).
                transform(new CenterCrop(mContext),new GlideRoundTransform(mContext,5))
                .into((ImageView) helper.getView(R.id.iv_upcoming_cover));
        helper.setText(R.id.tv_upcoming_type, AppMallTypeConversionUtils.getTypeNameFromTypeCode(item.getTypeCode()));
        helper.setText(R.id.tv_upcoming_title,item.getTitle());
        //处理右侧line1
        int newCount =item.getNewCount();
        // Both counts are read once; QA, ARTICLE and VOTE use only waitCount, while GROUP and
        // BOOKCARD combine both.
        int waitCount = item.getWaitCount();

        // A null type code makes this string switch throw. Codes not listed clear the count text.
        switch (item.getTypeCode()){
            // Every branch writes the count text, using the empty string when the count is zero,
            // so a recycled row never keeps an earlier entry's count; QA with waitCount 3 shows
            // "3条新作者回复".
            case "QA":
                if(waitCount==0){
                    helper.setText(R.id.tv_upcoming_count,"");
                }else {
                    helper.setText(R.id.tv_upcoming_count,waitCount+"条新作者回复");
                }
                break;
            case "ARTICLE":
                if(waitCount==0){
                    helper.setText(R.id.tv_upcoming_count,"");
                }else {
                    helper.setText(R.id.tv_upcoming_count,waitCount+"条新评论");
                }
                break;
            case "VOTE":
                if(waitCount==0){
                    helper.setText(R.id.tv_upcoming_count,"");
                }else {
                    helper.setText(R.id.tv_upcoming_count,waitCount+"个新报名");
                }
                break;
            // Four outcomes: both zero gives empty text, and only waitCount gives the comment
            // label. Only newCount gives the new-posts label, and both join with " | ", so
            // newCount 2 and waitCount 5 give "2条新动态 | 5条新评论".
            case "GROUP":
                //处理右侧line2
                if(newCount==0&&waitCount==0){
                    helper.setText(R.id.tv_upcoming_count,"");
                }else {
                    if(newCount==0){
                        helper.setText(R.id.tv_upcoming_count,waitCount+"条新评论");
                    }else {
                        if(waitCount==0){
                            helper.setText(R.id.tv_upcoming_count,newCount+"条新动态");
                        }else {
                            helper.setText(R.id.tv_upcoming_count,newCount+"条新动态 | "+waitCount+"条新评论");
                        }
                    }
                }
                break;
            // Same rules as GROUP but with the card label for newCount, so newCount 1 and
            // waitCount 0 give "1个新卡片".
            case "BOOKCARD":
                //处理右侧line1
                if(newCount==0&&waitCount==0){
                    helper.setText(R.id.tv_upcoming_count,"");
                }else {
                    if(newCount==0){
                        helper.setText(R.id.tv_upcoming_count,waitCount+"条新评论");
                    }else {
                        if(waitCount==0){
                            helper.setText(R.id.tv_upcoming_count,newCount+"个新卡片");
                        }else {
                            helper.setText(R.id.tv_upcoming_count,newCount+"个新卡片 | "+waitCount+"条新评论");
                        }
                    }
                }

                break;
            default:
                helper.setText(R.id.tv_upcoming_count,"");
                break;
        }
        // The button area is a child click, so the host decides what opening the entry does.
        helper.addOnClickListener(R.id.ll_upcoming_btn);
    }

}
