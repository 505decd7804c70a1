/*
 * Shows a paged list of groups and a keyword search over them, both fetched through
 * HttpOperate.getGroupList with the saved token. requestData turns the current mode into the
 * params field, doLongTask sends params, and updateUI parses the JSON reply, adds the rows and
 * advances the page counter of the active mode. The operator field picks the mode ("list" or
 * "search"), each with its own entity list and page counter, while type picks whether a reply
 * replaces or appends rows. One adapter serves both lists and is switched between them with
 * notifyData. Tapping a row opens GroupDetailActivity for result, and the returned toAuditNum
 * updates that row.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.Group_ListView_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.MineGroupListEntity;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子页面
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {

    private LinearLayout back_ll;// 退出按钮
    private LinearLayout refresh_ll;// 刷新按钮
    private TextView hint_tv;// 提示文字
    private ImageButton search_btn;// 查找按钮
    private ListView listView;// 圈子列表ListView
    /**
     * Initialised in initView with this activity, which implements its CallBack through onRefresh
     * and onLoadMore.
     */
    protected RefreshLoadMoreLayout mRefreshloadmore;
    private FrameLayout search_fl;// 查询布局
    private EditText search_et;// 查询文本框
    private ImageView clear_iv;// 清空查询文本
    private List<MineGroupListEntity> groupListEntities;// 圈子列表数据
    /**
     * Filled only in search mode; emptied when a new keyword is submitted and when a refreshed
     * search reply brings rows.
     */
    private List<MineGroupListEntity> searchEntities;// 模糊查询后的圈子列表数据
    /**
     * Read in updateUI: "refresh" clears the active list before the new rows are added, any other
     * value appends. It starts as "loadmore", so the first page is appended to the empty list.
     */
    private String type = "loadmore";// refresh:刷新，loadmore:加载更多
    /**
     * Rebuilt on every requestData call and then flattened into params.
     */
    private Map<String, Object> maps;
    private BaseTask task;
    private Group_ListView_Adapter adapter;
    private Gson gson;
    /**
     * Query string prepared by requestData and read by doLongTask, so it must be set before the
     * task runs.
     */
    private String params;
    /**
     * Read once in onCreate and sent with every list and search request made by this screen.
     */
    private String token;
    /**
     * Chooses which list, which page counter and which error handling updateUI uses; it becomes
     * "search" only through the editor action and goes back to "list" only through the clear
     * button.
     */
    private String operator = "list";// list:列表，search:搜索
    /**
     * Page number sent with the next list request. It starts at 0 and rises by one only after a
     * non-empty page arrives and more rows remain, so onLoadMore asks for the following page;
     * onRefresh puts it back to 0.
     */
    private int currentPage = 0;// 当前页码
    /**
     * Same role as currentPage for search requests; reset to 0 for each new keyword and on
     * refresh.
     */
    private int searchPage = 0;// 搜索后的当前页码
    private int numPerPage = 20;// 每页20条
    /**
     * totalCount and pageCount are copied from each non-empty reply; totalCount is compared with
     * the loaded row count, and pageCount is used only when totalCount is 0.
     */
    private int totalCount = 0;// 总条数
    private int pageCount = 0;// 总页数
    private String keyword;// 关键字
    /**
     * Row index saved by itemClick so onActivityResult can update the same row of the list in use.
     */
    private int currentPosition;// 当前条目
    /**
     * lastY and isFirstClick let the list touch listener tell finger direction: lastY is seeded
     * from the very first touch event once, then updated on each move.
     */
    private double lastY = 0;// 上一次触摸的Y轴坐标
    private boolean isFirstClick = true;// 是否是第一次点击

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修改标题栏字体为深色
        Util.setTitleBarWhiteTextBlack(GroupActivity.this);
        setContentView(R.layout.activity_group);
        gson = new Gson();
        groupListEntities = new ArrayList<>();
        searchEntities = new ArrayList<>();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        initView();// 初始化方法
        // The first load shows the progress dialog; refresh and load-more later request without
        // it.
        requestData(true);// 数据请求
    }

    /**
     * 初始化方法
     */
    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.group_ll_back);
        search_btn = (ImageButton) findViewById(R.id.group_btn_search);
        listView = (ListView) findViewById(R.id.group_listview);
        mRefreshloadmore = (RefreshLoadMoreLayout) findViewById(R.id.refreshloadmore);
        search_fl = (FrameLayout) findViewById(R.id.group_fl_search);
        search_et = (EditText) findViewById(R.id.group_et_search);
        clear_iv = (ImageView) findViewById(R.id.group_iv_clear);

        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(
                GroupActivity.this).autoLoadMore());
        back_ll.setOnClickListener(GroupActivity.this);
        search_btn.setOnClickListener(GroupActivity.this);
        clear_iv.setOnClickListener(GroupActivity.this);
        refresh_ll = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) findViewById(R.id.hint_tv_hint);
        refresh_ll.setOnClickListener(GroupActivity.this);
        // The clear icon is shown only while the search box holds text.
        search_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {// 查询内容为空
                    clear_iv.setVisibility(View.GONE);
                } else {// 查询输入框有内容
                    clear_iv.setVisibility(View.VISIBLE);
                }
            }
        });
        // 点击搜索
        search_et
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Both the send and the search IME actions submit; any other action is
                        // still consumed, because the listener returns true.
                        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // Blank input trims to an empty string and only shows a toast, leaving
                            // the current mode and list unchanged.
                            keyword = search_et.getText().toString().trim();
                            if (keyword != null
                                    && !keyword.equals("")) {
                                if (searchEntities != null) {
                                    // Old results are dropped and searchPage reset before the
                                    // request, so the first reply starts a fresh search list.
                                    searchEntities.clear();
                                }
                                operator = "search";
                                searchPage = 0;
                                hideKeyBoard();
                                requestData(true);
                            } else {// 输入关键词为空
                                ToastUtil.showMsg(GroupActivity.this, "请输入关键字");
                            }
                        }
                        return true;
                    }
                });

        // A finger moving up (Y falling, for example 300 then 280) hides the search panel and the
        // keyboard; moving down shows the panel again only while a keyword is active. Returning
        // false lets the ListView still handle the touch and scroll.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isFirstClick) {
                    lastY = event.getY();
                    isFirstClick = false;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    double endY = event.getY();
                    if (endY < lastY) {
                        search_fl.setVisibility(View.GONE);
                        hideKeyBoard();
                    } else {
                        if (keyword != null && !keyword.equals("")) {
                            search_fl.setVisibility(View.VISIBLE);
                        }
                    }
                    lastY = endY;
                }
                return false;
            }
        });

    }

    /**
     * 数据获取
     *
     * @param isShowDialog 是否显示对话框（true：显示，false：不显示）
     */
    private void requestData(boolean isShowDialog) {
        maps = new HashMap<String, Object>();
        maps.put("numPerPage", numPerPage);
        // A non-empty keyword makes this a search request, sending searchPage and the URL-encoded
        // keyword as groupName; otherwise only paging for the full list is sent. keyword, not
        // operator, decides this, and the editor action and the clear button set both together.
        if (keyword != null && !keyword.equals("")) {
            maps.put("currentPage", searchPage);
            try {
                maps.put("groupName", URLEncoder.encode(keyword, "UTF-8"));
            } catch (Exception e) {

            }
        } else {
            maps.put("currentPage", currentPage);
        }
        params = StringUtil.getInstance().createLinkStirng(maps);
        // Each call creates a new BaseTask; isShowDialog chooses whether the loading message is
        // shown.
        task = new BaseTask(GroupActivity.this, isShowDialog,
                "加载中，请稍候...");
        task.execute();
    }

    @Override
    public String doLongTask() {
        // Uses whatever params the last requestData call left, and returns the raw reply string
        // that updateUI parses.
        return HttpOperate.getInstance().getGroupList(params, token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // Both indicators are stopped before anything else, so they end on every outcome,
        // including a failed parse.
        mRefreshloadmore.stopRefresh();
        mRefreshloadmore.stopLoadMore();
        if (result != null && !result.equals("")) {
            JSONObject obj;
            try {
                obj = new JSONObject(result);
                // errCode 0 means success; any other value shows the server message. A missing key
                // or malformed JSON throws JSONException, which is only printed, so the views stay
                // as they were.
                if (obj.getInt("errCode") == 0) {
                    JSONObject dataObj = obj.getJSONObject("data");
                    JSONArray recordListArray = dataObj
                            .getJSONArray("recordList");
                    if (recordListArray != null
                            && recordListArray.length() > 0) {
                        mRefreshloadmore.setVisibility(View.VISIBLE);
                        refresh_ll.setVisibility(View.GONE);
                        hint_tv.setVisibility(View.GONE);
                        if (operator.equals("search")) {// 搜索
                            // Clearing before adding means a refreshed page replaces the old rows
                            // instead of appending copies of them.
                            if (type.equals("refresh")) {// 刷新
                                searchEntities.clear();
                            }
                            for (int i = 0, length = recordListArray.length(); i < length; i++) {
                                MineGroupListEntity entity = gson.fromJson(
                                        recordListArray.optString(i),
                                        MineGroupListEntity.class);
                                searchEntities.add(entity);
                            }
                            // The first successful reply creates the adapter around whichever list
                            // it filled; later replies point it at the active list with
                            // notifyData.
                            if (adapter == null) {
                                adapter = new Group_ListView_Adapter(
                                        GroupActivity.this, GroupActivity.this,
                                        searchEntities);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyData(searchEntities);
                            }
                            totalCount = dataObj.getInt("totalCount");
                            pageCount = dataObj.getInt("pageCount");
                            if (totalCount > 0) {// 总数不为0
                                // Example with numPerPage 20 and totalCount 45: after page 0 there
                                // are 20 rows, 45 > 20, so load-more stays on and searchPage
                                // becomes 1; after page 2 there are 45 rows, the test fails,
                                // no-more-data is signalled and the counter stops.
                                if (totalCount > searchEntities.size()) {
                                    mRefreshloadmore.setCanLoadMore(true);
                                    searchPage++;
                                } else {
                                    mRefreshloadmore
                                            .stopRefreshNoMoreData(true);
                                    mRefreshloadmore
                                            .stopLoadMoreNoMoreData(true);
                                }
                            } else {
                                // Used when the reply reports totalCount 0 but a page count: with
                                // pageCount 3 and searchPage 0, 3 > 1 so the counter goes to 1; at
                                // searchPage 2 the test 3 > 3 fails and loading ends.
                                if (pageCount > 0) {// 总数为0，页总数不为0
                                    if (pageCount > searchPage + 1) {
                                        mRefreshloadmore.setCanLoadMore(true);
                                        searchPage++;
                                    } else {
                                        mRefreshloadmore
                                                .stopRefreshNoMoreData(true);
                                        mRefreshloadmore
                                                .stopLoadMoreNoMoreData(true);
                                    }
                                } else {
                                    mRefreshloadmore
                                            .stopRefreshNoMoreData(true);
                                    mRefreshloadmore.stopLoadMoreNoMoreData(true);
                                }
                            }
                        } else {// 列表
                            // The search button becomes visible once the full list has loaded
                            // rows.
                            search_btn.setVisibility(View.VISIBLE);
                            if (type.equals("refresh")) {// 刷新
                                groupListEntities.clear();
                            }
                            for (int i = 0, length = recordListArray.length(); i < length; i++) {
                                MineGroupListEntity entity = gson.fromJson(
                                        recordListArray.optString(i),
                                        MineGroupListEntity.class);
                                groupListEntities.add(entity);
                            }
                            if (adapter == null) {
                                adapter = new Group_ListView_Adapter(
                                        GroupActivity.this, GroupActivity.this,
                                        groupListEntities);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyData(groupListEntities);
                            }
                            totalCount = dataObj.getInt("totalCount");
                            pageCount = dataObj.getInt("pageCount");
                            // Same paging rule as the search branch, driven by currentPage and
                            // groupListEntities instead.
                            if (totalCount > 0) {// 总数不为0
                                if (totalCount > groupListEntities.size()) {
                                    mRefreshloadmore.setCanLoadMore(true);
                                    currentPage++;
                                } else {
                                    mRefreshloadmore
                                            .stopRefreshNoMoreData(true);
                                    mRefreshloadmore
                                            .stopLoadMoreNoMoreData(true);
                                }
                            } else {
                                if (pageCount > 0) {// 总数为0，页数不为0
                                    if (pageCount > currentPage + 1) {
                                        mRefreshloadmore.setCanLoadMore(true);
                                        currentPage++;
                                    } else {
                                        mRefreshloadmore
                                                .stopRefreshNoMoreData(true);
                                        mRefreshloadmore
                                                .stopLoadMoreNoMoreData(true);
                                    }
                                } else {
                                    mRefreshloadmore
                                            .stopRefreshNoMoreData(true);
                                    mRefreshloadmore.stopLoadMoreNoMoreData(true);
                                }
                            }
                        }
                    } else {
                        // An empty page ends load-more. It shows the no-result hint only when the
                        // counter is still 0, i.e. nothing has been loaded in this mode. An empty
                        // later page leaves the current list as it is.
                        mRefreshloadmore.stopLoadMoreNoMoreData(true);
                        if (operator.equals("search")) {// 搜索
                            if (searchPage == 0) {
                                mRefreshloadmore.setVisibility(View.GONE);
                                refresh_ll.setVisibility(View.GONE);
                                hint_tv.setVisibility(View.VISIBLE);
                            }
                        } else {// 列表
                            if (currentPage == 0) {
                                mRefreshloadmore.setVisibility(View.GONE);
                                refresh_ll.setVisibility(View.GONE);
                                hint_tv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // Server-reported error. The retry view replaces the list only while the
                    // active counter is still 0; otherwise the rows already shown stay visible.
                    ToastUtil.showMsg(GroupActivity.this,
                            obj.getString("message"));
                    if (operator.equals("search")) {// 搜索
                        if (searchPage == 0) {
                            mRefreshloadmore.setVisibility(View.GONE);
                            refresh_ll.setVisibility(View.VISIBLE);
                            hint_tv.setVisibility(View.GONE);
                        }
                    } else {// 列表
                        if (currentPage == 0) {
                            mRefreshloadmore.setVisibility(View.GONE);
                            refresh_ll.setVisibility(View.VISIBLE);
                            hint_tv.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null or empty reply counts as a failure, with the same retry-view rule as a server
            // error.
            ToastUtil.showMsg(GroupActivity.this, "数据加载失败，请稍后重试...");
            if (operator.equals("search")) {// 搜索
                if (searchPage == 0) {
                    mRefreshloadmore.setVisibility(View.GONE);
                    refresh_ll.setVisibility(View.VISIBLE);
                    hint_tv.setVisibility(View.GONE);
                }
            } else {// 列表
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
        // Handles a network failure like an empty reply, without a toast here: the indicators stop
        // and, while the active counter is still 0, the retry view is shown.
        super.netWorkError();
        mRefreshloadmore.stopRefresh();
        mRefreshloadmore.stopLoadMore();
        if (operator.equals("search")) {// 搜索
            if (searchPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        } else {// 列表
            if (currentPage == 0) {
                mRefreshloadmore.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Only the active mode's counter is reset, so the next request fetches page 0; the list
        // itself is cleared in updateUI only when the reply has rows, so an empty or failed
        // refresh keeps the old rows.
        type = "refresh";
        if (operator.equals("search")) {// 搜索
            searchPage = 0;
        } else {// 列表
            currentPage = 0;
        }
        requestData(false);
    }

    @Override
    public void onLoadMore() {
        // Uses the counter already advanced by the previous updateUI; nothing is incremented here.
        type = "loadmore";
        requestData(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code used in itemClick; a result that is not RESULT_OK or has no
        // data changes nothing.
        if (resultCode == RESULT_OK && requestCode == 101 && data != null) {
            // currentPosition 指向当前显示的列表（搜索或全部）
            List<MineGroupListEntity> entities = operator.equals("search") ? searchEntities : groupListEntities;
            entities.get(currentPosition).setToAuditNum(
                    data.getIntExtra("toAuditNum", entities.get(currentPosition).getToAuditNum()));
            adapter.notifyData(entities);
        }
    }

    /**
     * 跳转到详情界面
     *
     * @param position 条目
     * @param showPop  true显示popupwindow，false不显示
     */
    public void itemClick(int position, boolean showPop) {
        // Saved for onActivityResult, which updates the row at this index.
        currentPosition = position;
        Intent intent = new Intent();
        intent.setClass(GroupActivity.this, GroupDetailActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes an existing GroupDetailActivity in the task come forward,
        // closing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("showPop", showPop);
        intent.putExtra("push", false);
        if (operator.equals("search")) {// 搜索
            // The detail screen receives the row's appId as GroupId, taken from the list that
            // matches the current mode.
            intent.putExtra("GroupId", searchEntities.get(currentPosition)
                    .getAppId());
        } else {// 列表
            intent.putExtra("GroupId", groupListEntities.get(currentPosition)
                    .getAppId());
        }
        startActivityForResult(intent, 101);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v == back_ll) {// 返回
            finish();
            System.gc();
        } else if (v == search_btn) {// 打开或关闭查询界面
            // The button toggles the panel: opening focuses the search box and raises the
            // keyboard, closing hides the keyboard.
            if (search_fl.isShown()) {
                search_fl.setVisibility(View.GONE);
                hideKeyBoard();
            } else {
                search_fl.setVisibility(View.VISIBLE);
                search_et.requestFocus();
                search_et.setFocusable(true);
                showKeyBoard();
            }
        } else if (v == refresh_ll) {// 重新加载数据
            requestData(true);
        } else if (v == clear_iv) {// 清空输入框操作
            // Returns to list mode without a request: the full list already loaded is shown again
            // and currentPage keeps its value, so load-more continues where the list left off.
            // Search rows stay in searchEntities until the next search.
            operator = "list";
            search_et.setText("");
            keyword = "";
            // An empty first search page hides this container in updateUI, so it is shown again
            // here for the full list.
            if (!mRefreshloadmore.isShown()) {
                mRefreshloadmore.setVisibility(View.VISIBLE);
            }
            hideKeyBoard();
            adapter.notifyData(groupListEntities);
        }
    }

    /**
     * 弹出输入法
     */
    private void showKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) search_et
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0,
                InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 隐藏输入法
     */
    private void hideKeyBoard() {
        if (search_et != null) {
            // The keyboard is hidden only when the input method manager reports active, using the
            // search box's window token to select the window.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(
                        search_et.getApplicationWindowToken(), 0);
            }
        }
    }

}
