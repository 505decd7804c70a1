/*
 * Binds a list of tag entities to list rows, and each row shows the tag name and its topic count
 * followed by 个话题. Each row's two text views are looked up once, when the row is inflated. They
 * are kept in a holder attached as the view's tag and reused whenever the list recycles that row.
 * The list passed in is kept by reference, so changes to it show only after notifyDataSetChanged
 * is called.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.TagInfoEntity;

import java.util.List;

/**
 * 类说明：标签选择的ListView适配器，每行显示标签名和话题数
 */
public class Label_ListView_Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TagInfoEntity> entities;

    public Label_ListView_Adapter(Context context, List<TagInfoEntity> entities) {
        inflater = LayoutInflater.from(context);
        this.entities = entities;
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
        // A null view means a fresh row, so it is inflated and its holder is stored as the tag.
        // Otherwise the tag is read back, which relies on every row having come through this
        // branch.
        if (view == null) {
            view = inflater.inflate(R.layout.label_listview_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        TagInfoEntity entity = entities.get(position);
        holder.name_tv.setText(entity.getTagName());
        // The count is joined to the suffix as text; a count of 12 shows as 12个话题.
        holder.num_tv.setText(entity.getTopicNum() + "个话题");
        return view;
    }

    class ViewHolder {
        TextView name_tv;
        TextView num_tv;

        public ViewHolder(View view) {
            name_tv = (TextView) view.findViewById(R.id.item_tv_name);
            num_tv = (TextView) view.findViewById(R.id.item_tv_num);
        }
    }
}
