/*
 * Binds media-store cursor rows to a grid where each image or video can be ticked for download.
 * Ticked file paths live in choosePath. A tap first asks a content provider whether that path is
 * already queued, then toggles it, posts the change over EventBus and redraws so the tick icon
 * follows choosePath. Images get a Glide thumbnail, and videos also get an mm:ss duration from
 * MediaDecoder.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.ChooseResourceActivity;
import com.fendevik.module_old.ui.fragment.ChooseResourceGridFragment;
import com.fendevik.module_old.utils.MediaDecoder;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChooseResourceGridAdapter extends CursorAdapter {

    private static final Uri NOTIFY_ONE_URI = Uri.parse("content://com.fendevik.adviser/resource/0");
    private final ChooseResourceGridFragment fragment;
    /**
     * This is the live list of ticked paths, returned directly by getChoosePath, so callers see
     * and can change the same list.
     */
    private ArrayList<String> choosePath = new ArrayList<>();

    public ChooseResourceGridAdapter(Context context, Cursor c, ChooseResourceGridFragment fragment) {
        super(context, c);
        this.fragment = fragment;
    }

    public ArrayList<String> getChoosePath() {
        return choosePath;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = View.inflate(context, R.layout.choose_resource_grid_item, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));

        final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        // Recycled grid cells are rebound here, so the tick state is set from choosePath on every
        // bind.
        if (choosePath.contains(path)) {
            holder.mCrChooseIv.setImageResource(R.drawable.box_select);
        } else {
            holder.mCrChooseIv.setImageResource(R.drawable.resource_add_box);
        }
        holder.mCrChooseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否已经存在下载列表中
                Cursor query = context.getContentResolver().query(NOTIFY_ONE_URI, null, "filepath=?", new String[]{path}, null);
                // A null cursor counts as queued, so the tap ends with the already-queued message,
                // and the cursor is closed before any early return.
                boolean notQueued = query != null && query.getCount() <= 0;
                if (query != null) {
                    query.close();
                }
                if (notQueued) {
                    // The limit reads the hosting activity's paths list, so the fragment's
                    // activity must be a ChooseResourceActivity. The check runs before the toggle,
                    // so it blocks removing a tick as well as adding one.
                    if (((ChooseResourceActivity) fragment.getActivity()).paths.size() > 5) {
                        ToastUtil.showMsg(context, "最多不能超过5个");
                        return;
                    }
                    if (choosePath.contains(path)) {
                        choosePath.remove(path);
                    } else {
                        choosePath.add(path);
                    }
                    // The event string joins a prefix, the fragment's type code and the path, so
                    // type IMAGE and path p give crIMAGE-:p.
                    EventBus.getDefault().post("cr" + fragment.typeCode + "-:" + path);
                    ChooseResourceGridAdapter.this.notifyDataSetChanged();
                } else {
                    ToastUtil.showMsg(context, "已包含在下载队列中");
                }

            }
        });

        File file = new File(path);
        // Only the type code IMAGE skips the duration; any other code is handled as video.
        if (fragment.typeCode.equals("IMAGE")) {
            Glide.with(fragment)
                    .load(Uri.fromFile(file))
                    .into(holder.mCrConverIv);
            holder.mCrVidewoTimeTv.setVisibility(View.GONE);
        } else {
            holder.mCrVidewoTimeTv.setVisibility(View.VISIBLE);
            //视频显示时长
            MediaDecoder decoder = new MediaDecoder(path);
            Glide.with(fragment)
                    .load(Uri.fromFile(file))
                    .into(holder.mCrConverIv);
            holder.mCrVidewoTimeTv.setText(toTime(decoder.getVedioFileLength()));
        }
    }

    /**
     * Converts a millisecond string to minutes and seconds, each padded to two digits, so 125000
     * gives 125 s, shown as 02:05. Minutes are not wrapped into hours, so 3725000 gives 62:05.
     * Null or empty input gives 00:00, and non-numeric text throws NumberFormatException.
     */
    private String toTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "00:00";
        } else {
            long seconds = Long.parseLong(time) / 1000;
            String toTime = "";
            if (seconds / 60 < 10) {
                toTime += 0 + "" + (seconds / 60) + ":";
            } else {
                toTime += (seconds / 60) + ":";
            }
            if (seconds % 60 < 10) {
                toTime += 0 + "" + (seconds % 60);
            } else {
                toTime += (seconds % 60) + "";
            }
            return toTime;
        }
    }

    static class ViewHolder {
        ImageView mCrConverIv;
        ImageView mCrChooseIv;
        TextView mCrVidewoTimeTv;

        ViewHolder(View view) {
            mCrConverIv = (ImageView) view.findViewById(R.id.cr_conver_iv);
            mCrChooseIv = (ImageView) view.findViewById(R.id.cr_choose_iv);
            mCrVidewoTimeTv = (TextView) view.findViewById(R.id.cr_videwo_time_tv);

        }
    }


}
