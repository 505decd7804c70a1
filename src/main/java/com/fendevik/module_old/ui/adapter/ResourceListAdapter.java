/*
 * Backs a swipe-to-reveal list of the user's resources. Each row shows a type icon or image
 * preview, an audit status, a checkbox for picking rows to send to audit, and hidden audit and
 * delete actions. The adapter keeps its own copy of the records, grown or replaced through
 * refreshOrLoad, plus two parallel selection lists, auditList and auditIdList, that the checkbox
 * toggles. The swipe adapter calls generateView to build a row's views once and fillValues each
 * time a position is bound to them. On every bind, fillValues reads fragment.voicePostion and
 * fragment.hasSelfAudit and reports audit, delete and row taps back through the AuduitOrDelete
 * callback by position.
 */
package com.fendevik.module_old.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.ResourceEntity;
import com.fendevik.module_old.ui.fragment.ResourceFragment;
import com.fendevik.module_old.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的资源适配器
 */

public class ResourceListAdapter extends BaseSwipeAdapter {

    /**
     * 我的列表
     */
    private List<ResourceEntity.RecordListBean> list = new ArrayList<>();

    /**
     * 选中的可以提交审核的集合
     */
    private List<ResourceEntity.RecordListBean> auditList = new ArrayList<>();

    /**
     * 选中可以提交审核的资源id
     */
    private List<Integer> auditIdList = new ArrayList<>();

    /**
     * 审核、删除和点击条目的回调
     */
    private AuduitOrDelete auduitOrDelete;
    /**
     * 所在的fragment
     */
    private ResourceFragment fragment;

    /**
     * Copies the given records into the adapter's own ArrayList, so later changes to the caller's
     * list are not seen; a null or empty list leaves the adapter empty. The fragment supplies the
     * context for inflation, the Glide lifecycle and the voicePostion and hasSelfAudit flags.
     */
    public ResourceListAdapter(List<ResourceEntity.RecordListBean> list, ResourceFragment fragment,
                               AuduitOrDelete auduitOrDelete) {
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
        this.fragment = fragment;
        this.auduitOrDelete = auduitOrDelete;
    }

    /**
     * 获取当前显示的资源列表
     *
     * @return 资源列表
     */
    public List<ResourceEntity.RecordListBean> getMyList() {
        // Returns the live internal list, not a copy; changes made through it show only after
        // notifyDataSetChanged.
        return this.list;
    }

    /**
     * 获取选中需要审核的资源，这里返回列表
     *
     * @return 需要审核的资源列表
     */
    public List<ResourceEntity.RecordListBean> getAuditList() {
        // Live list of selected records in the order they were ticked; entries stay until
        // unticked, and refreshOrLoad leaves this list untouched.
        return this.auditList;
    }

    /**
     * 获取需要审核的资源id，用去传值
     *
     * @return 需要审核的资源id列表
     */
    public List<Integer> getAuditIdList() {
        // Parallel to getAuditList: the id at index i is getResourceId() of the record at index i,
        // because the checkbox handlers add to both lists together and remove the same index from
        // both.
        return this.auditIdList;
    }

