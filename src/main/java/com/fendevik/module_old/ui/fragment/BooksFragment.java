/*
 * Shows the user's books as a paged list and runs a separate paged search, by keyword or by book
 * type, against the same book-list request; the type field decides which of the two is active.
 * requestData builds a query from the active mode and its page counter and starts a BaseTask.
 * doLongTask sends that query with the stored token, and updateUI parses the JSON reply. updateUI
 * then appends to or replaces the matching row list, moves its page counter on while rows remain,
 * and switches between the rows, the empty hint and the retry area. Refresh, load-more, search,
 * type picking and clearing each set the counters and loadMode before they call requestData,
 * because requestData and updateUI read those fields.
 */
package com.fendevik.module_old.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.BookInfoActivity;
import com.fendevik.module_old.ui.activity.ScanActivity;
import com.fendevik.module_old.ui.adapter.Books_ListView_Adapter;
import com.fendevik.module_old.ui.common.BaseFragment;
import me.jessyan.armscomponent.commonsdk.Constant;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.BookInfoEntity;
import com.fendevik.module_old.ui.view.NoScrollListView;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.armscomponent.commonsdk.utils.AppMallTypeConversionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BooksFragment extends BaseFragment implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {

    private EditText search_et;
    private ImageView search_iv, type_iv, clear_iv;
    private NoScrollListView listView;
    private ImageButton scan_btn;

    /**
     * Rows of the plain list, gathered across pages. They are kept while a search is shown, so
     * clearing the search can show them again without a new request.
     */
    private List<BookInfoEntity> bookInfoEntities;
    /**
     * Rows of the current search. Every new keyword or type choice empties this list before
     * requesting page 0.
     */
    private List<BookInfoEntity> searchEntities;
    /**
     * One adapter serves both lists; notifyData is handed whichever list matches type.
     */
    private Books_ListView_Adapter adapter;

    private BaseTask task;
    private Gson gson;
    /**
     * requestData fills this map, and the query string built from it is kept in params for
     * doLongTask to send.
     */
    private Map<String, Object> maps;
    private String params;
    /**
     * Read once in onAttach, so a token stored later is not seen by this instance.
     */
    private String token;

    private LinearLayout content_ll;
    private LinearLayout refresh_ll;
    private TextView hint_tv;
    /**
     * Zero-based page numbers, one for each mode. updateUI moves them on only while totalCount
     * exceeds the rows held, and refresh or a new search sets them back to 0.
     */
    private int currentPage = 0;
    private int currentSearchPage = 0;
    private int numPerPage = 20;
    private int currentPosition = 0;
    /**
     * With loadMode "refresh", updateUI empties the target list before appending; with "load" it
     * appends. type is "list" or "search" and picks the list, the counter and the query fields.
     */
    private String loadMode = "load", type = "list";
    private String keyword;
    /**
     * totalCount is the total of the latest reply. totalAll keeps the list-mode total, so clearing
     * a search can decide whether load-more is still possible.
     */
    private int totalCount;
    private int totalAll;
    /**
     * Type filters set by the picker; a value of 1 adds the field to a search query. Clearing the
     * search and every successful list reply reset both to 0.
     */
    private int isMainEditor = 0;
    private int isFundSupport = 0;

    protected RefreshLoadMoreLayout mRefreshloadmore;
    /**
     * Stays false until the first onResume, so the added-book reload is skipped on the first
     * resume that follows onCreateView's own request.
     */
    private boolean isLoad = false;
    private double lastY = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        gson = new Gson();
        // The lists are created here rather than in onCreateView, so they exist before the first
        // requestData and no later view inflation replaces them.
        bookInfoEntities = new ArrayList<>();
        searchEntities = new ArrayList<>();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_books, null);
        initView(view);
        // The first load uses the defaults type "list", currentPage 0 and loadMode "load", so page
        // 0 is appended to the empty list.
        requestData(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the static Constant.isAddBook flag is set, the active mode reloads from page 0. The
        // flag is cleared first so the reload runs once.
        if (Constant.isAddBook && isLoad) {
            Constant.isAddBook = false;
            if (type.equals("list")) {
                currentPage = 0;
            } else {
                currentSearchPage = 0;
            }
            loadMode = "refresh";
            requestData(true);
        }
        isLoad = true;
    }

    private void initView(View view) {
        scan_btn = (ImageButton) view.findViewById(R.id.books_btn_scan);
        search_iv = (ImageView) view.findViewById(R.id.books_iv_search);
        type_iv = (ImageView) view.findViewById(R.id.books_iv_type);
        clear_iv = (ImageView) view.findViewById(R.id.books_iv_clear);
        search_et = (EditText) view.findViewById(R.id.books_et_search);
        mRefreshloadmore = (RefreshLoadMoreLayout) view.findViewById(R.id.refreshloadmore);
        // This fragment is the callback, so pull and auto load-more gestures arrive in onRefresh
        // and onLoadMore.
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this)
                .autoLoadMore());
        mRefreshloadmore.setCanRefresh(true);

        listView = (NoScrollListView) view.findViewById(R.id.books_listview);

        content_ll = (LinearLayout) view.findViewById(R.id.hint_ll_content);
        refresh_ll = (LinearLayout) view.findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) view.findViewById(R.id.hint_tv_hint);

        refresh_ll.setOnClickListener(this);
        scan_btn.setOnClickListener(this);
        search_iv.setOnClickListener(this);
        type_iv.setOnClickListener(this);
        clear_iv.setOnClickListener(this);

        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and the send keyboard actions start a search. Returning true
                // consumes every editor action, including the others.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND) {
                    keyword = search_et.getText().toString().trim();
                    // trim() never returns null, so only empty input reaches the else branch,
                    // which shows a prompt toast instead of searching.
                    if (keyword != null && !keyword.equals("")) {
                        type = "search";
                        clear_iv.setVisibility(View.VISIBLE);
                        currentSearchPage = 0;
                        if (searchEntities != null) {
                            searchEntities.clear();
                        }
                        requestData(true);
                    } else {
                        ToastUtil.showMsg(getContext(), "请输入书刊名称进行搜索");
                    }
                }
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped index is remembered so onActivityResult can update that row; request
                // code 101 links the result back to it.
                currentPosition = position;
                Intent intent = new Intent();
                intent.setClass(getContext(), BookInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The row is read from the list that the adapter currently shows, picked by type.
                if ("search".equals(type)) {
                    intent.putExtra("BookInfoEntity", searchEntities.get(position));
                } else {
                    intent.putExtra("BookInfoEntity", bookInfoEntities.get(position));
                }
                startActivityForResult(intent, 101);
            }
        });
    }

    /**
     * Builds the query for the active mode and starts the background load. Example: a search on
     * page 2 with isFundSupport 1 sends numPerPage 20, currentPage 2, isFundSupport 1 and the
     * encoded bookName.
     */
    private void requestData(boolean isShowDialog) {
        maps = new HashMap<>();
        maps.put("numPerPage", numPerPage);
        // Search queries add each filter only when its flag is 1. The keyword is URL-encoded as
        // UTF-8, and if encoding throws, bookName is left out and the search runs without it.
        if (type.equals("search")) {
            maps.put("currentPage", currentSearchPage);
            if (isMainEditor == 1) {
                maps.put("isMainEditor", isMainEditor);
            }
            if (isFundSupport == 1) {
                maps.put("isFundSupport", isFundSupport);
            }
            if (keyword != null && !keyword.isEmpty()) {
                try {
                    maps.put("bookName", URLEncoder.encode(keyword, "UTF-8"));
                } catch (Exception e) {
                }
            }

        } else {
            maps.put("currentPage", currentPage);
        }
        // The query string is stored in a field because doLongTask takes no arguments and reads
        // params.
        params = StringUtil.getInstance().createLinkStirng(maps);
        // Refresh and load-more pass false here, and the other callers pass true to show a loading
        // dialog.
        task = new BaseTask(this, isShowDialog, "数据加载中，请稍候...");
        task.execute();
    }

    @Override
    public String doLongTask() {
        return HttpOperate.getInstance().getBookList(params, token);
    }

    @Override
    public void updateUI(String s) {
        super.updateUI(s);
        // Both gesture indicators are stopped before the reply is checked, so they end on failure
        // too.
        mRefreshloadmore.stopLoadMore();
        mRefreshloadmore.stopRefresh();
        if (s != null && !s.equals("")) {
            try {
                JSONObject object = new JSONObject(s);
                if (object.getInt("errCode") == 0) {
                    JSONObject result = object.getJSONObject("data");
                    totalCount = result.getInt("totalCount");
                    if (totalCount > 0) {
                        mRefreshloadmore.setVisibility(View.VISIBLE);
                        content_ll.setVisibility(View.GONE);
                        JSONArray array = result.getJSONArray("recordList");
                        if (type.equals("list")) {
                            totalAll = totalCount;
                            mRefreshloadmore.setVisibility(View.VISIBLE);
                            isMainEditor = 0;
                            isFundSupport = 0;
                            // A refresh replaces the list and a load appends to it. Example with
                            // 45 books and 20 per page: page 0 gives 20 rows and 45 > 20 moves
                            // currentPage to 1. Page 1 gives 40 rows and moves it to 2. Page 2
                            // gives 45 rows, which ends paging.
                            if (loadMode.equals("refresh")) {
                                if (bookInfoEntities != null) {
                                    bookInfoEntities.clear();
                                }
                            }
                            for (int i = 0, len = array.length(); i < len; i++) {
                                BookInfoEntity entity = gson.fromJson(array.optString(i), BookInfoEntity.class);
                                bookInfoEntities.add(entity);
                            }
                            if (adapter == null) {
                                adapter = new Books_ListView_Adapter(getContext(), bookInfoEntities);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyData(bookInfoEntities);
                            }
                            // The counter moves only after a successful page, so a failed page is
                            // requested again with the same number.
                            if (totalCount > bookInfoEntities.size()) {
                                currentPage++;
                            } else {
                                mRefreshloadmore.stopRefreshNoMoreData(true);
                                mRefreshloadmore.stopLoadMoreNoMoreData(true);
                            }
                        } else {
                            // Search replies follow the same refresh-or-append and page rule,
                            // using searchEntities and currentSearchPage.
                            if (loadMode.equals("refresh")) {
                                if (searchEntities != null) {
                                    searchEntities.clear();
                                }
                            }

                            // An earlier empty search hides listView, so it is shown again here.
                            listView.setVisibility(View.VISIBLE);

                            for (int i = 0, len = array.length(); i < len; i++) {
                                BookInfoEntity entity = gson.fromJson(array.optString(i), BookInfoEntity.class);
                                searchEntities.add(entity);
                            }
                            if (adapter == null) {
                                adapter = new Books_ListView_Adapter(getContext(), searchEntities);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyData(searchEntities);
                            }
                            if (totalCount > searchEntities.size()) {
                                currentSearchPage++;
                                // Load-more is enabled again here because an earlier search may
                                // have marked the layout as having no more data.
                                mRefreshloadmore.setCanLoadMore(true);
                            } else {
                                mRefreshloadmore.stopRefreshNoMoreData(true);
                                mRefreshloadmore.stopLoadMoreNoMoreData(true);
                            }
                        }
                    } else {
                        // A total of zero shows the empty hint only on page 0 of the active mode;
                        // on later pages the rows already shown stay.
                        if (currentPage == 0 && type.equals("list")) {
                            mRefreshloadmore.setVisibility(View.GONE);
                            content_ll.setVisibility(View.VISIBLE);
                            refresh_ll.setVisibility(View.GONE);
                            hint_tv.setVisibility(View.VISIBLE);
                        }
                        if (currentSearchPage == 0 && type.equals("search")) {
                            listView.setVisibility(View.GONE);
                            content_ll.setVisibility(View.VISIBLE);
                            refresh_ll.setVisibility(View.GONE);
                            hint_tv.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A non-zero errCode shows the server's message and, on a first page, the
                    // retry area.
                    ToastUtil.showMsg(getContext(), object.getString("message"));
                    showRetry();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showMsg(getContext(), "数据获取失败，请稍后重试...");
                showRetry();
            }
        } else {
            ToastUtil.showMsg(getContext(), "数据获取失败，请稍后重试...");
            showRetry();
        }
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        mRefreshloadmore.stopLoadMore();
        mRefreshloadmore.stopRefresh();
        showRetry();
    }

    /** The retry area in place of the rows, when the failed request was the first page of the list or search. */
    private void showRetry() {
        // On pages after the first, the loaded rows stay and no retry area appears. Tapping
        // refresh_ll calls requestData with unchanged counters, so the same page is asked for
        // again.
        if (currentPage == 0 && type.equals("list")) {
            mRefreshloadmore.setVisibility(View.GONE);
            content_ll.setVisibility(View.VISIBLE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
        if (currentSearchPage == 0 && type.equals("search")) {
            listView.setVisibility(View.GONE);
            content_ll.setVisibility(View.VISIBLE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity against the fields set in initView.
        if (v == scan_btn) {
            Intent intent = new Intent();
            intent.putExtra("title", "添加现代纸书");
            intent.putExtra("type", 2);
            intent.setClass(getContext(), ScanActivity.class);
            startActivity(intent);
        } else if (v == search_iv) {
            // Same steps as the keyboard search action; keep the two in step.
            keyword = search_et.getText().toString().trim();
            if (keyword != null && !keyword.equals("")) {
                type = "search";
                clear_iv.setVisibility(View.VISIBLE);
                currentSearchPage = 0;
                if (searchEntities != null) {
                    searchEntities.clear();
                }
                requestData(true);
            } else {
                ToastUtil.showMsg(getContext(), "请输入书刊名称进行搜索");
            }
        } else if (v == type_iv) {
            showTypePicker();
        } else if (v == refresh_ll) {
            // Retry resends with the current mode, loadMode and page counter.
            requestData(true);
        } else if (v == clear_iv) {
            // Returns to list mode without a request by showing the cached list rows again.
            // Example: totalAll 45 with 40 rows cached enables load-more, while 45 of 45 marks no
            // more data.
            isMainEditor = 0;
            isFundSupport = 0;
            search_et.setText("");
            keyword = null;
            mRefreshloadmore.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            content_ll.setVisibility(View.GONE);
            clear_iv.setVisibility(View.GONE);
            type = "list";
            if (adapter != null) {
                adapter.notifyData(bookInfoEntities);
            }
            if (totalAll > bookInfoEntities.size()) {
                mRefreshloadmore.setCanLoadMore(true);
            } else {
                mRefreshloadmore.stopRefreshNoMoreData(true);
                mRefreshloadmore.stopLoadMoreNoMoreData(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 通过requestCode来识别是否同一个请求
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // The row opened at currentPosition is updated in place. The QR count falls back to
            // the row's current value when the extra is absent.
            if (data != null) {
                if ("search".equals(type)) {
                    searchEntities.get(currentPosition).setCoverImg(data.getStringExtra("imgPath"));
                    searchEntities.get(currentPosition).setBookQrCount(data.getIntExtra("qrcodeNum", searchEntities.get(currentPosition).getBookQrCount()));
                    adapter.notifyData(searchEntities);
                } else {
                    bookInfoEntities.get(currentPosition).setCoverImg(data.getStringExtra("imgPath"));
                    bookInfoEntities.get(currentPosition).setBookQrCount(data.getIntExtra("qrcodeNum", bookInfoEntities.get(currentPosition).getBookQrCount()));
                    adapter.notifyData(bookInfoEntities);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Only the active mode's counter is reset, so the other mode's rows and page stay as they
        // were.
        loadMode = "refresh";
        if (type.equals("list")) {
            currentPage = 0;
        } else {
            currentSearchPage = 0;
        }
        requestData(false);
    }

    @Override
    public void onLoadMore() {
        // The page counter is not touched because updateUI has already moved it to the next unread
        // page.
        loadMode = "load";
        requestData(false);
    }

    private void showTypePicker() {
        // Index 0 of the picker turns on the main-editor filter and index 1 the fund-support
        // filter. Any other index leaves both flags as they were. Picking starts a search from
        // page 0 with whatever keyword is held, and a null keyword sends no bookName.
        OptionsPickerView pickerBuilder = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                type = "search";
                currentSearchPage = 0;
                if (searchEntities != null) {
                    searchEntities.clear();
                }
                switch (options1) {
                    case 0:
                        isMainEditor = 1;
                        isFundSupport = 0;
                        break;
                    case 1:
                        isMainEditor = 0;
                        isFundSupport = 1;
                        break;
                }
                requestData(true);
            }
        }).setTitleText("书刊类型").setContentTextSize(20).setDividerColor(Color.LTGRAY)
                .setSelectOptions(0).setBgColor(Color.WHITE).setTitleBgColor(getResources().getColor(R.color.view_bg)).setTitleColor(getResources().getColor(R.color.main_tab_text_normal))
                .setCancelColor(getResources().getColor(R.color.main_tab_text_normal))
                .setSubmitColor(getResources().getColor(R.color.main_tab_text_select)).setTextColorCenter(Color.BLACK).isCenterLabel(false)
                .setBackgroundId(0x20000000).build();
        // The option order in AppMallTypeConversionUtils.booksList must match the cases in
        // onOptionsSelect.
        pickerBuilder.setPicker(AppMallTypeConversionUtils.booksList);
        pickerBuilder.show();
    }
}
