/*
 * Binds a list of QR code entries into ListView rows. Each row shows the scene name, three label
 * names, the channel name, an optional linked book and two action views. Rows are inflated once
 * and then reused through a ViewHolder stored in the view's tag. Taps on the recycle and delete
 * views go to the ItemClick listener as a type string plus the row position. setItemClick has to
 * be called before those views are tapped, because the handlers call the listener field directly.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;

import java.util.List;

public class QRCodeRecycle_ListView_Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<QRCodeInfoEntity> entities;

    /**
     * The inflater comes from the context's layout inflater service. The list reference is kept as
     * given, and getCount calls size() on it without a check, so it must be non-null.
     */
    public QRCodeRecycle_ListView_Adapter(Context context, List<QRCodeInfoEntity> entities) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
    }

    // 更新数据
    public void notifyData(List<QRCodeInfoEntity> entities) {
        // Replaces the list reference rather than copying into it, then redraws every visible row.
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
        // Every row reports id 0, so ids carry no per-row meaning.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Inflated without a parent. The holder is stored as the tag so that a recycled row
            // skips the findViewById lookups.
            view = inflater.inflate(R.layout.qrcoderecycle_listview_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The entry's label object must be non-null, because three getters are called on it. For
        // example, labels A, B and C display as "A ; B ; C".
        QRCodeInfoEntity entity = entities.get(position);
        // 赋值操作
        holder.name_tv.setText(entity.getSceneName());
        holder.label_tv.setText(entity.getQrcodeLabelDto().getProLabelName() + " ; " + entity.getQrcodeLabelDto().getDepLabelName() + " ; " + entity.getQrcodeLabelDto().getPurLabelName());
        holder.platform_tv.setText("运营平台 : " + entity.getChannelName());
        // The book line shows the attached book, and is cleared when there is none.
        if (entity.getBook() != null)
            holder.bookname_tv.setText("关联书刊 : " + entity.getBook().getBookName());
        else
            holder.bookname_tv.setText("");

        // The listeners are replaced on every bind, so a recycled view reports the position it now
        // shows rather than its earlier one.
        holder.recycle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.onItemClick("recycle", position);
            }
        });
        holder.delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick.onItemClick("delete", position);
            }
        });
        return view;
    }

    /**
     * Caches the row's child views, which are looked up once per inflated row.
     */
    class ViewHolder {
        ImageView logo_iv;
        TextView name_tv, label_tv, bookname_tv, platform_tv, recycle_tv, delete_tv;

        public ViewHolder(View view) {
            logo_iv = view.findViewById(R.id.item_iv_logo);
            name_tv = view.findViewById(R.id.item_tv_name);
            label_tv = view.findViewById(R.id.item_tv_labels);
            bookname_tv = view.findViewById(R.id.item_tv_bookname);
            platform_tv = view.findViewById(R.id.item_tv_platform);
            recycle_tv = view.findViewById(R.id.item_tv_recycle);
            delete_tv = view.findViewById(R.id.item_tv_delete);
        }
    }

    /**
     * Receives "recycle" or "delete" together with the row position.
     */
    public ItemClick itemClick;

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface ItemClick {
        void onItemClick(String type, int position);
    }

}
