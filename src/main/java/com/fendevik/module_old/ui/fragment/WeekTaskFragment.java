/*
 * Shows one week's task list in a paged list, loads it from the server page by page, and lets the
 * user start a task or collect its bonus by tapping an item. onAttach reads the settings from the
 * fragment arguments. For state 0, initData fills the header and calls requestData, which builds
 * the paging query and starts a BaseTask; doLongTask fetches that page and updateUI parses the
 * response into weekTaskEntities and the adapter. Load-more, the retry area and refreshData all go
 * back through requestData and share currentPage, type and the entity list. Item taps send their
 * own requests, change the tapped entry's state and redraw the list, and a collected bonus is
 * reported to the host activity through CallBackValue.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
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
import com.fendevik.module_old.ui.adapter.RedBook_WeekTask_ListView_Adapter;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.WeekTaskEntity;
import com.fendevik.module_old.ui.entity.WeekTaskInfoEntity;
import com.fendevik.module_old.ui.view.dialog.RedBook_Doing_Dialog;
import com.fendevik.module_old.ui.view.dialog.RedBook_FinishWeekTask_Dialog;
import com.fendevik.module_old.ui.view.dialog.RedBook_NotOpen_Dialog;
import com.fendevik.module_old.ui.view.dialog.RedBook_StartTask_Dialog;
import com.fendevik.module_old.utils.DateUtil;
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
 * Registers itself both as the layout's load-more callback and as the adapter's item click
 * listener, so both paths end in methods of this class.
 */
