/*
 * Shows a list of ProductInfoEntity items, each row inflated from home_product_item with a rounded
 * cover image, the product name, and the merchant name after a fixed label. Rows are recycled
 * through a ViewHolder kept in the view tag, and notifyData swaps in a new list and redraws.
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
import com.fendevik.module_old.ui.common.BaseApplication;
import com.fendevik.module_old.ui.entity.ProductInfoEntity;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

public class Home_Product_Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ProductInfoEntity> entities;

    public Home_Product_Adapter(Context context, List<ProductInfoEntity> entities) {
        this.context = context;
        // Without a caller context, the application context is used for inflation and image
        // loading.
        if (context == null) {
            this.context = BaseApplication.getContext();
        }
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
    }

    /**
     * Keeps the caller's list object itself, so changes the caller later makes to it appear on the
     * next redraw.
     */
    public void notifyData(List<ProductInfoEntity> entities) {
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
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.home_product_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ProductInfoEntity entity = entities.get(i);
        // The cover URL passes through translateFileUrl before loading. Corners are rounded with
        // radius 6, and the stub drawable covers both the loading and the failure states.
        Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getCoverImg())).
                transform(new GlideRoundTransform(context, 6)).error(R.drawable.icon_stub_square_fillet)
                .placeholder(R.drawable.icon_stub_square_fillet).into(holder.logo_iv);
        holder.title_tv.setText(entity.getProductName());
        holder.merchantname_tv.setText("作者：" + entity.getMerchantName());
        return view;
    }

    /**
     * Looks up the three child views once per inflated row, so later binds skip the search.
     */
    class ViewHolder {
        ImageView logo_iv;
        TextView title_tv;
        TextView merchantname_tv;

        public ViewHolder(View view) {
            logo_iv = view.findViewById(R.id.item_iv_logo);
            title_tv = view.findViewById(R.id.item_tv_title);
            merchantname_tv = view.findViewById(R.id.item_tv_merchantname);
        }
    }
}
