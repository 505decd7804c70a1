/*
 * Binds ProductInfoEntity items to reusable rows. Each row shows a selection checkbox, a rounded
 * cover image, an optional type, the product name and two prices read from the specification; for
 * the qrcode type it also shows a sale date range. The type string is fixed at construction and
 * decides the date line for the whole list, while notifyData replaces only the items. A price line
 * is hidden when StringUtil returns the literal 免费 and is rendered as HTML otherwise. Tapping a
 * row passes its position to the OnProductItemSelectClick given to setOnItemSelectClick.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.ProductInfoEntity;
import com.fendevik.module_old.utils.DateUtil;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

/**
 * describe:待推荐的商家
 */
public class RecommendMerchant_ListView_Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ProductInfoEntity> entities;
    /**
     * Compared against qrcode in getView. It must be non-null, because equals is called on it.
     */
    private String type;
    OnProductItemSelectClick itemSelectClick;

    public RecommendMerchant_ListView_Adapter(Context context, List<ProductInfoEntity> entities, String type) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
        this.type = type;
    }

    /**
     * Replaces only the list reference; the type chosen at construction stays in force.
     */
    public void	notifyData(List<ProductInfoEntity> entities){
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecommendMerchant_ListView_Adapter.ViewHolder holder;
        // With no row to reuse, a new one is inflated and its holder kept in the tag. Otherwise
        // the cached holder is taken back from the tag.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.recommendmerchant_listview_item, null);
            holder = new RecommendMerchant_ListView_Adapter.ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (RecommendMerchant_ListView_Adapter.ViewHolder) convertView.getTag();
        }

        ProductInfoEntity	entity = entities.get(position);
        // Taken from the entity each time, so a reused row does not keep the previous item's check
        // state.
        holder.checkBox.setChecked(entity.isSelect());
        Glide.with(context)
                .load(StringUtil.getInstance().translateFileUrl(entity.getCoverImg()))
                .transform(new GlideRoundTransform(context, 6))
                .into(holder.logo_iv);
        // Both branches set visibility, because a reused row keeps whatever visibility the item it
        // showed before left behind. Setting only GONE would hide the type for later items that do
        // have one.
        if (entity.getProductTypeDto() == null) {
            holder.type_tv.setVisibility(View.GONE);
        }else {
            holder.type_tv.setVisibility(View.VISIBLE);
            holder.type_tv.setText(entity.getProductTypeDto().getTypeName());
        }
        holder.title_tv.setText(entity.getProductName());
        //得到分红的价格
        if (StringUtil.getInstance().getProductSpreadPrice(entity.getSpecification()).equals("免费")) {
            holder.merchantname_tv.setVisibility(View.GONE);
        }else {
            holder.merchantname_tv.setVisibility(View.VISIBLE);
            holder.merchantname_tv.setText(Html.fromHtml(StringUtil.getInstance().getProductSpreadPrice(entity.getSpecification())));
        }
        //得到零售的单价
        if (StringUtil.getInstance().getProductRetailPrice(entity.getSpecification()).equals("免费")) {
            holder.price_tv.setVisibility(View.GONE);
        }else {
            holder.price_tv.setVisibility(View.VISIBLE);
            holder.price_tv.setText(Html.fromHtml(StringUtil.getInstance().getProductRetailPrice(entity.getSpecification())));
        }
        // Only the qrcode type shows the validity line. It is 有效期： followed by the start and end
        // sale dates, each formatted by DateUtil.getYYYYMMDD and joined by a dash.
        if (type.equals("qrcode")) {
            holder.time_tv.setVisibility(View.VISIBLE);
            holder.time_tv.setText("有效期："+DateUtil.getInstance().getYYYYMMDD(entity.getSaleStartDate())+"—"+DateUtil.getInstance().getYYYYMMDD(entity.getSaleEndDate()));
        }else {
            holder.time_tv.setVisibility(View.GONE);
        }
        // Re-attached on each bind so the captured position matches the current item. The listener
        // must be set before the first tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemSelectClick.onProductItemSelect(position);
            }
        });


        return convertView;
    }

    public void setOnItemSelectClick(OnProductItemSelectClick	itemSelectClick) {
        this.itemSelectClick = itemSelectClick;
    }

    public interface OnProductItemSelectClick {
        void onProductItemSelect(int position);
    }

    /**
     * Holds the seven child views, looked up once per inflated row, so later binds skip
     * findViewById.
     */
    class ViewHolder {
        CheckBox checkBox;
        ImageView logo_iv;
        TextView type_tv;
        TextView title_tv;
        TextView merchantname_tv;
        TextView price_tv;
        TextView time_tv;

        public ViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
            logo_iv = (ImageView) view.findViewById(R.id.item_iv_logo);
            type_tv = (TextView) view.findViewById(R.id.item_tv_type);
            title_tv = (TextView) view.findViewById(R.id.item_tv_title);
            merchantname_tv = (TextView) view.findViewById(R.id.item_tv_merchantname);
            price_tv = (TextView) view.findViewById(R.id.item_tv_price);
            time_tv = (TextView) view.findViewById(R.id.item_tv_time);
        }
    }
}
