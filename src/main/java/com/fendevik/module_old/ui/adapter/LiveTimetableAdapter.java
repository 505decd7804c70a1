/*
 * Shows live course entries as selectable rows, each with a title, a start time line and a
 * checkbox icon. The selection is not stored here but in the activity's selectItems collection.
 * getView reads that collection to draw each icon, and the row and icon click handlers change it
 * before calling activity.addCourse(). Row views are reused through a ViewHolder kept in the
 * view's tag.
 */
package com.fendevik.module_old.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.LiveTimetableActivity;
import com.fendevik.module_old.ui.entity.TimetableEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LiveTimetableAdapter extends BaseAdapter {

    /**
     * A private copy of the entries given to the constructor; later changes to the caller's list
     * do not reach it.
     */
    private List<TimetableEntity.LiveCourseListBean> list = new ArrayList<>();
    private LiveTimetableActivity activity;

    public LiveTimetableAdapter(LiveTimetableActivity activity, List<TimetableEntity.LiveCourseListBean> liveCourseListBeanList) {
        this.activity = activity;
        if (liveCourseListBeanList != null) {
            list.addAll(liveCourseListBeanList);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TimetableEntity.LiveCourseListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_live_timetable_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TimetableEntity.LiveCourseListBean item = getItem(position);
        // Falls back to an empty string so a recycled row never keeps a previous course's title.
        viewHolder.mTimetableTitleTv.setText(TextUtils.isEmpty(item.getCourseTitle()) ? "" : item.getCourseTitle());
        // The start time must match this pattern; text that does not parse lands in the catch and
        // leaves the time line empty.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if(!TextUtils.isEmpty(item.getStartTime())) {
                Date date = simpleDateFormat.parse(item.getStartTime());  //获取远程直播开始时间对象
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar.MONTH counts from 0, so January reads 0 and the +1 gives the month
                // number 1 shown to the user.
                int month = calendar.get(Calendar.MONTH) + 1;       //月份
                int day = calendar.get(Calendar.DAY_OF_MONTH);      //日期
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                String time = timeFormat.format(date);
                // Joins month, day, the HH:mm start and the duration in minutes into one line; a
                // start parsed at 09:05 with a duration of 45 yields a line containing 09:05 and
                // 45.
                viewHolder.mTimetableTimeTv.setText(month + "月" + day + "日 " + time + " 开始，共" + item.getDuration() + "分钟");
            } else {
                // A null or empty start time shows a fixed placeholder text instead of being
                // parsed.
                viewHolder.mTimetableTimeTv.setText("开课时间待定");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.mTimetableTimeTv.setText("");
        }
        // The icon is set in both branches because the reused view may still show another course's
        // state.
        if (activity.selectItems.contains(item)) {
            viewHolder.mTimetableSelectIv.setImageResource(R.drawable.box_select);
        } else {
            viewHolder.mTimetableSelectIv.setImageResource(R.drawable.box_normal);
        }
        final ViewHolder finalViewHolder = viewHolder;
        // The icon and the whole row toggle the course the same way: update the icon at once,
        // change selectItems, then let the activity react through addCourse. Handlers are
        // reattached on every getView so a recycled row acts on its current item.
        viewHolder.mTimetableSelectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.selectItems.contains(item)) {
                    finalViewHolder.mTimetableSelectIv.setImageResource(R.drawable.box_normal);
                    activity.selectItems.remove(item);
                    activity.addCourse();
                } else {
                    finalViewHolder.mTimetableSelectIv.setImageResource(R.drawable.box_select);
                    activity.selectItems.add(item);
                    activity.addCourse();
                }
            }
        });
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.selectItems.contains(item)) {
                    finalViewHolder.mTimetableSelectIv.setImageResource(R.drawable.box_normal);
                    activity.selectItems.remove(item);
                    activity.addCourse();
                } else {
                    finalViewHolder.mTimetableSelectIv.setImageResource(R.drawable.box_select);
                    activity.selectItems.add(item);
                    activity.addCourse();
                }
            }
        });
        return convertView;
    }

    public void audit() {

    }

    static class ViewHolder {

        View view;

        ImageView mTimetableSelectIv;
        TextView mTimetableTitleTv;
        TextView mTimetableTimeTv;

        ViewHolder(View view) {
            this.view = view;
            mTimetableSelectIv = view.findViewById(R.id.timetable_select_iv);
            mTimetableTitleTv = view.findViewById(R.id.timetable_title_tv);
            mTimetableTimeTv = view.findViewById(R.id.timetable_time_tv);
        }
    }
}
