/*
 * Shows a paged list of books for one channel, lets the user pick one, and reports the pick to the
 * hosting activity and parent fragment. Each load builds a new BaseTask from this fragment:
 * doLongTask requests one page and updateUI parses the response. updateUI either fills the adapter
 * or stops the pull-to-refresh indicators. The fields refresh and currentPage carry state between
 * onRefresh, onLoadMore, canLoadMore and the next request. canLoadMore advances currentPage only
 * after a successful page that is not the last one.
 */
package com.fendevik.module_old.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.TemplateMakeBookActivity;
import com.fendevik.module_old.ui.adapter.MakebookChooseResultAdapter;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.MakebookBookEntity;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Must be hosted by a TemplateMakeBookActivity and nested in a MakebookBookFragment, because the
 * click handlers cast getActivity() and getParentFragment() to those types.
 */
public class MakebookChooseResultFragment extends BaseFragment implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {


    private View view;
    private int channelId;
    private String token;
    private LinearLayout mMakebookChooseCancelLl;
    private ListView mMakebookChooseResultLv;
    private RefreshLoadMoreLayout mMakebookChooseResultRefresh;
    private MakebookChooseResultAdapter adapter;
    /**
     * True when the next response should replace the list (first load or pull-to-refresh), false
     * when it should be appended (load more).
     */
    private boolean refresh;
    private BaseTask baseTask;
    /**
     * Zero-based page index sent with each request; reset to 0 on refresh.
     */
    private int currentPage;
    private int numPerPage = 10;
    private Gson gson = new Gson();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_makebook_choose_result, container, false);
        initView(view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getInt returns 0 if the arguments hold no "channelId" key.
        channelId = getArguments().getInt("channelId");
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getActivity(), "token");
        refresh = true;
        currentPage = 0;
        // Same state as onRefresh, so the first load behaves like a pull-to-refresh.
        initData();
    }

    private void initData() {
        // A task can only be executed once, so every load gets a fresh BaseTask; the field keeps
        // the latest one for cancelling in onDestroyView.
        baseTask = new BaseTask(this, true, "数据加载中,请稍后...");
        baseTask.execute();
    }

    public void initView(View view) {
        mMakebookChooseCancelLl = (LinearLayout) view.findViewById(R.id.makebook_choose_cancel_ll);
        mMakebookChooseCancelLl.setOnClickListener(this);
        mMakebookChooseResultLv = (ListView) view.findViewById(R.id.makebook_choose_result_lv);
        mMakebookChooseResultRefresh = (RefreshLoadMoreLayout) view.findViewById(R.id.makebook_choose_result_refresh);
        mMakebookChooseResultRefresh.init(new RefreshLoadMoreLayout.Config(this).canRefresh(true).canLoadMore(true));
        mMakebookChooseResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ((TemplateMakeBookActivity) getActivity()).bookId = adapter.getItem(i).getBookId();
                ((MakebookBookFragment) getParentFragment()).buttonCan();
                // The adapter keeps the selection index so getMakebookChooseEntity can read it;
                // notifyDataSetChanged redraws the rows to show the new choice.
                adapter.setSelectPosition(i);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.makebook_choose_cancel_ll) {
            ((MakebookBookFragment) getParentFragment()).closeFragment();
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
        // -1 tells canLoadMore to just stop both indicators, leaving currentPage and the load-more
        // setting unchanged.
        canLoadMore(-1);
    }

    @Override
    public void onLoadMore() {
        refresh = false;
        initData();
    }

    /**
     * pageCount is the server's total page count, or -1 for any failure.
     */
    public void canLoadMore(int pageCount) {
        if (pageCount == -1) {
            mMakebookChooseResultRefresh.stopRefresh();
            mMakebookChooseResultRefresh.stopLoadMore();
            return;
        }
        // After a refresh, load-more is enabled again in case an earlier last page had switched it
        // off.
        if (refresh) {
            mMakebookChooseResultRefresh.stopRefresh();
            mMakebookChooseResultRefresh.setCanLoadMore(true);
        }
        // Example with pageCount 3: page 0 gives 1 < 3, so currentPage becomes 1; page 1 moves it
        // to 2; page 2 gives 3 >= 3, so loading more is turned off. With pageCount 0, 1 >= 0 ends
        // paging at once.
        if ((currentPage + 1) >= pageCount) {
            mMakebookChooseResultRefresh.stopRefreshNoMoreData(true);
            mMakebookChooseResultRefresh.setCanLoadMore(false);
        } else {
            mMakebookChooseResultRefresh.stopLoadMore();
            currentPage++;
        }
    }

    @Override
    public String doLongTask() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentPage", currentPage);
        map.put("numPerPage", numPerPage);
        map.put("channelId", channelId);
        // The map becomes a query string; currentPage has already been advanced by canLoadMore for
        // a load-more.
        return HttpOperate.getInstance().getBookList("?" + StringUtil.getInstance().createLinkStirng(map), token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showMsg(getActivity(), "数据加载异常，请稍后重试...");
            canLoadMore(-1);
            return;
        }
        BaseEntity<MakebookBookEntity> baseEntity = gson.fromJson(result, new TypeToken<BaseEntity<MakebookBookEntity>>() {
        }.getType());
        if (baseEntity.getErrCode() == 0) {
            MakebookBookEntity data = baseEntity.getData();
            // Paging is updated before the list, so currentPage already points at the next page
            // while the adapter is filled.
            canLoadMore(data.getPageCount());
            List<MakebookBookEntity.RecordListBean> list = data.getRecordList();
            // Only the first successful response creates the adapter; later ones pass the refresh
            // flag so the adapter replaces or appends.
            if (adapter == null) {
                adapter = new MakebookChooseResultAdapter(this, list);
                mMakebookChooseResultLv.setAdapter(adapter);
            } else {
                adapter.refreshOrLoad(refresh, list);
            }
        } else {
            canLoadMore(-1);
            ToastUtil.showMsg(getActivity(), baseEntity.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels a load still in flight so its result does not reach a destroyed view.
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
            baseTask = null;
        }
        super.onDestroyView();
    }

    public MakebookBookEntity.RecordListBean getMakebookChooseEntity() {
        // -1 means no row has been clicked yet, and the caller gets null.
        int selectPosition = adapter.getSelectPosition();
        if (selectPosition != -1) {
            return adapter.getItem(selectPosition);
        } else {
            return null;
        }
    }
}
