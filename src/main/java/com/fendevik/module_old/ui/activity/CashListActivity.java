/*
 * Shows a paged list of cash records in a pull-to-refresh list, with a year header before each run
 * of records from a new year. onCreate binds the views, resets the paging state and calls initData
 * to start a BaseTask. doLongTask builds the page request from currentPage and numPerPage.
 * updateUI parses the reply, moves the paging state through canLoadMore and hands the records to
 * CashRecordAdapter. Pull-to-refresh, load-more, the retry view and a successful login all go back
 * through initData, and the refresh flag decides whether the list is replaced or appended.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.CashRecordAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.CashRecordEntity;
import com.fendevik.module_old.utils.RefreshUtils;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashListActivity extends BaseActivity implements RefreshLoadMoreLayout.CallBack, View.OnClickListener {
    private ImageView cashRecordBackIv;
    private RefreshLoadMoreLayout cashRecordRefresh;
    private ListView cashRecordList;
    private BaseTask baseTask;
    private String token;
    /**
     * True for a first load or pull-to-refresh and false for load-more; it is passed to
     * RefreshUtils and to recordAdapter.refreshOrLoad to tell a fresh list from an appended page.
     */
    private boolean refresh;
    /**
     * Zero-based page sent with the next request; only canLoadMore advances it, after a successful
     * page that is not the last one.
     */
    private int currentPage;
    private int numPerPage = 10;
    private CashRecordAdapter recordAdapter;
    private LinearLayout mHintLl;// 控制刷新控件和数据是否为空的隐藏或显示
    private LinearLayout mHintLlRefresh;// 控制刷新控制显示或隐藏的
    private TextView mHintTvHint;
    private int pageCount;
    /**
     * Year of the last header inserted; it is kept across pages so a page that continues the same
     * year gets no repeated header, and it is cleared on each refresh.
     */
    private String endYear;
    private Gson gson=new Gson();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_cash_record);
        initView();
        assignViews();
        currentPage = 0;
        endYear = "";
        refresh = true;
        // The paging state is set before initData, so the first request asks for page 0 in refresh
        // mode.
        initData();
    }

    private void assignViews() {

        cashRecordBackIv = (ImageView) findViewById(R.id.cash_record_back_iv);
        cashRecordBackIv.setOnClickListener(this);

        cashRecordRefresh = (RefreshLoadMoreLayout) findViewById(R.id.cash_record_refresh);
        cashRecordList = (ListView) findViewById(R.id.cash_record_list);

        RefreshLoadMoreLayout.Config config = new RefreshLoadMoreLayout.Config(this)
                .canLoadMore(true)
                .canRefresh(true)
                .autoLoadMore();

        cashRecordRefresh.init(config);
    }


    @Override
    public String doLongTask() {

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("currentPage", currentPage);
        paramMap.put("numPerPage", numPerPage);
        // The page number and page size are joined by createLinkStirng and sent with the stored
        // token.
        String paramJson = StringUtil.getInstance().createLinkStirng(paramMap);

        return HttpOperate.getInstance().getCashRecord(paramJson,token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // A null result shows the error state, and canLoadMore(-1) stops both spinners without
        // changing currentPage, so the same page is asked for again.
        if (result == null) {
            ToastUtil.showMsg(getApplicationContext(), "数据加载异常，请稍后...");
            RefreshUtils.refreshError(refresh,mHintLl,mHintLlRefresh);
            canLoadMore(-1);
            return;
        }

        BaseEntity<CashRecordEntity> baseEntity = gson.fromJson(result, new TypeToken<BaseEntity<CashRecordEntity>>() {
        }.getType());
        if (baseEntity == null) {
            RefreshUtils.refreshError(refresh,mHintLl,mHintLlRefresh);
            ToastUtil.showMsg(getApplicationContext(), "数据加载异常，请稍后...");
            canLoadMore(-1);
            return;
        }
        // Error code 0 means success; any other code shows the server's message as a toast.
        if (baseEntity.getErrCode() == 0) {
            mHintLlRefresh.setVisibility(View.GONE);
            pageCount = baseEntity.getData().getPageCount();
            // canLoadMore runs before the list is examined, so currentPage already points at the
            // next page even when this page turns out empty.
            canLoadMore(pageCount);
            List<CashRecordEntity.RecordListBean> cashList = baseEntity.getData().getRecordList();
            // When refreshEmpty returns true the method stops here and the adapter is not touched.
            if (RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, cashList, refresh)) {
                return;
            }
            mHintLl.setVisibility(View.GONE);
            // Headers are inserted into cashList in place, so the adapter receives the records
            // with the year items among them.
            addYearItem(cashList);
            // The adapter is built from the first non-empty page; later pages go through
            // refreshOrLoad with the current refresh flag.
            if (recordAdapter == null) {
                recordAdapter = new CashRecordAdapter(this, cashList);
                cashRecordList.setAdapter(recordAdapter);
            } else {
                recordAdapter.refreshOrLoad(refresh, cashList);
            }

        } else {
            RefreshUtils.refreshError(refresh,mHintLl,mHintLlRefresh);
            ToastUtil.showMsg(getApplicationContext(), baseEntity.getMessage());
            canLoadMore(-1);
        }
    }


    /**
     * Inserts a header item, a RecordListBean holding only the year in requestDate, wherever a
     * record's year differs from endYear. For example, with endYear cleared and records from years
     * A, A, B, the list becomes [A header, record, record, B header, record] and endYear ends as
     * B. Each requestDate is expected to begin with a four-character year.
     */
    private void addYearItem(List<CashRecordEntity.RecordListBean> cashList) {
        if (cashList == null || cashList.size() <= 0) {
            return;
        }
        for (int i = 0; i < cashList.size(); i++) {
            // 如果requestDate字段的年份与上一个年份不相等，则在该位置前插入一个年份项
            String currentYear = cashList.get(i).getRequestDate().substring(0, 4);
            if (!TextUtils.isEmpty(currentYear)&&!currentYear.equals(endYear)) {
                CashRecordEntity.RecordListBean entity=new CashRecordEntity.RecordListBean();
                entity.setRequestDate(currentYear);
                endYear = currentYear;
                //在集合中添加一个item
                cashList.add(i,entity);
                // Steps onto the record that the insert shifted to i+1, so the loop's own
                // increment moves past it instead of checking it again.
                i++;
            }
        }

    }

    /**
     * Opens the login screen with request code 103, which onActivityResult matches.
     */
    private void toLogin() {
        Intent loginIntent = new Intent();
        loginIntent.setClass(this, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(loginIntent, 103);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 103 that carry data are handled; a result without data is
        // ignored.
        if (requestCode == 103 && data != null) {
            boolean hasLogin = data.getBooleanExtra("hasLogin", false);
            if (hasLogin) {
                token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
                // Reloads with the current page and refresh flag left unchanged.
                initData();
            } else {
                ToastUtil.showMsg(this, "您还未登录");
            }
        }
    }

    private void initData() {
        // The token is read again on every load, so a token saved after login is used by the next
        // request.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getApplicationContext(), "token");
        baseTask = new BaseTask(this, true, "数据加载中，请稍后...");
        baseTask.execute();
    }

    @Override
    public void onRefresh() {
        // Resets the page, year and mode so the reply replaces the list from page 0; the retry
        // view in onClick also comes here.
        refresh = true;
        currentPage = 0;
        endYear = "";
        initData();
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        // Stops both spinners after a network failure and leaves currentPage where it was.
        canLoadMore(-1);
    }

    @Override
    public void onLoadMore() {
        // currentPage is not touched here; it already holds the next page set by canLoadMore.
        refresh = false;
        initData();
    }

    /**
     * Settles the refresh layout after each reply and advances paging. A value of -1 marks a
     * failure: both spinners stop and currentPage stays. Otherwise, with pageCount 3, currentPage
     * goes from 0 to 1 and then to 2; when page 2 arrives, 2 >= 2 holds and the layout reports no
     * more data. A pageCount of 0 also reports no more data at once.
     */
    public void canLoadMore(int pageCount) {
        if (pageCount== -1) {
            cashRecordRefresh.stopRefresh();
            cashRecordRefresh.stopLoadMore();
            return;
        }
        if (refresh) {
            cashRecordRefresh.stopRefresh();
        }
        if (currentPage >= pageCount - 1) {
            cashRecordRefresh.stopLoadMoreNoMoreData(true);
        } else {
            cashRecordRefresh.stopLoadMore();
            currentPage++;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any load still running when the screen closes.
        if (baseTask != null) {
            baseTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cash_record_back_iv) {
            finish();
        } else if (id == R.id.hint_ll_refresh) {
            onRefresh();
        }
    }
    private void initView() {
        // 找到需要显示的控件
        mHintLlRefresh = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        mHintLlRefresh.setOnClickListener(this);
        mHintTvHint = (TextView) findViewById(R.id.hint_tv_hint);
        mHintLl = (LinearLayout) findViewById(R.id.hint_ll);

    }

}
