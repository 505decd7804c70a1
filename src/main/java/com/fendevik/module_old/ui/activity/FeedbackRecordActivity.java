/*
 * Shows the user's past feedback as a paged list with pull-to-refresh and automatic load-more.
 * Each fetch runs through a BaseTask: doLongTask requests the page held in currentPage, and
 * updateUI passes the reply to the adapter and to canLoadMore. canLoadMore stops the spinners, and
 * after each successful page it moves currentPage forward, so the next onLoadMore asks for the
 * following page. The refresh flag, set by onRefresh or onLoadMore before each fetch, tells
 * updateUI whether to replace or add to the list. Tapping a row opens the detail screen and hands
 * it the record through a sticky EventBus event.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.FeedbackRecordAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.FeedbackRecordEntity;
import com.fendevik.module_old.utils.RefreshUtils;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FeedbackRecordActivity extends BaseActivity implements RefreshLoadMoreLayout.CallBack, View.OnClickListener {

    private TextView feedbackRecordTitleTv;
    private ImageView feedbackRecordBackIv;
    private RefreshLoadMoreLayout feedbackRecordRefresh;
    private ListView feedbackRecordList;
    private String token;
    private int numPerPage = 10;
    /**
     * Page index sent in the next request, starting at 0; canLoadMore advances it and onRefresh
     * resets it.
     */
    private int currentPage = 0;
    private Gson gson = new Gson();
    private int pageCount;// 总页数
    private FeedbackRecordAdapter recordAdapter;
    /**
     * True for the first load and for pull or retry refreshes, false for load-more; read by
     * updateUI, canLoadMore and the adapter.
     */
    private boolean refresh;
    private LinearLayout mHintLlRefresh;
    private LinearLayout mHintLl;
    private List<FeedbackRecordEntity.RecordListBean> recordList;
    private TextView mHintTvHint;
    private BaseTask baseTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_feedback_record);
        // The hint views must be found before any fetch can report an empty or error state through
        // them.
        initView();
        assignViews();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        // The first load counts as a refresh, so a failure or an empty result shows the full-page
        // hint.
        refresh = true;
        initData();
    }

    private void initData() {
        // A new task is made for each fetch.
        baseTask = new BaseTask(this, true, "数据加载中，请稍后...");
        baseTask.execute();
    }

    private void assignViews() {
        feedbackRecordTitleTv = findViewById(R.id.feedback_record_title_tv);
        feedbackRecordBackIv = findViewById(R.id.feedback_record_back_iv);
        feedbackRecordRefresh = findViewById(R.id.feedback_record_refresh);
        feedbackRecordList = findViewById(R.id.feedback_record_list);
        // Enables both pull-to-refresh and load-more, with load-more started automatically; these
        // call onRefresh and onLoadMore.
        feedbackRecordRefresh.init(new RefreshLoadMoreLayout.Config(this).canLoadMore(true).canRefresh(true).autoLoadMore());
        feedbackRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FeedbackRecordActivity.this, FeedbackRecordDetailActivity.class);
                startActivity(intent);
                // A sticky post keeps the record held by EventBus, so the detail activity can
                // still receive it when it registers after this call.
                EventBus.getDefault().postSticky(recordAdapter.getList().get(position));
            }
        });
        feedbackRecordBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String doLongTask() {
        HashMap<String, Object> map = new HashMap<>();
        // currentPage and numPerPage are joined into a query string, e.g. page 1 of 10 rows.
        map.put("currentPage", currentPage);
        map.put("numPerPage", numPerPage);
        String param = StringUtil.getInstance().createLinkStirng(map);
        return HttpOperate.getInstance().getFeedbackRecord(param, token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        if (result == null) {
            ToastUtil.showMsg(FeedbackRecordActivity.this.getApplicationContext(), "数据加载异常，请稍后...");
            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
            // 刷新失败
            canLoadMore(-1);
            return;
        }

        BaseEntity<FeedbackRecordEntity> baseEntity = gson.fromJson(result, new TypeToken<BaseEntity<FeedbackRecordEntity>>() {
        }.getType());

        if (baseEntity == null) {
            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
            ToastUtil.showMsg(FeedbackRecordActivity.this.getApplicationContext(), "数据加载异常，请稍后...");
            canLoadMore(-1);
            return;
        }

        switch (baseEntity.getErrCode()) {
            case 0:
                mHintLlRefresh.setVisibility(View.GONE);
                pageCount = baseEntity.getData().getPageCount();
                // 刷新，加载更多
                canLoadMore(pageCount);

                recordList = baseEntity.getData().getRecordList();
                // A true return means the empty-list hint has been handled and nothing is added to
                // the adapter.
                if (RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, recordList, refresh)) {
                    return;
                }

                mHintLl.setVisibility(View.GONE);
                // The first page with rows creates the adapter; later pages pass the refresh flag
                // to refreshOrLoad.
                if (recordAdapter == null) {
                    recordAdapter = new FeedbackRecordAdapter(this, recordList);
                    feedbackRecordList.setAdapter(recordAdapter);
                } else {
                    recordAdapter.refreshOrLoad(refresh, recordList);
                }
                break;
            default:
                RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
                ToastUtil.showMsg(FeedbackRecordActivity.this.getApplicationContext(), baseEntity.getMessage());
                canLoadMore(-1);
                break;
        }
    }

    /**
     * Stops the spinners and decides whether another page exists. With pageCount 3, successes at
     * pages 0 and 1 move currentPage to 1 and then 2; at page 2, 2+1 >= 3 marks no more data. A
     * pageCount of 0 also marks no more data, since 0+1 >= 0.
     */
    public void canLoadMore(int pageCount) {
        if (pageCount == -1) {// 加载异常
            feedbackRecordRefresh.stopRefresh();
            feedbackRecordRefresh.stopLoadMore();
            return;
        }
        // 刷新
        if (refresh) {
            feedbackRecordRefresh.stopRefresh();
        }
        // 加载更多
        if (currentPage + 1 >= pageCount) {
            feedbackRecordRefresh.stopLoadMoreNoMoreData(true);
            feedbackRecordRefresh.setCanLoadMore(false);
        } else {
            feedbackRecordRefresh.stopLoadMore();
            feedbackRecordRefresh.setCanLoadMore(true);
            currentPage += 1;
        }
    }

    @Override
    public void onRefresh() {
        refresh = true;
        currentPage = 0;
        initData();
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        // Stops both spinners when the request fails for network reasons, without moving the page.
        canLoadMore(-1);
    }

    @Override
    public void onLoadMore() {
        // currentPage has already been advanced by the last successful response, so this fetches
        // the next page.
        refresh = false;
        initData();
    }

    /**
     * 初始化提示视图
     */
    private void initView() {
        mHintLlRefresh = findViewById(R.id.hint_ll_refresh);
        mHintLlRefresh.setOnClickListener(this);
        mHintTvHint = findViewById(R.id.hint_tv_hint);
        mHintLl = findViewById(R.id.hint_ll);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hint_ll_refresh) {
            // The retry hint starts a full refresh from page 0.
            onRefresh();
        }
    }
}
