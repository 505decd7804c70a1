/*
 * Binds a list of group member entities to list rows, inflating one item layout per new row and
 * caching its views in a ViewHolder kept in the row's tag. Each row shows a circle-cropped avatar
 * loaded through Glide, the nickname and a role label. A member with user state 3 gets a quit
 * message with the reason in place of the role, and no badges. Other members get a warning icon
 * when their warn count is positive and a muted icon when gagged. notifyData swaps in a new list
 * and redraws.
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
import com.fendevik.module_old.ui.entity.GroupMemberEntity;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.StringUtil;

import java.util.List;

public class Members_ListView_Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<GroupMemberEntity> entities;


    /**
     * Stores the caller's list reference without copying it; getCount and getView read it
     * directly, so it must be non-null.
     */
    public Members_ListView_Adapter(Context context, List<GroupMemberEntity> entities) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
    }

    /**
     * 刷新数据的方法
     */
    public void notifyData(List<GroupMemberEntity> entities) {
        // Replaces the reference rather than merging, so the old list is no longer read after this
        // call.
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
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder = null;
        // Only a fresh row is inflated; a recycled row reuses the ViewHolder stored in its tag, so
        // every view state set below has to be set in each branch to clear what the previous
        // position left behind.
        if (view == null) {
            view = inflater.inflate(R.layout.members_listview_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The same stub drawable serves as both placeholder and error image below, so a failed
        // avatar load looks the same as one still loading.
        GroupMemberEntity entity = entities.get(position);

        //群成员 头像加载
        Glide.with(context).load(StringUtil.getInstance().translateFileUrl(entity.getAvatar()))
                .transform(new GlideCircleTransform(context))
                .placeholder(R.drawable.icon_stub_square_fillet)
                .error(R.drawable.icon_stub_square_fillet).into(holder.logo_iv);


        holder.name_tv.setText(entity.getNickname());

        // memberTypeCode must be non-null because equals is called on it; a code other than
        // MASTER, ADMIN or COMMON leaves type_tv with whatever text the row already had.
        String typeStr = entity.getMemberTypeCode();
        if (typeStr.equals("MASTER")) {
            holder.type_tv.setText("群主");
        } else if (typeStr.equals("ADMIN")) {
            holder.type_tv.setText("管理员");
        } else if (typeStr.equals("COMMON")) {
            holder.type_tv.setText("成员");
        }

        //判断该成员是否主动退群
        if (entity.getUserState() == 3) {
            // This overwrites the role label set above and hides both badges, whatever the warn
            // count or gag state.
            holder.type_tv.setText("该成员已主动退圈，理由：" + entity.getQuitReason());
            holder.caveat_iv.setVisibility(View.GONE);
            holder.gossip_iv.setVisibility(View.GONE);
        } else {
            //判断用户警告次数
            if (entity.getWarnCount() > 0) {
                holder.caveat_iv.setVisibility(View.VISIBLE);
            } else {
                holder.caveat_iv.setVisibility(View.GONE);
            }

            //判断用户是否被禁言
            if (entity.isGag()) {
                holder.gossip_iv.setVisibility(View.VISIBLE);
            } else {
                holder.gossip_iv.setVisibility(View.GONE);
            }
        }


        return view;
    }

    class ViewHolder {
        ImageView logo_iv;
        ImageView hint_iv;
        //警告图标
        ImageView caveat_iv;
        //禁言图标
        ImageView gossip_iv;
        TextView name_tv;
        //注明分组
        TextView type_tv;

        public ViewHolder(View view) {
            logo_iv = (ImageView) view.findViewById(R.id.item_iv_logo);
            hint_iv = (ImageView) view.findViewById(R.id.item_iv_hint);
            caveat_iv = (ImageView) view.findViewById(R.id.item_iv_caveat);
            gossip_iv = (ImageView) view.findViewById(R.id.item_iv_gossip);
            name_tv = (TextView) view.findViewById(R.id.item_tv_name);
            type_tv = (TextView) view.findViewById(R.id.item_tv_type);

        }
    }
}
