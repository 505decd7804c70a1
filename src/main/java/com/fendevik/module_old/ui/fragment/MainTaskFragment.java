/*
 * Shows a paged list of main-line tasks and lets the user start tasks or claim their bonuses from
 * it. Arguments read at attach decide whether the list loads at all and which level the row
 * adapter receives. requestData builds the paging query, doLongTask fetches it with the stored
 * token, and updateUI parses the reply, appends records and advances currentPage. Row clicks
 * branch on each task's state code to call the start or bonus endpoints, and a success there
 * resets paging and reloads from page zero in refresh mode. Claimed bonuses are reported to the
 * host activity through CallBackValue.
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
import com.fendevik.module_old.ui.adapter.RedBook_MainLine_ListView_Adapter;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.MainTaskEntity;
import com.fendevik.module_old.ui.view.dialog.RedBook_Hint_Dialog;
import com.fendevik.module_old.ui.view.dialog.RedBook_StartTask_Dialog;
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
 * Serves as its own load-more callback and its own row-click handler, so the load, reload and
 * click paths all share the paging fields below.
 */
public class MainTaskFragment extends LazyLoadFragment implements RefreshLoadMoreLayout.CallBack, RedBook_MainLine_ListView_Adapter.MainItemClick{
    protected RefreshLoadMoreLayout mRefreshloadmore;
    private RedBook_MainLine_ListView_Adapter mainLine_ListView_Adapter;

    /**
     * Argument value: 0 loads the list in initData, while 1 hides the list, retry area and empty
     * hint, shows only the hint image, and makes no request.
     */
    private int state = 0;
    /**
     * Passed to the adapter with every data set, and raised by one after each successful bonus
     * claim, before the reload.
     */
    private int adviserLevel = 0;
    private List<MainTaskEntity> mainTaskEntities;
    /**
     * Total reported with the latest page, compared with the loaded list size to decide whether
     * another page exists.
     */
    private int totalCount;
    private Map<String, Object> maps;
    private String params;
    private String token;
    private BaseTask task;
    private Gson gson;
    private CallBackValue callBackValue;
    /**
     * 'refresh' makes the next successful reply clear the loaded rows before appending, and 'list'
     * appends. Row actions set 'refresh' and onLoadMore sets 'list'.
     */
    private String type = "list";
    /**
     * Zero-based page to request next. It advances only after a page that leaves records unloaded
     * and is reset to 0 for a reload. While it is 0 nothing is listed yet, so failures swap in the
     * retry area.
     */
    private int currentPage = 0;
    private int pageSize = 20;
    private boolean hasClick = false;

