/*
 * Shows a paged list of readers, ordered by subscribe date, with pull-to-refresh, load-more, a
 * nickname search box and an optional filter by public account. Each load goes through initData,
 * which starts a BaseTask. doLongTask builds the query from currentPage, numPerPage, the search
 * text and officialAccountsId, and updateUI parses the returned string. canLoadMore settles the
 * refresh layout and moves currentPage on. The fields refresh, currentPage and officialAccountsId
 * are shared state: every trigger sets them before calling initData. wechatPublic fetches the
 * account list once, and selectSearch later turns it into a picker.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.ReaderListAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AdviserWechatPublicEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;
import com.fendevik.module_old.ui.entity.ReaderListEntity;
import com.fendevik.module_old.utils.RefreshUtils;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 读者列表
 */

public class ReaderListActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.CallBack {
    private TextView mReaderToolbarTitleTv;//标题
    private ListView mReaderList;//列表
    private RefreshLoadMoreLayout mReaderRefresh;//刷新
    private EditText mReaderSearchEdit;//搜索
    private LinearLayout mHintLlRefresh;//数据为空或加载失败时显示的页面
    private TextView mHintTvHint;//提示语
    private ImageView mCloseSearchIv;//清除搜索内容
    private LinearLayout mHintLl;
    private LinearLayout mReaderSearchLayout;

    /**
     * True while the search layout is treated as hidden, so the toolbar search icon shows it on
     * the next tap; every place that changes the layout's visibility keeps this flag in step.
     */
    private boolean isShow = true;

    private boolean refresh;//标记一次获取数据动作的类型。true：刷新   false：加载更多
    private BaseTask task;
    /**
     * Only canLoadMore advances this, after a page succeeds, so load-more reuses the value as the
     * next page to request.
     */
    private int currentPage;//当前页   从0开始
    private int numPerPage = 10;//每页条目

    private ImageView mReaderToolbarBackIv;//返回
    private ImageView mReaderToolbarSearchIv;//打开搜索布局
    private ImageView mAppSearchIv;//搜索

    private ReaderListAdapter adapter;
    /**
     * The value -1 means no account filter; any other value is sent as officialAccountsId and
     * keeps the clear icon visible even when the search text is empty.
     */
    private int officialAccountsId = -1;

