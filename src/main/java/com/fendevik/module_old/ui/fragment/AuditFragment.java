/*
 * Shows two paged moderation lists, topics and comments, lets a moderator play voice clips, open a
 * row's detail screen, reply to comments and audit rows one by one or in bulk, and keeps the host
 * activity's counters in step. Pages are fetched through BaseTask objects built with this
 * fragment. The type field decides whether doLongTask fetches an audit page or posts a reply, and
 * updateUI reads the answer the same way. auditType selects the active list for every handler.
 * Each list's hint string doubles as its bulk-mode flag. Bulk audits bypass BaseTask and post
 * straight through OkHttpUtils. onAttach must run first: it creates the lists, Gson and token that
 * all later calls use.
 */
package com.fendevik.module_old.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.AuditDetailActivity;
import com.fendevik.module_old.ui.adapter.Audit_ListView_Adapter;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.MomentsInfoEntity;
import com.fendevik.module_old.ui.interfacelist.TableStatusChange;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.ui.view.AuditDialog;
import com.fendevik.module_old.ui.view.AuditReplyDialog;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the adapter's PlayVoice callbacks (clickPlayer, check, reply) and the refresh layout's
 * load-more callback. The host activity must implement both BulkAuditClick and TableStatusChange,
 * because onAttach casts getActivity() to each of them and would throw ClassCastException
 * otherwise.
 */
public class AuditFragment extends LazyLoadFragment implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, Audit_ListView_Adapter.PlayVoice, RefreshLoadMoreLayout.CallBack {
    private Button topic_btn, comment_btn, audit_btn;
    private ListView topic_lv, comment_lv;
    protected RefreshLoadMoreLayout topic_mRefreshloadmore, comment_mRefreshloadmore;
    /**
     * Holds the picture paths sent with a comment reply. The reply dialog's confirm button clears
     * it, and doLongTask then refills it from the selected photos, so paths from a previous reply
     * never leak into a new one.
     */
    private List<String> img_paths = new ArrayList<>();

    private Gson gson;
    /**
     * Shared scratch map, rebuilt by requestData, doLongTask and httpOperator. Each call
     * overwrites whatever the previous one left behind.
     */
    private Map<String, Object> maps;
    /**
     * params holds either the query string from requestData or the JSON body from httpOperator.
     * token is read once in onAttach and sent as the token header on every request.
     */
    private String params, token;
    /**
     * Created empty in onAttach and appended to page by page in updateUI. The adapters hold these
     * same list objects, so removals and flag changes here show up after notifyData.
     */
    private List<MomentsInfoEntity> topicEntities, commentEntities;
    private Audit_ListView_Adapter topicAdapter, commentAdapter;

    /**
     * type is "audit" for list loads and "post" for a reply. auditType is also sent to the server
     * as topicTypeCode. Each hint is the audit button's label for its list. When a hint equals the
     * cancel label, that list is in bulk-selection mode with checkboxes shown.
     */
    private String type = "audit", auditType = "TOPIC", topicAuditHint = "批量审核", commentAuditHint = "批量审核", topicIds = "";
    /**
     * Static so that onActivityResult can reach the reply dialog that is currently open.
     */
    private static AuditReplyDialog.Builder builder;

    /**
     * Page counters start at 0 and move forward only after a load leaves fewer rows in the list
     * than the server's totalCount. numPerPage is the page size sent with every list request.
     */
    private int currentTopicPage = 0, currentCommentPage = 0, numPerPage = 20, appId;
    /**
     * currentPosition is the row whose detail screen was last opened, and onActivityResult uses it
     * for request 101. replyPosition is the comment row being replied to. currentMedia is the row
     * whose voice was last started, or -1 after a manual stop or when playback completes.
     */
    private int level = 0, totalCount = 0, currentPosition = -1, checkNum, selectNum, replyPosition = -1, currentMedia = -1;
    /**
     * The play icon of the row whose voice is playing. Its drawable level is cycled by mHandler to
     * animate it.
     */
    private ImageView imageView;
    private MediaPlayer mediaPlayer;
    /**
     * hasTopic and hasComment become true after a list load answered with errCode 0. The NoData
     * flags record a totalCount of 0. isCommentDataFirst is cleared by requestData so that the
     * first switch to the comment tab loads data only once.
     */
    private boolean hasTopic = false, hasComment = false, hasTopicNoData = false,
            hasCommentNoData = false, isCommentDataFirst = true;
    BulkAuditClick bulkAuditClick;

    private LinearLayout refresh_ll;
    private TextView hint_tv;

    private String replyContent;
    private List<SelectPhotoEntity1> selectPhotoEntities;
    private TableStatusChange tableStatusChange;
    private BaseTask task;