    private LinearLayout refresh_ll;
    private TextView hint_tv;
    private ImageView hint_iv;
    private ListView listView;
    private RedBook_Hint_Dialog.Builder builder;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            this.state = bundle.getInt("state");
            this.adviserLevel = bundle.getInt("adviserLevel");
        }
        // The host activity must implement CallBackValue, or this cast throws ClassCastException
        // during attach.
        callBackValue = (CallBackValue)getActivity();
        gson = new Gson();
        // Read once here and then sent with every list, start and bonus request this fragment
        // makes.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        mainTaskEntities = new ArrayList<>();
    }

    @Override
    public View initView(LayoutInflater inflater)
    {
        View view = inflater.inflate(R.layout.fragment_maintask, null);
        mRefreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        RefreshLoadMoreLayout.Config config = new RefreshLoadMoreLayout.Config(this);
        config.autoLoadMore();
        mRefreshloadmore.init(config);
        // Only automatic load-more drives requests from the layout. Reloads from the top come from
        // row actions, which set type and currentPage instead.
        mRefreshloadmore.setCanRefresh(false);
        listView = (ListView)view.findViewById(R.id.maintask_listview);
        refresh_ll = (LinearLayout)view.findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView)view.findViewById(R.id.hint_tv_hint);
        hint_iv = (ImageView)view.findViewById(R.id.hint_iv_hint);
        // Retry asks again for the current page with the loading message, because failures never
        // advance currentPage.
        refresh_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData(true);
            }
        });

        // With state 1 only the hint image stays visible, otherwise the image is hidden and the
        // list starts out visible.
        if(state == 1)
        {
            mRefreshloadmore.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.GONE);
            hint_tv.setVisibility(View.GONE);
        }else
            hint_iv.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void initData() {
        // Only state 0 triggers the first load, and currentPage is still 0 here.
        if(state == 0)
        {
            requestData(true);
        }
    }

    private void requestData(boolean isDialog)
    {
        // A fresh query is built on each call from the current page and size, and it is kept in a
        // field because doLongTask reads params later.
        maps = new HashMap<>();
        maps.put("currentPage", currentPage);//当前页
        maps.put("numPerPage", pageSize);//当前页显示的行数
        params = StringUtil.getInstance().createLinkStirng(maps);

        // isDialog is true for the first load and for retry, and false for load-more and for
        // reloads after a row action.
        task = new BaseTask(this, isDialog, "数据加载中，请稍候");
        task.execute();
    }

    /**
     * Returns the raw response text for the list query, using the params from the latest
     * requestData call and the token from onAttach.
     */
    @Override
    public String doLongTask() {
        return HttpOperate.getInstance().getMainTaskList(params, token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // Stopped first so the load-more indicator ends on every outcome, including the early
        // return below.
        mRefreshloadmore.stopLoadMore();
        // A null or empty result counts as failure. On page 0 the list is swapped for the retry
        // area, while on later pages the loaded rows stay and only the toast appears.
        if(result == null || result.equals(""))
        {
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
            if(currentPage == 0)
            {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
            return;
        }
        try {
            JSONObject obj = new JSONObject(result);
            if(obj.getInt("errCode") == 0)
            {
                // A reload rebuilds from page 0, so the old rows are cleared, and passing false
                // undoes the no-more-data mark set when the previous list was complete.
                if(type.equals("refresh"))
                {
                    if(mainTaskEntities != null)
                        mainTaskEntities.clear();
                    mRefreshloadmore.stopLoadMoreNoMoreData(false);
                }
                mRefreshloadmore.setVisibility(View.VISIBLE);
                JSONObject data = obj.getJSONObject("data");
                totalCount = data.getInt("totalCount");
                if(totalCount > 0)
                {
                    JSONArray jsonArray = data.getJSONArray("recordList");
                    int size = jsonArray.length();
                    for(int i = 0; i < size; i++)
                    {
                        // Each array element is turned back into JSON text, mapped to
                        // MainTaskEntity by Gson and appended after rows from earlier pages.
                        MainTaskEntity entity = gson.fromJson(jsonArray.optString(i ), MainTaskEntity.class);
                        mainTaskEntities.add(entity);
                    }
                    // The adapter is created on the first non-empty page and registers this
                    // fragment for clicks. Later pages hand the whole accumulated list to
                    // notifyData.
                    if(mainLine_ListView_Adapter == null)
                    {
                        mainLine_ListView_Adapter = new RedBook_MainLine_ListView_Adapter(getContext(), mainTaskEntities, adviserLevel);
                        listView.setAdapter(mainLine_ListView_Adapter);
                        mainLine_ListView_Adapter.setMainItemClick(this);
                    }else
                    {
                        mainLine_ListView_Adapter.notifyData(mainTaskEntities, adviserLevel);
                    }
                    // Example with pageSize 20 and totalCount 45: after page 0 the list holds 20,
                    // so currentPage becomes 1. After page 1 it holds 40 and currentPage becomes
                    // 2. After page 2 it holds 45 and both no-more-data marks are set.
                    if(totalCount > mainTaskEntities.size())
                    {
                        currentPage++;
                    }else
                    {
                        mRefreshloadmore.stopRefreshNoMoreData(true);
                        mRefreshloadmore.stopLoadMoreNoMoreData(true);
                    }
                }else
                {
                    // A total of zero on page 0 shows the empty hint text in place of the list and
                    // hides the retry area. On later pages only the toast is shown.
                    ToastUtil.showMsg(getContext(), "暂无主线任务");
                    if(currentPage == 0)
                    {
                        mRefreshloadmore.setVisibility(View.GONE);
                        refresh_ll.setVisibility(View.GONE);
                        hint_tv.setVisibility(View.VISIBLE);
                    }
                }
            }else
            {
                // A non-zero errCode shows the server's message, and on page 0 the retry area
                // replaces the list.
                ToastUtil.showMsg(getContext(), obj.getString("message"));
                if(currentPage == 0)
                {
                    mRefreshloadmore.setVisibility(View.GONE);
                    refresh_ll.setVisibility(View.VISIBLE);
                    hint_tv.setVisibility(View.GONE);
                }
            }
        }catch (JSONException e)
        {
            // A malformed response is handled like a failed request.
            e.printStackTrace();
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
            if(currentPage == 0)
            {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        // Uses the same page-0 fallback as a failed reply, and leaves currentPage unchanged so a
        // retry requests the page that failed.
        mRefreshloadmore.stopLoadMore();
        if(currentPage == 0)
        {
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
        // Load-more appends rows, so type goes back to 'list' in case a row action left it at
        // 'refresh'.
        type = "list";
        requestData(false);
    }

    @Override
    public void onMainItemClick(final int position) {
        // Branches on the clicked task's state code: 15 claims the bonus, while 25, 1 and 2 open
        // the start dialog. Code 0 and any unlisted code do nothing.
        switch (mainTaskEntities.get(position).getState())
        {
            case 0:

                break;
            case 15://领取奖励
                // The task code goes in the query string and the token in a header. On error only
                // a toast appears and no local data changes.
                OkHttpUtils.get()
                        .url("https://host.example/task/v1.0/mainlineTask/receiveMainlineTaskBonus?taskCode=" + mainTaskEntities.get(position).getTaskCode())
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
                                    JSONObject obj = new JSONObject(response);
                                    if(obj.getInt("errCode") == 0)
                                    {
                                        // The (int) cast drops any fractional part of the bonus
                                        // before it reaches the activity, so 12.5 arrives as 12.
                                        callBackValue.SendMainTaskBonus((int) mainTaskEntities.get(position).getTaskBonus());
                                        ToastUtil.showMsg(getContext(), "操作成功");
                                        // The row is marked 20 and redrawn at once. The list is
                                        // then reloaded from page 0 in refresh mode, so server
                                        // data replaces the local edit.
                                        mainTaskEntities.get(position).setState(20);
                                        mainLine_ListView_Adapter.notifyData(mainTaskEntities, adviserLevel);
                                        adviserLevel++;
                                        type = "refresh";
                                        currentPage = 0;
                                        requestData(false);
                                    }else
                                    {
                                        ToastUtil.showMsg(getContext(), obj.getString("message"));
                                    }
                                }catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            // Starting a task from state 25 only reports the outcome, and neither the row nor the
            // list is updated here.
            case 25:
                RedBook_StartTask_Dialog.Builder builder = new RedBook_StartTask_Dialog.Builder(getContext());
                builder.setMessage(null);
                builder.setShow(true);
                builder.setMoney(mainTaskEntities.get(position).getTaskBonus() + "元");
                builder.setName(mainTaskEntities.get(position).getTaskName());
                // A null or empty description falls back to a fixed prompt text.
                if(mainTaskEntities.get(position).getTaskDesc() == null || mainTaskEntities.get(position).getTaskDesc().equals(""))
                    builder.setDesc("请去PC端查看相关信息");
                else
                    builder.setDesc(mainTaskEntities.get(position).getTaskDesc());
                builder.setPositiveButton("开始任务", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the request is sent, so the outcome is reported
                        // only through the later toast.
                        dialog.dismiss();
                        OkHttpUtils.get()
                                .url("https://host.example/task/v1.0/mainlineTask/beginMainlineTask?taskCode=" + mainTaskEntities.get(position).getTaskCode())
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
                                            JSONObject obj = new JSONObject(response);
                                            if(obj.getInt("errCode") == 0)
                                            {
                                                ToastUtil.showMsg(getContext(), "操作成功");
                                            }else
                                            {
                                                ToastUtil.showMsg(getContext(), obj.getString("message"));
                                            }
                                        }catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
                builder.create().show();
                break;
            // Same dialog and start request as state 25, but on success the row is also marked
            // started (state 1, isStart 1) and the list reloads from page 0 in refresh mode.
            case 1:
            case 2:
                RedBook_StartTask_Dialog.Builder builder1 = new RedBook_StartTask_Dialog.Builder(getContext());
                builder1.setMessage(null);
                builder1.setShow(true);
                builder1.setMoney(mainTaskEntities.get(position).getTaskBonus() + "元");
                builder1.setName(mainTaskEntities.get(position).getTaskName());
                if(mainTaskEntities.get(position).getTaskDesc() == null || mainTaskEntities.get(position).getTaskDesc().equals(""))
                    builder1.setDesc("请去PC端查看相关信息");
                else
                    builder1.setDesc(mainTaskEntities.get(position).getTaskDesc());
                builder1.setPositiveButton("开始任务", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        OkHttpUtils.get()
                                .url("https://host.example/task/v1.0/mainlineTask/beginMainlineTask?taskCode=" + mainTaskEntities.get(position).getTaskCode())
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
                                            JSONObject obj = new JSONObject(response);
                                            if(obj.getInt("errCode") == 0)
                                            {
                                                ToastUtil.showMsg(getContext(), "操作成功");
                                                mainTaskEntities.get(position).setState(1);
                                                mainTaskEntities.get(position).setIsStart(1);
                                                mainLine_ListView_Adapter.notifyData(mainTaskEntities, adviserLevel);
                                                type = "refresh";
                                                currentPage = 0;
                                                requestData(false);
                                            }else
                                            {
                                                ToastUtil.showMsg(getContext(), obj.getString("message"));
                                            }
                                        }catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
                builder1.create().show();
                break;
        }
    }

    /**
     * Implemented by the host activity, which onAttach casts to this type. It receives the bonus
     * amount after a successful claim.
     */
    public interface CallBackValue
    {
         void SendMainTaskBonus(int bonus);
    }
}
