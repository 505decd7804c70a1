/*
 * Shows a paged list of recommended apps for one channel, with a search mode that filters by typed
 * title and/or a picked category, and lets the user select at most one app. requestData builds
 * query parameters from the current mode and page and hands them to a BaseTask; doLongTask sends
 * them and updateUI parses the reply into appEntities or searchEntities and advances that mode's
 * page counter. The type field switches modes, and each mode keeps its own list and page counter,
 * so leaving search restores the browse list without reloading it. The category list is fetched
 * separately at startup and must arrive before the type picker can open.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.RecommendApp_ListView_Adapter;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AppMallDetailEntity;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAppFragment extends LazyLoadFragment implements RefreshLoadMoreLayout.CallBack,
        RecommendApp_ListView_Adapter.OnAppItemSelectClick {
    protected RefreshLoadMoreLayout mRefreshloadmore;
    private LinearLayout search_ll;
    private ListView listView;
    /**
     * Browse-mode items, accumulated page by page and kept intact while a search is shown.
     */
    public List<AppMallDetailEntity> appEntities;
    /**
     * Search-mode items, cleared before every new search so page 0 starts an empty list.
     */
    public List<AppMallDetailEntity> searchEntities;
    private RecommendApp_ListView_Adapter adapter;
    private ImageView search_iv;
    private EditText search_et;
    private ImageView clear_iv;
    private ImageView type_iv;
    private LinearLayout refresh_ll;
    private TextView hint_tv;

    //接口回调选中的应用
    private AppItemSelect itemSelect;
    /**
     * Implemented by the host activity; called after every tap on an item, whether the tap
     * selected or deselected it.
     */
    public interface AppItemSelect {
        void appItemSelect();
    }

    private BaseTask task;
    private Map<String, Object> maps;
    private String params;
    private String token;
    private Gson gson;

    private int channelId;
    private String title;
    private String typeCode;
    /**
     * Either "list" or "search"; every request, response, retry and selection handler branches on
     * it to pick the list, page counter and parameters.
     */
    private String type = "list";
    /**
     * Server-reported total from the last browse response; clearSearch reuses it to decide whether
     * browsing can still load more.
     */
    private int totalCount;
    /**
     * Page counters hold the next page to request, starting at 0, and grow only after a page
     * arrives and more remain. With totalCount 45 and 20 per page: after page 0, 20 < 45 so
     * currentPage becomes 1; after page 1, 40 < 45 so 2; after page 2, 45 is not below 45 and no
     * more data is flagged.
     */
    private int currentPage = 0, numPerPage = 20, currentSearchPage = 0;

    /**
     * Category names, rebuilt each time the picker opens so picker index i matches appTypeEntities
     * index i.
     */
    private List<String> optionsItems = new ArrayList<>();
    /**
     * Null until the category request succeeds; the type button refuses to open the picker while
     * it is null or empty.
     */
    private List<AppMallDetailEntity.AppTypeDtoBean> appTypeEntities;

    /**
     * Refresh is switched off in initView; paging runs only through onLoadMore.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Prepares state before the view exists, so the lists and token are ready for initView's
     * handlers and for updateUI. channelId stays 0 when no arguments are set, and the cast fails
     * with ClassCastException if the host activity does not implement AppItemSelect.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            channelId = bundle.getInt("channelId");
        }
        itemSelect = (AppItemSelect) getActivity();
        gson = new Gson();
        // The stored token is sent with both the app-list request and the category request.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        appEntities = new ArrayList<>();
        searchEntities = new ArrayList<>();
    }

    /**
     * Builds the list with automatic load-more and wires the search, clear, category and retry
     * controls.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_recommendapp, null);
        mRefreshloadmore = view.findViewById(R.id.refreshloadmore);
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());
        mRefreshloadmore.setCanRefresh(false);

        search_ll = view.findViewById(R.id.ll_search);
        listView = view.findViewById(R.id.app_listview);
        search_iv = view.findViewById(R.id.iv_search);
        search_et = view.findViewById(R.id.et_search);
        clear_iv = view.findViewById(R.id.iv_clear);
        type_iv = view.findViewById(R.id.iv_type);

        // Starts a new search from page 0 with the trimmed input. Browse selections are cleared
        // first so no hidden selection survives the switch. A typeCode picked earlier stays in
        // effect, so the search combines title and category.
        search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty and get the prompt instead of
                // a request.
                title = search_et.getText().toString().trim();
                if(title == null || title.equals("")) {
                    ToastUtil.showMsg(getContext(), "请输入应用名称");
                } else {
                    //清空选择项
                    int size = appEntities.size();
                    for(int i = 0 ; i < size ; i++) {
                        appEntities.get(i).setSelect(false);
                    }
                    type = "search";
                    if(searchEntities != null) {
                        searchEntities.clear();
                    }
                    currentSearchPage = 0;
                    requestData(true);
                }
            }
        });
        clear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_et.setText("");
                // The title and category filters are reset too, so a later search is not limited
                // by a cleared title or an old type pick.
                title = "";
                typeCode = "";
                // An empty result hides the list and shows the hint, so the list is made visible
                // again here and the search's hint or retry view is hidden.
                mRefreshloadmore.setVisibility(View.VISIBLE);
                refresh_ll.setVisibility(View.GONE);
                hint_tv.setVisibility(View.GONE);
                clear_iv.setVisibility(View.GONE);
                //清空选择项
                int size = searchEntities.size();
                for(int i = 0 ; i < size ; i++) {
                    searchEntities.get(i).setSelect(false);
                }
                type = "list";
                clearSearch();
                // No browse page has loaded yet: its retry view comes back.
                if (appEntities.isEmpty()) {
                    showRetry();
                }
            }
        });
        // Runs the same search as the button when the keyboard's send or search key is pressed;
        // returning true consumes every editor action, including those that do not search.
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //执行搜索
                    title = search_et.getText().toString().trim();
                    if(title == null || title.equals("")) {
                        ToastUtil.showMsg(getContext(), "请输入应用名称");
                    } else {
                        //清空选择项
                        int size = appEntities.size();
                        for(int i = 0 ; i < size ; i++) {
                            appEntities.get(i).setSelect(false);
                        }
                        type = "search";
                        if(searchEntities != null) {
                            searchEntities.clear();
                        }
                        currentSearchPage = 0;
                        requestData(true);
                    }
                }
                return true;
            }
        });
        // Opens the category picker only once getAppTypeData has filled appTypeEntities.
        type_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(appTypeEntities == null || appTypeEntities.size() == 0) {
                    ToastUtil.showMsg(getContext(), "未获取到应用分类");
                } else {
                    showTypePicker();
                }
            }
        });

        refresh_ll = view.findViewById(R.id.hint_ll_refresh);
        hint_tv = view.findViewById(R.id.hint_tv_hint);
        // Retry re-requests with whatever mode and page counter are current, so it repeats the
        // request that failed.
        refresh_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(true);
            }
        });

        return view;
    }

    @Override
    public void initData() {
        requestData(true);
        getAppTypeData();
    }

    /**
     * showDialog is passed on to BaseTask with the loading text. Load-more passes false.
     */
    private void requestData(boolean showDialog) {
        maps = new HashMap<>();
        maps.put("channelId", channelId);
        maps.put("numPerPage", numPerPage);
        if(type.equals("search")) {
            maps.put("currentPage", currentSearchPage);
            if(title != null && !title.isEmpty()) {
                try {
                    // The title is percent-encoded as UTF-8 so spaces or Chinese characters
                    // survive being joined into the query string.
                    maps.put("title", URLEncoder.encode(title, "UTF-8"));
                } catch (Exception e) {
                    
                }
            }
            if(typeCode != null && !typeCode.isEmpty()) {
                maps.put("typeCode", typeCode);
            }
            clear_iv.setVisibility(View.VISIBLE);
        } else {
            maps.put("currentPage", currentPage);
        }
        // params is kept in a field because doLongTask, not this method, sends it.
        params = StringUtil.getInstance().createLinkStirng(maps);

        task = new BaseTask(this, showDialog, "数据加载中，请稍候");
        task.execute();
    }

    @Override
    public String doLongTask() {
        // Sends the prepared params with the token and returns the raw response string, which
        // updateUI parses.
        return HttpOperate.getInstance().getRecommendAppList(params, token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);

        mRefreshloadmore.stopLoadMore();
        if(result != null && !result.equals("")) {
            try {
                JSONObject json = new JSONObject(result);
                if(json.getInt("errCode") == 0) {
                    JSONObject data = json.getJSONObject("data");
                    if(type.equals("list")) {
                        totalCount = data.getInt("totalCount");
                        if(totalCount > 0) {
                            // A non-empty browse result reveals the search bar and list and hides
                            // the retry view.
                            search_ll.setVisibility(View.VISIBLE);
                            mRefreshloadmore.setVisibility(View.VISIBLE);
                            refresh_ll.setVisibility(View.GONE);
                            JSONArray array = data.getJSONArray("recordList");
                            int size = array.length();
                            for(int i = 0; i < size; i++) {
                                AppMallDetailEntity entity = gson.fromJson(array.optString(i), AppMallDetailEntity.class);
                                appEntities.add(entity);
                            }
                            // The browse adapter is created once; later pages only notify it with
                            // the grown list.
                            if(adapter == null) {
                                adapter = new RecommendApp_ListView_Adapter(getContext(), appEntities);
                                listView.setAdapter(adapter);
                                adapter.setOnItemSelectClick(this);
                            } else {
                                adapter.notifyData(appEntities);
                            }
                            if(totalCount > appEntities.size()) {
                                currentPage++;
                            } else {
                                mRefreshloadmore.stopRefreshNoMoreData(true);
                                mRefreshloadmore.stopLoadMoreNoMoreData(true);
                            }
                        } else {
                            ToastUtil.showMsg(getContext(), "暂无应用数据");
                            // The empty-data hint replaces the list only when the first page is
                            // empty; an empty later page leaves loaded items visible.
                            if(currentPage == 0) {
                                mRefreshloadmore.setVisibility(View.GONE);
                                refresh_ll.setVisibility(View.GONE);
                                hint_tv.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Search mode compares its own count with searchEntities and never touches
                        // totalCount, which stays reserved for browse mode.
                        int count = data.getInt("totalCount");
                        if (count > 0) {
                            mRefreshloadmore.setVisibility(View.VISIBLE);
                            refresh_ll.setVisibility(View.GONE);
                            hint_tv.setVisibility(View.GONE);
                            JSONArray array = data.getJSONArray("recordList");
                            int size = array.length();
                            for (int i = 0; i < size; i++) {
                                AppMallDetailEntity entity = gson.fromJson(array.optString(i), AppMallDetailEntity.class);
                                searchEntities.add(entity);
                            }
                            // The first search page installs a new adapter over searchEntities,
                            // replacing the browse adapter; later pages notify it. With count 30:
                            // page 0 gives 20 < 30, so page becomes 1; page 1 brings 30, which
                            // ends paging.
                            if (currentSearchPage == 0) {
                                adapter = new RecommendApp_ListView_Adapter(getContext(), searchEntities);
                                listView.setAdapter(adapter);
                                adapter.setOnItemSelectClick(this);
                            } else {
                                adapter.notifyData(searchEntities);
                            }
                            if (count > searchEntities.size()) {
                                currentSearchPage++;
                                // Load-more is re-enabled because an earlier exhausted list may
                                // have flagged no more data.
                                mRefreshloadmore.setCanLoadMore(true);
                            } else {
                                mRefreshloadmore.stopRefreshNoMoreData(true);
                                mRefreshloadmore.stopLoadMoreNoMoreData(true);
                            }
                        } else {
                            ToastUtil.showMsg(getContext(), "未搜索到该应用");
                            if (currentSearchPage == 0) {
                                mRefreshloadmore.setVisibility(View.GONE);
                                refresh_ll.setVisibility(View.GONE);
                                hint_tv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // The server's own message is shown, then the retry view if this was the first
                    // page.
                    ToastUtil.showMsg(getContext(), json.getString("message"));
                    showRetry();
                }
            } catch (JSONException e) {
                // A malformed response is handled like a failed request.
                e.printStackTrace();
                ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
                showRetry();
            }
        } else {
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
            showRetry();
        }
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        mRefreshloadmore.stopLoadMore();
        showRetry();
    }

    /** The retry view in place of the items, when the failed request was the current mode's first page. */
    private void showRetry() {
        // Failures on later pages keep the loaded items on screen; only the footer is stopped by
        // the caller.
        if(type.equals("list")) {
            if(currentPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        }
        if(type.equals("search")) {
            if(currentSearchPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the browse list back on a new adapter. totalCount from the last browse response decides
     * load-more: with 20 of 45 loaded it is enabled, and the next load-more asks for currentPage,
     * continuing where browsing stopped.
     */
    private void clearSearch() {
        adapter = new RecommendApp_ListView_Adapter(getContext(), appEntities);
        listView.setAdapter(adapter);
        adapter.setOnItemSelectClick(this);
        if (totalCount > appEntities.size()) {
            mRefreshloadmore.setCanLoadMore(true);
        } else {
            mRefreshloadmore.stopRefreshNoMoreData(true);
            mRefreshloadmore.stopLoadMoreNoMoreData(true);
        }
    }

    @Override
    public void onLoadMore() {
        requestData(false);
    }

    @Override
    public void onAppItemSelect(int position) {
        if(type.equals("list")) {
            //判断当前状态
            int size = appEntities.size();
            for(int i = 0 ; i < size ; i++) {
                if(i == position) {
                    appEntities.get(i).setSelect(!appEntities.get(position).isSelect());
                } else {
                    appEntities.get(i).setSelect(false);
                }
            }
            adapter.notifyData(appEntities);
        } else {
            //判断当前状态
            int size = searchEntities.size();
            for(int i = 0 ; i < size ; i++) {
                if(i == position) {
                    searchEntities.get(position).setSelect(!searchEntities.get(position).isSelect());
                } else {
                    searchEntities.get(i).setSelect(false);
                }
            }
            adapter.notifyData(searchEntities);
        }
        //通知Activity当前被选中的应用
        itemSelect.appItemSelect();
    }

    /**
     * Clears every selection in the current mode's list and redraws; does nothing before the first
     * adapter exists.
     */
    public void updateView() {
        if(adapter != null) {
            if(type.equals("list")) {
                int size = appEntities.size();
                for(int i = 0 ; i < size ; i++) {
                    appEntities.get(i).setSelect(false);
                }
                adapter.notifyData(appEntities);
            } else {
                int size = searchEntities.size();
                for(int i = 0 ; i < size ; i++) {
                    searchEntities.get(i).setSelect(false);
                }
                adapter.notifyData(searchEntities);
            }
        }
    }

    /**
     * Fetches the category list with the token header. On errCode 0 it replaces appTypeEntities
     * with the parsed data array; any other reply leaves the earlier value, so the picker stays
     * unavailable until a fetch succeeds.
     */
    private void getAppTypeData() {
        OkHttpUtils.get()
                .url("https://api.example/appcenter/v1.0/appType/listByPartyId")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {}

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if(json.getInt("errCode") == 0) {
                                appTypeEntities = new ArrayList<>();
                                JSONArray array = json.getJSONArray("data");
                                for(int i = 0 ; i < array.length() ; i++) {
                                    AppMallDetailEntity.AppTypeDtoBean entity = gson.fromJson(array.optString(i), AppMallDetailEntity.AppTypeDtoBean.class);
                                    appTypeEntities.add(entity);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a one-column picker from the current categories.
     */
    private void showTypePicker() {
        if(optionsItems != null) {
            optionsItems.clear();
        }
        int count = appTypeEntities.size();
        for(int i = 0 ; i < count ; i++) {
            optionsItems.add(appTypeEntities.get(i).getTypeName());
        }
        // Picking a category starts a fresh search from page 0. It reuses the last submitted
        // title, if any and not cleared, together with the chosen typeCode.
        OptionsPickerView pickerView = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //先清空使用状态
                int size = appEntities.size();
                for(int i = 0 ; i < size ; i++) {
                    appEntities.get(i).setSelect(false);
                }
                type = "search";
                if(searchEntities != null) {
                    searchEntities.clear();
                }
                currentSearchPage = 0;
                // options1 is the chosen row, which indexes appTypeEntities because optionsItems
                // was built in the same order.
                typeCode = appTypeEntities.get(options1).getTypeCode();
                requestData(true);
            }
        }).setTitleText("应用类型").setContentTextSize(20).setDividerColor(Color.LTGRAY)
                .setSelectOptions(0).setBgColor(Color.WHITE).setTitleBgColor(getResources().getColor(R.color.view_bg))
                .setTitleColor(getResources().getColor(R.color.main_tab_text_normal))
                .setCancelColor(getResources().getColor(R.color.main_tab_text_normal))
                .setSubmitColor(getResources().getColor(R.color.main_tab_text_select))
                .setTextColorCenter(Color.BLACK).isCenterLabel(false)
                .setBackgroundId(0x20000000).build();
        // Passing a single list gives the picker one column, so only options1 carries a choice.
        pickerView.setPicker(optionsItems);
        pickerView.show();
    }
}
