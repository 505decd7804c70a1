/*
 * Shows category tiles in a grid, limited to ten until expanded, where tile 9 acts as an
 * expand/collapse toggle when its type code is "more". allList holds every entry and
 * appClasstifyEntities holds the visible slice; refresh rebuilds the slice, showing every entry
 * when asked to or when the fragment's current RECOMMEND or MASTER category has its expanded flag
 * set. getView reads the public fields selectPosition, selectTypCag, isMore, morePosition,
 * masterMore and resourceMore, so they must be set before a redraw. isMore is 0 at first, 2 after
 * expanding and 1 after collapsing.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.AppMallClassifyEntity;
import com.fendevik.module_old.ui.fragment.AppMallFragment;

import java.util.ArrayList;
import java.util.List;

public class AppMallNewClassifyGridAdapter extends BaseAdapter {
    private Context context;
    private List<AppMallClassifyEntity> appClasstifyEntities = new ArrayList<>();
    /**
     * -1 matches no position, so no tile is highlighted.
     */
    public int selectPosition = -1;
    /**
     * The highlight applies only while this equals the fragment's current typeCag.
     */
    public String selectTypCag = "";
    private AppMallFragment fragment;
    private List<AppMallClassifyEntity> allList = new ArrayList<>();
    public int isMore = 0;
    /**
     * When it equals 9, the next bind of tile 9 plays one toggle animation and resets it to 0.
     */
    public int morePosition;
    public boolean masterMore = false;
    public boolean resourceMore = false;

    /**
     * The visible list holds the first 10 entries, or all of them when there are 10 or fewer.
     */
    public AppMallNewClassifyGridAdapter(Context context, List<AppMallClassifyEntity> data, AppMallFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        // Null data leaves both lists empty.
        if (data != null) {
            allList.addAll(data);
            appClasstifyEntities.addAll(data.subList(0, Math.min(data.size(), 10)));
        }
    }

    /**
     * Null data keeps the previous allList and only re-slices it. Example: with 14 entries and add
     * false, 10 are shown; with add true, or an expanded flag set for the current category, all 14
     * are shown.
     */
    public void refresh(List<AppMallClassifyEntity> data, boolean add) {
        appClasstifyEntities.clear();
        if (data != null) {
            if(resourceMore && "RECOMMEND".equals(fragment.typeCag)){
                add = true;
            }
            if(masterMore && "MASTER".equals(fragment.typeCag)){
                add = true;
            }
            allList.clear();
            allList.addAll(data);
        }
        if (add) {
            this.appClasstifyEntities.addAll(allList);
        } else {
            this.appClasstifyEntities.addAll(allList.subList(0, Math.min(allList.size(), 10)));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return appClasstifyEntities.size();
    }

    @Override
    public AppMallClassifyEntity getItem(int position) {
        return appClasstifyEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if(convertView == null){
            view = View.inflate(context, R.layout.appmall_new_classify_gride_item,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        AppMallClassifyEntity item = getItem(position);
        // The selection highlight takes priority: a selected tile 9 skips the toggle animation on
        // that bind.
        if(position == selectPosition && selectTypCag.equals(fragment.typeCag)){
            holder.mApp_classify_gride_item_ll.setBackgroundResource(R.drawable.appmall_new_classify_select_bg_shape);
        }else if (morePosition == 9 && position == 9 && "more".equals(item.getTypeCode())){
            morePosition = 0;
            if(isMore == 1 || isMore == 0){
                // A half turn over 300 ms. fillAfter keeps the arrow at its end angle, and the
                // label switches to the opposite action.
                RotateAnimation animation = new RotateAnimation(0, 180,
                        Animation.RELATIVE_TO_SELF,0.52f,Animation.RELATIVE_TO_SELF,0.43f);
                animation.setDuration(300);
                animation.setFillAfter(true);
                holder.mApp_classify_gride_item_iv.startAnimation(animation);
                holder.mApp_classify_gride_item_tv.setText("收起更多");
                isMore = 2;
            }else{
                RotateAnimation animation = new RotateAnimation(180, 0,
                        Animation.RELATIVE_TO_SELF,0.52f,Animation.RELATIVE_TO_SELF,0.43f);
                animation.setDuration(300);
                animation.setFillAfter(true);
                holder.mApp_classify_gride_item_iv.startAnimation(animation);
                holder.mApp_classify_gride_item_tv.setText("展开更多");
                isMore = 1;
            }

        }else {
            // Clears the highlight left on a reused view. The toggle branch above leaves the
            // background as it was.
            holder.mApp_classify_gride_item_ll.setBackgroundDrawable(null);
        }
        // Looks up a drawable named "appmall_" plus the lower-cased type code, for example
        // "appmall_vote" for VOTE. getIdentifier returns 0 when no such drawable exists.
        int typeId= context.getResources().getIdentifier("appmall_" + item.getTypeCode().toLowerCase(), "drawable", context.getPackageName());
        // Only tile 9 with code "more" becomes the toggle; a "more" entry anywhere else is drawn
        // as an ordinary tile.
        if(position == 9 && "more".equals(item.getTypeCode())) {
            // The toggle is drawn here only while isMore is 0. After that, its icon and label stay
            // as the animation branch left them.
            if(isMore == 0) {
                holder.mApp_classify_gride_item_iv.clearAnimation();
                if((resourceMore && "RECOMMEND".equals(fragment.typeCag)) || ( masterMore && "MASTER".equals(fragment.typeCag))){
                    // A 0 ms rotation restores the expanded look for a category that was already
                    // expanded.
                    RotateAnimation animation = new RotateAnimation(0, 180,
                            Animation.RELATIVE_TO_SELF,0.52f,Animation.RELATIVE_TO_SELF,0.43f);
                    animation.setDuration(0);
                    animation.setFillAfter(true);
                    holder.mApp_classify_gride_item_iv.startAnimation(animation);
                    isMore =2;
                    holder.mApp_classify_gride_item_tv.setText("收起更多");
                } else{
                    holder.mApp_classify_gride_item_fl.setBackgroundResource(R.drawable.appmall_more_bg);
                    holder.mApp_classify_gride_item_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.mApp_classify_gride_item_iv.setImageResource(R.drawable.appmall_more);
                    holder.mApp_classify_gride_item_tv.setText("展开更多");
                }

            }
        }else {
            // Restores the original frame background, which the toggle tile replaces on a reused
            // view.
            holder.mApp_classify_gride_item_fl.setBackgroundDrawable(holder.mFlBackground);
            holder.mApp_classify_gride_item_iv.setImageResource(typeId);
            holder.mApp_classify_gride_item_tv.setText(item.getTypeName());
        }
        return view;
    }

    class  ViewHolder{
        ImageView mApp_classify_gride_item_iv;
        TextView mApp_classify_gride_item_tv;
        LinearLayout mApp_classify_gride_item_ll;
        FrameLayout mApp_classify_gride_item_fl;
        Drawable mFlBackground;
        public ViewHolder(View view) {
            this.mApp_classify_gride_item_iv = (ImageView) view.findViewById(R.id.app_classify_gride_item_iv);
            this.mApp_classify_gride_item_tv = (TextView) view.findViewById(R.id.app_classify_gride_item_tv);
            this.mApp_classify_gride_item_ll = (LinearLayout) view.findViewById(R.id.app_classify_gride_item_ll);
            this.mApp_classify_gride_item_fl = (FrameLayout) view.findViewById(R.id.app_classify_gride_item_fl);
            // Captured once at construction so that ordinary tiles can restore it.
            this.mFlBackground = this.mApp_classify_gride_item_fl.getBackground();
        }

    }


    /**
     * Redraws only when the position changes. It does not update selectTypCag.
     */
    public void setSelectPosition(int position) {
        if(selectPosition!=position){
            this.selectPosition = position;
            notifyDataSetChanged();
        }
    }
}
