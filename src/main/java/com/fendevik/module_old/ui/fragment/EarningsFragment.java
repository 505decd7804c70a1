/*
 * Shows one of four paged earnings lists, chosen by openType, and lets the user narrow it by
 * keyword and, for WORK and ADMIRATION, by a date range. onCreateView binds the views and
 * onActivityCreated reads the stored token before initData sends the first request, so that order
 * must hold. Each loader sends a GET with the token header and currentPage/numPerPage, parses the
 * reply with Gson into BaseEntity, then fills or extends its adapter on errCode 0, opens the login
 * screen on 603 and shows the server message otherwise. The loaders, canLoadMore and the click and
 * refresh handlers all share currentPage, refresh, isSearch and the two date strings.
 */
package com.fendevik.module_old.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.LoginActivity;
import com.fendevik.module_old.ui.adapter.EarningsAdmirationListAdapter;
import com.fendevik.module_old.ui.adapter.EarningsBookListAdapter;
import com.fendevik.module_old.ui.adapter.EarningsTaskListAdapter;
import com.fendevik.module_old.ui.adapter.EarningsWorksListAdapter;
import com.fendevik.module_old.ui.common.BaseFragment;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.EarningsAdmirationEntity;
import com.fendevik.module_old.ui.entity.EarningsBookEntity;
import com.fendevik.module_old.ui.entity.EarningsTaskEntity;
import com.fendevik.module_old.ui.entity.EarningsWorksEntity;
import com.fendevik.module_old.utils.RefreshUtils;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * Serves as the refresh/load-more callback for earningsRefreshLoad and as the click listener for
 * every clickable header view.
 */
