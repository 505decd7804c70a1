/*
 * Shows products with a checkbox, cover, type, name, spread and retail price, and a voice hint
 * that can start recording or playback. getView inflates a fresh row on each call and fills it
 * from the ProductInfoEntity at that position. Taps on the voice icon go to a VoiceOperator and
 * row taps go to an OnWorksItemSelectClick. Both are set through setters and called without null
 * checks, so both must be set before the user can tap. notifyData replaces the list reference and
 * redraws.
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
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

public class ProductResourceByQRCode_ListView_Adapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<ProductInfoEntity> entities;
    /**
     * Set through setPlayVoice; the voice icon's click listener calls it.
     */
    VoiceOperator voiceOperator;
    /**
     * Set through setOnItemSelectClick; every row tap calls it.
     */
    OnWorksItemSelectClick itemSelectClick;

    public interface OnWorksItemSelectClick{
        void onWorksItemSelect(int itemPosition);
    }
    /**
     * operate is "play" or "record". For "play" the row's icon view is passed along, and for
     * "record" the view is null.
     */
    public interface VoiceOperator {
        void recordOrPlay(String operate,int position, ImageView imageView);
    }

    public ProductResourceByQRCode_ListView_Adapter(Context context, List<ProductInfoEntity> entities) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Held by reference, not copied, and read without a null check.
        this.entities = entities;
    }

    public void notifyData(List<ProductInfoEntity> entities){
        this.entities = entities;
        this.notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 每次都重新创建条目视图
        convertView = inflater.inflate(R.layout.productresource_listview_item, null);
        final ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);
        final ProductInfoEntity entity = entities.get(position);
        // The checkbox only mirrors entity.isSelect, so a caller that changes the selection must
        // update the entity and redraw.
        holder.checkBox.setChecked(entity.isSelect());

        Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getCoverImg()))
                .transform(new GlideRoundTransform(context,6))
                .into(holder.logo_iv);

        // The type label shows only when the entity has a type object.
        if(entity.getProductTypeDto() == null){
            holder.type_tv.setVisibility(View.GONE);
        } else {
            holder.type_tv.setVisibility(View.VISIBLE);
            holder.type_tv.setText(entity.getProductTypeDto().getTypeName());
        }

        holder.title_tv.setText(entity.getProductName());
        // StringUtil turns the specification into a price string. "免费" hides the label, and any
        // other string is shown as HTML, so it may carry markup. The retail price below follows
        // the same rule.
        if(StringUtil.getInstance().getProductSpreadPrice(entity.getSpecification()).equals("免费")){
          holder.spread_tv.setVisibility(View.GONE);
        } else {
            holder.spread_tv.setVisibility(View.VISIBLE);
            holder.spread_tv.setText(Html.fromHtml(StringUtil.getInstance().getProductSpreadPrice(entity.getSpecification())));
        }

        if(StringUtil.getInstance().getProductRetailPrice(entity.getSpecification()).equals("免费")){
            holder.price_tv.setVisibility(View.GONE);
        } else {
            holder.price_tv.setVisibility(View.VISIBLE);
            holder.price_tv.setText(Html.fromHtml(StringUtil.getInstance().getProductRetailPrice(entity.getSpecification())));
        }


        // State 2 shows the text hint instead of the icon. In any other state the icon shows only
        // when a voice URL exists.
        if(entity.getVideoState() == 2){
            holder.hint_tv.setVisibility(View.VISIBLE);
            holder.hint_iv.setVisibility(View.GONE);
        } else {
            holder.hint_tv.setVisibility(View.GONE);
            holder.hint_iv.setVisibility(View.VISIBLE);
            if(entity.getVideoUrl() == null || entity.getVideoUrl().equals("")){
                holder.hint_iv.setVisibility(View.GONE);
            }else{
                holder.hint_iv.setImageResource(R.drawable.pro_voicelevel_bg);
            }
        }
        // State 3 with a URL asks for playback and passes the icon. Any state except 2 without a
        // URL asks for recording. A URL in a state other than 3 does nothing; for example, state 1
        // with a URL ignores the tap.
        holder.hint_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(entity.getVideoState() == 3) {
                    if(entity.getVideoUrl() != null && !entity.getVideoUrl().equals("")){
                        voiceOperator.recordOrPlay("play", position, holder.hint_iv);
                    }
                } else if(entity.getVideoState() != 2
                        && (entity.getVideoUrl() == null || entity.getVideoUrl().equals(""))){
                    voiceOperator.recordOrPlay("record", position, null);
                }
            }
        });

        // A tap anywhere on the row reports its position for selection.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelectClick.onWorksItemSelect(position);
            }
        });
        return convertView;


    }

    /**
     * Must be called before the voice icon can be tapped.
     */
    public void setPlayVoice(VoiceOperator voiceOperator){
        this.voiceOperator = voiceOperator;
    }
    /**
     * Must be called before a row can be tapped.
     */
    public void setOnItemSelectClick(OnWorksItemSelectClick itemSelectClick){
        this.itemSelectClick = itemSelectClick;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Built fresh for each inflated row in getView and stored as its tag.
     */
    class ViewHolder{
        CheckBox checkBox;
        ImageView logo_iv;
        ImageView hint_iv;
        TextView type_tv;
        TextView title_tv;
        TextView spread_tv;
        TextView price_tv;
        TextView hint_tv;

        public ViewHolder(View v) {
            this.checkBox = (CheckBox) v.findViewById(R.id.item_checkbox);
            this.logo_iv = (ImageView) v.findViewById(R.id.item_iv_logo);
            this.hint_iv = (ImageView) v.findViewById(R.id.item_iv_hint);
            this.type_tv = (TextView) v.findViewById(R.id.item_tv_type);
            this.title_tv = (TextView) v.findViewById(R.id.item_tv_title);
            this.spread_tv = (TextView) v.findViewById(R.id.item_tv_spread);
            this.price_tv = (TextView) v.findViewById(R.id.item_tv_price);
            this.hint_tv = (TextView) v.findViewById(R.id.item_tv_hint);
        }
    }
}