    private Gson gson = new Gson();
    private String token;
    private OptionsPickerView pickerView;
    /**
     * Picker labels are kept one place ahead of publicData because index 0 holds the "all" entry;
     * the list stays empty when the server returns no accounts.
     */
    private List<AdviserWechatPublicEntity> publicData;
    private ArrayList<String> publicString;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_reader_list);

        initView();

        // Read before the first request, because both doLongTask and wechatPublic send this token
        // in their requests.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(ReaderListActivity.this, "token");
        // The first load counts as a refresh, so canLoadMore stops the refresh indicator and the
        // adapter is built fresh.
        refresh = true;
        initData();
        wechatPublic();
    }

    private void initData() {
        // Each call creates a new task; the result comes back through doLongTask and updateUI.
        task = new BaseTask(this, true, "数据加载中，请稍后...");
        task.execute();
    }

    private void initView() {
        mReaderToolbarTitleTv = (TextView) findViewById(R.id.reader_toolbar_title_tv);
        mReaderToolbarBackIv = (ImageView) findViewById(R.id.reader_toolbar_back_iv);
        mReaderToolbarBackIv.setOnClickListener(this);
        mReaderToolbarSearchIv = (ImageView) findViewById(R.id.reader_toolbar_search_iv);
        mReaderToolbarSearchIv.setOnClickListener(this);
        mReaderSearchEdit = (EditText) findViewById(R.id.reader_search_edit);
        mReaderSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action restarts from page 0 so results for the new text
                // replace the old list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refresh = true;
                    currentPage = 0;
                    initData();
                    return true;
                }
                return false;
            }
        });
        mReaderSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon stays visible while an account filter is set, even after the text
                // is erased.
                if (editable.length() > 0) {
                    mCloseSearchIv.setVisibility(View.VISIBLE);
                } else {
                    if (officialAccountsId == -1)
                        mCloseSearchIv.setVisibility(View.GONE);
                }
            }
        });
        mAppSearchIv = (ImageView) findViewById(R.id.app_search_iv);
        mAppSearchIv.setOnClickListener(this);

        mReaderSearchLayout = (LinearLayout) findViewById(R.id.reader_search_layout);

        mReaderList = (ListView) findViewById(R.id.reader_list);
        mReaderList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On each move the gesture is measured against the previous move, not the
                // touch-down point, so a slow drag can stay under the 10 px threshold.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    startX = motionEvent.getRawX();
                    startY = motionEvent.getRawY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // Dragging up by more than 10 px hides the search bar; dragging down reopens
                    // it only when a search text is present.
                    if (startY - motionEvent.getRawY() > 10) {
                        mReaderSearchLayout.setVisibility(View.GONE);
                        isShow = true;
                    } else if (startY - motionEvent.getRawY() < -10 && !TextUtils.isEmpty(mReaderSearchEdit.getText())) {
                        mReaderSearchLayout.setVisibility(View.VISIBLE);
                        isShow = false;
                    }
                    startY = motionEvent.getRawY();
                }
                // Returning false leaves the event to the ListView, so scrolling still works.
                return false;
            }
        });

        mReaderRefresh = (RefreshLoadMoreLayout) findViewById(R.id.reader_refresh);
        mReaderRefresh.init(new RefreshLoadMoreLayout.Config(this).canLoadMore(true).canRefresh(true));

        mHintLlRefresh = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        mHintLlRefresh.setOnClickListener(this);
        mHintTvHint = (TextView) findViewById(R.id.hint_tv_hint);
        mHintLl = (LinearLayout) findViewById(R.id.hint_ll);

        mCloseSearchIv = (ImageView) findViewById(R.id.close_search_iv);
        mCloseSearchIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.reader_toolbar_back_iv) {
            finish();
        } else if (id == R.id.reader_toolbar_search_iv) {
            // Toggles the search bar and flips isShow to match.
            if (isShow) {
                mReaderSearchLayout.setVisibility(View.VISIBLE);
                isShow = false;
            } else {
                mReaderSearchLayout.setVisibility(View.GONE);
                isShow = true;
            }
        } else if (id == R.id.app_search_iv) {
            hideInput();
            selectSearch();
        } else if (id == R.id.close_search_iv) {
            // The filter is cleared before the text so the TextWatcher, firing on setText, sees -1
            // and hides the clear icon; then the list reloads from page 0.
            officialAccountsId = -1;
            mReaderSearchEdit.setText("");
            onRefresh();
        } else if (id == R.id.hint_ll_refresh) {
            onRefresh();
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever field has focus before
     * the picker opens.
     */
    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getWindow().getDecorView();
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public String doLongTask() {

        // Example: the second page with no filter or text sends currentPage=1, numPerPage=10,
        // rankType=subscribeDate.
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", currentPage);
        params.put("numPerPage", numPerPage);
        params.put("rankType", "subscribeDate");
        // The account filter is sent only when one was picked.
        if (officialAccountsId != -1) {
            params.put("officialAccountsId", officialAccountsId);
        }
        // The emptiness test uses the raw text, while the value sent is trimmed and URL-encoded.
        if (!TextUtils.isEmpty(mReaderSearchEdit.getText())) {
            params.put("nickName", URLEncoder.encode(mReaderSearchEdit.getText().toString().trim()));
        }

        return HttpOperate.getInstance().readerList(StringUtil.getInstance().createLinkStirng(params), token);
    }


    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // An empty result is handled as a failure: the error page is shown and both loading
        // indicators stop, with currentPage unchanged.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showMsg(ReaderListActivity.this, "加载信息失败，请稍后...");
            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
            canLoadMore(-1);
            return;
        }
        BaseEntity<ReaderListEntity> entityBaseEntity = gson.fromJson(result, new TypeToken<BaseEntity<ReaderListEntity>>() {
        }.getType());
        // An errCode of 0 marks success; any other code shows the server message and takes the
        // same error path as an empty result.
        if (entityBaseEntity.getErrCode() == 0) {
            mHintLlRefresh.setVisibility(View.GONE);//加载数据成功，移除错误提示页面
            ReaderListEntity entity = entityBaseEntity.getData();
            // Paging is settled before the empty check, so the indicators stop even when no
            // records come back.
            canLoadMore(entity.getPageCount());
            List<ReaderListEntity.RecordListBean> list = entity.getRecordList();
            // If RefreshUtils.refreshEmpty returns true, the method returns here and the adapter
            // is left untouched.
            if (RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, list, refresh)) {
                return;
            }
            mHintLl.setVisibility(View.GONE);
            // The adapter is created once with the first list and the total count; later pages go
            // through loadOrRefresh, which uses refresh to choose between replacing and appending.
            if (adapter == null) {
                adapter = new ReaderListAdapter(ReaderListActivity.this, list, entity.getTotalCount());
                mReaderList.setAdapter(adapter);
            } else {
                adapter.loadOrRefresh(refresh, list);
            }
            // After a successful load the search bar collapses and isShow is reset to match.
            mReaderSearchLayout.setVisibility(View.GONE);
            isShow = true;
        } else {
            ToastUtil.showMsg(ReaderListActivity.this, entityBaseEntity.getMessage());
            canLoadMore(-1);
            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
        }
    }

    private void wechatPublic() {
        // Fetched once in onCreate; if it fails or returns nothing, publicData stays null and
        // selectSearch shows a toast instead of the picker.
        OkHttpUtils.get()
                .url("https://api.example/channelcenter/v1.0/accountSetting/getAllWechat4Adviser")
                .tag(this)
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored, so the account picker simply stays unavailable.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        BaseListEntity<AdviserWechatPublicEntity> entityBaseEntity = gson.fromJson(response, new TypeToken<BaseListEntity<AdviserWechatPublicEntity>>() {
                        }.getType());
                        if (entityBaseEntity.getErrCode() == 0) {//获取公众号成功
                            publicData = entityBaseEntity.getData();
                            publicString = new ArrayList<>();
                            // "全部" is added first only when accounts exist, which keeps label i+1
                            // aligned with publicData entry i.
                            if (publicData != null && publicData.size() != 0) {
                                publicString.add("全部");
                                for (AdviserWechatPublicEntity entity : publicData) {
                                    publicString.add(entity.getBaseAppName());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 加载更多（刷新）完成
     *
     * */
    public void canLoadMore(int pageCount) {
        // -1 marks a failed load: both indicators stop and paging state stays as it was.
        if (pageCount == -1) {//加载数据失败
            mReaderRefresh.stopRefresh();
            mReaderRefresh.stopLoadMore();
            return;
        }
        // A refresh turns load-more back on in case an earlier last page turned it off.
        if (refresh) {
            mReaderRefresh.stopRefresh();
            mReaderRefresh.setCanLoadMore(true);
        }
        // Example: pageCount 3 and currentPage 0 gives 1 < 3, so currentPage becomes 1; when page
        // 2 loads, 3 >= 3 turns load-more off and currentPage stays at 2.
        if (currentPage + 1 >= pageCount) {
            mReaderRefresh.stopLoadMoreNoMoreData(true);
            mReaderRefresh.setCanLoadMore(false);
        } else {
            mReaderRefresh.stopLoadMore();
            mReaderRefresh.setCanLoadMore(true);
            currentPage++;
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging and loads again with the current text and filter; the close icon and the
        // retry page also use it.
        refresh = true;
        currentPage = 0;
        initData();
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        canLoadMore(-1);
    }

    @Override
    public void onLoadMore() {
        // Does not touch currentPage, which canLoadMore already advanced to the next page.
        refresh = false;
        initData();
    }

    private float startX, startY;

    private void selectSearch() {
        // Both lists are filled together in wechatPublic, so checking publicData is enough to know
        // the labels exist.
        if (publicData == null || publicData.size() == 0) {
            ToastUtil.showMsg(ReaderListActivity.this, "未获取到公众号");
            return;
        }
        pickerView = new OptionsPickerView.Builder(ReaderListActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Option 0 is "全部" and clears the filter; the clear icon hides only if no search
                // text remains.
                if (options1 == 0) {
                    officialAccountsId = -1;
                    if (mReaderSearchEdit.getText().length() == 0) {
                        mCloseSearchIv.setVisibility(View.GONE);
                    }
                } else {
                    mCloseSearchIv.setVisibility(View.VISIBLE);
                    // The offset of one skips the leading "全部" label.
                    AdviserWechatPublicEntity entity = publicData.get(options1 - 1);
                    officialAccountsId = entity.getAccountSettingId();
                }
                refresh = true;
                currentPage = 0;
                initData();
            }
        })
                .setCancelColor(Color.parseColor("#666666"))
                .setSubmitColor(Color.parseColor("#f66b5d"))
                .setTitleText("请选择公众号")
                .setTitleColor(Color.parseColor("#666666"))
                .build();
        // A new picker is built on every tap and fed the labels collected by wechatPublic.
        pickerView.setPicker(publicString);
        pickerView.show();
    }

}
