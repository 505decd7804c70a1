/*
 * Shows selected media items as image cells, each with an optional delete button. In create mode,
 * an item whose type is normal acts as the add placeholder, and other items show their image with
 * a delete button. In any other mode all items are view-only. A delete tap reports the cell
 * position through the CallBackDelete set by the caller, and notifyData swaps both the list and
 * the mode before redrawing.
 */
package com.fendevik.module_old.ui.lecturer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

public class MediaAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<SelectPhotoEntity1> entities;

    public MediaAdapter(Context context, List<SelectPhotoEntity1> entities, String type) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
        this.type = type;
    }

    /**
     * Replaces the list and the mode together; type must not be null, because getView calls
     * type.equals on it.
     */
    public void notifyData(List<SelectPhotoEntity1> entities, String type) {
        this.entities = entities;
        this.type = type;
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

    private String type;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

       // A fresh row is inflated on every call and convertView is never reused, so no view state
       // carries over between cells.
       View view = inflater.inflate(R.layout.media_item_layout, null);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        // 赋值
        final SelectPhotoEntity1 entity = entities.get(position);
        // For example, in create mode an entity with type normal shows the add icon and no delete
        // button. An entity with a null or any other type loads its url rounded to radius 5 and
        // shows delete.
        if(type.equals("create")){
            if(entity.type!=null && entity.type.equals("normal")){
                viewHolder.pic_iv.setImageResource(R.drawable.style_add);
                viewHolder.delete_iv.setVisibility(View.GONE);
            } else{
                //图片
                Glide.with(context)
                        .load(StringUtil.getInstance().translateFileUrl(entity.url))
                        .transform(new GlideRoundTransform(context,5))
                        .placeholder(R.drawable.icon_stub_square_fillet)
                        .error(R.drawable.icon_stub_square_fillet)
                        .into(viewHolder.pic_iv);

                viewHolder.delete_iv.setVisibility(View.VISIBLE);
            }
        } else{
            //图片
            Glide.with(context)
                    .load(StringUtil.getInstance().translateFileUrl(entity.url))
                    .transform(new GlideRoundTransform(context,5))
                    .placeholder(R.drawable.icon_stub_square_fillet)
                    .error(R.drawable.icon_stub_square_fillet)
                    .into(viewHolder.pic_iv);

            viewHolder.delete_iv.setVisibility(View.GONE);
        }

        // The listener is attached even where delete is hidden. It passes this cell's position to
        // the callback and throws NullPointerException if setCallBackDelete was never called.
        viewHolder.delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackDelete.delete(position);
            }
        });



        return view;
    }
    /**
     * Receiver for delete taps; it stays null until setCallBackDelete is called.
     */
    CallBackDelete callBackDelete;
    public interface CallBackDelete{
        void delete(int postition);
    }

    public void setCallBackDelete(CallBackDelete callBackDelete){
        this.callBackDelete = callBackDelete;
    }
    class ViewHolder {
        ImageView pic_iv;
        ImageView delete_iv;

        public ViewHolder(View convertView) {
            pic_iv = (ImageView) convertView.findViewById(R.id.item_iv_pic);
            delete_iv =  convertView.findViewById(R.id.item_iv_delete);

        }
    }
}
