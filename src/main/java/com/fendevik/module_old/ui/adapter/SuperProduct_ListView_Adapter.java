/*
 * Fills a list of market products, with each row showing the cover, product name, merchant name
 * and a price. The price comes from the first specification when one exists. A selected flag on
 * each entity switches the row's background and shows a hint, and notifyData replaces the list and
 * triggers a redraw so those changes appear. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.ProductInfoEntity;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

/** 
 * 超市商品list适配器
 * 
 */
public class SuperProduct_ListView_Adapter extends BaseAdapter{
	
	private List<ProductInfoEntity> entities;
	private LayoutInflater inflater;
	private Context context;

    /**
     * 超市商品列表图文展示
     * @param context 上下文
     * @param entities 数据
     */
	public SuperProduct_ListView_Adapter(Context context,List<ProductInfoEntity> entities){
		this.context=context;
		// The context must be non-null here, because the inflater is taken from it directly.
		inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.entities=entities;
	}
	
	/**
     * 更新数据集
     * @param products 数据
     */
	public void notifyData(List<ProductInfoEntity> products){
		// Stores the given list itself, so changes made later to that list show up on the next
		// redraw.
		this.entities=products;
		SuperProduct_ListView_Adapter.this.notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated only when the list has no view to recycle; otherwise the holder is
		// read back from the tag.
		if(convertView == null){
			convertView= inflater.inflate(R.layout.superproduct_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		ProductInfoEntity entity = entities.get(position);
		Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getCoverImg()))
				.transform(new GlideRoundTransform(context,10)).into(holder.logo_iv);
		holder.title_tv.setText(entity.getProductName());
		// The merchant name is shown after the "作者：" label.
		holder.merchantname_tv.setText("作者："+entity.getMerchantName());
		// Only the first specification's advise price is shown; a null or empty specification list
		// shows "¥0.00".
		if(entity.getSpecification()!=null&&entity.getSpecification().size()!=0) {
			holder.price_tv.setText("¥" + entity.getSpecification().get(0).getAdvisePrice());
		}else{
			holder.price_tv.setText("¥0.00");
		}
		// Both branches set the background and the hint visibility, so a recycled row never keeps
		// the selection look of the product it showed before.
		if(entity.isSelect()){
			holder.content_ll.setBackgroundResource(R.drawable.livelist_item_select_bg);
			holder.hint_tv.setVisibility(View.VISIBLE);
		}else{
			holder.content_ll.setBackgroundResource(R.drawable.livelist_item_bg);
			holder.hint_tv.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout content_ll;
		ImageView logo_iv;
		TextView title_tv;
		TextView merchantname_tv;
		TextView price_tv;
		TextView hint_tv;

		public ViewHolder(View convertView) {
			content_ll= (LinearLayout) convertView.findViewById(R.id.item_ll_content);
			logo_iv = (ImageView) convertView.findViewById(R.id.item_iv_logo);
			title_tv = (TextView) convertView.findViewById(R.id.item_tv_title);
			merchantname_tv = (TextView) convertView.findViewById(R.id.item_tv_merchantname);
			price_tv = (TextView) convertView.findViewById(R.id.item_tv_price);
			hint_tv=(TextView) convertView.findViewById(R.id.item_tv_hint);
		}
	}

}
