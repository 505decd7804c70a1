/*
 * Shows a paged list of achievement tasks and lets a tap either explain a locked task or claim its
 * bonus. The host passes adviserLevel and state as arguments; only state 0 loads at start, and
 * state 1 hides the list and retry views. requestData builds the page query and starts a BaseTask
 * with this fragment: doLongTask fetches the page, and updateUI appends the parsed WeekTaskEntity
 * items, advances currentPage and toggles load-more. A successful claim marks the item 20 and
 * reports the bonus to the host activity through CallBackValue, while refreshData restarts from
 * page 0.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.RedBook_AchievementTask_ListView_Adapter;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.WeekTaskEntity;
import com.fendevik.module_old.ui.view.dialog.RedBook_Doing_Dialog;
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
 * Implements the layout's load-more callback and the adapter's item-click callback, so both the
 * list widget and each row call back into this fragment.
 */
public class AchievementTaskFragment extends LazyLoadFragment implements RefreshLoadMoreLayout.CallBack, RedBook_AchievementTask_ListView_Adapter.OnAchievementItemClick {

    protected RefreshLoadMoreLayout mRefreshloadmore;
    private ListView listView;

    private RedBook_AchievementTask_ListView_Adapter achievementTask_ListView_Adapter;
    private int adviserLevel;
    private List<WeekTaskEntity> achieveTaskEntities;
    private LinearLayout refresh_ll;
    private TextView hint_tv;
    private ImageView hint_iv;
    private BaseTask task;
    private Map<String, Object> maps;
    private String params;
    /**
     * When this is "refresh", the next successful response clears the list before appending;
     * "load" only appends. refreshData sets it to "refresh" and onLoadMore sets it back to "load".
     */
    private String type = "load";
    private String token;
    private Gson gson;
    /**
     * Zero-based page index sent as currentPage. It advances only after a page arrives and more
     * records remain. While it is still 0, an error replaces the whole screen with the retry or
     * empty hint.
     */
    private int currentPage = 0;
    private int totalCount;
    private int pageSize = 20;
    /**
     * Read from the arguments. A value of 0 loads data on first show; 1 hides the list and hint
     * text and keeps only the image hint.
     */
    private int state;

