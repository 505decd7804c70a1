/*
 * Shows a grid of template covers. Each cell's image address comes from the template's coverImg,
 * passed through StringUtil's translateFileUrl. Glide then loads it, showing a stub square while
 * loading and an error square if the load fails. The context is kept so that Glide can tie each
 * load to it.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.TemplateInfoEntity;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

/**
 * 类说明：精选页模板的GridView适配器，每格显示模板封面
 */
public class Selection_GridView_Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<TemplateInfoEntity> entities;

    public Selection_GridView_Adapter(Context context, List<TemplateInfoEntity> entities) {
        this.context = context;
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
        if (view == null) {
            view = inflater.inflate(R.layout.selection_gridview_item, null);
        }
        ImageView cover_iv = (ImageView) view.findViewById(R.id.item_iv_cover);
        // Calling into on a recycled ImageView replaces any Glide load still pending for it. This
        // way a fast scroll does not leave an old cover in a reused cell.
        Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entities.get(position).getCoverImg()))
                .placeholder(R.drawable.ic_stub_square).error(R.drawable.ic_error_square).into(cover_iv);
        return view;
    }
}
