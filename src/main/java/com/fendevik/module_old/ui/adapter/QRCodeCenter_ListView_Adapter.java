/*
 * Binds QR code records to list rows that show the scene name, three label names, the channel and
 * any linked book. Recycled row views are reused through the holder stored in their tag, so every
 * bind resets each field it touches. Tapping the modify area reports the row position to the
 * ItemClick listener. Tapping anywhere else on the row opens QRCodeDetailActivity with that
 * record.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.QRCodeDetailActivity;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;

import java.util.List;

public class QRCodeCenter_ListView_Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<QRCodeInfoEntity> entities ;

    public QRCodeCenter_ListView_Adapter(Context context , List<QRCodeInfoEntity> entities ){
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
    }


    /**
     * Replaces the list reference and asks the list view to rebind all rows.
     */
    public void notifyData( List<QRCodeInfoEntity> entities ){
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
        // All rows report id 0; the listeners below work by position instead.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        // A recycled row brings its holder in the tag, so view lookups happen only when a row is
        // first inflated.
        if(view==null){
            view = inflater.inflate(R.layout.qrcodecenter_listview_item,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag() ;
        }

        final QRCodeInfoEntity entity = entities.get(position);

        holder.name_tv.setText( entity.getSceneName() );
        // Labels are joined in product, department, purpose order, such as "A ; B ; C". A null
        // label object writes empty text, which also clears text left on a recycled row.
        if( entity.getQrcodeLabelDto()!=null )
        holder.label_tv.setText( entity.getQrcodeLabelDto().getProLabelName() + " ; " + entity.getQrcodeLabelDto().getDepLabelName() + " ; " + entity.getQrcodeLabelDto().getPurLabelName() );
        else
        holder.label_tv.setText( "" );
        holder.platform_tv.setText( "运营平台 : " + entity.getChannelName() );

        // Reset to visible before the book check, because a recycled row may still be GONE from a
        // record without a book.
        holder.bookname_tv.setVisibility(View.VISIBLE);
        if( entity.getBook()!=null )
        holder.bookname_tv.setText( "关联书刊 : " + entity.getBook().getBookName() );
        else
        holder.bookname_tv.setVisibility(View.GONE);

        holder.modify_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is passed; the listener must look up the record itself.
                // itemClick is read at tap time, so it has to be set before the first tap.
                itemClick.onItemClick(position);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context,QRCodeDetailActivity.class);
                // CLEAR_TOP reuses a detail activity already in the task and finishes those above
                // it. The entity goes in as a Serializable extra.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The record is read from the list at tap time, so after notifyData the position
                // indexes the new list.
                intent.putExtra("QRCodeInfoEntity",entities.get(position));
                context.startActivity(intent);
            }
        });

        return view;
    }

    class ViewHolder{

        ImageView       logo_iv;
        FrameLayout     modify_fl;
        TextView        name_tv;
        TextView        label_tv;
        TextView        platform_tv;
        TextView        bookname_tv;

        public ViewHolder(View view){
            logo_iv  = (ImageView) view.findViewById(R.id.item_iv_logo);
            modify_fl = (FrameLayout) view.findViewById(R.id.item_fl_modify);
            name_tv  = (TextView) view.findViewById(R.id.item_tv_name);
            label_tv = (TextView) view.findViewById(R.id.item_tv_labels);
            bookname_tv = (TextView) view.findViewById(R.id.item_tv_bookname);
            platform_tv = (TextView) view.findViewById(R.id.item_tv_platform);
        }

    }

    /**
     * Public and settable through setItemClick; modify taps are routed here.
     */
    public ItemClick itemClick;
    public void setItemClick( ItemClick itemClick){
        this.itemClick = itemClick;
    }
    public interface ItemClick{
        void onItemClick( int position);
    }

}
