/*
 * Shows the newest readers in a RecyclerView as a circular avatar, a nickname and a relative time.
 * formatBetweenTime builds the time from getBeforeTime, read as a count of seconds. The activity
 * serves as the context for inflating and for Glide. The list passed to the constructor is used by
 * reference when it is non-empty.
 */
package com.fendevik.module_old.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.ReaderStaticsActivity;
import com.fendevik.module_old.ui.entity.ReaderTopNewEntity;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ReaderNewTopAdapter extends RecyclerView.Adapter<ReaderNewTopAdapter.ViewHolder> {

    private List<ReaderTopNewEntity> data = new ArrayList<>();
    private ReaderStaticsActivity activity;

    public ReaderNewTopAdapter(ReaderStaticsActivity activity, List<ReaderTopNewEntity> list) {
        this.activity = activity;
        // The list must be non-null, since size() is called on it. An empty list keeps the
        // adapter's own empty ArrayList.
        if (list.size() > 0) {
            data = list;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.reader_statics_top_new_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReaderTopNewEntity topNewEntity = data.get(position);
        // The avatar URL is translated, cropped to a circle, and uses the stub drawable while
        // loading or on error.
        Glide.with(activity).load(
                StringUtil.getInstance().translateFileUrl(topNewEntity.getHeadPic()))
                .transform(new GlideCircleTransform(activity))
                .error(R.drawable.icon_stub_square_fillet)
                .placeholder(R.drawable.icon_stub_square_fillet)
                .into(holder.mReaderStaticsTopNewIv);

        holder.mReaderStaticsTopNewNameTv.setText(topNewEntity.getNickName());

        holder.mReaderStaticsTopNewTimeTv.setText(formatBetweenTime(topNewEntity.getBeforeTime()));

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Picks the largest unit exceeded and divides down. For example, 200000 gives "2天前", 7200
     * gives "2小时前", 120 gives "2分钟前", and 60 or less gives "刚刚".
     */
    public String formatBetweenTime(int betweenTime) {
        if (betweenTime > 24 * 60 * 60) {
            int day = betweenTime / (24 * 60 * 60);
            // Between 86401 and 172799 seconds, the day count is 1 and the result is "昨天" rather
            // than "1天前".
            if (day == 1)
                return "昨天";
            return day + "天前";
        } else if (betweenTime > 60 * 60) {
            int hour = betweenTime / (60 * 60);
            // Exactly 86400 fails the strict day test and lands here as 24 hours, which maps to
            // "昨天" as well.
            if (hour == 24)
                return "昨天";
            return hour + "小时前";
        } else if (betweenTime > 60) {
            int minute = betweenTime / 60;
            // Exactly 3600 fails the strict hour test and gives 60 minutes here, which is shown as
            // "1小时前".
            if (minute == 60) {
                return "1小时前";
            }
            return minute + "分钟前";
        }
        return "刚刚";
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mReaderStaticsTopNewIv;
        TextView mReaderStaticsTopNewNameTv;
        TextView mReaderStaticsTopNewTimeTv;

        public ViewHolder(View itemView) {
            super(itemView);

            mReaderStaticsTopNewIv = itemView.findViewById(R.id.reader_statics_top_new_iv);
            mReaderStaticsTopNewNameTv = itemView.findViewById(R.id.reader_statics_top_new_name_tv);
            mReaderStaticsTopNewTimeTv = itemView.findViewById(R.id.reader_statics_top_new_time_tv);

        }
    }
}
