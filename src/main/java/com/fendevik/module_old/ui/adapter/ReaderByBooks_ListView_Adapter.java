/*
 * Lists readers in a ListView, each row showing a circular avatar, a nickname and the last browse
 * time formatted by DateUtil.momentsTimeShow. Rows are inflated once and reused through a
 * ViewHolder kept in the view tag. notifyData swaps the list reference and redraws.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.ReaderInfoEntity;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.DateUtil;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

public class ReaderByBooks_ListView_Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ReaderInfoEntity> entities;

    /**
     * The list is stored by reference and must be non-null, because getCount calls size() on it.
     */
    public ReaderByBooks_ListView_Adapter(Context context, List<ReaderInfoEntity> entities) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
    }

    // 更新数据
    public void notifyData(List<ReaderInfoEntity> entities) {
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Inflated without a parent. The holder tag lets reused rows skip the view lookups.
            view = inflater.inflate(R.layout.readerbybooks_listview_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The avatar URL is translated by StringUtil, then cropped to a circle by
        // GlideCircleTransform, with no placeholder or error image set.
        ReaderInfoEntity entity = entities.get(position);
        // 赋值操作
        Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getHeadPic()))
                .transform(new GlideCircleTransform(context)).into(holder.logo_iv);
        holder.name_tv.setText(entity.getNickName());
        // Converts the raw last-browse date into a relative display string.
        holder.time_tv.setText(DateUtil.getInstance().momentsTimeShow(entity.getLastBrowseDate()));
        return view;
    }

    class ViewHolder {
        ImageView logo_iv;
        TextView name_tv, time_tv;

        public ViewHolder(View view) {
            logo_iv = view.findViewById(R.id.item_iv_logo);
            name_tv = view.findViewById(R.id.item_tv_name);
            time_tv = view.findViewById(R.id.item_tv_time);
        }
    }

}