public class EarningsFragment extends BaseFragment implements RefreshLoadMoreLayout.CallBack, View
        .OnClickListener {
    /**
     * Values for openType. They choose which endpoint and adapter a load uses and which header
     * controls are shown.
     */
    public static final int BOOK = 0;
    public static final int WORK = 1;
    public static final int ADMIRATION = 2;
    public static final int TASK = 3;
    private View view;
    private EditText earningsSearchEt;
    private TextView earningsDateTv;
    private ListView earningsList;
    private int openType;//  0：听书   1：声音
    private RefreshLoadMoreLayout earningsRefreshLoad;
    /**
     * Zero-based index of the next page to request. onRefresh and searchEdit reset it to 0, and
     * canLoadMore advances it only after a page arrives and more pages remain.
     */
    private int currentPage = 0;
    private int numPerPage = 10;

    private Gson gson = new Gson();
    /**
     * Sent as the "token" header on every request. It is read from preferences in
     * onActivityCreated and read again after a successful login.
     */
    public String token;
    private TimePickerView pvTime;
    /**
     * Both dates are "yyyy-MM-dd" strings set by the picker. Null or empty means no range.
     * createTimePicker checks whether startDate is empty to decide whether it is picking the start
     * or the end.
     */
    private String endDate;
    private String startDate;

    /**
     * Once true, dateQuery adds the keyword and date filters to WORK and ADMIRATION requests.
     * Nothing in this class sets it back to false.
     */
    private boolean isSearch;
    /**
     * True when the next response should replace the list. False when it should be appended, which
     * is the load-more case.
     */
    private boolean refresh;
    private TextView earingsEndDateTv;
    private TextView earingsStartDateTv;
    private Button earingsDateBtn;
    private LinearLayout earingsDateLl;
    private LinearLayout earningsSearchLl;
    private ImageView mCloseSearchIv;
    private EarningsBookListAdapter bookListAdapter;
    private EarningsWorksListAdapter worksListAdapter;
    private EarningsAdmirationListAdapter admirationListAdapter;
    private ImageView earningsDateIv;
    private FrameLayout earningsSearchFl;
    private EarningsTaskListAdapter taskListAdapter;
    private LinearLayout mHintLlRefresh;
    private TextView mHintTvHint;
    private LinearLayout mHintLl;

    public EarningsFragment() {
    }

    @SuppressLint("ValidFragment")
    public EarningsFragment(int openType) {
        this.openType = openType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // assignViews must run before the listeners below, because they use the fields it fills.
        view = inflater.inflate(R.layout.fragment_earnings, container, false);
        assignViews(view);
        // The keyboard is hidden for any editor action, but a search runs only for the IME search
        // action. Returning false leaves the default handling in place.
        earningsSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideInput();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchEdit();
                }
                return false;
            }
        });
        // The first load replaces the list rather than appending to it.
        refresh = true;
        earningsSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon stays visible while there is text or any date is set. It is
                // hidden only when the text is empty and both dates are empty.
                if (s.length() > 0) {
                    mCloseSearchIv.setVisibility(View.VISIBLE);
                } else {
                    if ((!TextUtils.isEmpty(startDate)) || (!TextUtils.isEmpty(endDate))) {
                    } else {
                        mCloseSearchIv.setVisibility(View.GONE);
                    }
                }
            }
        });
        return view;
    }

    /**
     * 隐藏键盘
     */
    private void hideInput() {
        // Uses the decor view's window token, so the keyboard closes whichever view holds focus.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow()
                        .getDecorView()
                        .getWindowToken(), 0);
            }
        }
    }

    /**
     * 搜索
     */
    private void searchEdit() {
        // Marks the query as a search so dateQuery adds filters. Page 0 with refresh true makes
        // the results replace the current list.
        isSearch = true;
        initUI(true, "数据查询中，请稍后...");
        String text = earningsSearchEt.getText().toString();
        refresh = true;
        currentPage = 0;
        switch (openType) {
            // BOOK sends the keyword as bookName. WORK and ADMIRATION pass it through dateQuery.
            // TASK ignores the text.
            case BOOK:
                getBookData(text);
                break;
            case WORK:
                getWorksData(text);
                earningsSearchEt.setHint("请输入关键字搜索");
                break;
            case ADMIRATION:
                getAdmirationData(text);
                earningsSearchEt.setHint("请输入关键字搜索");
                break;
            // Task earnings have no search, so the search bar is hidden and the list dividers are
            // removed.
            case TASK:
                earningsSearchLl.setVisibility(View.GONE);
                getTaskData();
                earningsList.setDividerHeight(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets the header before initData: the search bar is shown and the date label and icon
        // are hidden. initData shows the icon again only for WORK and ADMIRATION.
        earningsSearchLl.setVisibility(View.VISIBLE);
        earningsDateTv.setVisibility(View.GONE);
        earningsDateIv.setVisibility(View.GONE);
        earningsSearchFl.setVisibility(View.VISIBLE);
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getActivity(), "token");
        // Must follow the token read, because every request sends the token.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Shared by the first load, pull-to-refresh, load-more, the retry hint and re-login. It
        // never changes currentPage or refresh, so each caller sets them first.
        initUI(true, "数据加载中，请稍后...");
        // Reads the current field text, so a keyword already typed still applies when paging or
        // refreshing.
        String text = earningsSearchEt.getText().toString();
        switch (openType) {
            case BOOK:
                getBookData(text);
                break;
            case WORK:
                earningsDateIv.setVisibility(View.VISIBLE);
                getWorksData(text);
                break;
            case ADMIRATION:
                earningsDateIv.setVisibility(View.VISIBLE);
                getAdmirationData(text);
                break;
            // Hides both search containers for TASK, unlike searchEdit, which hides only the inner
            // one.
            case TASK:
                earningsSearchLl.setVisibility(View.GONE);
                earningsSearchFl.setVisibility(View.GONE);
                getTaskData();
                earningsList.setDividerHeight(0);
                break;
            default:
                break;
        }
    }

    private void assignViews(View view) {
        earingsDateLl = (LinearLayout) view.findViewById(R.id.earings_date_ll);
        earingsStartDateTv = (TextView) view.findViewById(R.id.earings_start_date_tv);
        earingsStartDateTv.setOnClickListener(this);
        earingsEndDateTv = (TextView) view.findViewById(R.id.earings_end_date_tv);
        earingsEndDateTv.setOnClickListener(this);
        earingsDateBtn = (Button) view.findViewById(R.id.earings_date_btn);
        earingsDateBtn.setOnClickListener(this);

        earningsSearchLl = (LinearLayout) view.findViewById(R.id.earnings_search_ll);
        earningsSearchEt = (EditText) view.findViewById(R.id.earnings_search_et);
        earningsDateIv = (ImageView) view.findViewById(R.id.earnings_date_iv);
        earningsDateIv.setOnClickListener(this);
        earningsDateTv = (TextView) view.findViewById(R.id.earnings_date_tv);
        earningsDateTv.setOnClickListener(this);
        earningsList = (ListView) view.findViewById(R.id.earnings_list);
        earningsRefreshLoad = (RefreshLoadMoreLayout) view.findViewById(R.id.earnings_refresh_load);
        mCloseSearchIv = (ImageView) view.findViewById(R.id.close_search_iv);
        mCloseSearchIv.setOnClickListener(this);
        earningsSearchFl = (FrameLayout) view.findViewById(R.id.earnings_search_fl);

        // Passing this as the callback routes pull-down to onRefresh and reaching the bottom to
        // onLoadMore. autoLoadMore fires loading without an explicit pull-up.
        earningsRefreshLoad.init(new RefreshLoadMoreLayout.Config(this)
                .canLoadMore(true)
                .canRefresh(true)
                .autoLoadMore());
        // Any drag over the list area closes the date-range panel. Returning false leaves the
        // scroll gesture to the view.
        earningsRefreshLoad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    earingsDateLl.setVisibility(View.GONE);
                }
                return false;
            }
        });
        earningsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    earingsDateLl.setVisibility(View.GONE);
                }
                return false;
            }
        });


        // Retry hint shown by RefreshUtils.refreshError. Tapping it calls initData through
        // onClick.
        mHintLlRefresh = ((LinearLayout) view.findViewById(R.id.hint_ll_refresh));
        mHintLlRefresh.setOnClickListener(this);
        mHintTvHint = ((TextView) view.findViewById(R.id.hint_tv_hint));
        mHintLl = ((LinearLayout) view.findViewById(R.id.hint_ll));
    }

    /**
     * 听书收益
     */
    private void getBookData(String text) {
        // Builds the book-income page request. tag(this) lets onDestroyView cancel it.
        GetBuilder builder = OkHttpUtils.get()
                .url("https://api.example/settlementcenter/v1.0/book/getBookIncome")
                .tag(this)
                .addHeader("token", token)
                .addParams("currentPage", currentPage + "")
                .addParams("numPerPage", numPerPage + "");
        // The bookName filter is added only for a non-empty keyword, so an empty field lists all
        // books.
        if (!TextUtils.isEmpty(text)) {
            builder.addParams("bookName", text);
        }
        builder
                .build()
                .execute(new CommonCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        // Closes the loading dialog that initUI opened, before the reply is
                        // handled.
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        BaseEntity<EarningsBookEntity> entity = gson.fromJson(response, new TypeToken<BaseEntity<EarningsBookEntity>>() {
                        }.getType());
                        if (entity != null) {
                            // errCode 0 is success, 603 sends the user to log in, and any other
                            // code shows the server's message.
                            if (entity.getErrCode() == 0) {
                                mHintLlRefresh.setVisibility(View.GONE);
                                EarningsBookEntity data = entity.getData();
                                if (data != null) {
                                    // canLoadMore runs before the list is updated, so currentPage
                                    // already points at the following page when the next load-more
                                    // fires.
                                    canLoadMore(data.getPageCount());
                                    List<EarningsBookEntity.RecordListBean> recordList = data.getRecordList();
                                    // When refreshEmpty reports no records, the empty hint is left
                                    // showing and the list container is hidden.
                                    if (RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, recordList, refresh)) {
                                        earningsRefreshLoad.setVisibility(View.GONE);
                                        return;
                                    }
                                    earningsRefreshLoad.setVisibility(View.VISIBLE);
                                    mHintLl.setVisibility(View.GONE);
                                    // The adapter is created from the first non-empty page. Later
                                    // pages go through refreshOrLoad, which replaces or appends
                                    // according to refresh.
                                    if (bookListAdapter == null) {
                                        bookListAdapter = new EarningsBookListAdapter(EarningsFragment.this, recordList);
                                        earningsList.setAdapter(bookListAdapter);
                                    } else {
                                        bookListAdapter.refreshOrLoad(refresh, recordList);
                                    }
                                } else {
                                    // -1 makes canLoadMore stop both spinners without changing
                                    // currentPage.
                                    canLoadMore(-1);
                                    RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
                                    ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                                }
                            } else if (entity.getErrCode() == 603) {
                                canLoadMore(-1);
                                toLogin();
                            } else {
                                canLoadMore(-1);
                                ToastUtil.showMsg(getContext(), entity.getMessage());
                                RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
                                // The list is hidden only when a refresh fails. A failed load-more
                                // keeps the rows already shown.
                                if (refresh) {
                                    earningsRefreshLoad.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            canLoadMore(-1);
                            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
                            ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                            earningsRefreshLoad.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 任务收益
     */
    private void getTaskData() {
        // Task income takes no keyword or date filters, only the page parameters.
        OkHttpUtils.get()
                .url("https://api.example/settlementcenter/v1.0/adviserTask/getTaskIncomeList")
                .tag(this)
                .addHeader("token", token)
                .addParams("currentPage", currentPage + "")
                .addParams("numPerPage", numPerPage + "")
                .build()
                .execute(new CommonCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        BaseEntity<EarningsTaskEntity> entity = gson.fromJson(response, new TypeToken<BaseEntity<EarningsTaskEntity>>() {
                        }.getType());
                        if (entity != null) {
                            // Same success, login and error handling as getBookData, with
                            // EarningsTaskEntity and its own adapter.
                            if (entity.getErrCode() == 0) {
                                mHintLlRefresh.setVisibility(View.GONE);
                                EarningsTaskEntity data = entity.getData();
                                if (data != null) {
                                    canLoadMore(data.getPageCount());
                                    List<EarningsTaskEntity.RecordListBean> recordList = data.getRecordList();
                                    if (RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, recordList, refresh)) {
                                        earningsRefreshLoad.setVisibility(View.GONE);
                                        return;
                                    }
                                    earningsRefreshLoad.setVisibility(View.VISIBLE);
                                    mHintLl.setVisibility(View.GONE);
                                    if (taskListAdapter == null) {
                                        taskListAdapter = new EarningsTaskListAdapter(EarningsFragment.this, recordList);
                                        earningsList.setAdapter(taskListAdapter);
                                    } else {
                                        taskListAdapter.refreshOrLoad(refresh, recordList);
                                    }
                                } else {
                                    canLoadMore(-1);
                                    RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
                                    ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                                }
                            } else if (entity.getErrCode() == 603) {
                                canLoadMore(-1);
                                toLogin();
                            } else {
                                canLoadMore(-1);
                                ToastUtil.showMsg(getContext(), entity.getMessage());
                                RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
                                if (refresh) {
                                    earningsRefreshLoad.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            canLoadMore(-1);
                            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
                            ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                            earningsRefreshLoad.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 打赏收益
     */
    private void getAdmirationData(String text) {
        GetBuilder builder = OkHttpUtils.get()
                .url("https://api.example/settlementcenter/v1.0/record/getGratuity")
                .tag(this)
                .addHeader("token", token)
                .addParams("currentPage", currentPage + "")
                .addParams("numPerPage", numPerPage + "");
        // dateQuery adds filters only after a search has set isSearch, so the first load is
        // unfiltered.
        dateQuery(text, builder);
        builder
                .build()
                .execute(new CommonCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        BaseEntity<EarningsAdmirationEntity> entity = gson.fromJson(response, new TypeToken<BaseEntity<EarningsAdmirationEntity>>() {
                        }.getType());
                        if (entity != null) {
                            if (entity.getErrCode() == 0) {
                                mHintLlRefresh.setVisibility(View.GONE);
                                EarningsAdmirationEntity data = entity.getData();
                                if (data != null) {
                                    canLoadMore(data.getPageCount());
                                    List<EarningsAdmirationEntity.RecordListBean> recordList = data.getRecordList();
                                    // Unlike the other loaders, this one hides and shows
                                    // earningsList itself rather than earningsRefreshLoad.
                                    if (RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, recordList, refresh)) {
                                        earningsList.setVisibility(View.GONE);
                                        return;
                                    }
                                    earningsList.setVisibility(View.VISIBLE);
                                    mHintLl.setVisibility(View.GONE);
                                    if (admirationListAdapter == null) {
                                        admirationListAdapter = new EarningsAdmirationListAdapter(EarningsFragment.this, recordList);
                                        earningsList.setAdapter(admirationListAdapter);
                                    } else {
                                        admirationListAdapter.refreshOrLoad(refresh, recordList);
                                    }

                                } else {
                                    ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                                    RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
                                    canLoadMore(-1);
                                }
                            } else if (entity.getErrCode() == 603) {
                                canLoadMore(-1);
                                toLogin();
                            } else {
                                canLoadMore(-1);
                                ToastUtil.showMsg(getContext(), entity.getMessage());
                                RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
                                if (refresh) {
                                    earningsList.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            canLoadMore(-1);
                            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
                            ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                            earningsList.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Adds keyword and date filters for the WORK and ADMIRATION endpoints, and only when isSearch
     * is true.
     */
    private void dateQuery(String text, GetBuilder builder) {
        if (!isSearch) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            builder.addParams("query", text);
        }
        // Dates are sent only as a pair. With only one date set, neither is sent.
        if ((!TextUtils.isEmpty(startDate)) && (!TextUtils.isEmpty(endDate))) {
            // Suffixes are appended so the start covers the beginning of its day and the end
            // covers the end of its day.
            builder.addParams("startDate", startDate + "+00:00");
            builder.addParams("endDate", endDate + "+23:59");
        }
    }

    /**
     * 声音收益
     */
    private void getWorksData(String text) {
        GetBuilder builder = OkHttpUtils.get()
                .url("https://api.example/settlementcenter/v1.0/record/getIncomeDetail")
                .tag(this)
                .addHeader("token", token)
                .addParams("currentPage", currentPage + "")
                .addParams("numPerPage", numPerPage + "");
        dateQuery(text, builder);
        builder
                .build()
                .execute(new CommonCallBack() {
                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        // Unlike the other loaders, the raw reply is checked for null before Gson
                        // parses it.
                        if (response == null) {
                            ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
                            canLoadMore(-1);
                            earningsRefreshLoad.setVisibility(View.GONE);
                            return;
                        }
                        BaseEntity<EarningsWorksEntity> entity = gson.fromJson(response, new TypeToken<BaseEntity<EarningsWorksEntity>>() {
                        }.getType());
                        if (entity == null) {
                            ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
                            canLoadMore(-1);
                            earningsRefreshLoad.setVisibility(View.GONE);
                            return;
                        }
                        if (entity.getErrCode() == 0) {
                            mHintLlRefresh.setVisibility(View.GONE);
                            EarningsWorksEntity data = entity.getData();
                            // Same page and adapter handling as the book list, using
                            // worksListAdapter.
                            if (data != null) {
                                canLoadMore(data.getPageCount());
                                List<EarningsWorksEntity.RecordListBean> recordList = data.getRecordList();
                                if (RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, recordList, refresh)) {
                                    earningsRefreshLoad.setVisibility(View.GONE);
                                    return;
                                }
                                earningsRefreshLoad.setVisibility(View.VISIBLE);
                                mHintLl.setVisibility(View.GONE);
                                if (worksListAdapter == null) {
                                    worksListAdapter = new EarningsWorksListAdapter(EarningsFragment.this, recordList);
                                    earningsList.setAdapter(worksListAdapter);
                                } else {
                                    worksListAdapter.refreshOrLoad(refresh, recordList);
                                }
                            } else {
                                ToastUtil.showMsg(getContext(), "数据加载异常，请稍后重试");
                                canLoadMore(-1);
                            }
                        } else if (entity.getErrCode() == 603) {
                            canLoadMore(-1);
                            toLogin();
                        } else {
                            ToastUtil.showMsg(getContext(), entity.getMessage());
                            canLoadMore(-1);
                            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
                            if (refresh) {
                                earningsRefreshLoad.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * 跳转登录页面
     */
    private void toLogin() {
        // CLEAR_TOP removes any activities above an existing LoginActivity in the task.
        Intent intent = new Intent();
        intent.setClass(getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 103 is what onActivityResult checks for before reloading.
        startActivityForResult(intent, 103);
    }

    /**
     * 收到登陆成功的消息，重新获取接口
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the login screen returns data with hasLogin true. With no returned
        // data, nothing happens.
        if (requestCode == 103) {
            if (data != null) {
                if (data.getBooleanExtra("hasLogin", false)) {
                    // Re-reads the token so the reload sends the newly stored value.
                    token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
                    initData();
                } else {
                    ToastUtil.showMsg(getActivity(), "您还未登录");
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Starts again from page 0 and replaces the list.
        refresh = true;
        currentPage = 0;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Keeps currentPage, which canLoadMore already advanced after the previous page, and
        // appends the result.
        refresh = false;
        initData();
    }

    /**
     * Takes the total page count from a successful reply, or -1 after a failure. It stops the
     * spinners and decides whether another page may be requested.
     */
    public void canLoadMore(int pageCount) {
        if (pageCount == -1) {
            earningsRefreshLoad.stopRefresh();
            earningsRefreshLoad.stopLoadMore();
            return;
        }
        // A refresh switches load-more back on, because an earlier last page may have turned it
        // off.
        if (refresh) {
            earningsRefreshLoad.stopRefresh();
            earningsRefreshLoad.setCanLoadMore(true);
        }
        // currentPage is zero-based and pageCount is a total, so the page just loaded is the last
        // one when currentPage + 1 reaches pageCount. With pageCount 3, the responses for pages 0
        // and 1 move currentPage to 1 and then 2. The response for page 2 meets 2 + 1 == 3 and
        // switches load-more off.
        if (currentPage + 1 >= pageCount) {
            earningsRefreshLoad.stopLoadMoreNoMoreData(true);
            earningsRefreshLoad.setCanLoadMore(false);
        } else {
            earningsRefreshLoad.stopLoadMore();
            // Advancing here, after a successful page, means a failed request leaves currentPage
            // unchanged, so it can be retried.
            currentPage++;
        }
    }

    /**
     * Error handler shared by every request. Each loader subclasses it and supplies onResponse. It
     * is an inner class so it can reach the dialog, views and refresh flag.
     */
    abstract class CommonCallBack extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    earningsRefreshLoad.stopLoadMore();
                    earningsRefreshLoad.stopRefresh();
                }
            }
            // Shows the retry hint or reports a failed load-more, according to refresh.
            RefreshUtils.refreshError(refresh, mHintLl, mHintLlRefresh);
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click before the view id is checked.
        hideInput();
        int id = v.getId();
        // Opening the range panel clears any previous range, so the next picker opens for the
        // start date.
        if (id == R.id.earnings_date_tv || id == R.id.earnings_date_iv) {
            startDate = null;
            endDate = null;
            earingsDateLl.setVisibility(View.VISIBLE);
        } else if (id == R.id.earings_start_date_tv) {
            // Clearing startDate makes createTimePicker open a start-date picker, even when a
            // start was already chosen.
            startDate = null;
            createTimePicker();
        } else if (id == R.id.earings_end_date_tv) {
            // If no start date is set yet, this picker still fills startDate, because
            // createTimePicker decides by whether startDate is empty.
            createTimePicker();
        } else if (id == R.id.earings_date_btn) {
            isSearch = true;
            // No dates at all means a search without a range, and both are set to "" as the empty
            // value. Only one date set is rejected with a toast.
            if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
                startDate = "";
                endDate = "";
                if (earningsSearchEt.getText().length() == 0) {
                    mCloseSearchIv.setVisibility(View.GONE);
                }
            } else {
                if (TextUtils.isEmpty(startDate)) {
                    ToastUtil.showMsg(getContext(), "开始时间不能为空");
                    return;
                }
                if (TextUtils.isEmpty(endDate)) {
                    ToastUtil.showMsg(getContext(), "结束时间不能为空");
                    return;
                }
            }
            // Clears the panel labels for the next time it opens. Both dates are either empty or
            // set by this point.
            earingsEndDateTv.setText("");
            earingsStartDateTv.setText("");
            earingsDateLl.setVisibility(View.GONE);
            // With no range the calendar icon is shown again. With a range, a "start-end" label
            // and the clear icon are shown instead.
            if (TextUtils.isEmpty(startDate)) {
                earningsDateIv.setVisibility(View.VISIBLE);
                earningsDateTv.setVisibility(View.GONE);
            } else {
                mCloseSearchIv.setVisibility(View.VISIBLE);
                earningsDateIv.setVisibility(View.GONE);
                earningsDateTv.setVisibility(View.VISIBLE);
            }
            earningsDateTv.setText(startDate + "-" + endDate);
            // Runs the search with the current keyword and range from page 0.
            searchEdit();
        } else if (id == R.id.hint_ll_refresh) {
            initData();
        } else if (id == R.id.close_search_iv) {
            earningsDateTv.setVisibility(View.GONE);
            // The dates are cleared before the text, so the TextWatcher sees no range and hides
            // the clear icon.
            startDate = "";
            endDate = "";
            earningsSearchEt.setText("");
            // Runs an unfiltered search, which replaces the list from page 0.
            searchEdit();
            mCloseSearchIv.setVisibility(View.GONE);
            // Only the date-filtered types get the calendar icon back.
            if ((openType == WORK) || (openType == ADMIRATION)) {
                earningsDateIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 创建时间选择器
     */
    private void createTimePicker() {
        // Today is the upper bound of both pickers and the date they open on.
        Calendar currentCalender = Calendar.getInstance();
        Calendar startCalender = Calendar.getInstance();
        String title;
        // A start picker can go back to the first of January 2015. An end picker cannot go earlier
        // than the chosen start date.
        if (TextUtils.isEmpty(startDate)) {
            title = "选择开始时间";
            startCalender.set(2015, 0, 1);
        } else {
            title = "选择结束时间";
            // Expects startDate in "yyyy-MM-dd" form, giving year, month and day in that order.
            String[] split = startDate.split("-");
            startCalender.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
        }
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // The same emptiness test as when the picker was opened decides whether the chosen
                // day becomes the start or the end.
                if (TextUtils.isEmpty(startDate)) {
                    startDate = format.format(date);
                    earingsStartDateTv.setText(startDate);
                } else {
                    endDate = format.format(date);
                    earingsEndDateTv.setText(endDate);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(startCalender, currentCalender)
                .setDate(currentCalender)
                .setCancelColor(Color.parseColor("#666666"))
                .setSubmitColor(Color.parseColor("#f66b5d"))
                .setTitleText(title)
                .setTitleColor(Color.parseColor("#333333"))
                .build();
        pvTime.show();
    }

    @Override
    public void onDestroyView() {
        // Cancels every request tagged with this fragment, so their callbacks do not touch views
        // after they are destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
        // A picker still on screen is dismissed along with the view.
        if (pvTime != null) {
            if (pvTime.isShowing()) {
                pvTime.dismiss();
                pvTime = null;
            }
        }
        super.onDestroyView();
    }
}
