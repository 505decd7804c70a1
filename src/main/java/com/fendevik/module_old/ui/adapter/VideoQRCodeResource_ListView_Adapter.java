/*
 * Lists scanned audio and video resources in a ListView; each row shows a selection checkbox, the
 * short name, the click count and a play icon chosen by media type. The adapter keeps no selection
 * or playback state of its own. The checkbox mirrors each entity's select flag, taps on the play
 * area go to the PlayVoice callback, and taps on the row go to OnRecordItemSelectClick. Both
 * callbacks must be set through their setters before rows are tapped. notifyData swaps in a whole
 * new list and redraws.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.VideoInfoEntity;

import java.util.List;

/**
 * 扫码音视频资源列表适配器
 */

public class VideoQRCodeResource_ListView_Adapter extends BaseAdapter {

    /**
     * For audio, receives "voice" with the row's icon view and an empty name. For anything else,
     * receives "video" with a null view and the short name. The media path and row position are
     * passed in both cases.
     */
    public interface PlayVoice {
        void clickPlayer(String type, String path, ImageView view, String name, int position);
    }

    /**
     * Called with the tapped row's position. The adapter does not flip the select flag itself, so
     * the receiver must update the entity and refresh the list for the checkbox to change.
     */
    public interface OnRecordItemSelectClick {
        void onRecordItemSelect(int position);
    }

    PlayVoice playVoice;
    OnRecordItemSelectClick itemSelectClick;
    private List<VideoInfoEntity> entities;
    private Context context;
    private LayoutInflater inflater;

    public VideoQRCodeResource_ListView_Adapter(Context context, List<VideoInfoEntity> entities) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;

    }

    /**
     * Replaces the reference rather than copying the list, so the caller's list becomes the
     * adapter's data.
     */
    public void notifyData(List<VideoInfoEntity> list) {
        entities = list;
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
        // A recycled row reuses the ViewHolder stored in its tag, which avoids repeating the
        // findViewById lookups; a fresh row gets a new holder attached.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.videoqrcoderesource_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VideoInfoEntity entity = entities.get(position);

        holder.checkBox.setChecked(entity.isSelect());
        holder.name_tv.setText(entities.get(position).getVideoShortName());
        holder.num_tv.setText("点击量 " + entity.getClickRate());
        holder.size_tv.setText(entity.getVideoSize() + "MB");
        // The size text is filled in but kept invisible, so it still takes up its space in the
        // layout.
        holder.size_tv.setVisibility(View.INVISIBLE);
        // Video type 1 is treated as audio and every other value as video, both for the icon here
        // and for the click handling below.
        if (entity.getVideoType() == 1) {
            holder.voice_iv.setImageResource(R.drawable.voice_white_level);
        } else {
            holder.voice_iv.setImageResource(R.drawable.ic_play_white);

        }
        final ViewHolder finalHolder = holder;
        // Listeners are set again on each bind, so a recycled row reports its current entity and
        // position rather than the ones it was first built for.
        holder.voice_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.getVideoType() == 1) {
                    playVoice.clickPlayer("voice", entity.getVideoPath(), finalHolder.voice_iv, "", position);
                } else {
                    playVoice.clickPlayer("video", entity.getVideoPath(), null, entity.getVideoShortName(), position);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelectClick.onRecordItemSelect(position);
            }
        });
        return convertView;
    }

    public void setPlayVoice(PlayVoice playVoice) {
        this.playVoice = playVoice;
    }

    public void setOnItemSelectClick(OnRecordItemSelectClick itemSelectClick) {
        this.itemSelectClick = itemSelectClick;
    }

    class ViewHolder {
        CheckBox checkBox;
        TextView name_tv, num_tv, size_tv;
        FrameLayout voice_fl;
        ImageView voice_iv;

        public ViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
            name_tv = (TextView) view.findViewById(R.id.item_tv_name);
            num_tv = (TextView) view.findViewById(R.id.item_tv_num);
            size_tv = (TextView) view.findViewById(R.id.item_tv_size);
            voice_fl = (FrameLayout) view.findViewById(R.id.item_fl_voice);
            voice_iv = (ImageView) view.findViewById(R.id.item_iv_voice);
        }

    }

}
