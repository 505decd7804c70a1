/*
 * Shows the members of one group (chosen by the appId argument) as a paged list, and can switch to
 * the members who have quit. The active list is loaded by requestData: it builds the query in
 * params and starts a BaseTask with this fragment, doLongTask does the HTTP fetch, and updateUI
 * parses the result. The quit list's first page and its retries come from initQuitData, a direct
 * OkHttp call. The hasQuit flag, set by the checkbox, decides which list, page counter and total
 * are used by the shared adapter, by load-more and by requestData. A row click opens a detail
 * screen for a result, and onActivityResult applies the gag or removal it reports.
 */
package com.fendevik.module_old.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.MembersDetailActivity;
import com.fendevik.module_old.ui.adapter.Members_ListView_Adapter;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.GroupMemberEntity;
import com.fendevik.module_old.ui.interfacelist.TableStatusChange;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描述：组织成员
 */

public class MembersFragment extends LazyLoadFragment implements RefreshLoadMoreLayout.CallBack {

    private ListView listView;
    private TextView num_tv,hint_tv;
    private CheckBox quit_cb;
    private TextView quit_tv;
    private LinearLayout info_ll,refresh_ll;
    protected RefreshLoadMoreLayout mRefreshloadmore;

    /**
     * Read from the "appId" argument in onAttach; it stays 0 when no arguments were given.
     */
    private int appId;
    /**
     * Rebuilt by both requestData and initQuitData for each request, so only the latest query is
     * held here.
     */
    private Map<String, Object> maps;
    private String params,token;

