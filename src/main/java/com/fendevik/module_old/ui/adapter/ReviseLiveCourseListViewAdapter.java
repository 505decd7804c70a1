/*
 * Lists live courses for editing, each row showing the teacher picture, course name, teacher, time
 * range, an audit badge and modify and delete actions. Rows are reused through the convertView and
 * ViewHolder pattern, so getView resets each view it changes on every call. The modify action is
 * shown or hidden first from the audit state and then from the start time. Taps on modify or
 * delete are passed by position to the ModifyItem listener, which the host installs with
 * setModifyItem.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.ReviseLiveInfoEntity;
import com.fendevik.module_old.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReviseLiveCourseListViewAdapter extends BaseAdapter {

	private Context context;
	ModifyItem modifyItem;
	private LayoutInflater inflater;
	private List<ReviseLiveInfoEntity.CourseListBean> entities;

	public ReviseLiveCourseListViewAdapter(Context context, List<ReviseLiveInfoEntity.CourseListBean> entities) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Held by reference; notifyData replaces it and redraws.
		this.entities = entities;
	}

	public void notifyData(List<ReviseLiveInfoEntity.CourseListBean> entities){
		this.entities = entities;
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
		ViewHolder holder;
		// Inflates the row and caches the view lookups only for a new row; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.revise_livecourse_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ReviseLiveInfoEntity.CourseListBean bean = entities.get(position);

		// The URL goes through translateFileUrl first; the placeholder shows while the picture
		// loads, and the error drawable shows if loading fails.
		Glide.with(context).load(StringUtil.getInstance().translateFileUrl(bean.getTeacherPic()))
				.animate(R.anim.alpha_in)
				.error(R.drawable.ic_error_square)
				.placeholder(R.drawable.ic_stub_square)
				.into(holder.logo_iv);
		holder.name_tv.setText(bean.getCourseName()==null? "":bean.getCourseName());
		// A null teacher name leaves just the label rather than printing "null".
		holder.teacher_tv.setText(bean.getTeacherName()==null?"讲师 : ":"讲师 : "+bean.getTeacherName());
		// Start and end are shown as received, split over two lines.
		holder.time_tv.setText(bean.getStartTime()+" 至 \n"+bean.getEndTime());
		// Only states 7, 9 and 5 are handled. Any other value shows modify_ll, as the layout does,
		// and clears audit_iv.
		holder.modify_ll.setVisibility(View.VISIBLE);
		holder.audit_iv.setImageDrawable(null);
		int state = bean.getAuditState();
		// Unlike 7 and 9, state 5 hides modify_ll; the checks are separate ifs on one value, so at
		// most one of them applies.
		if (state==7){//通过
			holder.modify_ll.setVisibility(View.VISIBLE);
			holder.audit_iv.setImageResource(R.drawable.live_course_audit_pass);
		}
		if (state==9){//未通过
			holder.modify_ll.setVisibility(View.VISIBLE);
			holder.audit_iv.setImageResource(R.drawable.live_course_audit_no);
		}
		if (state==5){//审核中
			holder.modify_ll.setVisibility(View.GONE);
			holder.audit_iv.setImageResource(R.drawable.live_course_auditing);
		}
		// The start time must match this pattern. Text that fails to parse raises ParseException,
		// which is logged, and the visibility chosen from the state then stands.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date st = df.parse(bean.getStartTime());
			// The cutoff is now plus 10,800,000 ms (3 × 60 × 60 × 1000), which fits in int
			// arithmetic. Example: with a start of 14:00 and now 11:30, the cutoff 14:30 is later
			// than the start, so modify_ll is hidden; at 10:30 the cutoff is 13:30 and the state
			// rule decides.
			Date threeHoursLater = new Date(new Date().getTime()+3*60*60*1000);
			//距开始时间不足三小时则不能修改
			if (threeHoursLater.getTime()>st.getTime())
				holder.modify_ll.setVisibility(View.GONE);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		holder.modify_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener field is called directly, so setModifyItem has to run before the
				// first tap on modify or delete.
				modifyItem.modify(position);
			}
		});

		holder.delete_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyItem.delete(position);
			}
		});

		return convertView;
	}

	public void setModifyItem(ModifyItem modifyItem) {
		this.modifyItem = modifyItem;
	}

	public interface ModifyItem {
		void modify(int position);
		void delete(int position);
	}

	 /**
	  * Looks up the seven row views once for each inflated row.
	  */
	 class ViewHolder {

		ImageView logo_iv;
		TextView name_tv;
		TextView teacher_tv;
		TextView time_tv;

		LinearLayout modify_ll;
		LinearLayout delete_ll;
		ImageView audit_iv;
		public ViewHolder(View view) {
			logo_iv = (ImageView) view.findViewById(R.id.item_iv_logo);
			name_tv = (TextView) view.findViewById(R.id.item_tv_name);
			teacher_tv = (TextView) view.findViewById(R.id.item_tv_teacher);
			time_tv = (TextView) view.findViewById(R.id.item_tv_time);
			modify_ll = (LinearLayout) view.findViewById(R.id.item_ll_modify);
			delete_ll = (LinearLayout) view.findViewById(R.id.item_ll_delete);
			audit_iv = (ImageView) view.findViewById(R.id.livecourse_audit_iv);
		}
	}
}