public class WeekTaskFragment extends LazyLoadFragment implements RefreshLoadMoreLayout.CallBack
        , RedBook_WeekTask_ListView_Adapter.OnWeekItemClick {
    private ListView listView;
    private RedBook_WeekTask_ListView_Adapter weekTask_ListView_Adapter;
    private TextView info_tv;
    private TextView hintinfo_tv;
    private TextView time_tv;
    /**
     * Together with totalTaskCount this feeds the header counter; it rises by one each time the
     * server accepts a bonus collection.
     */
    private int finishedTaskCount;
    private int totalTaskCount;
    /**
     * Passed to the adapter and compared in weekItemClick with each task's partyLevelNeeded;
     * refreshData replaces it.
     */
    private int adviserLevel;
    /**
     * Only 0 leads to data loading in initData; 1 hides the list and shows only the hint image.
     */
    private int state;
    private BaseTask task;
    private Gson gson;
    private TextView weektime_tv;
    private String token;
    /**
     * Holds every loaded page in order and is the same list handed to the adapter; it is cleared
     * only on a successful response while type is "refresh".
     */
    private List<WeekTaskEntity> weekTaskEntities;
    private String params;
    private Map<String, Object> maps;
    /**
     * "load" appends the next page and "refresh" clears the list first; only refreshData sets
     * "refresh", and only onLoadMore sets it back to "load".
     */
    private String type = "load";
    /**
     * Zero-based page index sent to the server, advanced only after a page that still leaves
     * records to fetch; while it is 0, failures replace the list with the retry area.
     */
    private int currentPage = 0;
    private int pageSize = 20;
    /**
     * The server's count of all records, compared with the list size to decide whether more pages
     * remain.
     */
    private int totalCount;
    protected RefreshLoadMoreLayout mRefreshloadmore;
    private boolean over12Weeks;
    private String allWeekRecievedBonus;
    private LinearLayout refresh_ll;
    private TextView hint_tv;
    private ImageView hint_iv;
    /**
     * Filled by getWeekTaskInfo; if that request fails it stays null and completing the week shows
     * no dialog.
     */
    private WeekTaskInfoEntity weekTaskInfoEntity;

    /**
     * Does nothing, since pull-to-refresh is switched off in initView; reloads go through
     * refreshData instead.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * 把领取的任务佣金通知给Activity
     */
    public interface CallBackValue {
        /**
         * Receives the bonus of a task whose collection the server has just accepted.
         */
        void SendMessageValue(int bonus);
    }

    CallBackValue callBackValue;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        // Missing keys fall back to the Bundle defaults: 0 for the ints, false for the boolean and
        // null for the string.
        if (args != null) {
            adviserLevel = args.getInt("adviserLevel");
            finishedTaskCount = args.getInt("finishedTaskCount");
            totalTaskCount = args.getInt("totalTaskCount");
            state = args.getInt("state");
            allWeekRecievedBonus = args.getString("allWeekRecievedBonus");
            over12Weeks = args.getBoolean("over12Weeks");
        }

        // The cast throws ClassCastException if the host activity does not implement
        // CallBackValue, so attaching to any other activity fails here.
        callBackValue = (CallBackValue) getActivity(); //activity赋值给了回调接口
        gson = new Gson();
        // Read once and sent with every request this class makes, including the list request in
        // doLongTask.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        weekTaskEntities = new ArrayList<>();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_weektask, null);
        mRefreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        // This fragment is the layout's callback, which is how onLoadMore gets called for the next
        // page.
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this)
                .autoLoadMore());
        mRefreshloadmore.setCanRefresh(false);
        listView = (ListView) view.findViewById(R.id.weektask_listview);
        info_tv = (TextView) view.findViewById(R.id.weektask_tv_taskinfo);
        time_tv = (TextView) view.findViewById(R.id.weektask_tv_time);
        weektime_tv = (TextView) view.findViewById(R.id.weektask_tv_weektime);
        hintinfo_tv = (TextView) view.findViewById(R.id.weektask_tv_hint);
        refresh_ll = view.findViewById(R.id.hint_ll_refresh);
        hint_tv = view.findViewById(R.id.hint_tv_hint);
        hint_iv = view.findViewById(R.id.hint_iv_hint);
        // Retries with the current page and type, this time with the loading dialog.
        refresh_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData(true);
            }
        });
        // State 1 hides the list, the retry area and the hint text, leaving only the image; every
        // other state hides the image instead.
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
        // Other states fill nothing and load nothing, so the views stay as initView left them.
        if (state == 0) {
            // For example, 3 finished out of 8 shows the counter as (3/8).
            info_tv.setText("本周任务(" + finishedTaskCount + "/" + totalTaskCount + ")");
            weektime_tv.setText(DateUtil.getInstance().onceWeek());
            time_tv.setText(DateUtil.getInstance().countdownByRedBook());
            if (over12Weeks) {
                hintinfo_tv.setText("周任务共获取：¥" + allWeekRecievedBonus);
            }
            // Both requests start without waiting for each other; the info result is only needed
            // later, when a bonus collection completes the week.
            requestData(true);
            getWeekTaskInfo();
        }
    }

    /**
     * 请求数据
     */
    private void requestData(boolean showDialog) {
        // A new map is built on each call, so params matches currentPage at the moment of the
        // call; the second page sends currentPage=1 and numPerPage=20.
        maps = new HashMap<>();
        maps.put("currentPage", currentPage);
        maps.put("numPerPage", pageSize);
        params = StringUtil.getInstance().createLinkStirng(maps);
        task = new BaseTask(this, showDialog, "数据加载中，请稍候");
        task.execute();
    }

    @Override
    public String doLongTask() {
        // Uses whatever params the last requestData stored, so requestData must run before each
        // task.
        return HttpOperate.getInstance().getWeekTaskList(params, token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // Stopping the load-more indicator first ends it on every path, failures included.
        mRefreshloadmore.stopLoadMore();
        if (result == null || result.equals("")) {
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
            // Only a failure on the first page swaps the list for the retry area; a failure on a
            // later page keeps the loaded rows and only shows the toast.
            if (currentPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("errCode") == 0) {
                mRefreshloadmore.setVisibility(View.VISIBLE);
                refresh_ll.setVisibility(View.GONE);
                hint_tv.setVisibility(View.GONE);
                // Clearing here, after a successful response, makes a refresh replace the rows
                // instead of duplicating them and re-enables further loading.
                if (type.equals("refresh") && weekTaskEntities != null) {
                    weekTaskEntities.clear();
                    mRefreshloadmore.stopLoadMoreNoMoreData(false);
                }
                jsonObject = jsonObject.getJSONObject("data");
                totalCount = jsonObject.getInt("totalCount");
                // A total of 0 skips recordList entirely and, on the first page, shows the empty
                // hint text instead of the list.
                if (totalCount > 0) {
                    JSONArray list = jsonObject.getJSONArray("recordList");
                    for (int i = 0, n = list.length(); i < n; i++) {
                        // Each record is read back as JSON text and mapped by Gson onto a
                        // WeekTaskEntity.
                        WeekTaskEntity weekTaskEntity = gson.fromJson(list.optString(i), WeekTaskEntity.class);
                        weekTaskEntities.add(weekTaskEntity);
                    }
                    // The adapter is built once, on the first non-empty page; later pages and
                    // refreshes only notify it with the grown list and the current level.
                    if (weekTask_ListView_Adapter == null) {
                        weekTask_ListView_Adapter = new RedBook_WeekTask_ListView_Adapter(
                                getContext(), weekTaskEntities, adviserLevel);
                        listView.setAdapter(weekTask_ListView_Adapter);
                        weekTask_ListView_Adapter.setItemClick(this);
                    } else {
                        weekTask_ListView_Adapter.notifyData(weekTaskEntities, adviserLevel);
                    }
                    //是最后一页不让继续请求
                    if (totalCount > weekTaskEntities.size()) {
                        currentPage++;
                        mRefreshloadmore.stopLoadMoreNoMoreData(false);
                    } else {
                        mRefreshloadmore.stopRefreshNoMoreData(true);
                        mRefreshloadmore.stopLoadMoreNoMoreData(true);
                    }
                } else {
                    ToastUtil.showMsg(getContext(), "暂无本周任务");
                    // An empty result on a later page leaves the rows already shown untouched.
                    if (currentPage == 0) {
                        mRefreshloadmore.setVisibility(View.GONE);
                        refresh_ll.setVisibility(View.GONE);
                        hint_tv.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // A non-zero errCode shows the server's message and, on the first page, the retry
                // area.
                ToastUtil.showMsg(getContext(), jsonObject.getString("message"));
                if (currentPage == 0) {
                    mRefreshloadmore.setVisibility(View.GONE);
                    refresh_ll.setVisibility(View.VISIBLE);
                    hint_tv.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is handled like a failed request.
            e.printStackTrace();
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
        // Mirrors the first-page failure handling in updateUI, without showing a toast here.
        if (currentPage == 0) {
            mRefreshloadmore.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // Sets type back to "load" so that pages are appended even after a refresh, and loads
        // without the loading dialog.
        type = "load";
        requestData(false);
    }

    @Override
    public void weekItemClick(final int position) {
        // The level gate is checked first; a task needing a higher level shows the locked dialog
        // with that level, whatever its state.
        if (adviserLevel >= weekTaskEntities.get(position).getPartyLevelNeeded()) {
            // States 0 and 20 do nothing, 1 shows the progress dialog, 2 offers or locks the
            // start, and 15 collects the bonus.
            switch (weekTaskEntities.get(position).getState()) {
                case 0:
                    break;
                case 1://进行中
                    RedBook_Doing_Dialog.Builder builder = new RedBook_Doing_Dialog.Builder(getContext());
                    builder.setMessage(weekTaskEntities.get(position).getBeforeTask());
                    builder.setName(weekTaskEntities.get(position).getTaskName());
                    // Falls back to the fixed text when the description is null or empty.
                    if (weekTaskEntities.get(position).getTaskDesc() != null
                            && !weekTaskEntities.get(position).getTaskDesc().equals("")) {
                        builder.setDesc(weekTaskEntities.get(position).getTaskDesc());
                    } else {
                        builder.setDesc("请去PC端查看相关信息");
                    }

                    builder.create().show();
                    break;
                case 2://未开启
                    // A taskLevel above 0 blocks the start behind that main-line level; at 0 the
                    // start dialog is offered instead.
                    if (weekTaskEntities.get(position).getTaskLevel() > 0) {
                        RedBook_NotOpen_Dialog.Builder builder1 = new RedBook_NotOpen_Dialog.Builder(
                                getContext());
                        builder1.setMessage("需完成主线任务中，等级为" + weekTaskEntities.get(position).getTaskLevel() +
                                "的任务后方可解锁开启任务，加油吧！");
                        builder1.setName(weekTaskEntities.get(position).getTaskName());
                        builder1.setImgpath(weekTaskEntities.get(position).getGreyPicUrl());
                        builder1.create().show();
                    } else {
                        RedBook_StartTask_Dialog.Builder builder1 = new RedBook_StartTask_Dialog
                                .Builder(getContext());
                        builder1.setMessage(weekTaskEntities.get(position).getBeforeTask());
                        builder1.setMoney(weekTaskEntities.get(position).getTaskBonus() + "元");
                        builder1.setName(weekTaskEntities.get(position).getTaskName());
                        if (weekTaskEntities.get(position).getTaskDesc() != null
                                && !weekTaskEntities.get(position).getTaskDesc().equals("")) {
                            builder1.setDesc(weekTaskEntities.get(position).getTaskDesc());
                        } else {
                            builder1.setDesc("请去PC端查看相关信息");
                        }
                        // The start request is sent only from the positive button, after the
                        // dialog is dismissed.
                        builder1.setShow(false);
                        builder1.setPositiveButton("开始任务"
                                ,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        OkHttpUtils.get()
                                                .url("https://adviser.example/raystask/v1.0/weekTask/beginWeektask?pcloudWeektaskChildId="
                                                        + weekTaskEntities.get(position).getPcloudWeektaskChildId())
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
                                                            JSONObject json = new JSONObject(response);
                                                            if (json.getInt("errCode") == 0) {
                                                                ToastUtil.showMsg(getContext(), "操作成功");
                                                                // position was fixed at tap time and is read again
                                                                // when the response arrives, so it indexes whatever
                                                                // the list holds then; state 1 makes the next tap
                                                                // show the progress dialog.
                                                                weekTaskEntities.get(position).setState(1);
                                                                weekTask_ListView_Adapter.notifyData(weekTaskEntities, adviserLevel);
                                                            } else {
                                                                ToastUtil.showMsg(getContext(), json.getString("message"));
                                                            }
                                                        } catch (JSONException e) {
                                                            // A response that can't be parsed is only logged,
                                                            // and the entry keeps state 2.
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                    }
                                });
                        builder1.create().show();
                    }
                    break;
                case 15://领取佣金
                    // The collection request goes out straight away, with no confirmation dialog.
                    OkHttpUtils.get()
                            .url("https://adviser.example/raystask/v1.0/weekTask/receiveWeektaskBonus?pcloudWeektaskChildId="
                                    + weekTaskEntities.get(position).getPcloudWeektaskChildId())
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
                                        JSONObject json = new JSONObject(response);
                                        if (json.getInt("errCode") == 0) {
                                            // On success the bonus goes to the activity and the
                                            // counter is redrawn, for example from (3/8) to (4/8).
                                            callBackValue.SendMessageValue(weekTaskEntities.get(position).getTaskBonus());
                                            finishedTaskCount += 1;
                                            info_tv.setText("本周任务(" + finishedTaskCount + "/" + totalTaskCount + ")");
                                            json = json.getJSONObject("data");
                                            // isComplete in the response data decides between the
                                            // week-finished dialog and a toast; the dialog also
                                            // needs the info from getWeekTaskInfo.
                                            if (json.getBoolean("isComplete")) {
                                                //显示对话框-达成周任务
                                                if (weekTaskInfoEntity != null) {
                                                    RedBook_FinishWeekTask_Dialog.Builder builder2 = new RedBook_FinishWeekTask_Dialog.Builder(getContext());
                                                    builder2.setMessage(weekTaskInfoEntity.getBadgeName());
                                                    builder2.setTitle(weekTaskInfoEntity.getWeektaskName());
                                                    builder2.setImgpath(weekTaskInfoEntity.getBadgeUrl());
                                                    builder2.setMoney("" + weekTaskInfoEntity.getWeektaskBonus());
                                                    builder2.setPositiveButton("敬请期待下周任务哦～", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    builder2.create().show();
                                                }
                                            } else {
                                                ToastUtil.showMsg(getContext(), "继续完成其他任务吧");
                                            }
                                            // State 20 makes later taps on this entry do nothing,
                                            // so the bonus can't be requested twice from this
                                            // list.
                                            weekTaskEntities.get(position).setState(20);
                                            weekTask_ListView_Adapter.notifyData(weekTaskEntities, adviserLevel);
                                        } else {
                                            // json is still the top-level object here, because
                                            // data is read only on the success path.
                                            ToastUtil.showMsg(getContext(), json.getString("message"));
                                        }
                                    } catch (JSONException e) {
                                        // A response that can't be parsed changes neither the
                                        // counter nor the entry's state.
                                        e.printStackTrace();
                                    }
                                }
                            });
                    break;
                case 20://已领佣金
                    break;
            }
        } else {
            RedBook_NotOpen_Dialog.Builder builder = new RedBook_NotOpen_Dialog.Builder(getContext());
            builder.setMessage("需完成所有Level" + weekTaskEntities.get(position).getPartyLevelNeeded() + "等级的任务后方可解锁开启任务，加油吧！");
            builder.setName(weekTaskEntities.get(position).getTaskName());
            builder.setImgpath(weekTaskEntities.get(position).getGreyPicUrl());
            builder.create().show();
        }
    }

    /**
     * 周任务详情
     */
    private void getWeekTaskInfo() {
        // Errors are ignored, which leaves weekTaskInfoEntity null.
        OkHttpUtils.get()
                .url("https://adviser.example/raystask/v1.0/weekTask/getWeektaskInfo")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("errCode") == 0) {
                                // data is taken as JSON text and mapped by Gson onto the info
                                // entity.
                                weekTaskInfoEntity = gson.fromJson(jsonObject.getString("data")
                                        , WeekTaskInfoEntity.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void showTime() {
        // Updates the countdown only after the adapter exists, that is after the first non-empty
        // page; before that the call does nothing.
        if(time_tv != null && weekTask_ListView_Adapter != null){
            time_tv.setText(DateUtil.getInstance().countdownByRedBook());
        }

    }

    /**
     * With an adapter, the load restarts from page 0 in refresh mode, and the list is cleared only
     * once that response succeeds; without one, only the level is stored, and it is used when the
     * adapter is first built.
     */
    public void refreshData(int level) {
        if (weekTask_ListView_Adapter != null) {
            adviserLevel = level;
            type = "refresh";
            currentPage = 0;
            requestData(false);
        } else {
            adviserLevel = level;
        }
    }
}
