/*
 * Binds message entries to a content preview list in which the first entry is shown differently
 * from the rest. Position 0 shows the hint area, puts its title in the second title view and loads
 * its poster picture as the background. Every other position hides the hint, puts its title in the
 * normal title view and loads its cover image. Each bind inflates a new row, so the views not
 * touched by a branch keep their inflated state.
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
import com.fendevik.module_old.ui.entity.MessageInfoEntity;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

public class QRCodeContentPreview_Adapter extends BaseAdapter {
    private List<MessageInfoEntity> entities;
    private Context                 mContext;
    private LayoutInflater          mLiLayoutInflater;

    public QRCodeContentPreview_Adapter(Context context, List<MessageInfoEntity> entities){
        this.entities = entities;
        this.mContext = context;
        mLiLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }




    /**
     * Replaces the list reference and asks the list view to rebind all rows.
     */
    public void notifyData( List<MessageInfoEntity> entities ){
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
        // All rows report id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call and the recycled view is ignored; that is why
        // neither branch needs to reset the other branch's views.
        view = mLiLayoutInflater.inflate(R.layout.qrcodecontentpreview_recyclerview_item,null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);

        final MessageInfoEntity entity = entities.get(position);
       //第一个元素
        if(position==0){
            holder.hint_ll.setVisibility(View.VISIBLE);
            holder.title1_tv.setText(entity.getTitle());
            // Paths go through translateFileUrl before loading, as in the other rows, with no
            // placeholder or error image set.
            Glide.with(mContext).load(StringUtil.getInstance().translateFileUrl(entity.getPosterPicUrl())).into(holder.bg_iv);
        }else{
            holder.hint_ll.setVisibility(View.GONE);
            holder.title_tv.setText(entity.getTitle());
            Glide.with(mContext).load( StringUtil.getInstance().translateFileUrl(entity.getCoverImg()) ).into(holder.img_iv);
        }
        return view;
    }



    /**
     * Holds the views of both layouts, the first-item poster views and the ordinary row views,
     * which are looked up together in one pass.
     */
    public class ViewHolder {

        public ViewHolder(View view){
            title_tv = (TextView) view.findViewById(R.id.item_tv_title);
            img_iv   = (ImageView) view.findViewById(R.id.item_iv_logo);
            title1_tv = (TextView) view.findViewById(R.id.item_tv_title1);
            bg_iv    = (ImageView) view.findViewById(R.id.item_iv_bg);
            hint_ll  = (LinearLayout) view.findViewById(R.id.item_ll_hint);
        }


        TextView          title_tv;
        TextView          title1_tv;
        ImageView         img_iv;
        ImageView         bg_iv;
        LinearLayout      hint_ll;
    }


}
