/*
 * Shows the user's groups as a paged list fetched from the server, with pull-to-refresh, automatic
 * load-more and a retry view. requestData stores the page query in params and starts a BaseTask
 * with this fragment. doLongTask sends those params with the saved token through HttpOperate, and
 * updateUI parses the JSON reply, fills groupListEntities and decides whether more pages remain.
 * currentPage is both the next page to request and the switch for the retry and empty views, which
 * appear only while it is 0. itemClick opens a group's detail screen for a result, and
 * onActivityResult writes the returned topic count back into the same row.
 */
package com.fendevik.module_old.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.GroupDetailActivity;
import com.fendevik.module_old.ui.adapter.Group_ListView_Adapter;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.MineGroupListEntity;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组列表Fragment
 */

public class GroupFragment extends LazyLoadFragment implements RefreshLoadMoreLayout.CallBack {

    private String token;
    private ListView listView;
    private Group_ListView_Adapter adapter;
    private Gson gson;
    protected RefreshLoadMoreLayout mRefreshloadmore;
    private BaseTask task;
    /**
     * Rows shown in the list; refreshed in the adapter through notifyData after each change.
     */
    private List<MineGroupListEntity> groupListEntities;
    private Map<String, Object> maps;
    private String params;
    /**
     * "refresh" makes the next successful reply replace the rows and "loadmore" makes it append.
     * It starts as "loadmore" so the first load appends to the empty list.
     */
    private String type = "loadmore";
    /**
     * Zero-based page to request next. It is raised only after a successful reply shows that more
     * data remains.
     */
    private int currentPage = 0;
    private int numPerPage = 20;
    private int totalCount = 0;
    private int pageCount = 0;
    private LinearLayout refresh_ll;
    private TextView hint_tv;
    /**
     * Row opened by itemClick, read back in onActivityResult to update that same row.
     */
    private int currentPosition;

    @Override
    public void onAttach(Context context) {
        // gson, the row list and the token are set up here so they exist before initView or
        // updateUI run; the token is read from preferences under the key "token".
        super.onAttach(context);
        gson = new Gson();
        groupListEntities = new ArrayList<>();
        this.token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext
                (), "token");
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_group, null);
        listView = (ListView) view.findViewById(R.id.group_listview);
        mRefreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        // With autoLoadMore, the layout calls onLoadMore by itself, and onRefresh on a pull.
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());
        refresh_ll = (LinearLayout) view.findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) view.findViewById(R.id.hint_tv_hint);
        // The retry view asks again for the current page with a progress dialog and keeps the
        // current type.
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
        // The first load always starts from page 0.
        currentPage = 0 ;
        requestData(true);
    }

    private void requestData(boolean show) {
        // params must be built before the task starts, because doLongTask reads the field rather
        // than taking an argument.
        maps = new HashMap<>();
        maps.put("currentPage", currentPage);
        maps.put("numPerPage", numPerPage);
        params = StringUtil.getInstance().createLinkStirng(maps);
        task = new BaseTask(this, show, "加载中，请稍候...");
        task.execute();
    }

    @Override
    public String doLongTask() {
        return HttpOperate.getInstance().getGroupList(params, token);
    }

    @Override
    public void updateUI(String str) {
        super.updateUI(str);
        // Both indicators are stopped whichever one started the request.
        mRefreshloadmore.stopRefresh();
        mRefreshloadmore.stopLoadMore();
        // On an empty reply, the list is swapped for the retry view only on page 0; on later pages
        // the loaded rows stay visible.
        if (str == null || str.equals("")) {
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试...");
            if(currentPage == 0){
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
            return;
        }
        try {
            JSONObject obj = new JSONObject(str);
            int errCode = obj.getInt("errCode");
            if (errCode == 0) {
                JSONObject dataObj = obj.getJSONObject("data");
                // The clear happens only after errCode 0, so a failed refresh keeps the old rows
                // on screen.
                if(type.equals("refresh")){
                    groupListEntities.clear();
                }
                JSONArray array = dataObj.getJSONArray("recordList");
                if(array != null && array.length()>0){
                    mRefreshloadmore.setVisibility(View.VISIBLE);
                    refresh_ll.setVisibility(View.GONE);
                    hint_tv.setVisibility(View.GONE);
                    for (int i = 0, len = array.length(); i < len; i++) {
                        MineGroupListEntity entity = gson.fromJson(array.optString(i), MineGroupListEntity.class);
                        groupListEntities.add(entity);
                    }
                    // An existing adapter gets the updated row list through notifyData.
                    if(adapter == null){
                        listView.setAdapter(adapter);
                    }else{
                        adapter.notifyData(groupListEntities);
                    }
                    // Example with totalCount 45 and numPerPage 20. After page 0 there are 20
                    // rows, 45 > 20, so load-more stays on and currentPage becomes 1. After page 2
                    // there are 45 rows, 45 is not greater than 45, so both indicators show no
                    // more data.
                    totalCount = dataObj.getInt("totalCount");
                    pageCount = dataObj.getInt("pageCount");
                    if(totalCount > 0){
                        if(totalCount > groupListEntities.size()){
                            mRefreshloadmore.setCanLoadMore(true);
                            currentPage++;
                        }else{
                            mRefreshloadmore.stopRefreshNoMoreData(true);
                            mRefreshloadmore.stopLoadMoreNoMoreData(true);
                        }
                    }else{
                        // When totalCount is 0, pageCount decides instead. For example, with
                        // pageCount 3 and currentPage 1, 3 > 2, so page 2 is still fetched.
                        if(pageCount>0 && pageCount>currentPage + 1){
                            mRefreshloadmore.setCanLoadMore(true);
                            currentPage++;
                        }else{
                            mRefreshloadmore.stopRefreshNoMoreData(true);
                            mRefreshloadmore.stopLoadMoreNoMoreData(true);
                        }
                    }
                }else{
                    // An empty recordList on page 0 means the user has no groups, so the no-data
                    // hint is shown instead of the retry view.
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
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试...");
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

    /**
     * 回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code itemClick uses, so only results from the group detail screen are
        // handled.
        if (Activity.RESULT_OK == resultCode && 101 == requestCode) {
            if (data != null) {
                // If the "momentsNum" extra is absent, the row's current topic count is kept as
                // the default.
                groupListEntities.get(currentPosition).setTopicNum(data.getIntExtra("momentsNum", groupListEntities.get(currentPosition).getTopicNum()));
                adapter.notifyData(groupListEntities);
            }
        }
    }

    public void itemClick(int position, boolean showPop) {
        currentPosition = position;
        Intent intent = new Intent();
        intent.setClass(getContext(), GroupDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("showPop", showPop);
        // The group is identified to the detail screen by its app id under "GroupId".
        intent.putExtra("GroupId", groupListEntities.get(currentPosition).getAppId());
        startActivityForResult(intent, 101);
    }
}
