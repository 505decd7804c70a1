/*
 * Drives a RecyclerView list of comment audit entries, each row showing the commenter's round
 * avatar, nickname, date and text with pass and reject buttons. While batch mode is on, a checkbox
 * on each row adds the comment to or removes it from selectItem, and setAll picks or clears every
 * row at once. After changes that may affect select-all, a boolean is posted on the EventBus tag
 * "changechoose". Replacing the data through setNewData clears the picks. Each state change is
 * followed by a redraw of the affected rows so the icons match the selection.
 */
package cn.belmelor.module_auditing.mvp.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.belmelor.module_auditing.R;
import cn.belmelor.module_auditing.mvp.model.entity.AuditCardCommentEntity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.jessyan.armscomponent.commonres.camera.activity.PreviewPhotoActivity;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import me.jessyan.armscomponent.commonsdk.utils.StringUtil;

import org.simple.eventbus.EventBus;

public class AuditCardCommentAdapter extends BaseQuickAdapter<AuditCardCommentEntity, BaseViewHolder> {


    /**
     * Select-all flag, shared by setAll, refreshChoose, setBatch, addData and setNewData.
     */
    private boolean isAll;
    private boolean isBatch;
    /**
     * Picked comments, compared through the entity's equals. getSelectItem returns this very list.
     */
    private ArrayList<AuditCardCommentEntity> selectItem = new ArrayList<>();


    public AuditCardCommentAdapter(@Nullable List<AuditCardCommentEntity> data) {
        super(R.layout.item_audit_common, data);
    }

    public boolean isAll() {
        return isAll;
    }


    /**
     * Toggles select-all by copying all loaded rows into the selection or clearing it, posts the
     * new state, then redraws every row.
     */
    public void setAll() {
        isAll = !isAll;
        if (isAll) {
            selectItem.clear();//全选前清空选中列表
            selectItem.addAll(getData());//一键全选
            EventBus.getDefault().post(true, "changechoose");//发送消息：全选状态

        }else {
            selectItem.clear();//取消全选
            EventBus.getDefault().post(false, "changechoose");//发送消息：非全选状态
        }
        notifyItemRangeChanged(0,getItemCount());
    }

    /**
     * Posts true only when the pick count equals the row count; isAll itself is left as is.
     */
    public void checkSelect() {
        if (selectItem.size() == getItemCount()) {
            EventBus.getDefault().post(true, "changechoose");
        }else {
            EventBus.getDefault().post(false, "changechoose");
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, AuditCardCommentEntity item) {
        // Comment rows never use the layout's picture strip, so it is hidden on each bind.
        helper.setGone(R.id.audit_common_img_ll, false);
        Glide.with(mContext)
                .load(StringUtil.getInstance().translateFileUrl(item.getHeadUrl()))
                .transform(new GlideCircleTransform(mContext))
                .into((ImageView) helper.getView(R.id.audit_common_head_iv));
        // The checkbox is shown only in batch mode, drawn as picked or unpicked from selection
        // membership.
        if (isBatch) {
            helper.setGone(R.id.audit_common_choose_iv, true);
            if (selectItem.contains(item)) {//当前item已选中
                helper.setImageResource(R.id.audit_common_choose_iv, R.drawable.box_select);
            } else {
                helper.setImageResource(R.id.audit_common_choose_iv, R.drawable.box_normal);
            }
        }else {
            helper.setGone(R.id.audit_common_choose_iv, false);
        }

        helper.setText(R.id.audit_common_name_tv, StringUtil.stringEmptyToReturn(item.getNickName()));
        // First ten characters of the creation time, e.g. "yyyy-MM-dd HH:mm:ss" becomes
        // "yyyy-MM-dd"; shorter or null values throw.
        helper.setText(R.id.audit_common_time_tv, item.getCreatedDate().substring(0, 10));
        helper.setText(R.id.audit_common_content_tv, StringUtil.stringEmptyToReturn(item.getContent()));

        // Toggles the comment in the selection, redraws the row at its current adapter position,
        // then updates select-all.
        helper.setOnClickListener(R.id.audit_common_choose_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectItem.contains(item)) {
                    selectItem.remove(item);
                }else {
                    selectItem.add(item);
                }
                notifyItemChanged(helper.getAdapterPosition());
                refreshChoose();

            }
        });
        // Pass and reject taps are handed to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.btn_nopass);
        helper.addOnClickListener(R.id.btn_pass);


    }

    private void refreshChoose() {
        // Any tap while select-all is on clears it. Otherwise, reaching the row count sets it: 2
        // rows, 1 picked, picking the other gives 2 == 2 and posts true.
        if (isAll) {
            isAll = false;
            EventBus.getDefault().post(false, "changechoose");//发送消息
        }else if (selectItem.size() ==getItemCount()) {
            isAll = true;
            EventBus.getDefault().post(true, "changechoose");//发送消息
        }
    }


    /**
     * Opens the photo preview on the given paths, starting at the given index.
     */
    private void toShowImg(List<String> img_paths, int position) {
        //跳转到相册界面
        Intent intent = new Intent();
        intent.setClass(mContext, PreviewPhotoActivity.class);
        intent.putExtra("type","group");//判断是否是从组图进入
        intent.putExtra("img_paths", img_paths.toArray(new String[img_paths.size()]));
        intent.putExtra("currentItem",position);
        mContext.startActivity(intent);
    }

    public boolean isBatch() {
        return isBatch;
    }

    public void setBatch(boolean batch) {
        isBatch = batch;
        // Leaving batch mode empties the selection, clears select-all and posts false before the
        // rows redraw without checkboxes.
        if (!isBatch) {//取消批量审批后清空选中列表，消除全选状态
            selectItem.clear();
            EventBus.getDefault().post(false, "changechoose");
            isAll = false;
        }
        notifyItemRangeChanged(0,getItemCount());
    }

    public ArrayList<AuditCardCommentEntity> getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(ArrayList<AuditCardCommentEntity> selectItem) {
        // The caller's list becomes the selection directly, and all rows are redrawn.
        this.selectItem = selectItem;
        notifyItemRangeChanged(0,getItemCount());
    }

    @Override
    public void addData(@NonNull Collection<? extends AuditCardCommentEntity> newData) {
        super.addData(newData);
        // True when every loaded row is picked, an empty list included. isAll is reset only in the
        // other branch.
        if (selectItem.containsAll(getData())) {
            EventBus.getDefault().post(true, "changechoose");
        }else {
            isAll = false;
            EventBus.getDefault().post(false, "changechoose");
        }

    }

    @Override
    public void setNewData(@Nullable List<AuditCardCommentEntity> data) {
        // Fresh data clears the picks and select-all and posts false.
        super.setNewData(data);
        EventBus.getDefault().post(false, "changechoose");
        selectItem.clear();
        isAll = false;
    }
}
