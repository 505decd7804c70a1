/*
 * Lists live course sessions, holding the caller's list by reference and replacing it in
 * notifyData before a redraw. getView reuses rows through a tagged ViewHolder, loads the teacher
 * picture with Glide, and fills the course name, start time, sign-up count and teacher name from
 * the entry at that position.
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
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

/**
 * 直播
 */
public class HistoryLive_ListView_Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The list must be non-null, since getCount calls size() on it. It is not copied, so the
	 * caller's later edits appear on the next redraw.
	 */
	private List<LiveInfoEntity> entities;

	public HistoryLive_ListView_Adapter(Context context,
			List<LiveInfoEntity> list) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.entities = list;
	}

	public void notifyData(List<LiveInfoEntity> list) {
		this.entities = list;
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
		ViewHolder mHolder;
		View itemView = convertView;
		if (convertView == null) {
			itemView = inflater.inflate(R.layout.historylive_listview_item,
					null);
			mHolder = new ViewHolder(itemView);
			itemView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) itemView.getTag();
		}
		// The teacher picture below fades in with alpha_in once loaded, showing ic_stub_square
		// while loading and ic_error_square on failure.
		LiveInfoEntity info = entities.get(position);
		// 显示图像
		Glide.with(context).load(StringUtil.getInstance().translateFileUrl(info.getTeacherPic()))
				.animate(R.anim.alpha_in)
				.error(R.drawable.ic_error_square)
				.placeholder(R.drawable.ic_stub_square).into(mHolder.logo_iv);

		// Null course or teacher names are shown as empty text, overwriting whatever a recycled
		// row held.
		mHolder.name_tv.setText(info.getCourseName() == null ? "" : info
				.getCourseName());
		mHolder.time_tv.setText(info.getStartTime());
		// The sign-up count follows a fixed label, so 25 shows as that label followed by 25.
		mHolder.num_tv.setText("同时在线：" + info.getSignUpCount());
		mHolder.teacher_tv.setText(info.getTeacherName() == null ? "" : info
				.getTeacherName());

		return itemView;
	}

	class ViewHolder {
		ImageView logo_iv;
		TextView name_tv, time_tv, num_tv, teacher_tv;

		public ViewHolder(View itemView) {
			logo_iv = (ImageView) itemView.findViewById(R.id.item_iv_logo);
			name_tv = (TextView) itemView.findViewById(R.id.item_tv_name);
			teacher_tv = (TextView) itemView.findViewById(R.id.item_tv_teacher);
			num_tv = (TextView) itemView.findViewById(R.id.item_tv_num);
			time_tv = (TextView) itemView.findViewById(R.id.item_tv_time);
		}
	}
}