    /**
     * Each message with what 0 advances level, and level % 3 picks frame 0, 1 or 2 of the icon
     * drawable. For example, level 4 shows frame 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //切换语音图标的显示帧
                level++;
                if (imageView != null) {
                    imageView.getDrawable().setLevel(level % 3);
                }
            }
        }
    };

    /**
     * Sends one frame-advance message and then reposts itself every 500 ms. The loop ends only
     * when runnable is removed from mHandler, which onCompletion, clickPlayer and onDestroy do.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //发送消息到消息队列里面
            Message msg = new Message();
            msg.what = 0;
            mHandler.sendMessage(msg);
            mHandler.postDelayed(runnable, 500);
        }
    };


    /**
     * Both refresh layouts are set up with setCanRefresh(false) in initView, so only the load-more
     * path fetches data.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts run on every attach, so a host missing either interface fails at this point
        // instead of later.
        bulkAuditClick = (AuditFragment.BulkAuditClick) getActivity();
        tableStatusChange = (TableStatusChange) getActivity();

        // appId stays 0 when no arguments were supplied, and Bundle.getInt also returns 0 when the
        // key is missing. The value is sent with every list request and with every reply.
        Bundle bundle = getArguments();
        if (bundle != null) {
            appId = bundle.getInt("appId");
        }

        gson = new Gson();
        topicEntities = new ArrayList<>();
        commentEntities = new ArrayList<>();

        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
    }


    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent; LazyLoadFragment receives the returned root view.
        View view = inflater.inflate(R.layout.fragment_audit, null);
        initView(view);

        return view;
    }

    private void initView(View view) {
        topic_mRefreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.topic_refreshloadmore);
        comment_mRefreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.comment_refreshloadmore);
        // autoLoadMore makes scrolling to the end call onLoadMore, which fetches the next page of
        // whichever list is active.
        topic_mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());
        topic_mRefreshloadmore.setCanRefresh(false);
        comment_mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());
        comment_mRefreshloadmore.setCanRefresh(false);

        topic_btn = (Button) view.findViewById(R.id.audit_btn_topic);
        comment_btn = (Button) view.findViewById(R.id.audit_btn_comment);
        audit_btn = (Button) view.findViewById(R.id.audit_btn_audit);

        topic_lv = (ListView) view.findViewById(R.id.audit_lv_topic);
        comment_lv = (ListView) view.findViewById(R.id.audit_lv_comment);

        topic_btn.setOnClickListener(this);
        comment_btn.setOnClickListener(this);
        audit_btn.setOnClickListener(this);

        // Records the tapped row before opening the detail screen. onActivityResult then applies
        // the returned request-101 result to that same index in topicEntities.
        topic_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                Intent intent = new Intent();
                intent.setClass(getContext(), AuditDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("auditType", "TOPIC");
                intent.putExtra("MomentsInfoEntity", topicEntities.get(position));
                startActivityForResult(intent, 101);
            }
        });

        comment_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                Intent intent = new Intent();
                intent.setClass(getContext(), AuditDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("auditType", "COMMENT");
                // Only the comment detail screen also receives appId.
                intent.putExtra("appId", appId);
                intent.putExtra("MomentsInfoEntity", commentEntities.get(position));
                startActivityForResult(intent, 101);
            }
        });


        refresh_ll = (LinearLayout) view.findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) view.findViewById(R.id.hint_tv_hint);

        // Resets type to "audit", because a reply post may have left it set to "post". It then
        // reloads the active list's current page with the progress dialog.
        refresh_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "audit";
                requestData(true);
            }
        });
    }

    @Override
    public void initData() {
        // auditType starts as "TOPIC", so the first lazy load fetches topic page 0.
        requestData(true);
    }

    @Override
    public void onClick(View v) {
        // Switching tabs shows one list and hides the other. The audit button label follows the
        // newly active list's own bulk state.
        if (topic_btn == v) {//点击动态按钮，切换到动态列表
            auditType = "TOPIC";
            // Only one list may be in bulk mode at a time. Leaving comments while their checkboxes
            // are shown clears every comment row's show/select flags and tells the host to hide
            // its bulk controls.
            if (commentAuditHint.equals("取消")) {//评论列表处于批量审核状态时，将其恢复为初始状态
                commentAuditHint = "批量审核";
                bulkAuditClick.onBulkAuditClick(false, "comment");
                for (int i = 0, j = commentEntities.size(); i < j; i++) {//在其他列表中选择的数据需要全部置为初始状态
                    commentEntities.get(i).setShow(false);
                    commentEntities.get(i).setSelect(false);
                }
                commentAdapter.notifyData(commentEntities);
                audit_btn.setText(commentAuditHint);
            }

            audit_btn.setText(topicAuditHint);
            topic_btn.setBackgroundResource(R.drawable.gradient_btn_bg);
            comment_btn.setBackgroundResource(R.color.transparent);
            topic_btn.setTextColor(getResources().getColor(R.color.white));
            comment_btn.setTextColor(getResources().getColor(R.color.main_tab_text_normal));

            topic_mRefreshloadmore.setVisibility(View.VISIBLE);
            topic_lv.setVisibility(View.VISIBLE);
            comment_mRefreshloadmore.setVisibility(View.GONE);
            comment_lv.setVisibility(View.GONE);

            // A topic list that never loaded shows the retry panel. A confirmed empty list instead
            // shows the hint text, which overrides the retry panel.
            if (!hasTopic) {
                topic_mRefreshloadmore.setVisibility(View.GONE);
                topic_lv.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
            if (hasTopicNoData) {
                topic_mRefreshloadmore.setVisibility(View.GONE);
                topic_lv.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.GONE);
                hint_tv.setVisibility(View.VISIBLE);
            }
        } else if (v == comment_btn) {
            auditType = "COMMENT";
            if (topicAuditHint.equals("取消")) {//动态列表处于批量审核状态时，将其恢复为初始状态
                topicAuditHint = "批量审核";
                bulkAuditClick.onBulkAuditClick(false, "topic");
                for (int i = 0, j = topicEntities.size(); i < j; i++) {//在其他列表中选择的数据需要全部置为初始状态
                    topicEntities.get(i).setShow(false);
                    topicEntities.get(i).setSelect(false);
                }
                topicAdapter.notifyData(topicEntities);
                audit_btn.setText(topicAuditHint);
            }

            audit_btn.setText(commentAuditHint);
            topic_btn.setBackgroundResource(R.color.transparent);
            comment_btn.setBackgroundResource(R.drawable.gradient_btn_bg);
            topic_btn.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
            comment_btn.setTextColor(getResources().getColor(R.color.white));

            topic_mRefreshloadmore.setVisibility(View.GONE);
            topic_lv.setVisibility(View.GONE);
            comment_mRefreshloadmore.setVisibility(View.VISIBLE);
            comment_lv.setVisibility(View.VISIBLE);

            // The first visit to the comment tab triggers its initial load. Later visits show the
            // retry panel if the earlier load failed.
            if (isCommentDataFirst) {//评论列表第一次初始化，执行刷新数据
                requestData(true);
            } else {
                if (!hasComment) {
                    comment_mRefreshloadmore.setVisibility(View.GONE);
                    comment_lv.setVisibility(View.GONE);
                    refresh_ll.setVisibility(View.VISIBLE);
                    hint_tv.setVisibility(View.GONE);
                }
            }

            if (hasCommentNoData) {
                refresh_ll.setVisibility(View.GONE);
                hint_tv.setVisibility(View.VISIBLE);
                comment_mRefreshloadmore.setVisibility(View.GONE);
                comment_lv.setVisibility(View.GONE);
            }
        } else if (v == audit_btn) {
            // The button toggles bulk mode only when at least one row is pending (auditState 0).
            // Entering bulk mode shows checkboxes on pending rows alone and clears all selections.
            // For example, states [0,1,0] give show flags [true,false,true]. Leaving bulk mode
            // hides every checkbox.
            if (auditType.equals("TOPIC")) {//审核的数据需要是"待审核状态"的数据
                if (topicEntities.size() == 0) {
                    ToastUtil.showMsg(getContext(), "暂无动态审核数据");
                } else {
                    boolean isAuditState = false;
                    for (int i = 0, j = topicEntities.size(); i < j; i++) {
                        if (topicEntities.get(i).getAuditState() == 0) {
                            isAuditState = true;
                        }
                    }
                    if (isAuditState) {//有数据是待审核状态的才可以点击，否则提示"暂无待审核数据"
                        if (topicAuditHint.equals("批量审核")) {
                            topicAuditHint = "取消";
                            bulkAuditClick.onBulkAuditClick(true, "topic");
                            for (int i = 0, j = topicEntities.size(); i < j; i++) {
                                if (topicEntities.get(i).getAuditState() == 0) {
                                    topicEntities.get(i).setShow(true);
                                } else {
                                    topicEntities.get(i).setShow(false);
                                }
                                topicEntities.get(i).setSelect(false);
                            }
                        } else {
                            topicAuditHint = "批量审核";
                            bulkAuditClick.onBulkAuditClick(false, "topic");
                            for (int i = 0, j = topicEntities.size(); i < j; i++) {
                                topicEntities.get(i).setShow(false);
                                topicEntities.get(i).setSelect(false);
                            }
                        }
                        topicAdapter.notifyData(topicEntities);
                        audit_btn.setText(topicAuditHint);
                    } else {
                        ToastUtil.showMsg(getContext(), "暂无待审核数据");
                    }
                }
            } else {
                // Same toggle for comments, reporting "comment" to the host instead of "topic".
                if (commentEntities.size() == 0) {
                    ToastUtil.showMsg(getContext(), "暂无评论审核/回复数据");
                } else {
                    boolean isAuditState = false;
                    for (int i = 0, j = commentEntities.size(); i < j; i++) {
                        if (commentEntities.get(i).getAuditState() == 0) {
                            isAuditState = true;
                        }
                    }
                    if (isAuditState) {//有数据是待审核状态的才可以点击，否则提示"暂无待审核数据"
                        if (commentAuditHint.equals("批量审核")) {
                            commentAuditHint = "取消";
                            bulkAuditClick.onBulkAuditClick(true, "comment");
                            for (int i = 0, j = commentEntities.size(); i < j; i++) {
                                if (commentEntities.get(i).getAuditState() == 0) {
                                    commentEntities.get(i).setShow(true);
                                } else {
                                    commentEntities.get(i).setShow(false);
                                }
                                commentEntities.get(i).setSelect(false);
                            }
                        } else {
                            commentAuditHint = "批量审核";
                            bulkAuditClick.onBulkAuditClick(false, "comment");
                            for (int i = 0, j = commentEntities.size(); i < j; i++) {
                                commentEntities.get(i).setShow(false);
                                commentEntities.get(i).setSelect(false);
                            }
                        }
                        commentAdapter.notifyData(commentEntities);
                        audit_btn.setText(commentAuditHint);
                    } else {
                        ToastUtil.showMsg(getContext(), "暂无待审核数据");
                    }
                }
            }
        }
    }

    /**
     * Builds the list query from the active list's page counter, numPerPage, appId and auditType.
     * The dialog is shown for the first load and for retries, and suppressed for load-more.
     */
    private void requestData(boolean showDialog) {
        maps = new HashMap<String, Object>();
        if (auditType.equals("TOPIC")) {
            maps.put("currentPage", currentTopicPage);
        } else {
            // Clearing the flag here means any comment request, including one from a retry, counts
            // as the first load.
            isCommentDataFirst = false;
            maps.put("currentPage", currentCommentPage);
        }
        maps.put("numPerPage", numPerPage);
        maps.put("appId", appId);
        maps.put("topicTypeCode", auditType);
        // The resulting query string stays in params for doLongTask to send.
        params = StringUtil.getInstance().createLinkStirng(maps);
        task = new BaseTask(this, showDialog, "加载中，请稍候...");
        task.execute();
    }

