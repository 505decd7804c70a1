/*
 * Shows selectable book rows for channel management. Each row has a checkbox mirroring the book's
 * select flag, the cover loaded through Glide, the title, and a labelled ISBN and serial number.
 * Like the books list adapter, it keeps the caller's list by reference, swaps it in notifyData,
 * and reuses rows through a ViewHolder in the view tag.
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
import com.fendevik.module_old.ui.entity.BookInfoEntity;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

/**
 * 类说明：渠道管理的ListView适配器
 */
public class ChannelBooks_ListView_Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference and required to be non-null, since getCount and getItem use it directly.
     */
    private List<BookInfoEntity> entities;

    public ChannelBooks_ListView_Adapter(Context context, List<BookInfoEntity> entities) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
    }

    public void notifyData(List<BookInfoEntity> entities) {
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
        // Every row id is 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.channelbooks_listview_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        BookInfoEntity entity = entities.get(position);

        // The checkbox only reflects the entity flag here, and nothing in this adapter writes a
        // click back to the entity, so changing a selection means changing isSelect and notifying.
        holder.checkBox.setChecked(entity.isSelect());

        //封面
        Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getCoverImg()))
                .into(holder.logo_iv);
        //书籍名
        holder.name_tv.setText(entity.getBookName());
        //条形码
        holder.barcode_tv.setText("条形码：" + entity.getIsbn());
        //序号
        if (entity.getSerialNumber() == null || entity.getSerialNumber().equals("")) {
            holder.number_tv.setText("");
        } else {
            holder.number_tv.setText("序号：" + entity.getSerialNumber());
        }
        return view;
    }

    /**
     * Caches the row's child views so that rebinding avoids repeated lookups.
     */
    class ViewHolder {
        CheckBox checkBox;
        ImageView logo_iv;
        TextView name_tv;
        TextView barcode_tv;
        TextView number_tv;

        public ViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
            logo_iv = (ImageView) view.findViewById(R.id.item_iv_logo);
            name_tv = (TextView) view.findViewById(R.id.item_tv_name);
            barcode_tv = (TextView) view.findViewById(R.id.item_tv_barcode);
            number_tv = (TextView) view.findViewById(R.id.item_tv_number);
        }
    }
}
