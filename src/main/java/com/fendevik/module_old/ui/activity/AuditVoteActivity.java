/*
 * Lists vote entries awaiting audit for one app and lets the user approve or reject them one at a
 * time or in batches. Pages are loaded through a BaseTask started in initData: doLongTask builds
 * the request for currentPage with checkState 2, and updateUI parses the reply, advances
 * currentPage through RefreshUtils.canLoadMore and fills or extends the AuditVoteEntreAdapter. The
 * refresh flag, set by onRefresh and cleared by onLoadMore before the task starts, tells updateUI
 * whether the page replaces the rows or is appended to them. Selection lives in selectItem and
 * isAll, which the select-all icon, refreshChoose and the reload paths keep in step. Audit calls
 * post JSON with the stored token and, on success, either drop the row locally or reload from page
 * 0.
 */
package com.fendevik.module_old.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.AuditVoteEntreAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.BaseApplication;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AuditVoteEntreEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.view.AuditDialog;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import com.fendevik.module_old.utils.RefreshUtils;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.simple.eventbus.EventBus;

/**
 * Implements RefreshLoadMoreLayout.CallBack, so the layout initialised with this activity in
 * initView can drive onRefresh and onLoadMore from pull gestures.
 */
@Route(path = "/old/vote")
public class AuditVoteActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {
    private TextView tvNopass;
    private TextView mVoteToolbarTitleTv;
    private ImageView mVoteToolbarBackIv;
    private TextView mVoteBatchTv;
    private ListView mAuditVoteList;
    private RefreshLoadMoreLayout mAuditVoteRefresh;
    private ImageView mVoteBatchIv;
    private TextView mVoteAuditTv;
    private LinearLayout mVoteBatchLl;
    private BaseTask baseTask;
    /**
     * Shared Gson for request bodies and for parsing replies; updateUI replaces it with a fresh
     * instance before each parse.
     */
    private Gson gson = new Gson();
    /**
     * Page index sent with each list request; starts at 0, is reset to 0 by onRefresh and takes
     * the value canLoadMore returns after each successful page.
     */
    private int currentPage = 0;
    private int numPerPage = 20;
    private AuditVoteEntreAdapter adapter;
    /**
     * Entries currently ticked; public, so it is reachable from outside this class, and its option
     * ids form the batch audit payload.
     */
    public ArrayList<AuditVoteEntreEntity.RecordListBean> selectItem = new ArrayList<>();
    /**
     * When true the batch bar is visible and the batch button reads cancel; public like
     * selectItem.
     */
    public boolean isBatch = false;
    /**
     * Mirrors the select-all icon: true only after select-all is tapped or after refreshChoose
     * finds every adapter row selected.
     */
    private boolean isAll = false;
    private LinearLayout mHintLlRefresh;
    private TextView mHintTvHint;
    private LinearLayout mHintLl;
    /**
     * Set by onRefresh and cleared by onLoadMore before the task starts; updateUI and the
     * RefreshUtils calls use it to tell a reload from page 0 apart from an appended page.
     */
    private boolean refresh;
    private String appId;
    /**
     * Read from shared preferences in onCreate and sent with every list and audit request.
     */
    private String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_audit_vote);
        initView();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras; a missing "param" key yields 0 from getInt, giving appId
        // "0".
        appId = extras.getInt("param") + "";
        // initView must run first because onRefresh resets the select-all icon that initView looks
        // up.
        onRefresh();
    }

    private void initView() {
        mVoteToolbarTitleTv = (TextView) findViewById(R.id.vote_toolbar_title_tv);
        mVoteToolbarBackIv = (ImageView) findViewById(R.id.vote_toolbar_back_iv);
        mVoteBatchTv = (TextView) findViewById(R.id.vote_batch_tv);
        mAuditVoteList = (ListView) findViewById(R.id.audit_vote_list);
        mAuditVoteRefresh = (RefreshLoadMoreLayout) findViewById(R.id.audit_vote_refresh);
        // Enables both pull-to-refresh and load-more, with this activity passed to the config.
        mAuditVoteRefresh.init(new RefreshLoadMoreLayout.Config(this).canRefresh(true).canLoadMore(true));
        mVoteBatchIv = (ImageView) findViewById(R.id.vote_batch_iv);
        mVoteBatchIv.setOnClickListener(this);
        mVoteAuditTv = (TextView) findViewById(R.id.vote_audit_tv);
        mVoteAuditTv.setOnClickListener(this);
        mVoteBatchLl = (LinearLayout) findViewById(R.id.vote_batch_ll);
        mVoteToolbarBackIv.setOnClickListener(this);
        mVoteBatchTv.setOnClickListener(this);
        mHintLlRefresh = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        mHintTvHint = (TextView) findViewById(R.id.hint_tv_hint);
        mHintLl = (LinearLayout) findViewById(R.id.hint_ll);

        mAuditVoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        tvNopass = (TextView) findViewById(R.id.vote_nopass_tv);
        tvNopass.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vote_batch_iv) {
            //全选
            if (adapter != null && !isAll) {
                isAll = true;
                mVoteBatchIv.setImageResource(R.drawable.box_select);
                // Removing first keeps rows that were already ticked from being added twice, so
                // selectItem holds each current row once.
                selectItem.removeAll(adapter.getList());
                selectItem.addAll(adapter.getList());
                adapter.notifyDataSetChanged();
            } else if (adapter != null && isAll) {
                isAll = false;
                mVoteBatchIv.setImageResource(R.drawable.box_normal);
                // Only entries that are in the adapter list are removed; anything else in
                // selectItem stays.
                selectItem.removeAll(adapter.getList());
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.vote_audit_tv) {
            //批量审核
            if (selectItem.size() > 0) {
                // Batch approval needs at least one ticked row and asks for confirmation before
                // sending.
                toBatchAuditDialog();
            } else {
                ToastUtil.showMsg(BaseApplication.getContext(), "请选择需要审核的报名");
            }
        } else if (id == R.id.vote_toolbar_back_iv) {
            finish();
        } else if (id == R.id.vote_batch_tv) {
            // Toggles batch mode; the button text swaps between batch and cancel, and the adapter
            // is redrawn so rows can reflect the new isBatch value.
            if (isBatch) {
                isBatch = false;
                mVoteBatchLl.setVisibility(View.GONE);
                mVoteBatchTv.setText("批量");
            } else {
                isBatch = true;
                mVoteBatchLl.setVisibility(View.VISIBLE);
                mVoteBatchTv.setText("取消");
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.vote_nopass_tv) {
            // Batch rejection also requires a selection; the dialog collects a reason and sends it
            // with auditBatch(false, ...).
            if (selectItem.size() == 0) {
                ToastUtil.showMsg(BaseApplication.getContext(), "请选择需要审核的报名");
                return;
            }
            // builder is final so the confirm listener can read builder.reason at the moment the
            // button is tapped.
            final AuditDialog.Builder builder = new AuditDialog.Builder(AuditVoteActivity.this);
            builder.setAuditCheckBoxShow(false);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    auditBatch(false, builder.reason);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public String doLongTask() {
        // Builds the list query from page index, page size, appId and checkState 2;
        // createLinkStirng turns the map into a parameter string sent along with the token.
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentPage", currentPage);
        map.put("numPerPage", numPerPage);
        map.put("appId", appId);
        map.put("checkState", 2);
        return HttpOperate.getInstance().auditVoteEnterList(StringUtil.getInstance().createLinkStirng(map), token);
    }

    @Override
    public void updateUI(String values) {
        super.updateUI(values);
        // An empty reply counts as failure: canLoadMore gets -1 as page count and its result is
        // discarded, so currentPage is unchanged and the next load-more asks for the same page.
        if (TextUtils.isEmpty(values)) {
            //数据加载失败
            ToastUtil.showMsg(BaseApplication.getContext(), "数据加载失败，请稍后重试...");
            RefreshUtils.canLoadMore(mAuditVoteRefresh, -1, currentPage, refresh);
            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
        } else {
            gson = new Gson();
            BaseEntity<AuditVoteEntreEntity> baseEntity = gson.fromJson(values, new TypeToken<BaseEntity<AuditVoteEntreEntity>>() {
            }.getType());
            // errCode 0 is the only success value; any other code takes the failure branch below.
            if (baseEntity.getErrCode() == 0) {
                mHintLlRefresh.setVisibility(View.GONE);
                AuditVoteEntreEntity auditVoteEntreEntity = baseEntity.getData();
                // currentPage takes whatever index canLoadMore derives from the server's page
                // count, so onLoadMore sends that value without changing it.
                currentPage = RefreshUtils.canLoadMore(mAuditVoteRefresh, auditVoteEntreEntity.getPageCount(), currentPage, refresh);
                List<AuditVoteEntreEntity.RecordListBean> list = auditVoteEntreEntity.getRecordList();
                // If refreshEmpty returns true, the empty hint has been handled and the adapter is
                // emptied.
                if (RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, list, refresh)) {
                    if (adapter != null)
                        adapter.refreshOrLoadMore(new ArrayList<AuditVoteEntreEntity.RecordListBean>(), true);
                    return;
                }
                mHintLl.setVisibility(View.GONE);
                // The adapter is created with the first non-empty page; later pages go through
                // refreshOrLoadMore with the refresh flag.
                if (adapter == null) {
                    adapter = new AuditVoteEntreAdapter(this, list);
                    mAuditVoteList.setAdapter(adapter);
                } else {
                    adapter.refreshOrLoadMore(list, refresh);
                }
            } else {
                //数据加载失败
                RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
                // As with an empty reply, a nonzero errCode leaves currentPage unchanged.
                RefreshUtils.canLoadMore(mAuditVoteRefresh, -1, currentPage, refresh);
                ToastUtil.showMsg(BaseApplication.getContext(), "数据加载失败，请稍后重试...");
            }
        }
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        // A network failure also stops the layout's loading state with -1 and keeps currentPage.
        RefreshUtils.canLoadMore(mAuditVoteRefresh, -1, currentPage, refresh);
    }

    @Override
    public void onRefresh() {
        // The reset happens before the task starts, so doLongTask sends page 0; the selection and
        // select-all are cleared because the list will be replaced.
        refresh = true;
        currentPage = 0;
        initData();
        isAll = false;
        mVoteBatchIv.setImageResource(R.drawable.box_normal);
        selectItem.clear();
    }

    @Override
    public void onLoadMore() {
        // currentPage was already advanced by canLoadMore after the last loaded page, and
        // selectItem is kept, but the select-all state is cleared because rows from the new page
        // are not selected.
        refresh = false;
        initData();
        isAll = false;
        mVoteBatchIv.setImageResource(R.drawable.box_normal);
    }

    private void initData() {
        // A new BaseTask is built for each load and shows the loading message while it runs.
        baseTask = new BaseTask(this, true, "数据加载中，请稍后...");
        baseTask.execute();
    }

    public void refreshChoose() {
        // Any call while isAll is true clears select-all; otherwise select-all turns on when
        // selectItem's size equals adapter.getCount(), e.g. 20 selected of 20 rows. adapter must
        // already exist when this runs.
        if (isAll) {
            //取消全选
            isAll = false;
            mVoteBatchIv.setImageResource(R.drawable.box_normal);
        } else {
            if (selectItem.size() == adapter.getCount()) {
                isAll = true;
                mVoteBatchIv.setImageResource(R.drawable.box_select);
            }
        }
    }

    /**
     * 批量审核
     */
    private void auditBatch(boolean isNopass, String reason) {
        // initUI is called with the upload message; both callbacks dismiss the inherited dialog if
        // it is showing.
        initUI(true, "数据上传中，请稍后...");
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", appId);
        // true sends checkState 1 with no reason (the confirm dialog passes ""), false sends
        // checkState 0 together with the reason from the reason dialog.
        if (isNopass) {
            map.put("checkState", 1);
        } else {
            map.put("checkState", 0);
            map.put("checkReason", reason);
        }
        // The payload carries the option id of every selected entry, including entries ticked on
        // earlier loaded pages, since onLoadMore keeps selectItem.
        ArrayList<Integer> idList = new ArrayList<>();
        for (AuditVoteEntreEntity.RecordListBean recordListBean : selectItem) {
            idList.add(recordListBean.getOptionId());
        }
        map.put("optionIdList", idList);
        // The map becomes the JSON body, with optionIdList serialised as a JSON array.
        final String json = gson.toJson(map);
        HttpOperate.getInstance().okhttpPostString()
                .url("https://api.example/voteapp/v1.0/vote/updateCheckStateValTokenForList")
                .tag(this)
                .addHeader("token", token)
                .content(json).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showMsg(BaseApplication.getContext(), "审核失败，请稍后重试...");
            }

            @Override
            public void onResponse(String response, int id) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showMsg(BaseApplication.getContext(), "审核失败，请稍后重试...");
                } else {
                    BaseEntity baseEntity = gson.fromJson(response, BaseEntity.class);
                    if (baseEntity.getErrCode() == 0) {
                        // On success an empty event tagged "upcomingRefresh" goes out on EventBus,
                        // then the list reloads from page 0, which also clears the selection.
                        EventBus.getDefault().post("", "upcomingRefresh");
                        onRefresh();
                    } else {
                        ToastUtil.showMsg(BaseApplication.getContext(), baseEntity.getMessage());
                    }
                }
            }
        });
    }

    public void audit(final AuditVoteEntreEntity.RecordListBean bean, final int state) {
        // State 0 first collects a reason in a dialog and sends it on confirm; any other state is
        // sent at once without a reason.
        if (state == 0) {
            final AuditDialog.Builder builder = new AuditDialog.Builder(AuditVoteActivity.this);
            builder.setAuditCheckBoxShow(false);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    toAudit(bean, state, builder.reason);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            toAudit(bean, state, null);
        }
    }

    private void toAudit(final AuditVoteEntreEntity.RecordListBean bean, final int state, String reason) {
        initUI(true, "数据上传中，请稍后...");
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", appId);
        map.put("checkState", state);
        map.put("id", bean.getOptionId());
        // checkReason is added only when a non-empty reason was given.
        if (!TextUtils.isEmpty(reason)) {
            map.put("checkReason", reason);
        }
        final String json = gson.toJson(map);
        HttpOperate.getInstance().okhttpPostString()
                .url("https://api.example/voteapp/v1.0/vote/updateCheckState")
                .tag(this)
                .addHeader("token", token)
                .content(json).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showMsg(BaseApplication.getContext(), "审核失败，请稍后重试...");
            }

            @Override
            public void onResponse(String response, int id) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showMsg(BaseApplication.getContext(), "审核失败，请稍后重试...");
                } else {
                    BaseEntity baseEntity = gson.fromJson(response, BaseEntity.class);
                    if (baseEntity.getErrCode() == 0) {
                        // On success the row is removed locally instead of reloading, so other
                        // loaded rows stay as they are; only when the list becomes empty is the
                        // upcomingRefresh event posted and page 0 fetched again.
                        selectItem.remove(bean);
                        adapter.getList().remove(bean);
                        if (adapter.getList().size() == 0) {
                            EventBus.getDefault().post("", "upcomingRefresh");
                            onRefresh();
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showMsg(BaseApplication.getContext(), baseEntity.getMessage());
                    }
                }
            }
        });
    }

    private void toBatchAuditDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("是否确认批量审核通过？");
        builder.setHintShow(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog closes before the request starts; true is passed with an empty
                // reason, which auditBatch does not send on that branch.
                auditBatch(true, "");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CommonDialog commonDialog = builder.create();
        // Can be dismissed with back, which skips the batch request entirely.
        commonDialog.setCancelable(true);
        commonDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 with RESULT_OK triggers a full reload from page 0.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            onRefresh();
        }
    }
}
