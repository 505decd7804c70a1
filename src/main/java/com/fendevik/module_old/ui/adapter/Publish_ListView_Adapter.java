/*
 * Lists publisher entities, one row per entity, each showing its agent name. Recycled rows are
 * reused as they come, and the text view is found again on each bind instead of being cached.
 * notifyData replaces the backing list by reference and triggers a redraw, so the adapter then
 * reads whatever list the caller passed.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.PublishEntity;

import java.util.List;

/**
 * 类说明：出版社的ListView适配器，每行显示出版社名
 */
public class Publish_ListView_Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PublishEntity> entities;

    public Publish_ListView_Adapter(Context context, List<PublishEntity> entities) {
        inflater = LayoutInflater.from(context);
        this.entities = entities;
    }

    public void notifyData(List<PublishEntity> entities) {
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
        if (view == null) {
            view = inflater.inflate(R.layout.publish_listview_item, null);
        }
        // With no holder, findViewById searches the row's views each time it is bound.
        TextView name_tv = (TextView) view.findViewById(R.id.item_tv_name);
        name_tv.setText(entities.get(position).getAgentName());
        return view;
    }
}