    @Override
    public String doLongTask() {
        // The "audit" branch fetches a list page with the params built by requestData. Any other
        // type posts a reply to the comment at replyPosition, using the content and photos
        // captured by the reply dialog.
        if (type.equals("audit")) {
            return HttpOperate.getInstance().getGroupAuditListInfo(params, token);
        } else {
            maps = new HashMap<String, Object>();
            maps.put("appId", appId);
            // parentId is the topicId of the comment being replied to, so replyPosition must still
            // be a valid index into commentEntities.
            maps.put("parentId", commentEntities.get(replyPosition).getTopicId());
            maps.put("topicContent", replyContent);
            // Because confirm clears img_paths, the second branch normally runs. It maps each
            // selected photo's url through AliOssFileUpload.getOSSFilePath. With no photos
            // selected, topicPic is left out of the body.
            if (img_paths != null && img_paths.size() != 0) {
                maps.put("topicPic", img_paths);
            } else {
                if (selectPhotoEntities != null && selectPhotoEntities.size() > 0) {
                    for (int i = 0; i < selectPhotoEntities.size(); i++) {
                        String filePath = AliOssFileUpload.getInstance().getOSSFilePath(token, selectPhotoEntities.get(i).url);
                        img_paths.add(filePath);
                    }
                    maps.put("topicPic", img_paths);
                }
            }
            // Unlike list loads, the reply goes out as a JSON body built by Gson.
            return HttpOperate.getInstance().postComment(gson.toJson(maps), token);
        }
    }

