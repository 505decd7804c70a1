/*
 * Drives a RecyclerView list of card audit entries, each row showing the poster's round avatar,
 * name, date, text, up to three thumbnails and pass and reject buttons. In batch mode rows can be
 * picked singly through a checkbox or all at once through setAll. The picked entities live in
 * selectItem. Every change to that list that may alter the select-all state posts a boolean under
 * the EventBus tag "changechoose". Tapping a thumbnail opens the photo preview on the full picture
 * list of that card, starting at the tapped picture. Replacing the data always clears the
 * selection.
 */
package cn.belmelor.module_auditing.mvp.ui.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.belmelor.module_auditing.R;
import cn.belmelor.module_auditing.mvp.model.entity.AuditCardEntity;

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

public class AuditCardAdapter extends BaseQuickAdapter<AuditCardEntity, BaseViewHolder> {


    /**
     * Select-all flag: toggled by setAll, set by refreshChoose when the pick count reaches the row
     * count, and cleared by setBatch(false), setNewData and addData when not all rows are picked.
     */
    private boolean isAll;
    private boolean isBatch;
    /**
     * Picked entities, matched through the entity's equals. The same list object is exposed by
     * getSelectItem.
     */
    private ArrayList<AuditCardEntity> selectItem = new ArrayList<>();


    public AuditCardAdapter(@Nullable List<AuditCardEntity> data) {
        super(R.layout.item_audit_common, data);
    }

    public boolean isAll() {
        return isAll;
    }


