/*
 * Shows a list of upcoming live courses, one row per LiveInfoEntity. getView reuses convertView
 * through a ViewHolder kept in the view tag. It loads the teacher picture through Glide with a
 * fade-in and placeholder and error images, then fills in the course name, teacher and start time.
 * notifyData swaps in a new list reference and redraws.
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
import com.fendevik.module_old.ui.entity.LiveInfoEntity;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

public class NoticesLive_ListView_Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, not copied. getCount reads it without a null check, so it must be
     * non-null before the list is shown.
     */
    private List<LiveInfoEntity> entities;

    public NoticesLive_ListView_Adapter(Context context, List<LiveInfoEntity> entities) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
    }

    public void notifyData(List<LiveInfoEntity> entities){
        this.entities = entities;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Changes the caller makes to the list show only after notifyData or notifyDataSetChanged.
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
        ViewHolder holder;
        if(convertView == null){
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // saved in the tag is reused.
            convertView = inflater.inflate(R.layout.noticeslive_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        LiveInfoEntity entity = entities.get(position);

        // The picture path goes through translateFileUrl before loading, and the error and
        // placeholder images cover a missing or failed picture.
        Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getTeacherPic()))
                .animate(R.anim.alpha_in)
                .error(R.drawable.ic_error_square)
                .placeholder(R.drawable.ic_stub_square)
                .into(holder.logo_iv);
        holder.name_tv.setText(entity.getCourseName() == null ? "": entity.getCourseName());
        // The "讲师 : " prefix always shows; a null teacher name leaves only the prefix.
        holder.teacher_tv.setText(entity.getTeacherName() == null ? "讲师 : ": "讲师 : " + entity.getTeacherName());
        // A null or empty start time shows "待定" instead.
        if(entity.getStartTime() == null || entity.getStartTime().equals("")){
            holder.time_tv.setText("待定");
        } else {
            holder.time_tv.setText(entity.getStartTime());
        }
        // The hint icon is always hidden in this list, including on recycled rows.
        holder.hint_iv.setVisibility(View.GONE);
        return convertView;
    }
    class ViewHolder{
        ImageView logo_iv;
        ImageView hint_iv;
        TextView name_tv;
        TextView teacher_tv;
        TextView time_tv;

        public ViewHolder(View v) {
            this.logo_iv = (ImageView) v.findViewById(R.id.item_iv_logo);
            this.hint_iv = (ImageView) v.findViewById(R.id.item_iv_hint);
            this.name_tv = (TextView) v.findViewById(R.id.item_tv_name);
            this.teacher_tv = (TextView) v.findViewById(R.id.item_tv_teacher);
            this.time_tv = (TextView) v.findViewById(R.id.item_tv_time);
        }
    }
}
