/*
 * Fills a grid of colour swatches for the QR code style. Each cell shows the drawable whose
 * resource id is the entity's key, and a tick image appears only on entities whose select flag is
 * set. A change to the flags shows only after notifyData or notifyDataSetChanged.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.ValueEntity;

import java.util.List;

/**
 * 类说明：二维码彩色样式的色块GridView适配器。每格显示key所指的色块图，选中的色块打勾
 */
public class QRCodeStyle_GridView_Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ValueEntity> entities;

    public QRCodeStyle_GridView_Adapter(Context context, List<ValueEntity> entities) {
        inflater = LayoutInflater.from(context);
        this.entities = entities;
    }

    public void notifyData(List<ValueEntity> entities) {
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
            view = inflater.inflate(R.layout.qrcodestyle_gridview_item, null);
        }
        ValueEntity entity = entities.get(position);
        ((ImageView) view.findViewById(R.id.item_iv_color)).setImageResource(entity.getKey());
        // Set both ways on every bind, so a recycled cell does not keep another swatch's tick.
        // GONE also drops the tick from layout.
        view.findViewById(R.id.item_iv_select).setVisibility(entity.isSelect() ? View.VISIBLE : View.GONE);
        return view;
    }
}
