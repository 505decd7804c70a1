/*
 * Shows book rows in a ListView. Each row has a cover loaded through Glide with rounded corners
 * and a placeholder, the title, the ISBN with an optional serial suffix, the type name, and income
 * and read counts that hide when absent. The list is held by reference, so notifyData swaps it and
 * redraws. getView reuses recycled rows through a ViewHolder kept in the row's tag, which is why
 * every optional field is set to shown or hidden on every bind.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.BookInfoEntity;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

/**
 * 类说明：书籍管理的ListView适配器
 */
public class Books_ListView_Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * This is the caller's list itself, not a copy, and it must not be null because getCount and
     * getItem use it directly.
     */
    private List<BookInfoEntity> entities;

    public Books_ListView_Adapter(Context context, List<BookInfoEntity> entities) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
    }

    /**
     * Replaces the backing list reference and redraws, so later edits the caller makes to the new
     * list show after the next notify.
     */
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means there is no row to recycle, so one is inflated and its holder is
        // stored in the tag; otherwise the tag already holds the holder made when that row was
        // first inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.books_listview_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        BookInfoEntity entity = entities.get(position);
        //封面
        Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getCoverImg()))
                .error(R.drawable.icon_stub_square_fillet)
                .placeholder(R.drawable.icon_stub_square_fillet)
                .transform(new BitmapTransformation[]{new GlideRoundTransform(context, 6)})
                .into(holder.logo_iv);

        //书籍名
        holder.name_tv.setText(entity.getBookName());
        //条形码
        if(entity.getSerialNumber()==null || entity.getSerialNumber().equals("")){
            holder.code_tv.setText(entity.getIsbn());
        }else{
            holder.code_tv.setText(entity.getIsbn()+"-"+entity.getSerialNumber());
        }

        //书籍类型
        holder.type_tv.setText(entity.getTempletName());
        //总收益
        if(entity.getIncome()==null || entity.getIncome().doubleValue()==0){
            holder.income_tv.setVisibility(View.GONE);
        }else{
            holder.income_tv.setVisibility(View.VISIBLE);
            holder.income_tv.setText("总收益：¥"+entity.getIncome());
        }
        //阅读量
        if(entity.getBrowserCounts()==null){
            holder.readernum_tv.setVisibility(View.GONE);
        }else{
            holder.readernum_tv.setVisibility(View.VISIBLE);
            holder.readernum_tv.setText(entity.getBrowserCounts()+"人已读");
        }

        return view;
    }

    /**
     * Caches the row's child views once per inflated row so that rebinding skips repeated
     * findViewById lookups.
     */
    class ViewHolder {
        ImageView logo_iv;
        TextView name_tv;
        TextView code_tv;
        TextView type_tv;
        TextView income_tv;
        TextView readernum_tv;

        public ViewHolder(View view) {
            logo_iv = (ImageView) view.findViewById(R.id.item_iv_logo);
            name_tv = (TextView) view.findViewById(R.id.item_tv_name);
            code_tv = (TextView) view.findViewById(R.id.item_tv_barcode);
            type_tv = (TextView) view.findViewById(R.id.item_tv_type);
            income_tv = (TextView) view.findViewById(R.id.item_tv_income);
            readernum_tv = (TextView) view.findViewById(R.id.item_tv_readernum);
        }
    }
}