    /**
     * Toggles select-all. It fills the selection with every loaded row or empties it, then redraws
     * all rows so the checkbox icons follow.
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

    @Override
    public void addData(@NonNull Collection<? extends AuditCardEntity> newData) {
        super.addData(newData);
        // containsAll holds when every row, old and new, is already picked; an empty data list
        // also passes. Only the false branch touches isAll.
        if (selectItem.containsAll(getData())) {
            EventBus.getDefault().post(true, "changechoose");
        }else {
            isAll = false;
            EventBus.getDefault().post(false, "changechoose");
        }
    }

    @Override
    public void setNewData(@Nullable List<AuditCardEntity> data) {
        // New data invalidates the old picks, so the selection is cleared and false is posted.
        super.setNewData(data);
        EventBus.getDefault().post(false, "changechoose");
        selectItem.clear();
        isAll = false;
    }

    @Override
    protected void convert(BaseViewHolder helper, AuditCardEntity item) {
        // All three thumbnails start hidden so a recycled row never keeps pictures from a previous
        // card. The loop below shows only as many as this card has.
        helper.setGone(R.id.audit_common_img1_iv, false);
        helper.setGone(R.id.audit_common_img2_iv, false);
        helper.setGone(R.id.audit_common_img3_iv, false);
        Glide.with(mContext)
                .load(StringUtil.getInstance().translateFileUrl(item.getUserHeadUrl()))
                .transform(new GlideCircleTransform(mContext))
                .into((ImageView) helper.getView(R.id.audit_common_head_iv));

        // In batch mode the checkbox appears, with its icon chosen by membership in the selection.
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

        helper.setText(R.id.audit_common_name_tv, StringUtil.stringEmptyToReturn(item.getUserName()));
        // Takes the first ten characters, e.g. "yyyy-MM-dd HH:mm:ss" gives "yyyy-MM-dd"; a value
        // under ten characters or null throws.
        helper.setText(R.id.audit_common_time_tv, item.getCreatedDate().substring(0, 10));

        // Built fresh on each bind and captured by the thumbnail listeners. Because the loop
        // finishes before any click, each listener sees every URL of the card.
        final List<String> paths = new ArrayList<>();
        if (item.getCardPics() != null && item.getCardPics().size() > 0) {
            helper.setGone(R.id.audit_common_img_ll, true);
            //先提取所有图片的url，用作显示大图
            for (int i = 0; i < item.getCardPics().size(); i++) {//集合中有多个图片
                paths.add(item.getCardPics().get(i).getPicUrl());
                switch (i) {
                    case 0:
                        helper.setGone(R.id.audit_common_img1_iv, true);
                        Glide.with(mContext).load(StringUtil.getInstance().translateFileUrl(item.getCardPics().get(i).getPicUrl()))
                                .centerCrop()
                                .into((ImageView) helper.getView(R.id.audit_common_img1_iv));
                        helper.setOnClickListener(R.id.audit_common_img1_iv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到相册界面
                                toShowImg(paths, 0);
                            }
                        });
                        break;
                    case 1:
                        helper.setGone(R.id.audit_common_img2_iv, true);
                        Glide.with(mContext).load(StringUtil.getInstance().translateFileUrl(item.getCardPics().get(i).getPicUrl()))
                                .centerCrop()
                                .into((ImageView) helper.getView(R.id.audit_common_img2_iv));
                        helper.setOnClickListener(R.id.audit_common_img2_iv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到相册界面
                                toShowImg(paths, 1);
                            }
                        });
                        break;
                    case 2:
                        helper.setGone(R.id.audit_common_img3_iv, true);
                        Glide.with(mContext).load(StringUtil.getInstance().translateFileUrl(item.getCardPics().get(i).getPicUrl()))
                                .centerCrop()
                                .into((ImageView) helper.getView(R.id.audit_common_img3_iv));
                        helper.setOnClickListener(R.id.audit_common_img3_iv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到相册界面
                                toShowImg(paths, 2);
                            }
                        });
                        break;
                }
            }

        } else {
            // Cards without pictures hide the whole strip; a null picture list is treated the same
            // as an empty one.
            helper.setGone(R.id.audit_common_img_ll, false);
        }
        helper.setText(R.id.audit_common_content_tv, StringUtil.stringEmptyToReturn(item.getContent()));
        // Toggles this entity in the selection, redraws just this row, then lets refreshChoose
        // update select-all.
        helper.setOnClickListener(R.id.audit_common_choose_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectItem.contains(item)) {
                    selectItem.remove(item);
                }else {
                    selectItem.add(item);
                }
                // The position is read at click time, so the redraw targets the row's current
                // place.
                notifyItemChanged(helper.getAdapterPosition());
                refreshChoose();

            }
        });
        // The pass and reject buttons are forwarded to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.btn_nopass);
        helper.addOnClickListener(R.id.btn_pass);


    }


    /**
     * Reports whether the pick count equals the row count without changing isAll. It depends on
     * the selection holding no duplicates.
     */
    public void checkSelect() {
        if (selectItem.size() == getItemCount()) {
            EventBus.getDefault().post(true, "changechoose");
        }else {
            EventBus.getDefault().post(false, "changechoose");
        }
    }

    private void refreshChoose() {
        // While select-all is on, any checkbox tap turns it off. Otherwise, reaching the full
        // count turns it on: 4 rows with 3 picked, tapping the fourth gives 4 == 4 and posts true.
        if (isAll) {
            isAll = false;
            EventBus.getDefault().post(false, "changechoose");//发送消息
        }else if (selectItem.size() ==getItemCount()) {
            isAll = true;
            EventBus.getDefault().post(true, "changechoose");//发送消息
        }
    }

    /**
     * Starts the photo preview with the card's paths as a String array and the index of the first
     * picture to show.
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
        // Turning batch mode off drops all picks and select-all, and tells subscribers with false.
        if (!isBatch) {//取消批量审批后清空选中列表，消除全选状态
            selectItem.clear();
            EventBus.getDefault().post(false, "changechoose");
            isAll = false;
        }
        notifyItemRangeChanged(0,getItemCount());
    }

    /**
     * Returns the live selection, so changes by the caller change what the rows show on the next
     * redraw.
     */
    public ArrayList<AuditCardEntity> getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(ArrayList<AuditCardEntity> selectItem) {
        // Swaps in the caller's list as the selection and redraws every row.
        this.selectItem = selectItem;
        notifyItemRangeChanged(0,getItemCount());
    }
}
