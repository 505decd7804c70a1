/*
 * Lays out a grid of picked photos followed by one add tile, with a limit of five photos. getCount
 * adds one cell to the photo count. getView shows that last cell as the add tile with an n/5
 * counter, or hides it once five photos fill positions 0 to 4. Deleting a photo removes it by
 * index from both this adapter's copy and the activity's selectPhotoEntityList, so the two lists
 * must stay in the same order.
 */
package com.fendevik.module_old.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.ui.activity.LocalShareActivity;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class LocalShareImageGridAdapter extends BaseAdapter {

    /**
     * The adapter's own copy of the photos, filled by the constructor and loadMore and shrunk by
     * the delete handler.
     */
    private List<SelectPhotoEntity1> selectPhotoEntityList = new ArrayList<>();
    private LocalShareActivity activity;

    public LocalShareImageGridAdapter(LocalShareActivity activity, List<SelectPhotoEntity1> selectPhotoEntityList) {
        this.activity = activity;
        if(selectPhotoEntityList != null) {
            this.selectPhotoEntityList.addAll(selectPhotoEntityList);
        }
    }

    /**
     * Appends photos and redraws; a null list changes nothing.
     */
    public void loadMore(List<SelectPhotoEntity1> data) {
        if(data != null) {
            selectPhotoEntityList.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Adds one cell beyond the photos; with 3 photos the count is 4, and position 3 is the add
        // tile.
        return selectPhotoEntityList.size() + 1;
    }

    @Override
    public SelectPhotoEntity1 getItem(int position) {
        return selectPhotoEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.local_share_grid_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The add tile appears in the cell after the last photo unless that cell is position 5,
        // which means five photos are already shown; for example, 5 photos give a count of 6, and
        // position 5 hides both areas.
        if (position == selectPhotoEntityList.size() && position != 5) {//添加图片占位控件
            viewHolder.mLocalShareAddImgLl.setVisibility(View.VISIBLE);
            viewHolder.mLocalShareImgRl.setVisibility(View.GONE);
            viewHolder.mLocalShareAddImgTv.setText(selectPhotoEntityList.size() + "/5");//提示已添加几张
        } else if (position == 5) {
            viewHolder.mLocalShareAddImgLl.setVisibility(View.GONE);
            viewHolder.mLocalShareImgRl.setVisibility(View.GONE);
        } else {
            SelectPhotoEntity1 item = getItem(position);
            viewHolder.mLocalShareAddImgLl.setVisibility(View.GONE);
            viewHolder.mLocalShareImgRl.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(item.url)
                    .transform(new GlideRoundTransform(activity, 3))
                    .centerCrop()
                    .into(viewHolder.mLocalShareImg2Iv);
        }
        // The captured position comes from this getView call; since the listener is set again on
        // each call, it tracks the cell's current index.
        viewHolder.mLocalShareImg2DeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the same index from the activity's list and from this copy, then adds
                // one to activity.imageCount before redrawing.
                activity.selectPhotoEntityList.remove(position);
                selectPhotoEntityList.remove(position);
                activity.imageCount++;
                notifyDataSetChanged();
            }
        });
        // Picking more photos is left to the activity's chooseImage.
        viewHolder.mLocalShareAddImgLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.chooseImage();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout mLocalShareImgRl;//包裹展示区
        ImageView mLocalShareImg2Iv;//已选照片
        ImageView mLocalShareImg2DeleteIv;//删除按钮
        LinearLayout mLocalShareAddImgLl;//包裹添加区
        TextView mLocalShareAddImgTv;//已添加张数提示

        ViewHolder(View view) {
            mLocalShareImg2Iv = view.findViewById(R.id.local_share_img2_iv);
            mLocalShareImg2DeleteIv = view.findViewById(R.id.local_share_img2_delete_iv);
            mLocalShareImgRl = view.findViewById(R.id.local_share_img_rl);
            mLocalShareAddImgTv = view.findViewById(R.id.local_share_add_img_tv);
            mLocalShareAddImgLl = view.findViewById(R.id.local_share_add_img_ll);
        }
    }
}
