/*
 * Shows a paged list of products fetched with channelId and superOnly set, plus a search mode that
 * pages separately through results filtered by product name and a picked product type. The type
 * field holds the mode ("list" or "search"). requestData builds that mode's query into params and
 * starts a BaseTask with this fragment; doLongTask sends params with the stored token, and
 * updateUI parses the JSON reply into productInfoEntities or searchEntities and advances the
 * matching page counter. One adapter shows whichever list is current, and clearSearch rebuilds it
 * over the list entries. Tapping an item toggles a single selection and notifies the host
 * activity, and product types are loaded by a separate request that feeds the type picker.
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
import com.fendevik.module_old.ui.adapter.RecommendMerchant_ListView_Adapter;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.ProductInfoEntity;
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

/**
 * <p>
 *      推荐超级作者列表Fragment
 * <p/>
 */

public class RecommendMerchantFragment extends LazyLoadFragment implements RefreshLoadMoreLayout.CallBack, RecommendMerchant_ListView_Adapter.OnProductItemSelectClick {
    /**
     * Refresh is turned off in initView, so only load-more drives it, and onLoadMore fetches the
     * next page of the current mode.
     */
    protected RefreshLoadMoreLayout mRefreshloadmore;
    private RecommendMerchant_ListView_Adapter adapter;
    private LinearLayout search_ll;
    private ListView listView;
    private LinearLayout refresh_ll;
    private TextView hint_tv;
    /**
     * A new BaseTask is made for each request; params holds that request's query string, which
     * doLongTask reads.
     */
    private BaseTask task;
    private String params;
    /**
     * Read once in onAttach from shared preferences and sent with both the product request and the
     * product type request.
     */
    private String token;
    private Gson gson;
    /**
     * Rebuilt in every requestData call, so search filters never carry into a list request.
     */
    private Map<String, Object> maps;
    /**
     * Cast from the host activity in onAttach, so the host must implement MerchantItemClick or
     * that cast throws ClassCastException.
     */
    public MerchantItemClick itemClick;
    public interface MerchantItemClick {
        void merchantItemClick();
    }

    /**
     * productInfoEntities gathers every list page loaded so far; searchEntities gathers the pages
     * of the current search and is emptied whenever a new search starts.
     */
    public List<ProductInfoEntity> productInfoEntities, searchEntities;

    //搜索相关
    private EditText search_et;
    private ImageView clear_iv;
    private ImageView type_iv;
    private ImageView search_iv;
    private String title;
    /**
     * Comes from the "channelId" argument and stays 0 when the fragment has no arguments.
     */
    private int channelId;
    /**
     * Null until getProductTypeData gets a reply with errCode 0; the type button checks for null
     * or empty before opening the picker.
     */
    private List<ProductInfoEntity.ProductTypeInfoEntity> productTypeEntities;
    /**
     * Type names in the same order as productTypeEntities, so the picker's index maps straight
     * back to a type entry.
     */
    private List<String> optionsItems = new ArrayList<>();

