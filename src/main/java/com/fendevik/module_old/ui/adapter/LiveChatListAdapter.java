/*
 * Lists top-level live chat records for a LiveChateFragment. Each row shows a round avatar, the
 * name, the content, the creation time, and a nested NoScrollListView of replies. The adapter
 * keeps its own ArrayList, filled at construction and by refreshOrLoad. Each bind hands the
 * record's child list to a new LiveChatRecordListAdapter together with the row position.
 */
package com.fendevik.module_old.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.LiveChatEntity;
import com.fendevik.module_old.ui.fragment.LiveChateFragment;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.ui.view.NoScrollListView;
import com.fendevik.module_old.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveChatListAdapter extends BaseAdapter {
    private LiveChateFragment fragment;
    private List<LiveChatEntity.RecordListBean> list = new ArrayList<>();
    /**
     * Returns the internal list itself, so changes made through it alter what the adapter shows,
     * though they need a notifyDataSetChanged call before they are redrawn.
     */
    public List<LiveChatEntity.RecordListBean> getList(){
        return list;
    }
    public LiveChatListAdapter(LiveChateFragment fragment, List<LiveChatEntity.RecordListBean> list) {
        this.fragment = fragment;
        if (list != null) {
            this.list.addAll(list);
        }
    }

    /**
     * A null page is ignored without a redraw. A refresh clears the list first; otherwise the page
     * is appended. With 10 records held, loading 5 gives 15, while refreshing with 5 gives 5.
     */
    public void refreshOrLoad(boolean isRefresh, List<LiveChatEntity.RecordListBean> list) {
        if (list == null) {
            return;
        }
        if (isRefresh) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LiveChatEntity.RecordListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.live_chat_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveChatEntity.RecordListBean bean = getItem(position);
        Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(bean.getHeadUrl())).
                transform(new GlideCircleTransform(fragment.getActivity())).into(holder.mLiveChatHeadIv);
        holder.mLiveChatContentTv.setText(bean.getContent());
        holder.mLiveChatNameTv.setText(bean.getName());
        // The nested list gets a new adapter on every bind, carrying the row position so that a
        // reply tap can name its parent record.
        if (bean.getChildList()!=null&&bean.getChildList().size()!=0){
            holder.mLiveChatRecordList.setVisibility(View.VISIBLE);
            holder.mLiveChatRecordList.setAdapter(new LiveChatRecordListAdapter(fragment, bean.getChildList(),position));
        }else {
            // An empty adapter is set even when the list is hidden, so a recycled row drops
            // replies left over from the record it showed before.
            holder.mLiveChatRecordList.setAdapter(new LiveChatRecordListAdapter(fragment, null,position));
            holder.mLiveChatRecordList.setVisibility(View.GONE);
        }
        holder.liveChatTextTv.setText(bean.getCreateTime());
        return convertView;
    }

    /**
     * The holder is static, so it keeps no reference to the adapter.
     */
    static
    class ViewHolder {
        ImageView mLiveChatHeadIv;
        TextView mLiveChatNameTv;
        TextView mLiveChatContentTv;
        NoScrollListView mLiveChatRecordList;
        TextView liveChatTextTv;

        ViewHolder(View view) {
            mLiveChatHeadIv = (ImageView) view.findViewById(R.id.live_chat_head_iv);
            mLiveChatNameTv = (TextView) view.findViewById(R.id.live_chat_name_tv);
            mLiveChatContentTv = (TextView) view.findViewById(R.id.live_chat_content_tv);
            mLiveChatRecordList = (NoScrollListView) view.findViewById(R.id.live_chat_record_list);
            liveChatTextTv = view.findViewById(R.id.live_chat_text_tv);

        }
    }
}
