/*
 * Shows the comments of one parent record inside a row of AuditCommentAdapter and lets a reviewer
 * pass or reject each comment, or tick it for batch work. getView binds a comment and wires three
 * taps: the two audit buttons call auditComment, and the check box adds or removes the comment in
 * the fragment's shared selectItem collection while keeping the parent adapter's select count and
 * the fragment's select-all state in step. auditComment posts the decision as JSON with the stored
 * token. When the reply has errCode 0 it removes the comment from the selection, from this adapter
 * and from the parent record, and drops the parent row once no comments are left. The parent
 * position given at construction is what ties this list to its row in the parent adapter.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.PhotoImgActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AuditCommentEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.fragment.AuditCommentFragment;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class AuditCommentListAdapter extends BaseAdapter {

    /**
     * Supplies the context, the batch flag, the shared selection and the select-all callback, and
     * owns the Glide loads and activity starts.
     */
    private AuditCommentFragment fragment;

    /**
     * Index of this list's record in the parent adapter's list. auditComment uses it to reach and
     * remove that record, so it has to match the parent row when a reply arrives.
     */
    private final int fatherPosition;

    /**
     * Own list, filled by addAll in the constructor and refreshOrLoadMore. It is a different
     * object from the parent record's comment list, which is why auditComment removes the comment
     * from both.
     */
    private List<AuditCommentEntity.RecordListBean.CommentsBean> list = new ArrayList<>();

    /**
     * Parent adapter whose select count this list raises or lowers and whose rows it redraws or
     * removes.
     */
    private AuditCommentAdapter adapter;

    /**
     * True once every comment in this list is ticked. The check-box handler flips it and uses it
     * to choose whether the parent's select count goes up or down by one.
     */
    public boolean isAll;

    /**
     * Returns the live list, not a copy, so changes made by callers show in the rows after
     * notifyDataSetChanged.
     */
    public List<AuditCommentEntity.RecordListBean.CommentsBean> getList() {
        return list;
    }

    /**
     * @param fragment 上下文
     * @param list     评论列表
     * @param adapter  父适配类
     * @param position 父view的下表
     */
    public AuditCommentListAdapter(AuditCommentFragment fragment, List<AuditCommentEntity.RecordListBean.CommentsBean> list,
                                   AuditCommentAdapter adapter, int position) {
        //赋值
        this.fragment = fragment;
        // A null list leaves the adapter empty instead of failing.
        if (list != null) this.list.addAll(list);
        this.adapter = adapter;
        this.fatherPosition = position;
    }

    /**
     * 刷新或加载更多
     *
     * @param list  评论列表
     * @param isRefresh 刷新还是加载更多
     */
    public void refreshOrLoadMore(List<AuditCommentEntity.RecordListBean.CommentsBean> list, boolean isRefresh) {
        // A null list is ignored, so the current items stay. An empty list with isRefresh true
        // clears everything.
        if (list != null) {
            if (isRefresh) this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AuditCommentEntity.RecordListBean.CommentsBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever a comment is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //定义viewHolder对象
        final ViewHolder holder;
        //判断缓存布局是否为空，并实例化ViewHolder对象
        if (convertView == null) {
            // Inflated without a parent. The holder is kept as the tag so a recycled row skips the
            // view lookups.
            convertView = View.inflate(fragment.getContext(), R.layout.item_audit_comment_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AuditCommentEntity.RecordListBean.CommentsBean item = getItem(position);

        //判断是否显示选择框
        if (fragment.isBatch) {
            // The box shows only in batch mode, with the ticked image when the comment is in the
            // fragment's selection.
            holder.mAuditCommentChooseIv.setVisibility(View.VISIBLE);
            if (fragment.selectItem.contains(item))
                holder.mAuditCommentChooseIv.setImageResource(R.drawable.box_select);
            else
                holder.mAuditCommentChooseIv.setImageResource(R.drawable.box_normal);
        } else
            holder.mAuditCommentChooseIv.setVisibility(View.GONE);

        //加载用户头像
        Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(item.getHeadUrl()))
                .transform(new GlideCircleTransform(fragment.getContext())).into(holder.mAuditCommentHeadIv);

        //设置名称/文本/时间
        holder.mAuditCommentTimeTv.setText(item.getCreatedDate());
        holder.mAuditCommentNameTv.setText(item.getNickName());
        holder.mAuditCommentContentTv.setText(item.getContent());
        //点击 “拒绝”
        holder.mAuditCommentNoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are set again on every bind because a recycled row may now hold
                // another comment. Reject sends status 2 through auditComment.
                auditComment(item, false);
            }
        });
        //点击 “通过”
        holder.mAuditCommentTrueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pass sends status 1 through auditComment.
                auditComment(item, true);
            }
        });
        //刷新是否选择
        if (fragment.selectItem.contains(item))
            holder.mAuditCommentChooseIv.setImageResource(R.drawable.box_select);
        else
            holder.mAuditCommentChooseIv.setImageResource(R.drawable.box_normal);

        //点击选择框
        holder.mAuditCommentChooseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles this comment in the selection that all lists of the fragment share.
                if (fragment.selectItem.contains(item))
                    fragment.selectItem.remove(item);
                else
                    fragment.selectItem.add(item);
                //全选按钮加一
                if (!isAll) {
                    // With three comments, ticking the third makes containsAll true, so the parent
                    // count rises by one, isAll turns true and the fragment is told all are
                    // chosen. While isAll is true, the next tap on any box in this list lowers the
                    // count by one and clears isAll.
                    if (fragment.selectItem.containsAll(list)) {
                        adapter.setSelectCount(adapter.getSelectCount() + 1);
                        isAll = true;
                        fragment.refreshChoose(true);
                    }
                } else {//全选按钮减一
                    adapter.setSelectCount(adapter.getSelectCount() - 1);
                    isAll = false;
                    fragment.refreshChoose(false);
                }
                //刷新适配器
                adapter.notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * 预览图片
     *
     * @param images
     */
    private void toShowImg(ArrayList<String> images) {
        // Opens PhotoImgActivity with the given URLs under the extra key fileUrls.
        Intent intent = new Intent(fragment.getContext(), PhotoImgActivity.class);// 查看原图
        intent.putExtra("fileUrls", images);// 查看原图
        fragment.startActivity(intent);
    }

    /**
     * 通过，拒绝
     *
     * @param item
     * @param isTrue
     */
    private void auditComment(AuditCommentEntity.RecordListBean.CommentsBean item, boolean isTrue) {
        // Marks the comment as under audit before the request. Both callbacks set the flag back to
        // false, whatever the outcome.
        item.setAudit(true);
        HashMap<String, Object> map = new HashMap<>();
        // The JSON body holds only status (1 for pass, 2 for reject) and commentId.
        if (isTrue)
            map.put("status", 1);
        else
            map.put("status", 2);
        map.put("commentId", item.getCommentId());
        final Gson gson = new Gson();
        String content = gson.toJson(map);
        // The token header is read from shared preferences on each call.
        HttpOperate.getInstance().okhttpPostString()
                .tag(this)
                .url("https://adviser.example/bookcard/v1.0/cardComment/auditCardComment")
                .addHeader("token", SharePreferencesOperate.getInstance().ReadStringFromPreferences(fragment.getContext(), "token"))
                .content(content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast. The comment stays in the list.
                        item.setAudit(false);
                        ToastUtil.showMsg(fragment.getContext(), "提交失败...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        item.setAudit(false);
                        // An empty body also counts as a failure.
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showMsg(fragment.getContext(), "提交失败...");
                            return;
                        }
                        // The reply is parsed into BaseEntity with the same Gson instance. errCode
                        // 0 means success, and any other code shows the server's message.
                        BaseEntity entity = gson.fromJson(response, BaseEntity.class);
                        if (entity.getErrCode() == 0) {
                            // On success the comment leaves the selection, this list and the
                            // parent record's comments, and then this list redraws.
                            fragment.selectItem.remove(item);
                            list.remove(item);
                            adapter.getList().get(fatherPosition).getComments().remove(item);
                            notifyDataSetChanged();
                            // When the last comment is gone, the whole parent row at
                            // fatherPosition is removed and the parent adapter redraws.
                            if (list.size() == 0) {
                                adapter.getList().remove(fatherPosition);
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            ToastUtil.showMsg(fragment.getContext(), entity.getMessage());
                        }
                    }
                });
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    static class ViewHolder {

        ImageView mAuditCommentChooseIv;
        ImageView mAuditCommentHeadIv;
        TextView mAuditCommentNameTv;
        TextView mAuditCommentTimeTv;
        TextView mAuditCommentContentTv;
        TextView mAuditCommentNoTv;
        TextView mAuditCommentTrueTv;

        ViewHolder(View view) {
            mAuditCommentChooseIv = (ImageView) view.findViewById(R.id.audit_comment_choose_iv);
            mAuditCommentHeadIv = (ImageView) view.findViewById(R.id.audit_comment_head_iv);
            mAuditCommentNameTv = (TextView) view.findViewById(R.id.audit_comment_name_tv);
            mAuditCommentTimeTv = (TextView) view.findViewById(R.id.audit_comment_time_tv);
            mAuditCommentContentTv = (TextView) view.findViewById(R.id.audit_comment_content_tv);
            mAuditCommentNoTv = (TextView) view.findViewById(R.id.audit_comment_no_tv);
            mAuditCommentTrueTv = (TextView) view.findViewById(R.id.audit_comment_true_tv);
        }
    }
}
