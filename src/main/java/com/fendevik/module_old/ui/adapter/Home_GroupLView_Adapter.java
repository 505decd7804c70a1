/*
 * Binds a list of MineGroupListEntity rows into a list widget, one inflated home_group_item per
 * row, recycling rows through a ViewHolder kept in the view tag. The caller supplies the list at
 * construction and swaps it later through notifyData. Taps are reported through the ItemClick
 * listener installed with setItemClick, which must be set before any row is tapped, since getView
 * wires both click targets of every row to it.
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
import com.fendevik.module_old.ui.common.BaseApplication;
import com.fendevik.module_old.ui.entity.MineGroupListEntity;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

public class Home_GroupLView_Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MineGroupListEntity> entities;

    public Home_GroupLView_Adapter(Context context, List<MineGroupListEntity> entities) {
        this.context = context;
        // A null context falls back to the application context, so the inflater and Glide still
        // have one to work with.
        if (context == null) {
            this.context = BaseApplication.getContext();
        }
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
    }

    /**
     * Replaces the list reference rather than merging into it, then redraws every visible row.
     */
    public void notifyData(List<MineGroupListEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int i) {
        return entities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh row is inflated and its holder cached in the tag; a recycled row reuses that
        // holder, so findViewById runs once per row view.
        if (view == null) {
            view = inflater.inflate(R.layout.home_group_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MineGroupListEntity entity = entities.get(i);
        Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getGroupCoverImg()))
                .error(R.drawable.icon_stub_square_fillet)
                .placeholder(R.drawable.icon_stub_square_fillet)
                .transform(new GlideRoundTransform(context, 6)).into(holder.pic_iv);
        holder.name_tv.setText(entity.getGroupName());
        // The badge appears only for a positive pending count. For example, 3 shows the fixed
        // label followed by 3, while 0 hides the badge with GONE so it takes no space.
        if (entity.getToAuditNum() > 0) {
            holder.msg_tv.setVisibility(View.VISIBLE);
            holder.msg_tv.setText("新消息:" + entity.getToAuditNum());
        } else {
            holder.msg_tv.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so a recycled row reports its current position.
        // The inner post area passes true and the rest of the row passes false.
        holder.post_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.onItemClick(true, i);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.onItemClick(false, i);
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView pic_iv;
        TextView name_tv;
        TextView msg_tv;
        LinearLayout post_ll;

        public ViewHolder(View view) {
            this.pic_iv = (ImageView) view.findViewById(R.id.item_iv_pic);
            this.name_tv = (TextView) view.findViewById(R.id.item_tv_name);
            this.msg_tv = (TextView) view.findViewById(R.id.item_tv_msg);
            this.post_ll = (LinearLayout) view.findViewById(R.id.item_ll_post);
        }
    }

    ItemClick itemClick;

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface ItemClick {
        void onItemClick(boolean isAdd, int i);
    }
}
