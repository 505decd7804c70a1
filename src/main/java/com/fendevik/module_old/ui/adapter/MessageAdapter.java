/*
 * Feeds a swipeable message list in which each row is a SwipeLayout: its surface opens the
 * message, and its hidden actions mark the message read or delete it. Rows are built once in
 * generateView and rebound in fillValues, and the library's item manager tracks which rows are
 * open; every row action closes all open rows. Mark-read and delete each post a JSON body listing
 * one notify id, with the token header. Only on errCode 0 do they update the item, the list and
 * the owning fragment's state. The adapter owns its list, filled by the constructor and
 * refreshOrLoad.
 */
package com.fendevik.module_old.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.entity.MessageEntity;
import com.fendevik.module_old.ui.fragment.MessageFragment;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class MessageAdapter extends BaseSwipeAdapter {
    /**
     * A private ArrayList; the constructor and refreshOrLoad only add references into it, so
     * removing an item on delete never touches a list the caller passed in.
     */
    private List<MessageEntity.RecordListBean> list = new ArrayList<>();
    private MessageFragment fragment;
    private Gson gson = new Gson();
    private String token;


    public MessageAdapter(MessageFragment fragment, List<MessageEntity.RecordListBean> list, String token) {
        this.fragment = fragment;
        if (list != null) {
            this.list.addAll(list);
        }
        this.token = token;
    }

    /**
     * A null list empties the adapter whichever way refresh is set; otherwise refresh replaces the
     * contents and a load appends. Example: with 10 rows, loading 10 more gives 20, while
     * refreshing with 5 gives 5.
     */
    public void refreshOrLoad(boolean refresh, List<MessageEntity.RecordListBean> list) {
        if (list == null) {
            this.list.clear();
            notifyDataSetChanged();
            return;
        }
        if (refresh) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.message_swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {

        View v = View.inflate(fragment.getActivity(), R.layout.message_list_item, null);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(R.id.message_swipe);
        // Tapping the surface while the row is swiped open closes the row.
        swipeLayout.setClickToClose(true);
        ViewHolder holder = new ViewHolder(v);
        v.setTag(holder);

        // Hands the new row to the item manager so its swipe state is tracked by position and
        // closeAllItems can reach it.
        mItemManger.bindView(v, position);
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Listeners are replaced on every bind because a recycled row may now show another
        // position. The surface listener looks the item up by position at click time, while the
        // read and delete buttons use the item captured in this bind.
        holder.messageSwipe.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRead(getItem(position), position);
                toPage(getItem(position), position);
                mItemManger.closeAllItems();
            }
        });

        final MessageEntity.RecordListBean item = getItem(position);

        holder.messageReadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRead(item, position);
                mItemManger.closeAllItems();
            }
        });
        holder.messageDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDelete(item, position);
                mItemManger.closeAllItems();
            }
        });

        // Status "0" marks an unread message, so the dot and the read action are shown. Any other
        // value hides the dot with INVISIBLE, which keeps its layout space, and removes the read
        // action with GONE.
        if ("0".equals(item.getStatus())) {
            holder.messagePointView.setVisibility(View.VISIBLE);
            holder.messageReadTv.setVisibility(View.VISIBLE);
        } else {
            holder.messagePointView.setVisibility(View.INVISIBLE);
            holder.messageReadTv.setVisibility(View.GONE);
        }

        // Keeps the first ten characters of the creation time; a value shorter than ten characters
        // makes substring throw.
        holder.messageTimeTv.setText(item.getCreatedTime().substring(0,10));
        holder.messageTitleTv.setText(TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());

    }


    static class ViewHolder {
        public TextView messageReadTv;
        public TextView messageDeleteTv;
        public TextView messageTitleTv;
        public TextView messageTimeTv;
        public View messagePointView;
        public SwipeLayout messageSwipe;

        public ViewHolder(View v) {
            messageReadTv = (TextView) v.findViewById(R.id.message_read_tv);
            messageDeleteTv = (TextView) v.findViewById(R.id.message_delete_tv);
            messageTitleTv = (TextView) v.findViewById(R.id.message_title_tv);
            messageTimeTv = (TextView) v.findViewById(R.id.message_time_tv);
            messagePointView = v.findViewById(R.id.message_point_view);
            messageSwipe = (SwipeLayout) v.findViewById(R.id.message_swipe);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MessageEntity.RecordListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Posts {"idListDto":[notifyId]} to the read endpoint, tagged with the fragment. A network
     * error, a null response and a non-zero errCode all end in the same toast and leave the item's
     * status unchanged.
     */
    private void toRead(final MessageEntity.RecordListBean item, final int position) {
        Map<String, Object> map = new HashMap<>();
        List<Integer> idList = new ArrayList<>();
        idList.add(item.getNotifyId());
        map.put("idListDto", idList);
        String content = gson.toJson(map);
        OkHttpUtils
                .postString()
                .url("https://adviser.example/message/v1.0/notify/readByIdList")
                .tag(fragment)
                .addHeader("token", token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showMsg(fragment.getActivity(), "设为已读失败，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response == null) {
                            ToastUtil.showMsg(fragment.getActivity(), "设为已读失败，请稍后重试...");
                            return;
                        }

                        BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity<Object>>() {
                        }.getType());
                        // Only errCode 0 counts as success. The item is set to status "1" where
                        // it stands, and the fragment is told before the list redraws.
                        if (entity != null && entity.getErrCode() == 0) {
                            item.setStatus("1");
                            fragment.toRead(item);
                            MessageAdapter.this.notifyDataSetChanged();
                        } else {
                            ToastUtil.showMsg(fragment.getActivity(), "设为已读失败，请稍后重试...");
                        }

                    }
                });
    }

    /**
     * Sends the same one-id body as toRead, but to the delete endpoint; failures only show a
     * toast.
     */
    private void toDelete(final MessageEntity.RecordListBean item, final int position) {
        //删除一条消息
        Map<String, Object> map = new HashMap<>();
        List<Integer> idList = new ArrayList<>();
        idList.add(item.getNotifyId());
        map.put("idListDto", idList);
        String content = gson.toJson(map);

        OkHttpUtils
                .postString()
                .url("https://adviser.example/message/v1.0/notify/deleteByIdList")
                .addHeader("token", token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(content)
                .tag(fragment)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showMsg(fragment.getActivity(), "删除消息失败，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        if (response == null) {
                            ToastUtil.showMsg(fragment.getActivity(), "删除消息失败，请稍后重试...");
                            return;
                        }

                        BaseEntity entity = gson.fromJson(response, new TypeToken<BaseEntity<Object>>() {
                        }.getType());
                        if (entity != null && entity.getErrCode() == 0) {
                            // On errCode 0 the fragment's total drops by one and its label is
                            // rewritten, e.g. 12 becomes "共有11条消息". The item is then removed by
                            // identity rather than by position, so it is still found if earlier
                            // rows shifted after the click.
                            fragment.allCount = fragment.allCount - 1;
                            fragment.messageCountTv.setText("共有" + fragment.allCount + "条消息");
                            list.remove(item);
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.showMsg(fragment.getActivity(), "删除消息失败，请稍后重试...");
                        }
                    }
                });

    }

    private void toPage(MessageEntity.RecordListBean item, int position) {

    }
}
