/*
 * Lets the user search publishers by keyword and returns the one they tap to the calling activity
 * as a result. A search starts from the keyboard action or the search icon and goes through
 * requestData. requestData clears the list, URL-encodes keyword in place and runs a BaseTask. That
 * task calls doLongTask for the HTTP query, then either updateUI or netWorkError. The keyword
 * field is shared across these steps and holds the encoded form after a request. The retry row
 * decodes it before searching again.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.Publish_ListView_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import com.fendevik.module_old.ui.entity.PublishEntity;
import com.fendevik.module_old.ui.view.NoScrollListView;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the RefreshLoadMoreLayout callback, but initView turns off both pull-to-refresh and
 * load-more, so the layout only acts as a result container.
 */
public class PublishHouseActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {
    private ImageView search_iv, clear_iv;
    private EditText search_et;
    private RefreshLoadMoreLayout mRefreshloadmore;
    private NoScrollListView listView;
    private List<PublishEntity> publishEntities;
    private Publish_ListView_Adapter adapter;
    private Gson gson;
    private LinearLayout back_ll, refresh_ll;

    /**
     * After requestData runs, keyword holds the URL-encoded text, not what the user typed.
     */
    private String keyword, params;
    private TextView num_tv, hint_tv;
    private int numPerPage = 20;
    /**
     * Only while currentPage is 0 do the failure and empty-result branches swap the list for the
     * retry row or the hint text.
     */
    private int currentPage = 0, totalCount;
    private BaseTask task;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_publish);
        gson = new Gson();
        publishEntities = new ArrayList<>();
        initView();
        search_et.setFocusable(true);
        search_et.requestFocus();
    }

    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.publish_ll_back);
        search_iv = (ImageView) findViewById(R.id.publish_iv_search);
        clear_iv = (ImageView) findViewById(R.id.publish_iv_clear);
        search_et = (EditText) findViewById(R.id.publish_et_search);
        num_tv = (TextView) findViewById(R.id.publish_tv_num);
        mRefreshloadmore = (RefreshLoadMoreLayout) findViewById(R.id.refreshloadmore);
        // Auto load-more is configured here, yet the next two calls disable both gestures.
        mRefreshloadmore.init(new RefreshLoadMoreLayout.Config(this).autoLoadMore());
        mRefreshloadmore.setCanRefresh(false);
        mRefreshloadmore.setCanLoadMore(false);
        listView = (NoScrollListView) findViewById(R.id.publish_listview);
        refresh_ll = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) findViewById(R.id.hint_tv_hint);

        back_ll.setOnClickListener(this);
        search_iv.setOnClickListener(this);
        clear_iv.setOnClickListener(this);
        refresh_ll.setOnClickListener(this);
        //软键盘事件处理
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The SEND and SEARCH keyboard actions both start a search. Returning true
                // consumes every editor action, including ones that do nothing here.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = search_et.getText().toString().trim();
                    // A blank or all-space entry only shows a toast and sends no request.
                    if (keyword == null || keyword.equals("")) {
                        ToastUtil.showMsg(PublishHouseActivity.this, "请输入关键字查询");
                    } else {
                        hideSoftInput();
                        requestData(true);
                    }
                }
                return true;
            }
        });

        //listView点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes publishEntities directly; this is correct because the
                // adapter was built on that same list.
                intent.putExtra("publish",publishEntities.get(position).getAgentName());
                intent.putExtra("publishId",publishEntities.get(position).getAgentId());
                // The caller reads the agent name from the "publish" extra and the agent id from
                // the "publishId" extra.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == back_ll) {
            finish();
            System.gc();
        } else if (v == search_iv) {
            keyword = search_et.getText().toString().trim();
            if (keyword.isEmpty()) {
                ToastUtil.showMsg(PublishHouseActivity.this, "请输入关键字查询");
            } else {
                hideSoftInput();
                requestData(true);
            }
        } else if (v == clear_iv) {
            // The clear icon stays hidden until the next successful response makes it visible
            // again.
            clear_iv.setVisibility(View.GONE);
            search_et.setText("");
        } else if (v == refresh_ll) {
            // keyword still holds the encoded form from the last request, so it must be decoded
            // first. Otherwise requestData encodes it twice: a space becomes "+" and then "%2B",
            // and the server gets a different query.
            try {
                keyword = URLDecoder.decode(keyword, "UTF-8");
            } catch (Exception e) {

            }
            requestData(true);
        }
    }

    @Override
    public String doLongTask() {
        // The keyword passed here has already been URL-encoded by requestData.
        return HttpOperate.getInstance().getPublishList(keyword);
    }

    @Override
    public void updateUI(String result) {
        // Load-more is stopped before any parsing, so the indicator ends even when the response
        // fails.
        super.updateUI(result);
        mRefreshloadmore.stopLoadMore();
        if (result != null && !result.equals("")) {
            try {
                JSONObject object = new JSONObject(result);
                int errorCode = object.getInt("errCode");
                // An errCode of 0 means success; any other value shows the server's message field.
                if (errorCode == 0) {
                    clear_iv.setVisibility(View.VISIBLE);
                    mRefreshloadmore.setVisibility(View.VISIBLE);
                    refresh_ll.setVisibility(View.GONE);
                    hint_tv.setVisibility(View.GONE);
                    JSONArray jsonArray = object.getJSONArray("data");
                    // Entries are appended to publishEntities, which requestData cleared just
                    // before the request, so the list shows only the current search.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PublishEntity publishEntity = gson.fromJson(jsonArray.optString(i), PublishEntity.class);
                            publishEntities.add(publishEntity);
                        }
                        // The adapter is created on the first result and refreshed through
                        // notifyData after that.
                        if (adapter == null) {
                            adapter = new Publish_ListView_Adapter(this, publishEntities);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyData(publishEntities);
                        }
                        // The count is the size of this response's data array, for example 3
                        // entries gives "共搜索到3个出版社".
                        num_tv.setText("共搜索到" + jsonArray.length() + "个出版社");
                    } else {
                        // An empty array hides the list and shows hint_tv instead of the retry
                        // row, because no match is not an error.
                        if (currentPage == 0) {
                            mRefreshloadmore.setVisibility(View.GONE);
                            refresh_ll.setVisibility(View.GONE);
                            hint_tv.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ToastUtil.showMsg(this, object.getString("message"));
                    // A server-reported error shows the retry row, so tapping refresh_ll repeats
                    // the same keyword.
                    if (currentPage == 0) {
                        mRefreshloadmore.setVisibility(View.GONE);
                        refresh_ll.setVisibility(View.VISIBLE);
                        hint_tv.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON, or a missing errCode or data key, is handled like a failed load.
                e.printStackTrace();
                ToastUtil.showMsg(this, "数据加载失败，请稍后重试");
                if (currentPage == 0) {
                    mRefreshloadmore.setVisibility(View.GONE);
                    refresh_ll.setVisibility(View.VISIBLE);
                    hint_tv.setVisibility(View.GONE);
                }
            }
        } else {
            // A null or empty response body counts as a failed load.
            ToastUtil.showMsg(this, "数据加载失败，请稍后重试");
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
        // Network failure on the first page shows the same retry row as a bad response.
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

    }

    /**
     * Clearing the list before the request means stale results never mix with new ones when
     * updateUI appends.
     */
    private void requestData(boolean b) {
        if (publishEntities != null) {
            publishEntities.clear();
        }
        try {
            // The encoded keyword replaces the field in place. If encoding throws, the exception
            // is swallowed and the text is sent unchanged.
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (Exception e) {

        }
        // The message is passed to BaseTask along with the flag, and execute then runs doLongTask
        // followed by updateUI or netWorkError.
        task = new BaseTask(PublishHouseActivity.this, b, "搜索中，请稍候...");
        task.execute();
    }

    @Override
    protected void onStart() {
        // Runs every time the activity becomes visible, so the keyboard reopens on return from the
        // background.
        super.onStart();
        search_et.setFocusable(true);
        search_et.requestFocus();
        showSoftInput();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so the keyboard hides only while that field is
        // attached to the window.
        imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks the keyboard to appear without forcing it, so the system may still
        // keep it hidden.
        imm.showSoftInput(search_et, InputMethodManager.SHOW_IMPLICIT);
    }
}
