/*
 * onCreate reads the video list once into videos, and selected holds references to those same
 * entities. MediaFileEntity defines no equals, so contains and remove match by identity, which
 * works because both lists share the objects. The adapter draws each checkbox from
 * selected.contains, so every change to selected is followed by notifyDataSetChanged. The size and
 * count limits are checked only when adding, never when removing.
 */
package com.fendevik.module_old.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.mediapicker.entity.MediaFileEntity;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.Util;

import java.io.File;
import java.util.ArrayList;

import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

/**
 * Lists the device's videos from the media store, newest first, and lets the user tick up to
 * "max_select_count" of them no larger than "max_select_size" bytes each. "完成" returns them as
 * "select_result", a list of MediaFileEntity, with RESULT_OK.
 */
public class VideoSelectActivity extends Activity implements View.OnClickListener {

    private ArrayList<MediaFileEntity> videos = new ArrayList<>();
    private ArrayList<MediaFileEntity> selected = new ArrayList<>();
    /**
     * Defaults to 1 when the caller passes no count.
     */
    private int maxCount;
    /**
     * Defaults to Long.MAX_VALUE when absent, so then no size limit applies.
     */
    private long maxSize;
    private View back_iv, done_tv;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_videoselect);
        maxCount = getIntent().getIntExtra("max_select_count", 1);
        maxSize = getIntent().getLongExtra("max_select_size", Long.MAX_VALUE);
        back_iv = findViewById(R.id.videoselect_iv_back);
        done_tv = findViewById(R.id.videoselect_tv_done);
        back_iv.setOnClickListener(this);
        done_tv.setOnClickListener(this);

        // Only path, name and size are asked for, in that order, which is why the loop reads
        // columns 0, 1 and 2 by index. DATE_MODIFIED DESC puts the newest video first.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE},
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // query may return null. The list then stays empty and the empty text shows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaFileEntity entity = new MediaFileEntity();
                entity.path = cursor.getString(0);
                entity.name = cursor.getString(1);
                entity.size = cursor.getLong(2);
                videos.add(entity);
            }
            cursor.close();
        }
        findViewById(R.id.videoselect_tv_empty).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);

        ListView listView = (ListView) findViewById(R.id.videoselect_listview);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return videos.size();
            }

            @Override
            public Object getItem(int position) {
                return videos.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position serves as the id, since the list never changes after onCreate.
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Rows are recycled, and a reused view keeps its old contents. That is why every
                // field below, the checkbox included, is set each time.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.videoselect_listview_item, null);
                }
                MediaFileEntity entity = videos.get(position);
                // Glide draws the thumbnail from the video file itself, cropped to fill the view.
                Glide.with(VideoSelectActivity.this).load(new File(entity.path)).centerCrop()
                        .into((ImageView) view.findViewById(R.id.item_iv_thumb));
                ((TextView) view.findViewById(R.id.item_tv_name)).setText(entity.name);
                ((TextView) view.findViewById(R.id.item_tv_size)).setText(StringUtil.getInstance().getFileSize(entity.size));
                ((CheckBox) view.findViewById(R.id.item_checkbox)).setChecked(selected.contains(entity));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaFileEntity entity = videos.get(position);
                // A tap on a ticked row unticks it with no checks, so the limits never block
                // deselection.
                if (selected.remove(entity)) {
                    adapter.notifyDataSetChanged();
                } else if (entity.size > maxSize) {
                    ToastUtil.showMsg(VideoSelectActivity.this, "视频不能超过" + StringUtil.getInstance().getFileSize(maxSize));
                } else if (selected.size() >= maxCount) {
                    ToastUtil.showMsg(VideoSelectActivity.this, "最多选择" + maxCount + "个视频");
                } else {
                    selected.add(entity);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == back_iv) {
            finish();
        } else if (v == done_tv) {
            // Tapping done with nothing ticked keeps the screen open.
            if (selected.isEmpty()) {
                ToastUtil.showMsg(this, "请选择视频");
                return;
            }
            Intent intent = new Intent();
            // ArrayList and MediaFileEntity are both Serializable, so the list travels as a
            // Serializable extra.
            intent.putExtra("select_result", selected);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
