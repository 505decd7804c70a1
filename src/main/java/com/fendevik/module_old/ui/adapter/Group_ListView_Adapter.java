/*
 * Lists the user's groups for a GroupActivity, holding the caller's list by reference and swapping
 * it wholesale in notifyData. getView reuses rows through a tagged ViewHolder and loads the cover
 * through Glide. It shows or hides the books, pending-count and latest-topic sections by whether
 * their data is present. Taps go back to the activity's itemClick with the row position and a flag
 * telling whether the post area or the whole row was tapped.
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
import com.fendevik.module_old.ui.activity.GroupActivity;
import com.fendevik.module_old.ui.entity.MineGroupListEntity;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

public class Group_ListView_Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The list is shared with the caller, not copied, and must be non-null because getCount calls
	 * size() on it. notifyData swaps in a new list reference.
	 */
	private List<MineGroupListEntity> entities;
	private GroupActivity activity;

	public Group_ListView_Adapter(GroupActivity activity, Context context, List<MineGroupListEntity> list) {
		this.activity = activity;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.entities = list;
	}

	public void notifyData(List<MineGroupListEntity> list) {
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
			itemView = inflater.inflate(R.layout.group_listview_item, null);
			mHolder = new ViewHolder(itemView);
			itemView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) itemView.getTag();
		}
		// The cover load below uses one stub drawable both as the placeholder while loading and as
		// the fallback on error, and also applies GlideRoundTransform with 6.
		MineGroupListEntity info = entities.get(position);
		// 显示图像
		Glide.with(context).load(StringUtil.getInstance().translateFileUrl(info.getGroupCoverImg()))
				.error(R.drawable.ic_stub_square)
				.placeholder(R.drawable.ic_stub_square)
				.transform(new GlideRoundTransform(context, 6)).into(mHolder.pic_iv);

		mHolder.name_tv.setText(info.getGroupName());

		// Only the first book name is shown, wrapped in title marks; a null or empty array hides
		// the section.
		if (info.getBookNameList() != null && info.getBookNameList().length > 0) {
			mHolder.books_ll.setVisibility(View.VISIBLE);
			mHolder.books_tv.setText("关联书刊:" + "《" + info.getBookNameList()[0] + "》");
		} else {
			mHolder.books_ll.setVisibility(View.GONE);
		}

		// A pending count of 3 shows as the label followed by 3, while zero or below hides the
		// text.
		if (info.getToAuditNum() > 0) {
			mHolder.msg_tv.setVisibility(View.VISIBLE);
			mHolder.msg_tv.setText("新消息:" + info.getToAuditNum());
		} else
			mHolder.msg_tv.setVisibility(View.GONE);

		if (info.getLatestTopic() == null)
			mHolder.moment_ll.setVisibility(View.GONE);
		else {
			mHolder.moment_ll.setVisibility(View.VISIBLE);
			mHolder.moment_tv.setText(info.getLatestTopic().getCreatedUserName() + "  发表  " + info.getLatestTopic().getTopicContent());
		}

		// Listeners are set on every bind, not only at inflation, so a recycled row reports its
		// current position rather than the one it was built for. Row taps pass false and post-area
		// taps pass true.
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.itemClick(position, false);
			}
		});
		mHolder.post_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.itemClick(position, true);
			}
		});
		return itemView;
	}

	class ViewHolder {
		ImageView pic_iv;
		TextView name_tv, books_tv, moment_tv, msg_tv;
		LinearLayout all_ll, post_ll, moment_ll, books_ll;

		public ViewHolder(View itemView) {
			pic_iv = (ImageView) itemView.findViewById(R.id.item_iv_pic);
			name_tv = (TextView) itemView.findViewById(R.id.item_tv_name);
			books_tv = (TextView) itemView.findViewById(R.id.item_tv_books);
			moment_tv = (TextView) itemView.findViewById(R.id.item_tv_moment);
			post_ll = (LinearLayout) itemView.findViewById(R.id.item_ll_post);
			books_ll = (LinearLayout) itemView.findViewById(R.id.item_ll_books);
			moment_ll = (LinearLayout) itemView.findViewById(R.id.item_ll_moment);
			all_ll = (LinearLayout) itemView.findViewById(R.id.item_ll_all);
			msg_tv = (TextView) itemView.findViewById(R.id.item_tv_msg);
		}
	}

}
