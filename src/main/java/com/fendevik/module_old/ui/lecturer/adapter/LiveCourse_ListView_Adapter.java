/*
 * Binds each course record to a list row showing a rounded cover image, a title with a coloured
 * type label, a live-time line and a status badge. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag, so every value set on one branch must be reset on the others.
 * The openType fixed at construction decides whether status badges appear. notifyDate swaps the
 * whole backing list and asks the list view to redraw.
 */
package com.fendevik.module_old.ui.lecturer.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.fragment.LecturerListFragment;
import com.fendevik.module_old.ui.lecturer.entity.CourseInfoEntity;
import com.fendevik.module_old.utils.DateUtil;
import com.fendevik.module_old.utils.DensityUtil;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

/**
 * 直播页面课程列表数据适配器
 */
public class LiveCourse_ListView_Adapter extends BaseAdapter {
    private LayoutInflater inflater;                                // 动态布局映射
    private Context context;
    private List<CourseInfoEntity> courseInfoEntities;
    /**
     * Screen mode supplied by the caller; it is compared with LecturerListFragment.AUDITING to
     * suppress the status badge.
     */
    private int openType;

    public LiveCourse_ListView_Adapter(Context context, List<CourseInfoEntity> courseInfoEntities, int openType) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.courseInfoEntities = courseInfoEntities;
        this.openType = openType;

    }
    /**
     * Keeps the caller's list reference as given and triggers a redraw; the list must not be null,
     * because getCount calls size() on it.
     */
    public void notifyDate(List<CourseInfoEntity> courseInfoEntities) {
        this.courseInfoEntities = courseInfoEntities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courseInfoEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return courseInfoEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        // Views are inflated and looked up only for a new row; a recycled row already carries its
        // ViewHolder in the tag.
        if(convertView==null){
            convertView  = inflater.inflate(R.layout.livecourse_listview_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 赋值
        CourseInfoEntity courseInfoEntity = courseInfoEntities.get(position);
        //课程图片
        Glide.with(context)
                .load(StringUtil.getInstance().translateFileUrl(courseInfoEntity.getCoursePic()))
                .transform(new GlideRoundTransform(context,6))
                .placeholder(R.drawable.icon_stub_square_fillet)
                .error(R.drawable.icon_stub_square_fillet)
                .into(viewHolder.pic_iv);

        String hintTitle="";
        String title = courseInfoEntity.getTitle();
        // The 5dp left padding is restored on every bind because the untyped branch below clears
        // it, and a recycled row would otherwise keep zero padding.
        viewHolder.time_tv.setPadding(DensityUtil.dip2px(context,5),0,0,0);
        // Types 1, 2 and 3 prefix the title with a blue HTML label. For example, type 2 with title
        // T renders as 【课件】 followed by T, and the title text is parsed by Html.fromHtml as well.
        // Any other type shows the plain title.
        if(courseInfoEntity.getType()==1){
            hintTitle = "<font color=\"#77b4ed\">【视频】</font>";
            hintTitle += title;
            viewHolder.name_tv.setText(Html.fromHtml(hintTitle));
        }else if(courseInfoEntity.getType()==2){
            hintTitle = "<font color=\"#77b4ed\">【课件】</font>";
            hintTitle += title;
            viewHolder.name_tv.setText(Html.fromHtml(hintTitle));
        }else if(courseInfoEntity.getType()==3){
            hintTitle = "<font color=\"#77b4ed\">【互动】</font>";
            hintTitle += title;
            viewHolder.name_tv.setText(Html.fromHtml(hintTitle));
        }else {
            viewHolder.name_tv.setText(title);
            viewHolder.time_tv.setPadding(0,0,0,0);
        }

        // 显示直播时间
        String startTime = courseInfoEntity.getStartTime();
        String endTime = courseInfoEntity.getEndTime();
        // Only a non-null, non-empty start time is formatted by DateUtil, together with the end
        // time, which may itself be null; otherwise the placeholder text is shown.
        if(startTime!=null && !startTime.equals("")){
            viewHolder.time_tv.setText(DateUtil.getInstance().getCourseLiveTime(startTime,endTime));
        }else {
            viewHolder.time_tv.setText("时间待定");
        }

        // 直播状态标签，状态为8时隐藏
        if(courseInfoEntity.getState()==0 && openType != LecturerListFragment.AUDITING){
            viewHolder.status_tv.setText("即将开始");
            viewHolder.status_tv.setBackgroundResource(R.drawable.livestatus_red_bg);
            viewHolder.status_tv.setVisibility(View.VISIBLE);
        }else if(courseInfoEntity.getState()==1  && openType != LecturerListFragment.AUDITING){
            viewHolder.status_tv.setText("直播中");
            viewHolder.status_tv.setBackgroundResource(R.drawable.livestatus_blue_bg);
            viewHolder.status_tv.setVisibility(View.VISIBLE);
        }else if(courseInfoEntity.getState() == 8) {
            viewHolder.status_tv.setVisibility(View.GONE);
        } else {
            if(openType!=LecturerListFragment.AUDITING) {
                viewHolder.status_tv.setText("未开始");
                viewHolder.status_tv.setBackgroundResource(R.drawable.livestatus_blue_bg);
                viewHolder.status_tv.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Caches the four child views, which are looked up once per inflated row.
     */
    class ViewHolder {
        ImageView pic_iv;                       // 直播节目logo
        TextView time_tv;                       // 直播时间
        TextView name_tv;                       // 直播节目名称
        TextView status_tv;                     // 直播状态



        public ViewHolder(View convertView) {
            pic_iv = convertView.findViewById(R.id.item_iv_logo);
            name_tv = convertView.findViewById(R.id.item_tv_name);
            time_tv = convertView.findViewById(R.id.item_tv_time);
            status_tv = convertView.findViewById(R.id.item_tv_status);

        }
    }
}
