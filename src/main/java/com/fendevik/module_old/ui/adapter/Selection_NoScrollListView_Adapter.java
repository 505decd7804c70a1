/*
 * Shows the live course list on the selection screen, one row per LiveInfoEntity, with a teacher
 * picture, course name, start time and sign-up count. The constructor falls back to the
 * application context when it gets a null context, and notifyData swaps in a new list and triggers
 * a redraw. getView inflates a fresh row for every call and sets its status badge from the course
 * state: 1 means not started, 3 means live, and anything else means replay.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseApplication;
import com.fendevik.module_old.ui.entity.LiveInfoEntity;
import com.fendevik.module_old.utils.DateUtil;
import com.fendevik.module_old.utils.DensityUtil;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

/** 
 * 精选界面直播列表adapter
 * 
 */
public class Selection_NoScrollListView_Adapter extends BaseAdapter{
	
	private List<LiveInfoEntity> entities;
	private LayoutInflater inflater;
	private Context context;

    /**
     * 精选界面直播列表
     * @param context 上下文
     * @param livelist 数据
     */
	public Selection_NoScrollListView_Adapter(Context context, List<LiveInfoEntity> livelist){
		// A null context is replaced with the application context, so the inflater and Glide
		// always get a usable context.
		if(context==null){
			this.context= BaseApplication.getContext();
		}else{
			this.context= context;
		}
		inflater = (LayoutInflater) this.context.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
		this.entities=livelist;
	}
	
	/**
	 * 更新数据集
	 * @param livelist 数据
	 */
	public void notifyData(List<LiveInfoEntity> livelist){
		this.entities=livelist;
		Selection_NoScrollListView_Adapter.this.notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每次都重新创建条目视图，不复用convertView
		convertView= inflater.inflate(R.layout.select_listview_item, null);
		// The holder is still set as the tag, but this adapter never reads it back because rows
		// are never reused.
		final ViewHolder holder = new ViewHolder(convertView);
		convertView.setTag(holder);
		LiveInfoEntity entity=entities.get(position);
		// Glide rounds the corners with radius 6, fades the image in, and shows the same stub
		// while loading and on error.
		Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getTeacherPic())).
				transform(new GlideRoundTransform(context,6))
				.animate(R.anim.alpha_in)
				.error(R.drawable.icon_stub_square_fillet)
				.placeholder(R.drawable.icon_stub_square_fillet).centerCrop().into(holder.logo_iv);
		// A null course name shows as an empty string instead of the text "null".
		holder.name_tv.setText(entity.getCourseName()==null?"":entity.getCourseName());
		// A non-empty start time is formatted by DateUtil; a null or empty one shows "时间待定".
		if(entity.getStartTime()!=null && !entity.getStartTime().equals("")){
			holder.time_tv.setText(DateUtil.getInstance().getLiveTime(entity.getStartTime()));
		}else{
			holder.time_tv.setText("时间待定");
		}
		// Appending "" turns the numeric sign-up count into text for setText.
		holder.num_tv.setText(entity.getSignUpCount()+"");
		// The cast assumes the badge icon sits inside a LinearLayout in select_listview_item.
		LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) holder.livehint_iv.getLayoutParams();
		// The not-started state is the only one that keeps the start time visible, next to a 15dp
		// white clock icon.
		if(entity.getCourseState()==1){//未开始
			params.width= DensityUtil.dip2px(context,15);
			holder.livehint_iv.setLayoutParams(params);
			holder.livehint_iv.setImageResource(R.drawable.icon_clock_white);
			holder.hint_tv.setText("未开始");
			holder.time_tv.setVisibility(View.VISIBLE);
			holder.hint_tv.setTextColor(Color.WHITE);
			holder.info_ll.setVisibility(View.GONE);
			holder.auditState_tv.setVisibility(View.GONE);
		}else if(entity.getCourseState()==3){//直播中
			params.width= DensityUtil.dip2px(context,16);
			holder.livehint_iv.setImageResource(R.drawable.icon_play_red);
			holder.hint_tv.setText("直播中");
			holder.time_tv.setVisibility(View.GONE);
			holder.hint_tv.setTextColor(context.getResources().getColor(R.color.live_red));
			// All three branches hide info_ll and auditState_tv, so those views never show in this
			// list.
			holder.info_ll.setVisibility(View.GONE);
			holder.auditState_tv.setVisibility(View.GONE);
		}else{//直播结束
			params.width= DensityUtil.dip2px(context,15);
			holder.livehint_iv.setLayoutParams(params);
			holder.livehint_iv.setImageResource(R.drawable.icon_homelive_white);
			holder.hint_tv.setText("看回放");
			holder.time_tv.setVisibility(View.GONE);
			holder.hint_tv.setTextColor(Color.WHITE);
			holder.info_ll.setVisibility(View.GONE);
			holder.auditState_tv.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHolder{
		ImageView logo_iv;
		ImageView livehint_iv;
		TextView name_tv;
		TextView time_tv;
		TextView hint_tv;  //直播状态
		TextView num_tv;
		TextView auditState_tv;
		LinearLayout info_ll;
		public ViewHolder(View convertView) {
			logo_iv = (ImageView) convertView.findViewById(R.id.item_iv_logo);
			livehint_iv = (ImageView) convertView.findViewById(R.id.item_iv_livehint);
			name_tv = (TextView) convertView.findViewById(R.id.item_tv_name);
			time_tv = (TextView) convertView.findViewById(R.id.item_tv_livetime);
			hint_tv = (TextView) convertView.findViewById(R.id.item_tv_hint);
			num_tv = (TextView) convertView.findViewById(R.id.item_tv_num);
			auditState_tv = (TextView) convertView.findViewById(R.id.item_tv_auditState);
			info_ll = (LinearLayout) convertView.findViewById(R.id.item_ll_info);
		}
	}
}
