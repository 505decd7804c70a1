/*
 * Supplies the rows of AppmallLiveFragment's live-course list: each row shows a course title, a
 * start-time line built from the course's start timestamp and duration, and a delete icon. The
 * delete icon hands the row position and course id back to the fragment. The adapter copies the
 * list it is given, and getList returns that same internal instance, so callers can change the
 * rows through it. Rows are recycled, and each one keeps its ViewHolder in the view's tag.
 */
package com.fendevik.module_old.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.TimetableEntity;
import com.fendevik.module_old.ui.fragment.AppmallLiveFragment;
import com.fendevik.module_old.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AppmallLiveCourseAdapter extends BaseAdapter {
    private AppmallLiveFragment fragment;

    /**
     * The caller's list is copied in the constructor rather than kept, so later changes to the
     * caller's own list are not seen here unless they are made through getList.
     */
    private List<TimetableEntity.LiveCourseListBean> list = new ArrayList();

    public List<TimetableEntity.LiveCourseListBean> getList() {
        return list;
    }

    /**
     * A null list gives an empty adapter instead of failing.
     */
    public AppmallLiveCourseAdapter(AppmallLiveFragment fragment, List<TimetableEntity.LiveCourseListBean> list) {
        this.fragment = fragment;
        this.list.addAll(list == null ? new ArrayList<>() : list);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View finalConvertView;
        if (convertView == null) {
            finalConvertView = View.inflate(fragment.getContext(), R.layout.item_appmall_timetable_list, null);
            holder = new ViewHolder(finalConvertView);
            finalConvertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            finalConvertView = convertView;
        }

        final ViewHolder finalHolder = holder;
        // Sets the title's top margin after the row's next layout pass, so the spacing follows the
        // position the recycled view now has: 0 for the first row and 19 dp for every other row.
        // The listener removes itself on its first call, so each one runs once.
        finalConvertView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                finalConvertView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (0 == position) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) finalHolder.mTimetableTitleTv.getLayoutParams();
                    layoutParams.topMargin = 0;
                    finalHolder.mTimetableTitleTv.requestLayout();
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) finalHolder.mTimetableTitleTv.getLayoutParams();
                    layoutParams.topMargin = (int) Util.dpToPx(fragment.getContext(), 19);
                    finalHolder.mTimetableTitleTv.requestLayout();
                }
            }
        });

        final TimetableEntity.LiveCourseListBean item = getItem(position);

        holder.mTimetableTitleTv.setText(TextUtils.isEmpty(item.getCourseTitle()) ? "" : item.getCourseTitle());

        // Start time must match year-month-day hour:minute:second. Calendar.MONTH is zero-based,
        // so a month field of 03 gives 2 and is shown as 3.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (!TextUtils.isEmpty(item.getStartTime())) {
                Date dt = sdf.parse(item.getStartTime());

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dt);

                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                String time = sdf2.format(dt);

                // The line reads month, day, HH:mm start time, then getDuration as minutes, with
                // the duration inserted unformatted.
                holder.mTimetableTimeTv.setText(month + "月" + day + "日 " + time + " 开始" + "，共" + item.getDuration() + "分钟");
            } else {
                // An empty or null start time shows a fixed placeholder and nothing is parsed.
                holder.mTimetableTimeTv.setText("开课时间待定");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            holder.mTimetableTimeTv.setText("");
        }

        // The listener is replaced on every bind so a click sends this row's position and course
        // id. What deleting does is decided by the fragment.
        holder.mTimetableDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.deleteCourse(position, item.getCourseId());
            }
        });

        return finalConvertView;
    }

    /**
     * Holds the three child views, looked up once per inflated row.
     */
    static class ViewHolder {
        TextView mTimetableTitleTv;
        TextView mTimetableTimeTv;
        ImageView mTimetableDeleteIv;

        ViewHolder(View view) {
            mTimetableTitleTv = (TextView) view.findViewById(R.id.timetable_title_tv);
            mTimetableTimeTv = (TextView) view.findViewById(R.id.timetable_time_tv);
            mTimetableDeleteIv = (ImageView) view.findViewById(R.id.timetable_delete_iv);
        }
    }
}
