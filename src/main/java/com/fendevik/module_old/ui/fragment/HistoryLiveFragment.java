/*
 * Shows past live sessions as a paged list with pull-to-refresh, automatic load-more and a retry
 * view; tapping a row opens its replay page in WebViewActivity. requestData puts a fixed state
 * filter of 5 and the page into params and starts a BaseTask. doLongTask sends them with the saved
 * token through HttpOperate.getCourseListByState, and updateUI parses the JSON reply into
 * liveInfoEntities. The adapter is created on the first non-empty reply and later updated through
 * notifyData. currentPage is the next page to ask for, and failures swap the list for the retry or
 * empty views only while it is 0.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.WebViewActivity;
import com.fendevik.module_old.ui.adapter.HistoryLive_ListView_Adapter;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.LiveInfoEntity;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryLiveFragment extends LazyLoadFragment implements RefreshLoadMoreLayout.CallBack {

    /**
     * Rows behind the list, indexed by list position when a row is tapped.
     */
    public List<LiveInfoEntity> liveInfoEntities;
    protected RefreshLoadMoreLayout mRefreshloadmore;
    private ListView listView;
    /**
     * "refresh" makes the next successful non-empty reply replace the rows and "loadmore" makes it
     * append.
     */
    private String type = "loadmore";
    private String token;
    private String params;
    /**
     * Zero-based page to request next; raised only when totalCount shows more rows remain.
     */
    private int currentPage = 0;
    private int numPerPage = 20;
    private BaseTask task;
    private Map<String, Object> maps;
    private Gson gson;
    private HistoryLive_ListView_Adapter adapter;
    private int totalCount;
    private LinearLayout refresh_ll;
    private TextView hint_tv;

    @Override
    public void onAttach(Context context) {
        // The gson instance, the token from the "token" preference and the row list are prepared
        // before the view and the first reply need them.
        super.onAttach(context);
        gson = new Gson();
        this.token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext
                (), "token");
        liveInfoEntities = new ArrayList<>();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_historylive, null);
        mRefreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        // With autoLoadMore, the layout calls onLoadMore by itself, and onRefresh on a pull.
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());
        listView = (ListView) view.findViewById(R.id.historylive_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position indexes liveInfoEntities directly. StringUtil builds the
                // page URL from that entity, and "live" is passed as the web view type.
                Intent intent = new Intent();
                intent.setClass(getContext(), WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", "live");
                intent.putExtra("Url", StringUtil.getInstance().getHistoryReaderLiveURL
                        (liveInfoEntities.get(i)));
                startActivityForResult(intent, 101);
            }
        });
        refresh_ll = (LinearLayout) view.findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) view.findViewById(R.id.hint_tv_hint);
        // The retry view asks again for the current page with a progress dialog.
        refresh_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData(true);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // The first load uses whatever currentPage holds, 0 on a new fragment.
        requestData(true);
    }

    private void requestData(boolean show) {
        maps = new HashMap<>();
        // The state value 5 is sent unchanged with every page request.
        maps.put("state", 5);
        maps.put("currentPage", currentPage);
        maps.put("numPerPage", numPerPage);
        // doLongTask reads this field, so it must be set before the task starts.
        params = StringUtil.getInstance().createLinkStirng(maps);
        task = new BaseTask(this, show, "数据加载中，请稍候");
        task.execute();
    }

    @Override
    public String doLongTask() {
        return HttpOperate.getInstance().getCourseListByState(params, token);
    }

    @Override
    public void updateUI(String str) {
        super.updateUI(str);
        mRefreshloadmore.stopRefresh();
        mRefreshloadmore.stopLoadMore();
        // On an empty reply, the list is swapped for the retry view only on page 0.
        if(str == null || "".equals(str)){
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
            if(currentPage == 0){
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
            return;
        }
        try {
            JSONObject obj = new JSONObject(str);
            if (obj.getInt("errCode") == 0) {
                JSONObject dataObj = obj.getJSONObject("data");
                totalCount = dataObj.getInt("totalCount");
                // totalCount, not the length of recordList, decides whether rows are shown.
                if (totalCount > 0) {
                    mRefreshloadmore.setVisibility(View.VISIBLE);
                    refresh_ll.setVisibility(View.GONE);
                    hint_tv.setVisibility(View.GONE);
                    // Old rows are cleared only on a refresh that returns data, so a refresh with
                    // totalCount 0 leaves the earlier rows in place.
                    if (type.equals("refresh")) {
                        if(liveInfoEntities!=null){
                            liveInfoEntities.clear();
                        }
                    }
                    JSONArray array = dataObj.getJSONArray("recordList");
                    for (int i = 0, len = array.length(); i < len; i++) {
                        LiveInfoEntity entity = gson.fromJson(array.optString(i), LiveInfoEntity.class);
                        liveInfoEntities.add(entity);
                    }
                    if(adapter == null){
                        adapter = new HistoryLive_ListView_Adapter(getContext(), liveInfoEntities);
                        listView.setAdapter(adapter);
                    }else{
                        adapter.notifyData(liveInfoEntities);
                    }
                    // Example with totalCount 30 and numPerPage 20. The first reply gives 20 rows,
                    // 30 > 20, so currentPage becomes 1. The second reply gives 10 more, 30 is not
                    // greater than 30, so both indicators show no more data.
                    if (totalCount > liveInfoEntities.size()) {
                        currentPage++;
                    } else {
                        mRefreshloadmore.stopRefreshNoMoreData(true);
                        mRefreshloadmore.stopLoadMoreNoMoreData(true);
                    }
                } else {
                    // The toast appears on any page, but the no-data hint replaces the list only
                    // on page 0.
                    ToastUtil.showMsg(getContext(), "暂无历史直播记录");
                    if(currentPage == 0){
                        mRefreshloadmore.setVisibility(View.GONE);
                        refresh_ll.setVisibility(View.GONE);
                        hint_tv.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // A non-zero errCode shows the server's "message" text.
                ToastUtil.showMsg(getContext(), obj.getString("message"));
                if(currentPage == 0){
                    mRefreshloadmore.setVisibility(View.GONE);
                    refresh_ll.setVisibility(View.VISIBLE);
                    hint_tv.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
            if(currentPage == 0){
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        mRefreshloadmore.stopRefresh();
        mRefreshloadmore.stopLoadMore();
        // Same view switch as a failed reply: only an empty first page falls back to the retry
        // view.
        if(currentPage == 0){
            mRefreshloadmore.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        type = "refresh";
        // A pull starts again from page 0; the "refresh" type makes the reply replace the rows.
        currentPage = 0;
        requestData(false);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // currentPage is left as updateUI raised it, so this asks for the next page.
        type = "loadmore";
        requestData(false);
    }
}
