/*
 * Feeds a grid of app-mall categories, each cell showing an icon and a name, and highlights at
 * most one selected cell. getView recycles cells through a ViewHolder and chooses the highlight
 * background by comparing the position to selectPosition. It resolves each icon from a drawable
 * named after the category's type code. setSelectPosition and refresh both end in
 * notifyDataSetChanged so the grid redraws.
 */
package com.fendevik.module_old.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.AppMallClassifyEntity;

import java.util.ArrayList;
import java.util.List;

public class AppMallClassifyGridAdapter extends BaseAdapter {

    private List<AppMallClassifyEntity> appClasstifyEntities = new ArrayList<AppMallClassifyEntity>();
    private Context c;
    private Fragment fragment;
    /**
     * -1 matches no position, so no cell starts highlighted.
     */
    private int selectPosition = -1;

    public AppMallClassifyGridAdapter(Context context, List<AppMallClassifyEntity> list, Fragment fragment) {
        c = context;
        // The caller's list is stored as is, so refresh below clears and refills that same list
        // object.
        appClasstifyEntities = list;
        this.fragment = fragment;
    }

    public void refresh(List<AppMallClassifyEntity> list) {
        // The argument must be a different list from the one held: clear runs first, so passing
        // the held list would leave it empty.
        appClasstifyEntities.clear();
        appClasstifyEntities.addAll(list);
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

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(c, R.layout.appmall_classify_gride_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AppMallClassifyEntity classifyEntity = getItem(position);
        if (position == selectPosition) {
            holder.mApp_classify_gride_item_iv.setBackgroundResource(R.drawable.appmall_classify_select_bg_shape);
        } else {
            // Cells that are not selected clear their background, so a recycled cell loses any
            // highlight it had at its earlier position.
            holder.mApp_classify_gride_item_iv.setBackgroundDrawable(null);
        }

        // Looks up the drawable by name, so a type code of "VIDEO" resolves to appmall_video;
        // getIdentifier returns 0 when no drawable has that name.
        int icon = c.getResources().getIdentifier("appmall_" + classifyEntity.getTypeCode().toLowerCase(), "drawable", c.getPackageName());
        Glide.with(fragment).load(icon).into(holder.mApp_classify_gride_item_iv);
        holder.mApp_classify_gride_item_tv.setText(classifyEntity.getTypeName());
        return view;
    }

    class ViewHolder {
        ImageView mApp_classify_gride_item_iv;
        TextView mApp_classify_gride_item_tv;

        public ViewHolder(View view) {
            mApp_classify_gride_item_iv = (ImageView) view.findViewById(R.id.app_classify_gride_item_iv);
            mApp_classify_gride_item_tv = (TextView) view.findViewById(R.id.app_classify_gride_item_tv);
        }
    }

    public void setSelectPosition(int position) {
        // Redraws only when the selection actually changes, so repeated taps on the same cell
        // trigger no refresh.
        if (selectPosition != position) {
            this.selectPosition = position;
            notifyDataSetChanged();
        }
    }
}