    //当前请求数据类型 列表：list 搜索：search
    private String type = "list";
    //当前页码
    private int currentPage = 0;
    /**
     * Sent as numPerPage with every request, in both modes.
     */
    private int numPerPage = 20;
    //搜索返回当前页码
    private int currentSearchPage = 0;
    //数据总数
    private int totalCount;
    /**
     * typeCode and typeCategory are set by the type picker and emptied by the clear button; they
     * are sent only in search mode, and only when not empty.
     */
    private String typeCode;
    private String typeCategory;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            channelId = arguments.getInt("channelId");
        }
        // Runs in onAttach, so the host activity must already implement MerchantItemClick at
        // attach time.
        itemClick = (MerchantItemClick) this.getActivity();
        gson = new Gson();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        // Both lists are created here, before initView or any reply, so the handlers can use them
        // without null checks.
        productInfoEntities = new ArrayList<>();
        searchEntities = new ArrayList<>();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_recommendapp, null);
        mRefreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        // autoLoadMore lets the layout call onLoadMore as the list nears its end; the next line
        // turns pull-to-refresh off.
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());
        mRefreshloadmore.setCanRefresh(false);
        search_ll = (LinearLayout) view.findViewById(R.id.ll_search);
        listView = (ListView) view.findViewById(R.id.app_listview);
        search_iv = (ImageView) view.findViewById(R.id.iv_search);
        search_et = (EditText) view.findViewById(R.id.et_search);
        clear_iv = (ImageView)  view.findViewById(R.id.iv_clear);
        type_iv = (ImageView)  view.findViewById(R.id.iv_type);
        search_et.setHint("请输入作品名称进行搜索");
        search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a query of only spaces counts as empty and shows the toast instead
                // of searching.
                title = search_et.getText().toString().trim();
                if (title != null && !title.equals("")) {
                    // Selections in the list mode are dropped before switching, so they don't
                    // reappear when the search is cleared.
                    int size = productInfoEntities.size();
                    for (int i = 0; i < size; i++) {
                        productInfoEntities.get(i).setSelect(false);
                    }
                    type = "search";
                    if (searchEntities != null) {
                        searchEntities.clear();
                    }
                    // A new search always starts from page 0 with an empty result list, so its
                    // counter and its entries stay in step.
                    currentSearchPage = 0;
                    requestData(true);
                } else {
                    ToastUtil.showMsg(getContext(), "请输入超级作品名称");
                }
            }
        });
        clear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_et.setText("");
                // The title and type filters are reset too, so the next search is not narrowed by
                // a cleared title or a previously picked category.
                title = "";
                typeCode = "";
                typeCategory = "";
                // Brings back the list views that a failed or empty search may have hidden.
                mRefreshloadmore.setVisibility(View.VISIBLE);
                refresh_ll.setVisibility(View.GONE);
                hint_tv.setVisibility(View.GONE);
                clear_iv.setVisibility(View.GONE);
                int size = searchEntities.size();
                for (int i = 0; i < size; i++) {
                    searchEntities.get(i).setSelect(false);
                }
                type = "list";
                // Puts the adapter back on productInfoEntities; the list pages already loaded are
                // shown again without a new request.
                clearSearch();
                // No list page has loaded yet: its retry view comes back.
                if (productInfoEntities.isEmpty()) {
                    showRetry();
                }
            }
        });
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the send and search keys start a search, but true is returned for every
                // action, so the editor consumes all of them.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH) {// 键盘发送键或者搜索键
                    title = search_et.getText().toString().trim();
                    if (title != null && !title.equals("")) {
                        int size = productInfoEntities.size();
                        for (int i = 0; i < size; i++) {
                            productInfoEntities.get(i).setSelect(false);
                        }
                        type = "search";
                        if (searchEntities != null) {
                            searchEntities.clear();
                        }
                        currentSearchPage = 0;
                        requestData(true);
                    } else {
                        ToastUtil.showMsg(getContext(), "请输入应用名称");
                    }
                }
                return true;
            }
        });
        type_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker needs the types from getProductTypeData; until that reply arrives, a
                // toast is shown instead.
                if (productTypeEntities != null && productTypeEntities.size() != 0)
                    showTypePicker();
                else
                    ToastUtil.showMsg(getContext(), "未获取到作品分类");
            }
        });
        refresh_ll = (LinearLayout) view.findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) view.findViewById(R.id.hint_tv_hint);
        // Retries with the current mode and page counter; counters only advance on success, so the
        // failed page is asked for again.
        refresh_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(true);
            }
        });
        return view;
    }

    //请求超级作者列表数据
    @Override
    public void initData() {
        // The product request and the product type request are independent, so their replies can
        // arrive in either order.
        requestData(true);
        getProductTypeData();
    }

    /**
     * Builds the query for the current mode. The list sends currentPage; search sends
     * currentSearchPage plus any title and type filters. Load-more passes false for showDialog, and
     * explicit requests pass true.
     */
    private void requestData(boolean showDialog) {
        maps = new HashMap<String, Object>();
        maps.put("channelId", channelId);
        maps.put("numPerPage", numPerPage);
        // superOnly is always true here; only channelId, page size and the mode's page number vary
        // between list requests.
        maps.put("superOnly", true);
        if (type.equals("search")) {
            maps.put("currentPage", currentSearchPage);
            if (title!=null && !title.isEmpty()) {
                try {
                    // The name is URL-encoded as UTF-8; if encoding throws, the exception is
                    // swallowed and the search goes out without a name filter.
                    maps.put("productName", URLEncoder.encode(title, "UTF-8"));
                } catch (Exception e) {
                }
            }
            if (typeCode!=null && !typeCode.isEmpty())
                maps.put("typeCode", typeCode);
            if (typeCategory!=null && !typeCategory.isEmpty())
                maps.put("typeCategory", typeCategory);
            // The clear button appears as soon as a search request is sent, whatever the reply.
            clear_iv.setVisibility(View.VISIBLE);
        } else {
            maps.put("currentPage", currentPage);
        }
        params = StringUtil.getInstance().createLinkStirng(maps);
        // showDialog decides whether the task shows the loading message.
        task = new BaseTask(this, showDialog, "数据加载中，请稍候");
        task.execute();
    }

    @Override
    public String doLongTask() {
        // Sends the query built by requestData and the token, and returns the response text.
        return HttpOperate.getInstance().getRecommendMerchantList(params, token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // Ends the load-more indicator first, whether the reply succeeds, fails or cannot be
        // parsed.
        mRefreshloadmore.stopLoadMore();
        if (result != null && !result.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // errCode 0 is success; any other code shows the server's message and goes through
                // showRetry.
                if (jsonObject.getInt("errCode") == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (type.equals("list")) {
                        totalCount = data.getInt("totalCount");
                        if (totalCount > 0) {
                            search_ll.setVisibility(View.VISIBLE);
                            mRefreshloadmore.setVisibility(View.VISIBLE);
                            refresh_ll.setVisibility(View.GONE);
                            hint_tv.setVisibility(View.GONE);
                            JSONArray jsonArray = data.getJSONArray("recordList");
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                // Each record is read back as a JSON string and mapped by Gson
                                // onto ProductInfoEntity.
                                ProductInfoEntity entity = gson.fromJson(jsonArray.optString(i), ProductInfoEntity.class);
                                productInfoEntities.add(entity);
                            }
                            // The adapter is made on the first successful page and refreshed with
                            // notifyData after that.
                            if (adapter == null) {
                                adapter = new RecommendMerchant_ListView_Adapter(getContext(), productInfoEntities, "group");
                                listView.setAdapter(adapter);
                                adapter.setOnItemSelectClick(RecommendMerchantFragment.this);
                            } else {
                                adapter.notifyData(productInfoEntities);
                            }
                            // Example with totalCount 45 and 20 per page: page 0 gives 20 entries,
                            // so currentPage becomes 1; page 1 gives 40, so it becomes 2; page 2
                            // gives 45, which is not below 45, so load-more is switched off.
                            if (totalCount > productInfoEntities.size()) {
                                currentPage++;
                            } else {
                                //禁用刷新
                                mRefreshloadmore.stopRefreshNoMoreData(true);
                                //禁用加载更多
                                mRefreshloadmore.stopLoadMoreNoMoreData(true);
                            }
                        } else {
                            ToastUtil.showMsg(getContext(), "暂无超级作者作品数据");
                            // The empty hint replaces the list only when nothing has loaded yet; a
                            // later empty page leaves the items in view.
                            if (currentPage == 0) {
                                mRefreshloadmore.setVisibility(View.GONE);
                                refresh_ll.setVisibility(View.GONE);
                                hint_tv.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // The search branch fills searchEntities and currentSearchPage the same
                        // way, but it also switches load-more back on, since an earlier search or
                        // the end of the list may have switched it off through
                        // stopLoadMoreNoMoreData.
                        int searchTotal = data.getInt("totalCount");
                        if (searchTotal > 0) {
                            mRefreshloadmore.setVisibility(View.VISIBLE);
                            refresh_ll.setVisibility(View.GONE);
                            hint_tv.setVisibility(View.GONE);
                            JSONArray jsonArray = data.getJSONArray("recordList");
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                ProductInfoEntity entity = gson.fromJson(jsonArray.optString(i), ProductInfoEntity.class);
                                searchEntities.add(entity);
                            }
                            if (adapter == null) {
                                adapter = new RecommendMerchant_ListView_Adapter(getContext(), searchEntities, "group");
                                listView.setAdapter(adapter);
                                adapter.setOnItemSelectClick(RecommendMerchantFragment.this);
                            } else {
                                adapter.notifyData(searchEntities);
                            }
                            if (searchTotal > searchEntities.size()) {
                                currentSearchPage++;
                                mRefreshloadmore.setCanLoadMore(true);
                            } else {
                                //禁用刷新
                                mRefreshloadmore.stopRefreshNoMoreData(true);
                                //禁用加载更多
                                mRefreshloadmore.stopLoadMoreNoMoreData(true);
                            }
                        } else {
                            ToastUtil.showMsg(getContext(), "未搜索到该超级作者作品");
                            if (currentSearchPage == 0) {
                                mRefreshloadmore.setVisibility(View.GONE);
                                refresh_ll.setVisibility(View.GONE);
                                hint_tv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // Failed replies are expected to carry a message key; if it is missing,
                    // getString throws and the catch below handles it.
                    ToastUtil.showMsg(getContext(), jsonObject.getString("message"));
                    showRetry();
                }
            } catch (JSONException e) {
                // Malformed JSON is handled like a failed request.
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
        // A network failure ends the load-more indicator as well, then follows the same retry
        // rules as a failed reply.
        mRefreshloadmore.stopLoadMore();
        showRetry();
    }

    /** The retry view in place of the items, when the failed request was the current mode's first page. */
    private void showRetry() {
        // A counter at 0 means no page of that mode has loaded yet; after that, failures keep the
        // items already shown and display only the toast.
        if (type.equals("list")) {
            if (currentPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        }
        if (type.equals("search")) {
            if (currentSearchPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        }
    }

    //删除搜索结果，恢复列表数据
    private void clearSearch() {
        // A new adapter over productInfoEntities replaces the one that showed searchEntities, and
        // load-more is decided again from the list's own totalCount.
        adapter = new RecommendMerchant_ListView_Adapter(getContext(), productInfoEntities, "group");
        listView.setAdapter(adapter);
        adapter.setOnItemSelectClick(RecommendMerchantFragment.this);
        if (totalCount > productInfoEntities.size()) {
            mRefreshloadmore.setCanLoadMore(true);
        } else {
            //禁用刷新
            mRefreshloadmore.stopRefreshNoMoreData(true);
            //禁用加载更多
            mRefreshloadmore.stopLoadMoreNoMoreData(true);
        }
    }

    /**
     * Left empty: refresh is turned off in initView.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Load-more passes false, so no loading message appears; the page counter of the current
        // mode picks the page.
        requestData(false);
    }

    @Override
    public void onProductItemSelect(int position) {
        // Single selection in the current mode's list: tapping the selected item clears it, and
        // tapping another selects that one and clears the rest. For example, with item 2 selected,
        // tapping 4 gives only 4 selected, and tapping 4 again gives none.
        if (type.equals("list")) {
            int size = productInfoEntities.size();
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    productInfoEntities.get(i).setSelect(!productInfoEntities.get(position).isSelect());
                } else {
                    productInfoEntities.get(i).setSelect(false);
                }
            }
            adapter.notifyData(productInfoEntities);
        } else {
            int size = searchEntities.size();
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    searchEntities.get(i).setSelect(!searchEntities.get(position).isSelect());
                } else {
                    searchEntities.get(i).setSelect(false);
                }
            }
            adapter.notifyData(searchEntities);
        }
        // The host is told after every tap, including one that clears the selection.
        itemClick.merchantItemClick();
    }

    //清除当前列表的选中状态并刷新
    public void updateView() {
        // The adapter is null until the first successful page, and then there is nothing to clear.
        if (adapter != null) {
            if (type.equals("list")) {
                int size = productInfoEntities.size();
                for (int i = 0; i < size; i++) {
                    productInfoEntities.get(i).setSelect(false);
                }
                adapter.notifyData(productInfoEntities);
            } else {
                int size = searchEntities.size();
                for (int i = 0; i < size; i++) {
                    searchEntities.get(i).setSelect(false);
                }
                adapter.notifyData(searchEntities);
            }
        }
    }

    //获取作品大类分类
    private void getProductTypeData() {
        // The types are fetched with the token header; errors are ignored, so productTypeEntities
        // stays null and the type button shows its toast.
        OkHttpUtils.get()
                .url("https://adviser.publisher.example/resourcecenter/v1.0/productType/findProductTypes")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String content, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("errCode") == 0) {
                        // The type list is replaced only on errCode 0; a JSON error leaves the
                        // previous value in place.
                        productTypeEntities = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ProductInfoEntity.ProductTypeInfoEntity entity = gson.fromJson(jsonArray.optString(i), ProductInfoEntity.ProductTypeInfoEntity.class);
                            productTypeEntities.add(entity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //作品分类选择
    private void showTypePicker() {
        // Rebuilt on every open, so the names always match the current productTypeEntities.
        if (optionsItems != null) {
            optionsItems.clear();
        }
        int size = productTypeEntities.size();
        for (int i = 0; i < size; i++) {
            optionsItems.add(productTypeEntities.get(i).getTypeName());
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this.getActivity(), new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Picking a type starts a new search from page 0. The last searched title, unless
                // cleared, is still held in title and is sent along with the type.
                int size = productInfoEntities.size();
                for (int i = 0; i < size; i++) {
                    productInfoEntities.get(i).setSelect(false);
                }
                type = "search";
                if (searchEntities != null) {
                    searchEntities.clear();
                }
                currentSearchPage = 0;
                // options1 indexes productTypeEntities directly, because optionsItems was filled
                // in the same order just above.
                typeCode = productTypeEntities.get(options1).getTypeCode();
                typeCategory = productTypeEntities.get(options1).getTypeCategory();
                requestData(true);
            }

        })
                .setTitleText("作品类型")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(getResources().getColor(R.color.view_bg))
                .setTitleColor(getResources().getColor(R.color.main_tab_text_normal))
                .setCancelColor(getResources().getColor(R.color.main_tab_text_normal))
                .setSubmitColor(getResources().getColor(R.color.main_tab_text_select))
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(false)
                .setBackgroundId(0x20000000)
                .build();
        // A single-level list is set, so only options1 is used in the listener.
        pvOptions.setPicker(optionsItems);
        pvOptions.show();
    }
}
