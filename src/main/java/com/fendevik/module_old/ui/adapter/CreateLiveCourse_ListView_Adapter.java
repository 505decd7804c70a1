/*
 * Shows live-course entries as rows with the teacher picture, course name, teacher label and time
 * span, each row with modify and delete buttons. Taps on these buttons go, with the row position,
 * to the ModifyItem callback set through setModifyItem. The adapter never changes the list itself,
 * so the callback owner must update it and call notifyData.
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
import com.fendevik.module_old.ui.entity.LiveInfoEntity;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

public class CreateLiveCourse_ListView_Adapter extends BaseAdapter {

    private Context context;
    private List<LiveInfoEntity> entities;
    private LayoutInflater inflater;

    /**
     * Must be set before any modify or delete tap; a tap while it is null throws
     * NullPointerException.
     */
    ModifyItem modifyItem;

    public CreateLiveCourse_ListView_Adapter(Context context, List<LiveInfoEntity> entities) {
        super();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
    }

    /**
     * Keeps the given list reference instead of copying it.
     */
    public void notifyData(List<LiveInfoEntity> entities) {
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.createlivecourse_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        LiveInfoEntity entity = entities.get(position);

        // Fades the image in with alpha_in, shows the stub while it loads and shows the error
        // image if the load fails.
        Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getTeacherPic())).animate(R.anim.alpha_in)
                .error(R.drawable.ic_error_square)
                .placeholder(R.drawable.ic_stub_square).into(holder.logo_iv);
        // A null course name becomes an empty string instead of the text "null".
        holder.name_tv.setText(entity.getCourseName() == null ? "" : entity.getCourseName());
        // The label prefix always shows; a null teacher name leaves only the prefix.
        holder.teacher_tv.setText(entity.getTeacherName() == null ? "讲师 : " : ("讲师 : " + entity.getTeacherName()));
        // Builds two lines, e.g. start "09:00" and end "10:00" show "09:00 至" over "10:00"; a null
        // time prints as "null" through string concatenation.
        String time = entity.getStartTime() + " 至 \n" + entity.getEndTime();
        holder.time_tv.setText(time);

        // Listeners are set again on each bind, so a recycled view reports its current position
        // and not the one it was created for.
        holder.modify_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyItem.modify(position);
            }
        });

        holder.delete_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyItem.delete(position);
            }
        });

        return convertView;

    }

    class ViewHolder {

        ImageView logo_iv;
        TextView name_tv;
        TextView teacher_tv;
        TextView time_tv;
        LinearLayout modify_ll;
        LinearLayout delete_ll;

        public ViewHolder(View view) {
            logo_iv = (ImageView) view.findViewById(R.id.item_iv_logo);
            name_tv = (TextView) view.findViewById(R.id.item_tv_name);
            teacher_tv = (TextView) view.findViewById(R.id.item_tv_teacher);
            time_tv = (TextView) view.findViewById(R.id.item_tv_time);
            modify_ll = (LinearLayout) view.findViewById(R.id.item_ll_modify);
            delete_ll = (LinearLayout) view.findViewById(R.id.item_ll_delete);
        }
    }


    /**
     * Row-action callback; position indexes the list most recently given to the adapter.
     */
    public interface ModifyItem {
        void modify(int position);

        void delete(int position);
    }

    public void setModifyItem(ModifyItem modifyItem) {
        this.modifyItem = modifyItem;
    }
}