    @Override
    public void updateUI(String info) {
        super.updateUI(info);
        // The load-more spinner is stopped on both layouts, because nothing records which list
        // made the request.
        if (type.equals("audit")) {
            topic_mRefreshloadmore.stopLoadMore();
            comment_mRefreshloadmore.stopLoadMore();
            if (info != null && !info.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    if (jsonObject.getInt("errCode") == 0) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // totalCount is the server's count of all matching records, not the number
                        // in this page.
                        totalCount = dataObject.getInt("totalCount");
                        if (auditType.equals("TOPIC")) {
                            hasTopic = true;
                            if (totalCount == 0) {
                                ToastUtil.showMsg(getContext(), "暂无动态审核数据");
                                hasTopicNoData = true;
                                // The empty hint replaces the list only when nothing has been
                                // loaded yet, that is, when the page counter is still 0.
                                if (currentTopicPage == 0) {
                                    topic_mRefreshloadmore.setVisibility(View.GONE);
                                    topic_lv.setVisibility(View.GONE);
                                    refresh_ll.setVisibility(View.GONE);
                                    hint_tv.setVisibility(View.VISIBLE);
                                }
                            } else {
                                topic_mRefreshloadmore.setVisibility(View.VISIBLE);
                                topic_lv.setVisibility(View.VISIBLE);
                                refresh_ll.setVisibility(View.GONE);
                                hint_tv.setVisibility(View.GONE);
                                JSONArray topicArray = dataObject.getJSONArray("recordList");
                                for (int i = 0, j = topicArray.length(); i < j; i++) {
                                    MomentsInfoEntity topic = gson.fromJson(topicArray.optString(i), MomentsInfoEntity.class);
                                    topicEntities.add(topic);
                                }
                                // The adapter is created on the first non-empty page and is bound
                                // to topicEntities itself. Later pages only call notifyData.
                                if (topicAdapter == null) {
                                    topicAdapter = new Audit_ListView_Adapter(this, getContext(), topicEntities, auditType);
                                    topic_lv.setAdapter(topicAdapter);
                                    topicAdapter.setPlayVoice(this);
                                } else {
                                    topicAdapter.notifyData(topicEntities);
                                }
                                // Paging example: with totalCount 45 and 20 rows per page, the
                                // first two loads leave 20 and 40 rows and advance the page to 1
                                // and then 2. The third load leaves 45 rows, so load-more is
                                // switched off.
                                if (dataObject.getInt("totalCount") > topicEntities.size()) {
                                    currentTopicPage++;
                                } else {
                                    topic_mRefreshloadmore.setCanLoadMore(false);
                                }
                            }
                        } else {
                            hasComment = true;
                            if (totalCount == 0) {
                                ToastUtil.showMsg(getContext(), "暂无评论审核/回复数据");
                                hasCommentNoData = true;
                                if (currentCommentPage == 0) {
                                    comment_mRefreshloadmore.setVisibility(View.GONE);
                                    comment_lv.setVisibility(View.GONE);
                                    refresh_ll.setVisibility(View.GONE);
                                    hint_tv.setVisibility(View.VISIBLE);
                                }
                            } else {
                                comment_mRefreshloadmore.setVisibility(View.VISIBLE);
                                comment_lv.setVisibility(View.VISIBLE);
                                refresh_ll.setVisibility(View.GONE);
                                hint_tv.setVisibility(View.GONE);
                                JSONArray commentArray = dataObject.getJSONArray("recordList");
                                for (int i = 0, j = commentArray.length(); i < j; i++) {
                                    MomentsInfoEntity comment = gson.fromJson(commentArray.optString(i), MomentsInfoEntity.class);
                                    commentEntities.add(comment);
                                }
                                // The comment adapter is built the same way, with auditType
                                // "COMMENT" at this point.
                                if (commentAdapter == null) {
                                    commentAdapter = new Audit_ListView_Adapter(this, getContext(), commentEntities, auditType);
                                    comment_lv.setAdapter(commentAdapter);
                                    commentAdapter.setPlayVoice(this);
                                } else {
                                    commentAdapter.notifyData(commentEntities);
                                }
                                if (dataObject.getInt("totalCount") > commentEntities.size()) {
                                    currentCommentPage++;
                                } else {
                                    comment_mRefreshloadmore.setCanLoadMore(false);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showMsg(getContext(), "审核信息获取失败");
                    showRetry();
                }
            } else {
                ToastUtil.showMsg(getContext(), "审核信息获取失败");
                showRetry();
            }
        } else {
            // A successful reply removes the replied comment from the list. A failure shows the
            // server's message.
            if (info != null && !info.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    if (jsonObject.getInt("errCode") == 0) {
                        ToastUtil.showMsg(getContext(), "评论成功");
                        commentEntities.remove(replyPosition);
                        commentAdapter.notifyData(commentEntities);
                    } else {
                        ToastUtil.showMsg(getContext(), jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showMsg(getContext(), "评论发布失败，请稍后重试...");
            }
        }
    }

    /** The retry panel in place of the active list, when that list never advanced past page 0. */
    private void showRetry() {
        //获取失败时判断当前是否有数据，若无数据则显示刷新按钮
        if (auditType.equals("TOPIC")) {
            if (currentTopicPage == 0) {
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
                topic_mRefreshloadmore.setVisibility(View.GONE);
                topic_lv.setVisibility(View.GONE);
            }
        }

        if (auditType.equals("COMMENT")) {
            if (currentCommentPage == 0) {
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
                comment_mRefreshloadmore.setVisibility(View.GONE);
                comment_lv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A network failure stops both load-more spinners. It shows the retry panel only if the active
     * list is still on page 0, so rows already loaded stay visible.
     */
    @Override
    public void netWorkError() {
        super.netWorkError();
        topic_mRefreshloadmore.stopLoadMore();
        comment_mRefreshloadmore.stopLoadMore();
        //在出现网络错误的时候判断当前是否有数据，若无数据则显示刷新按钮
        if (auditType.equals("TOPIC")) {
            if (currentTopicPage == 0) {
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
                topic_lv.setVisibility(View.GONE);
            }
        }

        if (auditType.equals("COMMENT")) {
            if (currentCommentPage == 0) {
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
                comment_lv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Stops the icon animation and resets it to frame 0. Clearing currentMedia lets the next tap
     * on the same row play it again instead of trying to stop it.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mHandler.removeCallbacks(runnable);//播放完成以后，动画停止
        level = 0;
        currentMedia = -1;
        if (imageView != null) {
            imageView.getDrawable().setLevel(level);
        }
    }

    /**
     * Runs once prepareAsync finishes. Playback and the icon animation start together here.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
        mHandler.post(runnable);
    }

    //点击播放语音
    @Override
    public void clickPlayer(String voice_path, ImageView imageView, int position) {
        // Tapping a different row, or any row after a stop, resets the previous icon and loads the
        // new clip. Tapping the row already set as current stops it if it is playing. While that
        // row is still preparing, isPlaying is false and the tap does nothing.
        if (currentMedia != position) {
            currentMedia = position;
            level = 0;
            mHandler.removeCallbacks(runnable);
            if (this.imageView != null) {
                this.imageView.getDrawable().setLevel(level);
            }
            this.imageView = imageView;
            // One MediaPlayer is created lazily and reused for every clip. Its listeners are set
            // only once, when it is created.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                //设置声音的类型
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                //设置播放结束的监听
                mediaPlayer.setOnCompletionListener(this);
                //这个监听在异步的时候使用
                //设置预播放的监听
                mediaPlayer.setOnPreparedListener(this);
            }

            try {
                // reset returns the player to its idle state, whatever clip was loaded before,
                // which setDataSource requires.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(voice_path);
                //异步的准备播放
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // After a failed load currentMedia is cleared, so tapping the same row tries
                // again.
                currentMedia = -1;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                currentMedia = -1;
            } catch (IOException e) {
                e.printStackTrace();
                currentMedia = -1;
            }
        } else {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mHandler.removeCallbacks(runnable);
                    this.imageView.getDrawable().setLevel(0);
                    // After stop the player needs reset and prepare again, and the next
                    // clickPlayer call does both.
                    mediaPlayer.stop();
                    currentMedia = -1;
                }
            }

        }
    }

    //条目的多选监听，判断所有列表中的数据是否全部选中
    @Override
    public void check(int pos) {
        // Counts selected rows and pending rows in the active list. The host's select-all box is
        // checked when the two counts match. For example, 3 pending rows with 3 selected give
        // true, and with 2 selected give false.
        checkNum = 0;
        selectNum = 0;
        if (auditType.equals("TOPIC")) {
            for (int i = 0, j = topicEntities.size(); i < j; i++) {
                if (topicEntities.get(i).isSelect()) {
                    checkNum++;
                }
                if (topicEntities.get(i).getAuditState() == 0) {
                    selectNum++;
                }
            }
            if (checkNum == selectNum) {
                bulkAuditClick.updateCheckBox(true);
            } else {
                bulkAuditClick.updateCheckBox(false);
            }
        } else {
            for (int i = 0, j = commentEntities.size(); i < j; i++) {
                if (commentEntities.get(i).isSelect()) {
                    checkNum++;
                }
                if (commentEntities.get(i).getAuditState() == 0) {
                    selectNum++;
                }
            }
            if (checkNum == selectNum) {
                bulkAuditClick.updateCheckBox(true);
            } else {
                bulkAuditClick.updateCheckBox(false);
            }
        }
    }

    /**
     * builder is static so that onActivityResult (request 102) can reach the open reply dialog to
     * add the picked photos while it is set; onDestroy clears it.
     */
    @Override
    public void reply(int position) {
        // Remembers the comment row being replied to and opens the reply dialog. Confirm switches
        // type to "post", copies the dialog's text and photos, and starts postComment.
        replyPosition = position;
        builder = new AuditReplyDialog.Builder(getContext());
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                        type = "post";
                        replyContent = builder.content;

                        selectPhotoEntities = builder.selectPhotoEntityList;
                        img_paths.clear();

                        postComment();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
        builder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add placeholders in the dialog's image grid open the photo picker.
                // builder.imageTotal is passed as photoCount, and the picker's result comes back
                // as request 102.
                if (builder.imgPaths[position].equals("post_add1") || builder.imgPaths[position].equals("post_add2")) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), SelectPhotoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("photoCount", builder.imageTotal);
                    intent.putExtra("type", "selectphoto");
                    startActivityForResult(intent, 102);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        type = "audit";
        requestData(false);
    }

    //将当前列表从批量审核状态恢复为初始状态
    public void updateStatus() {
        if (auditType.equals("TOPIC")) {
            if (topicAuditHint.equals("取消")) {
                topicAuditHint = "批量审核";
                for (int i = 0, j = topicEntities.size(); i < j; i++) {
                    topicEntities.get(i).setShow(false);
                    topicEntities.get(i).setSelect(false);
                }
                topicAdapter.notifyData(topicEntities);
                audit_btn.setText(topicAuditHint);
            }
        } else {
            if (commentAuditHint.equals("取消")) {
                commentAuditHint = "批量审核";
                for (int i = 0, j = commentEntities.size(); i < j; i++) {
                    commentEntities.get(i).setShow(false);
                    commentEntities.get(i).setSelect(false);
                }
                commentAdapter.notifyData(commentEntities);
                audit_btn.setText(commentAuditHint);
            }
        }
    }

    //接口回调
    public interface BulkAuditClick {
        public void onBulkAuditClick(boolean isShow, String type);//根据传进来的参数进行区分是哪个界面调用的接口

        public void updateCheckBox(boolean checked);
    }

    /**
     * Changes selection only on pending rows, so choosing select-all makes the selected and
     * pending counts in check equal.
     */
    public void allCheckBoxSelect(boolean selected) {
        if (auditType.equals("TOPIC")) {
            for (int i = 0, j = topicEntities.size(); i < j; i++) {
                if (topicEntities.get(i).getAuditState() == 0) {
                    topicEntities.get(i).setSelect(selected);
                }
            }
            topicAdapter.notifyData(topicEntities);
        } else {
            for (int i = 0, j = commentEntities.size(); i < j; i++) {
                if (commentEntities.get(i).getAuditState() == 0) {
                    commentEntities.get(i).setSelect(selected);
                }
            }
            commentAdapter.notifyData(commentEntities);
        }
    }

    /**
     * Joins the ids of selected pending rows with commas. For example, ids 12 and 15 become
     * "12,15". "通过" submits auditState 1 with no reason. Any other result opens AuditDialog, which
     * submits 3 when its checkbox is ticked and 2 otherwise, together with the typed reason.
     */
    public void bulkAuditPassOrNot(final String auditResult) {//将勾选的待审核数据id拼接后批量提交审核
        topicIds = "";
        if (auditType.equals("TOPIC")) {
            for (int i = 0, j = topicEntities.size(); i < j; i++) {
                if (topicEntities.get(i).getAuditState() == 0) {
                    if (topicEntities.get(i).isSelect()) {
                        if (topicIds == null || topicIds.equals("")) {
                            topicIds = "" + topicEntities.get(i).getTopicId();
                        } else {
                            topicIds = topicIds + "," + topicEntities.get(i).getTopicId();
                        }
                    }
                }
            }
        } else {
            for (int i = 0, j = commentEntities.size(); i < j; i++) {
                if (commentEntities.get(i).getAuditState() == 0) {
                    if (commentEntities.get(i).isSelect()) {
                        if (topicIds == null || topicIds.equals("")) {
                            topicIds = "" + commentEntities.get(i).getTopicId();
                        } else {
                            topicIds = topicIds + "," + commentEntities.get(i).getTopicId();
                        }
                    }
                }
            }
        }
        if (topicIds != null && !topicIds.equals("")) {
            if (auditResult.equals("通过")) {
                httpOperator(1, "", topicIds);
            } else {
                final AuditDialog.Builder builder = new AuditDialog.Builder(getContext());
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                if (builder.checkBox.isChecked()) {
                                    //将选择的状态，被审核的数据id，审核的理由上传
                                    httpOperator(3, builder.reason, topicIds);
                                } else {
                                    //将选择的状态，被审核的数据id，审核的理由上传
                                    httpOperator(2, builder.reason, topicIds);
                                }

                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        } else {
            ToastUtil.showMsg(getContext(), "请先勾选要审核数据");
        }
    }

    /**
     * Sends auditState, topicIds and, except for state 1, auditReason as JSON on an asynchronous
     * OkHttp call. The response handler uses the current auditType, not the one active when the
     * call was made.
     */
    private void httpOperator(final int auditState, String reason, final String topicIds) {
        maps = new HashMap<String, Object>();
        maps.put("auditState", auditState);
        if (auditState != 1) {
            maps.put("auditReason", reason);
        }
        maps.put("topicIds", topicIds);
        params = gson.toJson(maps);

        OkHttpUtils
                .postString()
                .url("https://adviser.example/groupapp/v1.0/topic/batAuditTopic")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .content(params)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showMsg(getContext(), "操作失败，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("errCode") == 0) {
                                ToastUtil.showMsg(getContext(), "操作成功");
                                // The ids are parsed back from the same comma-joined string that
                                // was sent.
                                int[] ids = StringUtil.getInstance().stringToInts(topicIds);//被审核的数据ID数组
                                // Audited topics are removed from the list whatever the result.
                                if (auditType.equals("TOPIC")) {//动态的操作
                                    for (int i = 0, j = ids.length; i < j; i++) {
                                        for (int k = 0; k < topicEntities.size(); k++) {
                                            if (ids[i] == topicEntities.get(k).getTopicId()) {
                                                topicEntities.remove(k);
                                            }
                                        }
                                    }

                                    topicAuditHint = "批量审核";
                                    bulkAuditClick.onBulkAuditClick(false, "topic");
                                    for (int i = 0, j = topicEntities.size(); i < j; i++) {
                                        topicEntities.get(i).setShow(false);
                                        topicEntities.get(i).setSelect(false);
                                    }
                                    topicAdapter.notifyData(topicEntities);
                                    audit_btn.setText(topicAuditHint);

                                    // The host's counter moves by the number of ids submitted. For
                                    // example, two ids add 2 to "topicpass" or "notpass".
                                    if (auditState == 1) {
                                        tableStatusChange.updateTableStatus("audit", "topicpass", ids.length);
                                    }else {
                                        tableStatusChange.updateTableStatus("audit", "notpass", ids.length);
                                    }
                                } else {
                                    // Comments that pass stay in the list with auditState set to
                                    // 1. Comments with any other result are removed.
                                    for (int i = 0, j = ids.length; i < j; i++) {
                                        for (int k = 0; k < commentEntities.size(); k++) {
                                            if (ids[i] == commentEntities.get(k).getTopicId()) {
                                                if (auditState == 1) {//通过
                                                    commentEntities.get(k).setAuditState(1);
                                                } else {//未通过
                                                    commentEntities.remove(k);
                                                }
                                            }
                                        }
                                    }

                                    // After a successful comment audit, bulk mode is reset the
                                    // same way as for topics, and the host is told to hide its
                                    // controls.
                                    commentAuditHint = "批量审核";
                                    bulkAuditClick.onBulkAuditClick(false, "comment");
                                    for (int i = 0, j = commentEntities.size(); i < j; i++) {
                                        commentEntities.get(i).setShow(false);
                                        commentEntities.get(i).setSelect(false);
                                    }
                                    commentAdapter.notifyData(commentEntities);
                                    audit_btn.setText(commentAuditHint);

                                    if (auditState == 1) {
                                        tableStatusChange.updateTableStatus("audit", "commentpass", ids.length);
                                    }else {
                                        tableStatusChange.updateTableStatus("audit", "notpass", ids.length);
                                    }
                                }
                            } else {
                                ToastUtil.showMsg(getContext(), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            // The detail screen reports like, audit and reply outcomes. An audit takes priority,
            // so likes and replies are only applied when no audit was made. Every change targets
            // currentPosition.
            if (requestCode == 101) {//由审核详情，回传审核、点赞、评论的状态，刷新列表数据
                if (data != null) {
                    boolean hasLike = data.getBooleanExtra("hasLike", false);
                    boolean hasAudit = data.getBooleanExtra("hasAudit", false);
                    boolean hasReply = data.getBooleanExtra("hasReply", false);

                    if (hasAudit) {
                        // An audited topic is removed whether it passed or failed. updateTable
                        // moves the matching host counter by 1.
                        if (data.getStringExtra("auditType").equals("TOPIC")) {//已审核的动态，从数据列表删除后，更新"动态"列表
                            topicEntities.remove(currentPosition);
                            if (data.getBooleanExtra("auditStatus", false)) {//通过
                                updateTable("topicpass");
                            }else {//未通过
                                updateTable("notpass");
                            }
                            topicAdapter.notifyData(topicEntities);
                        } else {//审核评论
                            // As with bulk audits, a passed comment stays in the list with state 1
                            // and a failed one is removed.
                            if (data.getBooleanExtra("auditStatus", false)) {//通过(置1)
                                commentEntities.get(currentPosition).setAuditState(1);
                                updateTable("commentpass");
                            } else {//未通过（删除）
                                commentEntities.remove(currentPosition);
                                updateTable("notpass");
                            }
                            commentAdapter.notifyData(commentEntities);
                        }
                    } else {
                        // The like is applied locally by incrementing praiseNum by 1, without
                        // reloading the page.
                        if (hasLike) {//在"动态"或者"评论审核"状态下，点赞成功，此时更新数据
                            if (data.getStringExtra("auditType").equals("TOPIC")) {
                                topicEntities.get(currentPosition).setPraise(true);
                                topicEntities.get(currentPosition).setPraiseNum(topicEntities.get(currentPosition).getPraiseNum() + 1);
                                topicAdapter.notifyData(topicEntities);
                            } else {
                                commentEntities.get(currentPosition).setPraise(true);
                                commentEntities.get(currentPosition).setPraiseNum(commentEntities.get(currentPosition).getPraiseNum() + 1);
                                commentAdapter.notifyData(commentEntities);
                            }
                        }

                        // A comment replied to from the detail screen leaves the list, matching
                        // the in-list reply path in updateUI.
                        if (hasReply) {//在"回复"的状态下执行评论
                            commentEntities.remove(currentPosition);
                            commentAdapter.notifyData(commentEntities);
                        }
                    }
                }
            } else if (requestCode == 102) {//从选择图片界面传回来的选中的图片，处理后在评论的弹框显示
                // Photo results are applied only while a reply dialog exists. builder is null
                // before the first reply and after onDestroy.
                if (data != null && builder != null) {
                    if (builder.selectPhotoEntityList == null) {
                        builder.selectPhotoEntityList = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
                    }else {
                        builder.selectPhotoEntityList.addAll((List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos"));
                    }

                    int j = builder.selectPhotoEntityList.size();
                    // With one photo, slot 0 shows it, slot 1 becomes the "post_add2" placeholder
                    // and imageTotal becomes 1. With more photos, each slot from 0 onward gets a
                    // photo url and imageTotal becomes 0.
                    if (j == 1) {
                        builder.imgPaths[0] = builder.selectPhotoEntityList.get(0).url;
                        builder.imgPaths[1] = "post_add2";
                        builder.imageTotal = 1;
                    } else {
                        builder.imageTotal = 0;
                        for (int i = 0; i < j; i++) {
                            builder.imgPaths[i] = builder.selectPhotoEntityList.get(i).url;
                        }
                    }
                    builder.imageAdapter.notifyDataSetChanged();//刷新数据
                }
            }
        }
    }

    //根据传进来的参数，更新审核成功的条数
    public void updateTable(String updateType) {
        tableStatusChange.updateTableStatus("audit",updateType,1);
    }

    //评论回复
    private void postComment() {
        task = new BaseTask(this, true, "发布评论中，请稍候...");
        task.execute();
    }

    @Override
    public void onDestroy() {
        // Clearing the static builder stops a late request-102 result from touching a dialog that
        // is gone. Removing runnable ends the repeating icon animation. The player is stopped and
        // released before it is dropped.
        super.onDestroy();
        builder = null;
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
