/*
 * Binds a list of AppMallDetailEntity items to rows showing a checkbox, a rounded logo, a type
 * name and a title. Inflated rows are reused through a ViewHolder kept in each row's tag.
 * Selection lives in each entity's isSelect flag, which the adapter only displays. Tapping a row
 * passes its position to the OnAppItemSelectClick given to setOnItemSelectClick, and notifyData
 * swaps the list and redraws.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.AppMallDetailEntity;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

/**
 * describe:待推荐的APP
 */
public class RecommendApp_ListView_Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<AppMallDetailEntity>  entities;
    OnAppItemSelectClick	itemSelectClick;

    public RecommendApp_ListView_Adapter(Context context, List<AppMallDetailEntity>  entities) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
    }

    /**
     * Stores the passed list itself, not a copy of its items. The list must be non-null, because
     * getCount reads its size.
     */
    public void	notifyData(List<AppMallDetailEntity> entities){
        this.entities = entities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // stored as the tag. Otherwise the holder saved at that earlier inflate is read back.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.recommendapp_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        AppMallDetailEntity	entity = entities.get(position);
        // Set on every bind, because a reused row still shows the check state of the item it
        // displayed last.
        holder.checkBox.setChecked(entity.isSelect());
        Glide.with(context)
                .load(StringUtil.getInstance().translateFileUrl(entity.getSquareImg()))
                .transform(new GlideRoundTransform(context, 6))
                .into(holder.logo_iv);
        // Assumes every app entity has a type object, since getTypeName() is called on it without
        // a check.
        holder.type_tv.setText(entity.getAppTypeDto().getTypeName());
        holder.name_tv.setText(entity.getTitle());

        // A new listener is attached on each bind so the captured position matches the item now
        // shown. The listener must be set before any row is tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemSelectClick.onAppItemSelect(position);
            }
        });

        return convertView;
    }

    public void setOnItemSelectClick(OnAppItemSelectClick	itemSelectClick) {
        this.itemSelectClick = itemSelectClick;
    }

    public interface OnAppItemSelectClick {
        void onAppItemSelect(int position);
    }

    class ViewHolder {
        CheckBox checkBox;
        ImageView logo_iv;
        TextView type_tv;
        TextView name_tv;

        public ViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
            logo_iv = (ImageView) view.findViewById(R.id.item_iv_logo);
            type_tv = (TextView) view.findViewById(R.id.item_tv_type);
            name_tv = (TextView) view.findViewById(R.id.item_tv_name);
        }
    }
}