    CallBackValue callBackValue;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            adviserLevel = bundle.getInt("adviserLevel");
            state = bundle.getInt("state");
        }
        // The host activity must implement CallBackValue, or this cast throws ClassCastException
        // at attach time.
        callBackValue = (CallBackValue) getActivity();
        gson = new Gson();
        // The token is read once at attach and sent with every list and bonus request, so a later
        // change in preferences is not seen until the fragment attaches again.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        // Created here, before any request, so updateUI can add to it without a null check.
        achieveTaskEntities = new ArrayList<>();
    }

    @Override
    public View initView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_achievementtask, null);
        mRefreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        // autoLoadMore lets the layout call onLoadMore by itself. Pull-to-refresh is turned off,
        // so refreshing only happens through refreshData.
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());
        mRefreshloadmore.setCanRefresh(false);

        listView = (ListView) view.findViewById(R.id.achievementtask_listview);

        refresh_ll = view.findViewById(R.id.hint_ll_refresh);
        hint_tv = view.findViewById(R.id.hint_tv_hint);
        hint_iv = view.findViewById(R.id.hint_iv_hint);
        refresh_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button reuses the current page and type, so after a failed first load
                // it asks for page 0 again.
                requestData(true);
            }
        });
        if (state == 1) {
            mRefreshloadmore.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.GONE);
            hint_tv.setVisibility(View.GONE);
        } else {
            hint_iv.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void initData() {
        // Only state 0 fetches. In state 1 nothing is requested here, and refreshData also does
        // nothing because no adapter exists yet.
        if (state == 0) {
            requestData(true);
        }
    }

    private void requestData(boolean isShowDialog) {
        // A new map and params string are built on each call, so each request uses the page number
        // current at the moment it starts. Example: currentPage 2 and pageSize 20 give
        // currentPage=2 and numPerPage=20 in the query string.
        maps = new HashMap<>();
        maps.put("currentPage", currentPage);
        maps.put("numPerPage", pageSize);
        params = StringUtil.getInstance().createLinkStirng(maps);
        task = new BaseTask(this, isShowDialog, "数据加载中，请稍候");
        // The task gets this fragment, whose doLongTask and updateUI are overridden here.
        // isShowDialog is true for the first load and the retry button, and false for load-more
        // and refreshData.
        task.execute();
    }

    @Override
    public String doLongTask() {
        // Uses params from requestData and token from onAttach, so requestData must run before
        // this.
        return HttpOperate.getInstance().getAchievementTaskList(params, token);
    }

    @Override
    public void updateUI(String data) {
        super.updateUI(data);
        // Ends the load-more spinner first, whatever the outcome, so a failed page does not leave
        // the layout stuck.
        mRefreshloadmore.stopLoadMore();
        if (data != null && !data.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.getInt("errCode") == 0) {
                    mRefreshloadmore.setVisibility(View.VISIBLE);
                    refresh_ll.setVisibility(View.GONE);
                    hint_tv.setVisibility(View.GONE);
                    // The clear happens only after a successful response, so the old rows stay
                    // visible when a refresh fails.
                    if (type.equals("refresh")) {
                        if (achieveTaskEntities != null) {
                            achieveTaskEntities.clear();
                        }
                    }
                    JSONObject dataObj = jsonObject.getJSONObject("data");

                    // totalCount is the server's count of all records, not of this page; comparing
                    // it with the list size decides whether more pages exist.
                    totalCount = dataObj.getInt("totalCount");
                    if (totalCount > 0) {
                        JSONArray achievements = dataObj.getJSONArray("recordList");

                        int length = achievements.length();
                        for (int i = 0; i < length; i++) {

                            WeekTaskEntity taskEntity = gson.fromJson(achievements.optString(i), WeekTaskEntity.class);
                            achieveTaskEntities.add(taskEntity);
                        }

                        // The adapter is built on the first non-empty page and reused after that;
                        // refreshData checks for its existence.
                        if (achievementTask_ListView_Adapter == null) {
                            achievementTask_ListView_Adapter = new RedBook_AchievementTask_ListView_Adapter(getContext(), achieveTaskEntities, adviserLevel);
                            listView.setAdapter(achievementTask_ListView_Adapter);
                            achievementTask_ListView_Adapter.setItemClick(this);
                        } else {
                            achievementTask_ListView_Adapter.notifyData(achieveTaskEntities);
                        }

                        // Example with totalCount 45 and pageSize 20: after page 0 the list holds
                        // 20, and since 45 > 20 currentPage becomes 1. After page 1 it holds 40
                        // and currentPage becomes 2. After page 2 it holds 45, so load-more is
                        // switched off.
                        if (totalCount > achieveTaskEntities.size()) {
                            currentPage++;
                            mRefreshloadmore.setCanLoadMore(true);
                        } else {
                            mRefreshloadmore.stopRefreshNoMoreData(true);
                            mRefreshloadmore.stopLoadMoreNoMoreData(true);
                            mRefreshloadmore.setCanLoadMore(false);
                        }
                    } else {
                        // An empty result always shows a toast, but the empty hint replaces the
                        // list only on page 0; on later pages the existing rows stay.
                        ToastUtil.showMsg(getContext(), "暂无成就任务");
                        if (currentPage == 0) {
                            mRefreshloadmore.setVisibility(View.GONE);
                            refresh_ll.setVisibility(View.GONE);
                            hint_tv.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // On a nonzero errCode, the response's message is shown, and on page 0 the
                    // retry view replaces the list.
                    ToastUtil.showMsg(getContext(), jsonObject.getString("message"));
                    if (currentPage == 0) {
                        mRefreshloadmore.setVisibility(View.GONE);
                        refresh_ll.setVisibility(View.VISIBLE);
                        hint_tv.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                // Unparseable data or missing keys land here and get the same page-0 retry view as
                // a server error.
                e.printStackTrace();
                ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
                if (currentPage == 0) {
                    mRefreshloadmore.setVisibility(View.GONE);
                    refresh_ll.setVisibility(View.VISIBLE);
                    hint_tv.setVisibility(View.GONE);
                }
            }
        } else {
            // A null or empty response is treated like a failed load.
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
            if (currentPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        mRefreshloadmore.stopLoadMore();
        // After a network failure, later pages keep their rows; only page 0 switches to the retry
        // view.
        if (currentPage == 0) {
            mRefreshloadmore.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        type = "load";
        requestData(false);
    }

    @Override
    public void achievementItemClick(final int position) {
        // States 0 and 2 are ignored, 1 opens a dialog with beforeTask, name and description, and
        // 15 sends the bonus request; any other value does nothing.
        final int state = achieveTaskEntities.get(position).getState();
        if (state != 0 && state != 2) {
            if (state == 1) {
                RedBook_Doing_Dialog.Builder builder = new RedBook_Doing_Dialog.Builder(getContext());
                builder.setMessage(achieveTaskEntities.get(position).getBeforeTask());
                builder.setName(achieveTaskEntities.get(position).getTaskName());
                builder.setDesc(achieveTaskEntities.get(position).getTaskDesc());
                builder.create().show();
            } else if (state == 15) {
                // taskCode is appended to the query string as is, with no URL encoding, and the
                // token is sent as a header.
                OkHttpUtils.get()
                        .url("https://adviser.example/raystask/v1.0/achievement/receiveBonus?taskCode=" + achieveTaskEntities.get(position).getTaskCode())
                        .addHeader("Content-Type", "application/json")
                        .addHeader("token", token)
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
                                        // The host is told the bonus before the row changes.
                                        // Setting state 20 then stops this fragment from claiming
                                        // the item again, since 20 falls outside the handled
                                        // states.
                                        callBackValue.SendAchievementTaskBonus(achieveTaskEntities.get(position).getTaskBonus());
                                        ToastUtil.showMsg(getContext(), "操作成功");
                                        achieveTaskEntities.get(position).setState(20);
                                        achievementTask_ListView_Adapter.notifyData(achieveTaskEntities);
                                    } else {
                                        ToastUtil.showMsg(getContext(), jsonObject.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    // A malformed response is only logged, so the user sees no
                                    // toast.
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Does nothing until the first page has built the adapter. After that it reloads from page 0
     * without a progress dialog, and the rows are replaced once the response succeeds.
     */
    public void refreshData() {

        if (achievementTask_ListView_Adapter != null) {
            type = "refresh";
            currentPage = 0;
            requestData(false);
        }
    }

    /**
     * The host activity implements this to receive the bonus amount of each successful claim.
     */
    public interface CallBackValue {

        public void SendAchievementTaskBonus(int bonus);
    }

}
