/*
 * Lists a book's QR codes, one row per code. Each row shows the code's scene name and a 运营平台 label
 * followed by its channel name. Rows cache their two text views in a holder kept as the view tag,
 * so a recycled row only has its texts reset. notifyData replaces the list wholesale and redraws.
 * Positions are plain list indexes, so getItem and getItemId follow the current list's order.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;

import java.util.List;

/**
 * 类说明：书刊详情里二维码的ListView适配器，每行显示二维码名和运营平台
 */
public class QRCodeByBooks_ListView_Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<QRCodeInfoEntity> entities;

    public QRCodeByBooks_ListView_Adapter(Context context, List<QRCodeInfoEntity> entities) {
        inflater = LayoutInflater.from(context);
        this.entities = entities;
    }

    public void notifyData(List<QRCodeInfoEntity> entities) {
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
        // A fresh row gets its holder here, and a recycled row's tag is cast back to one. Both
        // views are rebound every time, so no text is left over from an earlier code.
        if (view == null) {
            view = inflater.inflate(R.layout.qrcodebybooks_listview_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        QRCodeInfoEntity entity = entities.get(position);
        holder.name_tv.setText(entity.getSceneName());
        // A channel named X shows as "运营平台 : X". A null channel name shows as the word null,
        // through string concatenation.
        holder.platform_tv.setText("运营平台 : " + entity.getChannelName());
        return view;
    }

    class ViewHolder {
        TextView name_tv;
        TextView platform_tv;

        public ViewHolder(View view) {
            name_tv = (TextView) view.findViewById(R.id.item_tv_name);
            platform_tv = (TextView) view.findViewById(R.id.item_tv_platform);
        }
    }
}
