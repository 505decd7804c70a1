/*
 * Shows a list of live courses that are on air, one row per LiveInfoEntity. getView reuses
 * convertView with a ViewHolder kept in the tag. Glide loads the teacher picture with rounded
 * corners, a fade-in, and placeholder and error images. The row shows the course name, start time,
 * online count and teacher name. notifyData replaces the list reference and redraws.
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
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

public class OnLive_ListView_Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, not copied, and read without a null check, so it must be set before the
     * list is shown.
     */
    private List<LiveInfoEntity> entities;

    public OnLive_ListView_Adapter(Context context, List<LiveInfoEntity> entities) {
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
            // A row is inflated only when no recycled view is passed in; otherwise the tagged
            // holder is reused and every field is written again.
            convertView = inflater.inflate(R.layout.onlive_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }

        LiveInfoEntity entity = entities.get(position);

        // GlideRoundTransform with 6 rounds the picture's corners; the picture path goes through
        // translateFileUrl first.
        Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getTeacherPic()))
                .transform(new GlideRoundTransform(context,6))
                .animate(R.anim.alpha_in)
                .error(R.drawable.ic_error_horizontal)
                .placeholder(R.drawable.ic_stub_horizontal)
                .into(holder.logo_iv);
        // Null course and teacher names fall back to "", while the start time is passed on as it
        // is.
        holder.name_tv.setText(entity.getCourseName() == null ? "": entity.getCourseName());
        holder.time_tv.setText(entity.getStartTime());
        // The count is joined to the "同时在线：" label by string concatenation.
        holder.num_tv.setText("同时在线：" + entity.getSignUpCount());
        holder.teacher_tv.setText(entity.getTeacherName() == null ? "": entity.getTeacherName());
        return convertView;
    }
    class ViewHolder{
        ImageView logo_iv;
        TextView name_tv;
        TextView time_tv;
        TextView num_tv;
        TextView teacher_tv;

        public ViewHolder(View v) {
            this.logo_iv = (ImageView) v.findViewById(R.id.item_iv_logo);
            this.name_tv = (TextView) v.findViewById(R.id.item_tv_name);
            this.time_tv = (TextView) v.findViewById(R.id.item_tv_time);
            this.num_tv = (TextView) v.findViewById(R.id.item_tv_num);
            this.teacher_tv = (TextView) v.findViewById(R.id.item_tv_teacher);
        }
    }
}
