/*
 * Lists live entries fetched with state 3, paging through them as the user pulls to refresh or
 * scrolls to the end. requestData builds params from state, currentPage and numPerPage and starts
 * a BaseTask bound to this fragment, while doLongTask sends those params with the saved token.
 * updateUI turns the JSON reply into LiveInfoEntity rows, clears them first when type is refresh,
 * and advances currentPage while records remain. On the first page, errors bring up a retry view
 * and an empty result brings up hint text in place of the list.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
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
import com.fendevik.module_old.ui.adapter.OnLive_ListView_Adapter;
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

/**
 * 直播中
 */
public class OnLiveFragment extends LazyLoadFragment implements RefreshLoadMoreLayout.CallBack
{
    protected RefreshLoadMoreLayout mRefreshloadmore;
    private ListView listView;
    private OnLive_ListView_Adapter adapter;
    /**
     * Shared with the adapter; refresh replies replace its contents and load-more replies add to
     * the end.
     */
    public List<LiveInfoEntity> liveInfoEntities;
    private Gson gson;
    private String token;
    private BaseTask task;
    private String params;
    /**
     * Defaults to loadmore so the initial fetch appends into the still-empty list.
     */
    private String type = "loadmore";
    /**
     * Next page to fetch; bumped only when the list is still shorter than totalCount, reset by
     * onRefresh.
     */
    private int currentPage = 0; // 当前页
    private int numPerPage = 20; // 每页显示条数
    private int totalCount; // 总记录条数
    private Map<String, Object> maps;  // 公参
    private LinearLayout refresh_ll;
    private TextView hint_tv;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        gson = new Gson();
        // Read once when attached; every later request reuses this value.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        liveInfoEntities = new ArrayList<LiveInfoEntity>();
    }

    @Override
    public View initView(LayoutInflater inflater)
    {
        View view = inflater.inflate(R.layout.fragment_onlive, null);
        mRefreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        // This fragment is the callback, so the layout's refresh and load-more gestures land in
        // onRefresh and onLoadMore.
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());
        listView = (ListView) view.findViewById(R.id.onlive_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                intent.setClass(getContext(), WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", "live");
                // position is an index into liveInfoEntities, the list the adapter displays, so it
                // picks the tapped entity.
                intent.putExtra("Url", StringUtil.getInstance().getReaderLiveURL(liveInfoEntities.get(position)));
                startActivityForResult(intent, 0x00065);
            }
        });
        refresh_ll = (LinearLayout) view.findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) view.findViewById(R.id.hint_tv_hint);
        refresh_ll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Retrying reloads with a progress dialog and the page and type already set.
                requestData(true);
            }
        });
        return view;
    }

    @Override
    public void initData()
    {
        requestData(true);
    }

    @Override
    public void updateUI(String result)
    {
        super.updateUI(result);
        // Indicators stop first so no spinner is left running on any path below.
        mRefreshloadmore.stopRefresh();
        mRefreshloadmore.stopLoadMore();
        // Null or empty text counts as a failed request.
        if (null != result && !result.equals(""))
        {
            try
            {
                JSONObject json = new JSONObject(result);
                int errCode = json.getInt("errCode");
                if (errCode == 0)
                {
                    // 获取成功
                    JSONObject obj = json.getJSONObject("data");
                    totalCount = obj.getInt("totalCount");
                    if (totalCount > 0)
                    {
                        mRefreshloadmore.setVisibility(View.VISIBLE);
                        refresh_ll.setVisibility(View.GONE);
                        hint_tv.setVisibility(View.GONE);
                        // The list is emptied only once the refresh reply is in hand, so old rows
                        // stay visible while it loads.
                        if (type.equals("refresh") && liveInfoEntities != null)
                        {
                            liveInfoEntities.clear();
                        }
                        JSONArray jsonArray = obj.getJSONArray("recordList");
                        for (int i = 0, len = jsonArray.length(); i < len; i++)
                        {
                            // Elements are read back as JSON strings and converted by Gson one at
                            // a time.
                            LiveInfoEntity liveInfoEntity = gson.fromJson(jsonArray.optString(i), LiveInfoEntity.class);
                            liveInfoEntities.add(liveInfoEntity);
                        }
                        if (adapter == null)
                        {
                            adapter = new OnLive_ListView_Adapter(getContext(), liveInfoEntities);
                            listView.setAdapter(adapter);
                        }
                        else
                        {
                            adapter.notifyData(liveInfoEntities);
                        }
                        // 当前请求总数据量小于接口返回总数目
                        if (totalCount > liveInfoEntities.size())
                        {
                            currentPage++;
                        }
                        else
                        {// 当前请求总数据量大于或等于接口返回总数目
                            mRefreshloadmore.stopRefreshNoMoreData(true);
                            mRefreshloadmore.stopLoadMoreNoMoreData(true);
                        }
                    }
                    else
                    {
                        ToastUtil.showMsg(getContext(), "暂无直播，赶紧去添加吧...");
                        // Only before any page has been kept does the hint replace the list;
                        // otherwise the toast alone reports the empty result.
                        if (currentPage == 0)
                        {
                            mRefreshloadmore.setVisibility(View.GONE);
                            refresh_ll.setVisibility(View.GONE);
                            hint_tv.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else
                {
                    ToastUtil.showMsg(getContext(), json.getString("message"));
                    // The server message is shown, and on the first page the retry view takes the
                    // list's place.
                    if (currentPage == 0)
                    {
                        mRefreshloadmore.setVisibility(View.GONE);
                        refresh_ll.setVisibility(View.VISIBLE);
                        hint_tv.setVisibility(View.GONE);
                    }
                    return;
                }
            }
            catch (JSONException e)
            {
                // A malformed response is handled like a failed request.
                e.printStackTrace();
                ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
                if (currentPage == 0)
                {
                    mRefreshloadmore.setVisibility(View.GONE);
                    refresh_ll.setVisibility(View.VISIBLE);
                    hint_tv.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            // 请求异常
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
            if (currentPage == 0)
            {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void netWorkError()
    {
        super.netWorkError();
        mRefreshloadmore.stopRefresh();
        mRefreshloadmore.stopLoadMore();
        // Matches updateUI: the retry view appears only when no page has been kept.
        if (currentPage == 0)
        {
            mRefreshloadmore.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public String doLongTask()
    {
        // Uses the params field set by requestData and the token read in onAttach.
        return HttpOperate.getInstance().getCourseListByState(params, token);
    }

    @Override
    public void onRefresh()
    {
        type = "refresh";
        // Going back to page 0 with type refresh makes the reply rebuild the list from its start.
        currentPage = 0;
        requestData(false);
    }

    @Override
    public void onLoadMore()
    {
        type = "loadmore";
        // The page is not touched here, so the next unloaded page is fetched.
        requestData(false);
    }

    private void requestData(boolean showProgresDialog)
    {
        maps = new HashMap<String, Object>();
        // State 3 is the only value that differs from the request built in NoticesLiveFragment.
        maps.put("state", 3);
        maps.put("currentPage", currentPage);
        maps.put("numPerPage", numPerPage);
        params = StringUtil.getInstance().createLinkStirng(maps);
        // Each request gets its own BaseTask with the dialog flag and loading message.
        task = new BaseTask(this, showProgresDialog, "数据加载中，请稍候");
        task.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 0x0000a only the first grant result is read, and a denial is reported
        // in a toast.
        if (requestCode == 0x0000a)
        {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                ToastUtil.showMsg(getContext(), "相机打开出错，请检查是否被禁止了该权限！");
            }
        }
    }
}
