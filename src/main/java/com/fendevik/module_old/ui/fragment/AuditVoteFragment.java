/*
 * Shows a paged, searchable list fetched through HttpOperate.auditVoteAppList and opens
 * AuditVoteActivity for a tapped row. onRefresh and onLoadMore set the shared paging state
 * (currentPage, refresh), then initData starts a BaseTask bound to this fragment. The overridden
 * doLongTask builds the query from that state and the search box and returns the raw response
 * text. updateUI parses a result string into BaseEntity<AuditVoteEntity> and fills or extends the
 * adapter. The failure paths undo a load-more page step so the same page is asked for again next
 * time.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.AuditVoteActivity;
import com.fendevik.module_old.ui.adapter.AuditVoteAppAdapter;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AuditVoteEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.utils.RefreshUtils;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuditVoteFragment extends BaseFragment implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {
    private BaseTask baseTask;
    private View view;
    private LinearLayout mHintLlRefresh;
    private TextView mHintTvHint;
    private LinearLayout mHintLl;
    private EditText mSearchEt;
    private ImageView mCloseSearchIv;
    private TextView mAuditCardBatchTv;
    private LinearLayout mAuditCardSearchLl;
    private ListView mAuditVoteList;
    private AuditVoteAppAdapter adapter;
    private RefreshLoadMoreLayout mAuditVoteRefresh;

    // 分页元素
    private int currentPage = 0;
    private int numPerPage = 20;
    /**
     * True for a reload from page 0 and false for a load-more; the failure paths read it to decide
     * whether currentPage must be rolled back.
     */
    private boolean refresh;
    /**
     * Sent with every list request, so it must be read before the first request goes out.
     */
    private String token;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audit_vote, container, false);
        initView(view);
        // Read after inflation; onStart, which fires the first request, runs after onCreateView,
        // so token is already set by then.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        return view;
    }

    private void initView(View view) {
        // 初始化control
        mHintLlRefresh = (LinearLayout) view.findViewById(R.id.hint_ll_refresh);
        mHintLlRefresh.setOnClickListener(this);
        mHintTvHint = (TextView) view.findViewById(R.id.hint_tv_hint);
        mHintLl = (LinearLayout) view.findViewById(R.id.hint_ll);
        mSearchEt = (EditText) view.findViewById(R.id.search_et);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the keyboard's search key reloads from page 0 with the current text as
                // the query; other editor actions are left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onRefresh();
                    return true;
                }

                return false;
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text; clearing the text by any
                // means hides it again.
                if (s.length() > 0) {
                    mCloseSearchIv.setVisibility(View.VISIBLE);
                } else {
                    mCloseSearchIv.setVisibility(View.GONE);
                }
            }
        });
        // The TextWatcher above uses this field, which is only assigned here; that works because
        // no text change occurs before initView finishes.
        mCloseSearchIv = (ImageView) view.findViewById(R.id.close_search_iv);
        mCloseSearchIv.setOnClickListener(this);
        mAuditCardBatchTv = (TextView) view.findViewById(R.id.audit_card_batch_tv);
        mAuditCardBatchTv.setOnClickListener(this);
        mAuditCardSearchLl = (LinearLayout) view.findViewById(R.id.audit_card_search_ll);
        mAuditVoteList = (ListView) view.findViewById(R.id.audit_vote_list);
        mAuditVoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击
                Intent intent = new Intent(getContext(), AuditVoteActivity.class);
                // position indexes the adapter's list, and appId is passed on under "param", the
                // int extra AuditVoteActivity reads.
                intent.putExtra("param", adapter.getList().get(position).getAppId());
                startActivity(intent);
            }
        });
        mAuditVoteRefresh = (RefreshLoadMoreLayout) view.findViewById(R.id.audit_vote_refresh);
        // Both pull-to-refresh and load-more are enabled, which route back to onRefresh and
        // onLoadMore through the CallBack interface.
        mAuditVoteRefresh.init(new RefreshLoadMoreLayout.Config(this).canLoadMore(true).canRefresh(true));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads page 0 each time the fragment becomes visible again, so the list reflects votes
        // made in AuditVoteActivity.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_search_iv) {
            // 清除搜索关键字
            mSearchEt.setText("");
            // The text is emptied first so the refresh runs with no query parameter.
            onRefresh();
        } else if (id == R.id.hint_ll_refresh) {
            // 点击刷新视图
            onRefresh();
        }
    }

    private void initData() {
        // A new BaseTask is built for every request, and baseTask then refers to the latest one,
        // which onDestroyView cancels.
        baseTask = new BaseTask(this, true, "数据上传中，请稍后...");
        baseTask.execute();
    }

    @Override
    public String doLongTask() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // currentPage is zero-based here: a refresh sends 0, and the first load-more sends 1, both
        // with 20 rows per page.
        hashMap.put("currentPage", currentPage);
        hashMap.put("numPerPage", numPerPage);

        // 获取查询条件
        String searchKey = mSearchEt.getText().toString().trim();
        if (!TextUtils.isEmpty(searchKey)) {
            // The query key is added only for non-blank text, trimmed and URL-encoded before
            // createLinkStirng joins the map into a parameter string.
            hashMap.put("query", StringUtil.getInstance().toURLEncoding(searchKey));
        }

        return HttpOperate.getInstance().auditVoteAppList(StringUtil.getInstance().createLinkStirng(hashMap), token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);

        // An empty result counts as a failed request. Passing -1 as the page count marks the
        // failure to the refresh layout. Example: currentPage was 2, load-more raised it to 3, the
        // request failed, so currentPage drops back to 2 and the next load-more asks for page 3
        // again.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试...");
            RefreshUtils.canLoadMore(mAuditVoteRefresh, -1, currentPage, refresh);
            if (!refresh)
                currentPage--;
            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
        } else {
            Gson gson = new Gson();
            BaseEntity<AuditVoteEntity> entity;
            try {
                // Malformed JSON leaves entity null, so it falls into the same failure branch as a
                // non-zero errCode.
                entity = gson.fromJson(result, new TypeToken<BaseEntity<AuditVoteEntity>>() {
                }.getType());
            } catch (JsonParseException e) {
                entity = null;
            }

            // Only errCode 0 counts as success; the tap-to-retry view is hidden before the rows
            // are shown.
            if (entity != null && entity.getErrCode() == 0) {
                mHintLlRefresh.setVisibility(View.GONE);
                AuditVoteEntity data = entity.getData();
                RefreshUtils.canLoadMore(mAuditVoteRefresh, data.getPageCount(), currentPage, refresh);
                List<AuditVoteEntity.RecordListBean> recordList = data.getRecordList();
                // When refreshEmpty returns true the adapter's old rows are cleared.
                if (RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, recordList, refresh)) {
                    if (adapter != null)
                        adapter.refreshOrLoadMore(new ArrayList<AuditVoteEntity.RecordListBean>(), true);
                    return;
                }
                mHintLl.setVisibility(View.GONE);

                // The adapter is created on the first successful non-empty page and reused
                // afterwards; refresh tells it whether the rows start a new list or follow a
                // load-more.
                if (adapter == null) {
                    adapter = new AuditVoteAppAdapter(this, recordList);
                    mAuditVoteList.setAdapter(adapter);
                } else {
                    adapter.refreshOrLoadMore(recordList, refresh);
                }
            } else {
                // 数据加载失败
                RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
                RefreshUtils.canLoadMore(mAuditVoteRefresh, -1, currentPage, refresh);
                if (!refresh)
                    currentPage--;
                ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试...");
            }
        }
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        RefreshUtils.canLoadMore(mAuditVoteRefresh, -1, currentPage, refresh);
        // The same rollback as in updateUI, so a failed load-more does not skip a page.
        if (!refresh)
            currentPage--;
    }

    @Override
    public void onRefresh() {
        refresh = true;
        // Every reload starts at page 0, whatever page was reached by earlier load-mores.
        currentPage = 0;
        initData();
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request is sent, and the failure paths lower it
        // again if the request does not succeed.
        refresh = false;
        // 加载下一页
        currentPage++;
        initData();
    }

    @Override
    public void onDestroyView() {
        // The running task is cancelled when the views are torn down, since updateUI and
        // netWorkError touch these views.
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
        }
        super.onDestroyView();
    }
}