    /**
     * 刷新或者加载资源列表
     *
     * @param isRefresh 是否为刷新
     * @param list      刷新的列表
     */
    public void refreshOrLoad(boolean isRefresh, List<ResourceEntity.RecordListBean> list) {
        // A null list changes nothing and triggers no redraw. With isRefresh true the current rows
        // are replaced; otherwise the new rows are appended, so 20 rows plus a load of 10 gives
        // 30.
        if (list == null) return;
        if (isRefresh) {
            this.list.clear();
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe adapter which child of the row layout is the SwipeLayout whose open
        // state it tracks per position.
        return R.id.resource_swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Builds a row that fillValues later rebinds to other positions, so anything set here must
        // not depend on position. setClickToClose lets a tap on an open row close it.
        View view = View.inflate(fragment.getContext(), R.layout.resource_list_item, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        holder.mResourceSwipe.setClickToClose(true);
        return view;
    }

    @Override
    public void fillValues(final int position, final View view) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Lets the library's item manager bind this row's open or closed swipe state to the new
        // position, so a reused row does not keep another row's open state.
        mItemManger.bindView(holder.mResourceSwipe, position);
        final ResourceEntity.RecordListBean item = getItem(position);
        // A missing or empty audit state is handled like "-1": both show the unaudited label and
        // an active checkbox. "0", "1" and "2" show a grey, unselectable box and hide the audit
        // action. A non-empty value outside these four matches no case.
        if (!TextUtils.isEmpty(item.getAuditState())) {
            switch (item.getAuditState()) {
                case "-1":
                    holder.mResourceStatusTv.setText(R.string.appmall_no_audit);
                    holder.mResourceStatusTv.setTextColor(Color.parseColor("#62a0e2"));
                    // The checkbox image is redrawn from auditList on every bind rather than kept
                    // on the view, because the view may have shown another record before.
                    if (auditList.contains(item)) {
                        holder.mResourceToAuditIv.setImageResource(R.drawable.box_select);
                    } else {
                        holder.mResourceToAuditIv.setImageResource(R.drawable.box_normal);
                    }
                    holder.mResourceToAuditIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!auditList.contains(item)) {
                                auditList.add(item);
                                auditIdList.add(item.getResourceId());
                                holder.mResourceToAuditIv.setImageResource(R.drawable.box_select);
                            } else {
                                // The index comes from auditList and, being an int, selects
                                // List.remove(int index) on auditIdList, so the id is removed by
                                // position rather than by value. Example: auditList [A, B] with
                                // ids [5, 9]; unticking A removes index 0 from both, leaving [B]
                                // and [9].
                                int postion = auditList.indexOf(item);
                                auditList.remove(postion);
                                auditIdList.remove(postion);
                                holder.mResourceToAuditIv.setImageResource(R.drawable.box_normal);
                            }
                        }
                    });
                    holder.mResourceAuditTv.setVisibility(View.VISIBLE);
                    break;
                case "0":
                    holder.mResourceStatusTv.setText(R.string.appmall_auditing);
                    holder.mResourceStatusTv.setTextColor(Color.parseColor("#666666"));
                    holder.mResourceToAuditIv.setImageResource(R.drawable.box_unselect);
                    // Stops taps on the box for records already submitted or decided;
                    // setOnClickListener in the selectable branches makes the box clickable again
                    // when the view is rebound to such a record.
                    holder.mResourceToAuditIv.setClickable(false);
                    holder.mResourceAuditTv.setVisibility(View.GONE);
                    break;
                case "1":
                    holder.mResourceStatusTv.setText(R.string.appmall_audit);
                    holder.mResourceStatusTv.setTextColor(Color.parseColor("#333333"));
                    holder.mResourceToAuditIv.setImageResource(R.drawable.box_unselect);
                    holder.mResourceToAuditIv.setClickable(false);
                    holder.mResourceAuditTv.setVisibility(View.GONE);
                    break;
                case "2":
                    holder.mResourceStatusTv.setText(R.string.appmall_nopass_audit);
                    holder.mResourceStatusTv.setTextColor(Color.parseColor("#f66b5d"));
                    holder.mResourceToAuditIv.setImageResource(R.drawable.box_unselect);
                    holder.mResourceToAuditIv.setClickable(false);
                    holder.mResourceAuditTv.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Behaves like case "-1", and its handler below keeps the two selection lists in step
            // in the same way, so a change to one handler belongs in both.
            holder.mResourceStatusTv.setText(R.string.appmall_no_audit);
            holder.mResourceStatusTv.setTextColor(Color.parseColor("#62a0e2"));
            if (auditList.contains(item)) {
                holder.mResourceToAuditIv.setImageResource(R.drawable.box_select);
            } else {
                holder.mResourceToAuditIv.setImageResource(R.drawable.box_normal);
            }
            holder.mResourceToAuditIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!auditList.contains(item)) {
                        auditList.add(item);
                        auditIdList.add(item.getResourceId());
                        holder.mResourceToAuditIv.setImageResource(R.drawable.box_select);
                    } else {
                        int postion = auditList.indexOf(item);
                        auditList.remove(postion);
                        auditIdList.remove(postion);
                        holder.mResourceToAuditIv.setImageResource(R.drawable.box_normal);
                    }
                }
            });
            holder.mResourceAuditTv.setVisibility(View.VISIBLE);
        }
        holder.mResourceNameTv.setText(item.getResourceName());
        holder.mResourceAuditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, then closes the swipe so the
                // revealed actions are hidden again.
                auduitOrDelete.auditResource(position);
                holder.mResourceSwipe.close(true);
            }
        });
        holder.mResourceDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auduitOrDelete.deleteResource(position);
                holder.mResourceSwipe.close(true);
            }
        });
        // 默认隐藏掉图片
        holder.mResourceImgIv.setVisibility(View.GONE);
        // Resets both image views before the type switch, because a reused row may still carry the
        // preview or ring background of another type; each case then turns on only what it needs.
        holder.mResourceDefaultIv.setBackgroundDrawable(null);
        holder.mResourceDefaultIv.setVisibility(View.VISIBLE);
        // Each type code selects a drawable, and only IMAGE loads the record's file into the
        // preview view. An unknown code leaves both views empty.
        switch (item.getTypeCode()) {
            case "IMAGE":
                holder.mResourceDefaultIv.setVisibility(View.GONE);
                holder.mResourceImgIv.setVisibility(View.VISIBLE);
                Glide.with(fragment).load(StringUtil.getInstance().translateFileUrl(item.getFileUrl())).into(holder.mResourceImgIv);
                break;
            case "AUDIO":
                holder.mResourceDefaultIv.setBackgroundResource(R.drawable.resource_audio_red_ring_shape);
                // The animated gif appears only on the row whose position equals
                // fragment.voicePostion; with -1 or any other value the static audio icon is
                // shown. Rows pick up a new voicePostion only when they are rebound.
                if (fragment.voicePostion == -1 || fragment.voicePostion != position) {
                    holder.mResourceDefaultIv.setImageResource(R.drawable.resource_audio_icon);
                } else {
                    Glide.with(fragment).load(R.drawable.resource_audio_gif).asGif().into(holder.mResourceDefaultIv);
                }
                break;
            case "TEXT":
                holder.mResourceDefaultIv.setImageResource(R.drawable.resource_text_icon);
                break;
            case "PDF":
                holder.mResourceDefaultIv.setImageResource(R.drawable.resource_pdf_icon);
                break;
            case "PPT":
                holder.mResourceDefaultIv.setImageResource(R.drawable.icon_ppt);
                break;
            case "VIDEO":
                holder.mResourceDefaultIv.setImageResource(R.drawable.resource_video_icon);
                break;
            case "WORD":
                holder.mResourceDefaultIv.setImageResource(R.drawable.icon_word);
                break;
            case "EXCEL":
                holder.mResourceDefaultIv.setImageResource(R.drawable.icon_excel);
                break;
            default:
                holder.mResourceDefaultIv.setImageDrawable(null);
                holder.mResourceDefaultIv.setBackgroundDrawable(null);
                holder.mResourceImgIv.setVisibility(View.GONE);
                holder.mResourceImgIv.setImageDrawable(null);
                break;
        }
        // Taps on the visible surface go to cliclItem, and taps on the revealed actions go to
        // their own handlers above.
        holder.mResourceSwipe.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auduitOrDelete.cliclItem(position);
            }
        });
        // 如果是自主审核还是提交审核，此处根据hasSelfAudit来判断
        if (fragment.hasSelfAudit) {
            // The flag is read from the fragment on every bind, so a change to hasSelfAudit shows
            // after the next redraw.
            holder.mResourceAuditTv.setText("自主审核");
        } else {
            holder.mResourceAuditTv.setText("提交审核");
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ResourceEntity.RecordListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id shifts when rows are inserted or removed
        // before it.
        return position;
    }

    /**
     * 列表的item类
     */
    static class ViewHolder {
        TextView mResourceAuditTv;
        TextView mResourceDeleteTv;
        SwipeLayout mResourceSwipe;
        ImageView mResourceToAuditIv;
        ImageView mResourceImgIv;
        ImageView mResourceDefaultIv;
        TextView mResourceNameTv;
        TextView mResourceStatusTv;
        LinearLayout mResourceContentLl;

        /**
         * Called once when generateView builds a row; fillValues then reads these views back from
         * the row's tag.
         */
        ViewHolder(View view) {
            mResourceAuditTv = (TextView) view.findViewById(R.id.resource_audit_tv);
            mResourceDeleteTv = (TextView) view.findViewById(R.id.resource_delete_tv);
            mResourceToAuditIv = (ImageView) view.findViewById(R.id.resource_to_audit_iv);
            mResourceImgIv = (ImageView) view.findViewById(R.id.resource_img_iv);
            mResourceDefaultIv = (ImageView) view.findViewById(R.id.resource_default_iv);
            mResourceNameTv = (TextView) view.findViewById(R.id.resource_name_tv);
            mResourceStatusTv = (TextView) view.findViewById(R.id.resource_status_tv);
            mResourceContentLl = (LinearLayout) view.findViewById(R.id.resource_content_ll);
            mResourceSwipe = (SwipeLayout)view.findViewById( R.id.resource_swipe);
        }
    }

    /**
     * Implemented by the host; each method receives the position of the row whose audit action,
     * delete action or surface was tapped.
     */
    public interface AuduitOrDelete {
        void auditResource(int position);

        void deleteResource(int position);

        void cliclItem(int position);
    }
}