    private BaseTask task;
    /**
     * Rows accumulate page by page: memberEntityList holds active members and quitEntities holds
     * members who quit. Either list may be the one the shared adapter is showing.
     */
    private List<GroupMemberEntity> memberEntityList,quitEntities;
    private TableStatusChange tableStatusChange;
    private Members_ListView_Adapter adapter;
    private String type = "loadmore";
    /**
     * currentPage and quitPage are zero-based indices of the next page to request. The two total
     * fields keep each list's last reported total. totalCount is scratch written by both response
     * handlers, and currentPosition is the row last clicked.
     */
    private int currentPage=0,quitPage=0,numPerPage = 20,totalCount=0,totalNormalCount=0,currentPosition=0,totalQuitCount=0;
    private Gson gson;
    /**
     * True while the quit list is shown; it selects the page counter, the quitOnly flag and the
     * target list in every request and response.
     */
    private boolean hasQuit = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement TableStatusChange, or this cast throws;
        // onActivityResult reports removals through it.
        tableStatusChange = (TableStatusChange) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            appId = bundle.getInt("appId");
        }
        gson = new Gson();
        memberEntityList = new ArrayList<>();
        quitEntities = new ArrayList<>();
        // The token is read once here and sent with both kinds of request.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
    }

    @Override
    public View initView(LayoutInflater inflator) {
        View view = inflator.inflate(R.layout.fragment_members, null);
        num_tv = (TextView) view.findViewById(R.id.members_tv_num);
        quit_cb = (CheckBox) view.findViewById(R.id.members_cb);
        quit_tv = (TextView) view.findViewById(R.id.members_tv_quit);
        info_ll = (LinearLayout) view.findViewById(R.id.members_ll_info);
        listView = (ListView) view.findViewById(R.id.members_listview);
        mRefreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());
        // Pull-to-refresh is disabled; only load-more paging is active.
        mRefreshloadmore.setCanRefresh(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes whichever list hasQuit says is shown, and onActivityResult
                // reuses it to find the same entity.
                currentPosition = position;
                Intent intent = new Intent();
                intent.setClass(getContext(), MembersDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (hasQuit) {
                    intent.putExtra("type","quit");
                    intent.putExtra("GroupMemberEntity",quitEntities.get(currentPosition));
                }else{
                    intent.putExtra("type","normal");
                    intent.putExtra("GroupMemberEntity",memberEntityList.get(currentPosition));
                }
                // Request code 101 is the one onActivityResult checks for.
                startActivityForResult(intent,101);
            }
        });
        quit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the label retries only while it shows the retry text set by
                // initQuitData's failure branches; a label showing a count ignores taps.
                if(quit_tv.getText().toString().trim().contains("点击重试")) {
                    initQuitData();
                }
            }
        });
        quit_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both lists share one adapter, swapped by notifyData. Load more is enabled only
                // if that list's last reported total is larger than the rows loaded.
                if(isChecked){
                    hasQuit = true;
                    if(adapter == null) {
                        adapter = new Members_ListView_Adapter(getContext(), quitEntities);
                        listView.setAdapter(adapter);
                    }else{
                        adapter.notifyData(quitEntities);
                    }
                    if(totalQuitCount>quitEntities.size()){
                        mRefreshloadmore.setCanLoadMore(true);
                    }else{
                        mRefreshloadmore.setCanLoadMore(false);
                    }
                }else{
                    hasQuit = false;
                    if(adapter == null) {
                        adapter = new Members_ListView_Adapter(getContext(), memberEntityList);
                        listView.setAdapter(adapter);
                    }else{
                        adapter.notifyData(memberEntityList);
                    }
                    if(totalNormalCount>memberEntityList.size()){
                        mRefreshloadmore.setCanLoadMore(true);
                    }else{
                        mRefreshloadmore.setCanLoadMore(false);
                    }
                }
            }
        });
        refresh_ll = (LinearLayout) view.findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) view.findViewById(R.id.hint_tv_hint);
        refresh_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This retry reloads with a dialog, using whichever list and page counter hasQuit
                // currently selects.
                requestData(true);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // Starts on the active list. Its first page and the quit list's first page are requested
        // at the same time, so the quit label can show a count before the checkbox is used.
        hasQuit = false;
        requestData(true);
        initQuitData();
    }

    /**
     * 请求数据
     */
    private void requestData(boolean showdialog){
        // Example: with hasQuit false and currentPage 2, the query asks for page index 2 of 20
        // rows, with quitOnly false. That page follows two pages that were already appended.
        maps = new HashMap<>();
        maps.put("numPerPage",numPerPage);
        maps.put("appId",appId);
        if(hasQuit){
            maps.put("currentPage",quitPage);
        }else {
            maps.put("currentPage", currentPage);
        }
        maps.put("quitOnly", hasQuit);
        params = StringUtil.getInstance().createLinkStirng(maps);
        task = new BaseTask(this,showdialog,"加载中，请稍候...");
        task.execute();
    }

    @Override
    public String doLongTask() {
        // Returns the raw response body, fetched with the current params and the stored token, for
        // updateUI to parse.
        return HttpOperate.getInstance().getGroupMembersListInfo(params,token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // Stopped first, so the load-more spinner ends on every path below.
        mRefreshloadmore.stopLoadMore();
        if (result == null || result.equals("")) {
            ToastUtil.showMsg(getContext(), "成员信息获取失败");
            // A failure on the first page swaps the list for the retry layout; on later pages the
            // rows already shown stay in place.
            if (currentPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int errCode = jsonObject.getInt("errCode");
                if (errCode == 0) {
                    info_ll.setVisibility(View.VISIBLE);
                    JSONObject object = jsonObject.getJSONObject("data");
                    totalCount = object.getInt("totalCount");
                    if(totalCount>0) {
                        JSONArray array = object.getJSONArray("recordList");
                        mRefreshloadmore.setVisibility(View.VISIBLE);
                        if(hasQuit){
                            // New rows are appended, never replaced. The page index moves on only
                            // when rows remain: with a total of 45, page 0 brings 20 rows and 45 >
                            // 20, so quitPage becomes 1. After page 2 all 45 rows are loaded, so
                            // load-more turns off and quitPage stays.
                            totalQuitCount = totalCount;
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                GroupMemberEntity memberEntity = gson.fromJson(array.optString(i), GroupMemberEntity.class);
                                quitEntities.add(memberEntity);
                            }
                            if (adapter == null) {
                                adapter = new Members_ListView_Adapter(getContext(), quitEntities);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyData(quitEntities);
                            }
                            if (totalCount>quitEntities.size()) {
                                mRefreshloadmore.setCanLoadMore(true);
                                quitPage++;
                            } else {
                                mRefreshloadmore.setCanLoadMore(false);
                            }
                        }else{
                            totalNormalCount = totalCount;
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                GroupMemberEntity memberEntity = gson.fromJson(array.optString(i), GroupMemberEntity.class);
                                memberEntityList.add(memberEntity);
                            }
                            if (adapter == null) {
                                // The header count is set only when the adapter is first created,
                                // so later pages do not rewrite it.
                                num_tv.setText("组织成员：" + totalCount + "人");
                                adapter = new Members_ListView_Adapter(getContext(), memberEntityList);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyData(memberEntityList);
                            }
                            // Same paging rule as the quit branch, applied to currentPage.
                            if (totalCount>memberEntityList.size()) {
                                mRefreshloadmore.setCanLoadMore(true);
                                currentPage++;
                            } else {
                                mRefreshloadmore.setCanLoadMore(false);
                            }
                        }
                    }else{
                        ToastUtil.showMsg(getContext(), "暂无数据");
                        // An empty first page of the active list shows the empty hint instead of
                        // the retry layout.
                        if(!hasQuit) {
                            if (currentPage == 0) {
                                num_tv.setText("组织成员：0人");
                                mRefreshloadmore.setVisibility(View.GONE);
                                refresh_ll.setVisibility(View.GONE);
                                hint_tv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // Non-zero errCode: the server's message is shown, and an active first page
                    // hides the header and offers a retry.
                    ToastUtil.showMsg(getContext(), jsonObject.getString("message"));
                    if(!hasQuit) {
                        if (currentPage == 0) {
                            info_ll.setVisibility(View.GONE);
                            mRefreshloadmore.setVisibility(View.GONE);
                            refresh_ll.setVisibility(View.VISIBLE);
                            hint_tv.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e) {
                // Parse errors are handled like a failed request.
                e.printStackTrace();
                ToastUtil.showMsg(getContext(), "成员信息获取失败");
                if (currentPage == 0) {
                    mRefreshloadmore.setVisibility(View.GONE);
                    refresh_ll.setVisibility(View.VISIBLE);
                    hint_tv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        // Only the active list's first page switches to the retry layout; otherwise the rows
        // already shown remain.
        mRefreshloadmore.stopLoadMore();
        if(!hasQuit) {
            if (currentPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Only currentPage is reset, and pull-to-refresh is disabled in initView.
        type = "refresh";
        currentPage = 0;
        requestData(false);
    }

    @Override
    public void onLoadMore() {
        type = "loadmore";
        // isCanLoadMore is kept in step with the totals by updateUI and by the checkbox toggle.
        if(mRefreshloadmore.isCanLoadMore()){
            requestData(false);
        }
    }

    public void playVoice(String url,ImageView playView) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        this.getActivity();

        // Acts only on an OK result for request 101 that carries data; missing extras read as
        // false.
        if ( resultCode == Activity.RESULT_OK && requestCode == 101 && data != null ) {
            boolean hasRemove = data.getBooleanExtra("hasRemove",false);
            boolean isGag = data.getBooleanExtra("isGossip",false);
            // The gag flag is written to the shown list at the clicked position.
            (hasQuit ? quitEntities : memberEntityList).get(currentPosition).setGag(isGag);
            // A removal applies only to the active list. The clicked row is dropped, the count and
            // header go down by one, and the host is notified. The quit list is then reloaded from
            // page 0, because the removed member may now appear there.
            if(hasRemove && !hasQuit){
                memberEntityList.remove(currentPosition);
                totalNormalCount--;
                num_tv.setText("组织成员：" + totalNormalCount + "人");
                tableStatusChange.updateTableStatus("members", "", 1);
                quitPage=0;
                initQuitData();
                // The clear runs here, before the asynchronous response from initQuitData arrives
                // to append the new page 0 rows.
                if(quitEntities != null) {
                    quitEntities.clear();
                }
            }
            // The shown list is passed again so the adapter reflects the gag change or the
            // removal.
            adapter.notifyData(hasQuit ? quitEntities : memberEntityList);
        }
    }

    /**
     * Always asks for quit members at quitPage. On success it sets totalQuitCount, appends to
     * quitEntities and shows the count; the checkbox is shown only when rows came back. The
     * adapter is not notified here. Network errors, empty bodies and non-zero errCode hide the
     * checkbox and show the retry text that quit_tv's click handler looks for. A JSON parse error
     * is only logged, so the label keeps its previous text.
     */
    private void initQuitData(){
        maps = new HashMap<>();
        maps.put("currentPage",quitPage);
        maps.put("numPerPage",numPerPage);
        maps.put("appId",appId);
        maps.put("quitOnly",true);
        OkHttpUtils.get()
                .url("https://adviser.example/groupapp/v1.0/member/list4WeMgt4Adviser?"+ StringUtil.getInstance().createLinkStirng(maps))
                .addHeader("Content-Type", "application/json")
                .addHeader("token",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        quit_tv.setText("退圈信息获取失败\n点击重试");
                        quit_cb.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(response == null ||(response.equals(""))) {
                            quit_tv.setText("退圈信息获取失败\n点击重试");
                            quit_cb.setVisibility(View.GONE);
                        }else{
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int errCode = jsonObject.getInt("errCode");
                                if (errCode == 0) {
                                    JSONObject object = jsonObject.getJSONObject("data");
                                    totalCount = object.getInt("totalCount");
                                    totalQuitCount = totalCount;
                                    JSONArray jsonArray = object.getJSONArray("recordList");
                                    if(jsonArray != null && jsonArray.length()>0){
                                        int length = jsonArray.length();
                                        for (int i = 0; i < length; i++) {
                                            GroupMemberEntity memberEntity = gson.fromJson(jsonArray.optString(i), GroupMemberEntity.class);
                                            quitEntities.add(memberEntity);
                                        }
                                        // Same paging rule as updateUI: quitPage advances only
                                        // while the total exceeds the rows loaded.
                                        if(totalCount>quitEntities.size()){
                                            quitPage++;
                                        }
                                        quit_tv.setText("退圈"+totalCount+"人");
                                        quit_cb.setVisibility(View.VISIBLE);
                                    }else{
                                        quit_tv.setText("退圈0人");
                                        quit_cb.setVisibility(View.GONE);
                                    }
                                }else{
                                    quit_tv.setText("退圈信息获取失败\n点击重试");
                                    quit_cb.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
