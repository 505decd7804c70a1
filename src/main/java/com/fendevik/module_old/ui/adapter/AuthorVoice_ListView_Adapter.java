/*
 * Lists voice entries with checkboxes that allow at most one selection, tracked by voiceId as the
 * selected video id, or -1 after a deselect. A row tap clears every flag, toggles the tapped entry
 * and redraws; a tap on the hint icon goes to the PlayVoice callback with the position and icon.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.VideoInfoEntity;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

public class AuthorVoice_ListView_Adapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<VideoInfoEntity> entities;
	/**
	 * Video id of the chosen entry, taken from the constructor and changed only by row taps.
	 */
	private int voiceId;

	public AuthorVoice_ListView_Adapter(Context context, List<VideoInfoEntity> entities, int voiceId) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.entities = entities;
		this.voiceId = voiceId;
	}

	public void notifyData(List<VideoInfoEntity> entities){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Reuses a recycled row through the holder in its tag, so every field is set again below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.authorvoice_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VideoInfoEntity entity = entities.get(position);
		// Marks the entity matching voiceId as selected when drawn, so a preset choice shows
		// without a prior flag; only a row tap clears it.
		if(entity.getVideoId() == voiceId){
			entities.get(position).setSelect(true);
		}
		holder.checkBox.setChecked(entity.isSelect());
		// The full name is preferred; the short name is used when it is null or empty.
		if (entity.getVideoFullName() != null && !entity.getVideoFullName().equals("")) {
			holder.name_tv.setText(entity.getVideoFullName());
		} else {
			holder.name_tv.setText(entity.getVideoShortName());
		}
		holder.size_tv.setText(StringUtil.getInstance().getVoiceSize(entity.getVideoSize()));
		// Type 1 gets the level icon; any other type gets the play icon.
		if (entity.getVideoType() == 1) {
			holder.hint_iv.setImageResource(R.drawable.pro_voicelevel_bg);
		} else {
			holder.hint_iv.setImageResource(R.drawable.icon_play_blue);
		}

		final ViewHolder viewHolder = holder;
		viewHolder.hint_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playVoice.clickPlayer(position, viewHolder.hint_iv);
			}
		});

		// Example: A (id 7) selected, B (id 9) tapped: A clears, B is set, voiceId becomes 9.
		// Tapping B again finds it checked, clears all and sets voiceId to -1.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = entities.size();
				for(int i=0;i<count;i++){
					entities.get(i).setSelect(false);
				}

				if(viewHolder.checkBox.isChecked()){
					entities.get(position).setSelect(false);
					voiceId = -1;
				}else{
					entities.get(position).setSelect(true);
					voiceId = entities.get(position).getVideoId();
				}
				notifyData(entities);
			}
		});
		return convertView;
	}

	class ViewHolder {
		CheckBox checkBox;
		TextView name_tv;
		TextView size_tv;
		ImageView hint_iv;

		public ViewHolder(View view) {
			checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
			name_tv = (TextView) view.findViewById(R.id.item_tv_name);
			size_tv = (TextView) view.findViewById(R.id.item_tv_size);
			hint_iv = (ImageView) view.findViewById(R.id.item_iv_hint);
		}
	}

	/**
	 * Must be set before a hint icon is tapped, as the click handler calls it without a null
	 * check.
	 */
	PlayVoice playVoice;

	public interface PlayVoice {
		void clickPlayer(int position, ImageView iv);
	}

	public void setPlayVoice(PlayVoice playVoice) {
		this.playVoice = playVoice;
	}
}
