/*
 * Shows platform entities as list rows, each with the platform name and a checkbox that mirrors
 * the entity's select flag. Rows are recycled through a holder stored as the view tag, so each
 * bind only sets the text and the check state. notifyData swaps in a whole new list and asks the
 * list view to redraw. The checkbox only shows the flag, and nothing here writes back to the
 * entity when it is ticked.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.PlatformInfoEntity;

import java.util.List;

/**
 * 类说明：运营平台的ListView适配器，每行显示平台名，选中的平台打勾
 */
public class Platform_ListView_Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PlatformInfoEntity> entities;

    public Platform_ListView_Adapter(Context context, List<PlatformInfoEntity> entities) {
        inflater = LayoutInflater.from(context);
        this.entities = entities;
    }

    /**
     * Replaces the list reference instead of copying into it, so the caller's list becomes the
     * adapter's data. notifyDataSetChanged makes the view call getCount and getView again.
     */
    public void notifyData(List<PlatformInfoEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int i) {
        return entities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.platform_listview_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PlatformInfoEntity entity = entities.get(position);
        holder.name_tv.setText(entity.getName());
        // Set on every bind, checked or not, because a recycled row still carries the previous
        // platform's state.
        holder.checkBox.setChecked(entity.isSelect());
        return view;
    }

    class ViewHolder {
        TextView name_tv;
        CheckBox checkBox;

        public ViewHolder(View view) {
            name_tv = (TextView) view.findViewById(R.id.item_tv_name);
            checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
        }
    }
}
