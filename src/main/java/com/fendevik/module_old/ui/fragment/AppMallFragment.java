/*
 * Shows a paged list of app-mall items, with a category grid above it that can be filtered by
 * search text, audit state or overdue status. onCreateView binds the views and registers with
 * EventBus, then onActivityCreated checks for a stored token before the first load. Each load
 * builds a BaseTask for this fragment. doLongTask runs the HTTP requests and stores the parsed
 * replies in the classify and baseAppMallList fields, and updateUI reads those fields back to
 * render. The fields currentPage, isRefresh, typeCode, auditState and overdue make up the request
 * state. Every caller sets them before it starts a task, and appMallList advances the page after
 * each successful render.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.daimajia.swipe.util.Attributes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qbw.customview.RefreshLoadMoreLayout;
import com.qbw.customview.rlm.RlmScrollView;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.AppmallLiveReviseActivity;
import com.fendevik.module_old.ui.activity.CreateLiveBaseInfoActivity;
import com.fendevik.module_old.ui.activity.LiveInfoChangeActivity;
import com.fendevik.module_old.ui.activity.LiveTimetableActivity;
import com.fendevik.module_old.ui.activity.LoginActivity;
import com.fendevik.module_old.ui.adapter.AppMallListByTypeAdapter;
import com.fendevik.module_old.ui.adapter.AppMallNewClassifyGridAdapter;
import com.fendevik.module_old.ui.adapter.CreateAppDialogGridAdapter;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AppMallBaseEntity;
import com.fendevik.module_old.ui.entity.AppMallByTypeEntity;
import com.fendevik.module_old.ui.entity.AppMallByTypeEntity.RecordList;
import com.fendevik.module_old.ui.entity.AppMallClassifyEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;
import com.fendevik.module_old.ui.view.NoScrollGridView;
import com.fendevik.module_old.ui.view.NoScrollListView;
import com.fendevik.module_old.utils.RefreshUtils;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jessyan.armscomponent.commonsdk.utils.AppMallTypeConversionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click handler for its own views, the callback for pull-to-refresh and load-more on
 * the refresh layout, and the ModifyInfo callback that the list adapter invokes when an item's
 * edit action is tapped.
 */
public class AppMallFragment extends BaseFragment implements View.OnClickListener, RefreshLoadMoreLayout.CallBack, AppMallListByTypeAdapter.ModifyInfo {


    private TextView mAppWhiteToolbarTitleText;
    private ImageView mAppWhiteToolBarSearchImage;
    private NoScrollListView mFragmentAppList;
    private View view;
    private EditText appSearchEdit;
    private ImageView appSearchIv;
    private RefreshLoadMoreLayout refresh;

    private Gson gson = new Gson();
    /**
     * Read again from preferences by signToken before every request and by onActivityResult after
     * a login, so it always matches the latest stored value.
     */
    private String token = null;
    /**
     * True means the next result replaces the shown list and resets the empty and error hints.
     * False means it is appended as the next page.
     */
    private boolean isRefresh = false;
    /**
     * Set to true before a filtered or searched reload and cleared again in updateUI once the
     * result has been rendered.
     */
    private boolean isSearch = false;

    /**
     * Zero-based page index sent as currentPage. Every reset path sets it to 0, and appMallList
     * increments it after each rendered page so that the next onLoadMore asks for the following
     * page.
     */
    private int currentPage;
    private int numPerPage = 10;
    /**
     * -10 means no audit filter, and the same sentinel applies to overdue. doLongTask sends at
     * most one of the two, preferring auditState when both are set.
     */
    private int auditState = -10;
    private int overdue = -10;
    /**
     * Remembered by modify() so that the result for request 107 can patch the same row in place
     * without reloading the list.
     */
    private int modifyPosition;
    /**
     * Empty means all categories. toNewClassifyList toggles it: picking the current code again
     * clears it.
     */
    private String typeCode = "";
    private RecordList modifyItem; //修改的item
    private BaseEntity<AppMallByTypeEntity> baseAppMallList;
    /**
     * Accumulates every record loaded since the last refresh. It is cleared only when isRefresh is
     * true.
     */
    private List<RecordList> oldRecord = new ArrayList<>();
    private BaseListEntity<AppMallClassifyEntity> classify;
    private AppMallListByTypeAdapter listByTypeAdapter;
    /**
     * Set when a create screen is launched, so that onStart reloads the list once the user comes
     * back.
     */
    public boolean isCreate = false;
    private LinearLayout searchLl;
    private LinearLayout mHintLlRefresh;
    private TextView mHintTvHint;
    private LinearLayout mHintLl;
    private View inflate;
    private RlmScrollView mAppScrollView;
    /**
     * Y coordinate of the previous touch event. The scroll listener compares each move against it
     * to tell the swipe direction.
     */
    private float lastY;
    private LinearLayout appmallCreateLl;
    private PopupWindow popupWindow;
    private TextView mAppmallIntercTv;
    private RelativeLayout mAppmallIntercRl;
    private View mAppmallIntercIv;
    private TextView mAppmallResourceTv;
    private View mAppmallResourceView;
    private RelativeLayout mAppmallResourceRl;
    private NoScrollGridView mAppmallClassifyGrid;
    private ImageView addImage;
    private LinearLayout mHintLlRefresh1;
    private TextView mHintTvHint1;
    private LinearLayout mHintLl1;
    private ImageView closeSearch;
    private View mErrorMargin;
    private AppMallClassifyEntity classifyEntity;  //当前点击的分类

    /**
     * 分类列表，去掉了typeCode='ENROLL'-招募 typeCode='LIVE'-直播
     */
    private List<AppMallClassifyEntity> masterList = new ArrayList<>();
    /**
     * Categories whose typeCategory is RECOMMEND, filled alongside masterList by
     * initClassifyGridData.
     */
    private List<AppMallClassifyEntity> resoureList = new ArrayList<>();
    private AppMallNewClassifyGridAdapter classifyGridAdapter;
    /**
     * Stays false until one classify reply parses without an error. Until then every doLongTask
     * requests the category list again.
     */
    private boolean classifyLoaded = false; //是否分类数据已经加载
    /**
     * Which category tab is active, either MASTER or RECOMMEND. It chooses which list the grid
     * click handler indexes into.
     */
    public String typeCag = "MASTER";
    /**
     * Blocks grid taps while a reload is in flight. appMallList clears it on both its success and
     * failure paths, and the expand and collapse branches clear it at once because they send no
     * request.
     */
    private boolean clicking;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The same root is also kept in the inflate field, which
        // bindViews and initClassifyGridData use later.
        inflate = inflater.inflate(R.layout.fragment_appmall, null);
        bindViews(inflate);
        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        EventBus.getDefault().register(this); //订阅者注册
        return inflate;
    }

    /**
     * Returns false and starts LoginActivity for result 102 when no token is stored. Callers then
     * skip their request, and onActivityResult reloads once the login succeeds.
     */
    private boolean signToken() {
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        if (TextUtils.isEmpty(token)) {
            Intent intent = new Intent();
            intent.setClass(getContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 102);
            return false;
        }
        return true;
    }

    private void bindViews(View view) {
        mAppWhiteToolbarTitleText = view.findViewById(R.id.app_white_toolbar_title_text);
        mAppWhiteToolBarSearchImage = view.findViewById(R.id.app_white_toolbar_search_image);
        mFragmentAppList = view.findViewById(R.id.fragment_app_list);
        appSearchEdit = view.findViewById(R.id.app_search_edit);
        // The keyboard search action clears only the audit filter and reloads from page 0 with a
        // dialog. Any overdue filter still in force is combined with the new title.
        appSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    auditState = -10;
                    isSearch = true;
                    isRefresh = true;
                    currentPage = 0;
                    refreshData(true);
                    hideInput();
                    return true;
                }
                return false;
            }
        });
        appSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text is emptied, the clear icon stays visible while an audit filter is
                // active, because tapping it also removes the filters.
                if (s.length() > 0) {
                    closeSearch.setVisibility(View.VISIBLE);
                } else {
                    if (auditState == -10) {
                        closeSearch.setVisibility(View.GONE);
                    }
                }
            }
        });
        appSearchIv = view.findViewById(R.id.app_search_iv);
        searchLl = view.findViewById(R.id.appmall_search_layout);
        mAppWhiteToolBarSearchImage.setOnClickListener(this);
        appSearchIv.setOnClickListener(this);
        refresh = view.findViewById(R.id.appmall_refresh);
        // Both pull-to-refresh and automatic load-more are on. This fragment is the callback for
        // onRefresh and onLoadMore.
        refresh.init(new RefreshLoadMoreLayout.Config(this)
                .canLoadMore(true)
                .canRefresh(true)
                .autoLoadMore());

        appmallCreateLl = view.findViewById(R.id.appmall_create_ll);
        appmallCreateLl.setOnClickListener(this);

        mAppmallIntercTv = view.findViewById(R.id.appmall_interc_tv);
        mAppmallIntercRl = view.findViewById(R.id.appmall_interc_rl);
        mAppmallIntercIv = view.findViewById(R.id.appmall_interc_iv);
        mAppmallIntercRl.setOnClickListener(this);


        mAppmallResourceTv = view.findViewById(R.id.appmall_resource_tv);
        mAppmallResourceView = view.findViewById(R.id.appmall_resource_view);
        mAppmallResourceRl = view.findViewById(R.id.appmall_resource_rl);
        mAppmallResourceRl.setOnClickListener(this);
        mAppmallClassifyGrid = view.findViewById(R.id.appmall_classify_grid);
        // Position 9 is where initClassifyGridData inserts the "more" entry when a category list
        // has more than 10 items. Taps on that slot therefore expand or collapse the grid instead
        // of filtering.
        mAppmallClassifyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //防止重复点击
                if (clicking) return;
                clicking = true;
                //已经被选中，点击取消
                if ((classifyGridAdapter.selectPosition == position && (position != 9 || masterList.size() <= 10)) &&
                        classifyGridAdapter.selectTypCag.equals(typeCag)) {
                    classifyGridAdapter.setSelectPosition(-1);
                    classifyGridAdapter.selectTypCag = "";
                    toNewClassifyList(classifyEntity);
                    classifyGridAdapter.notifyDataSetChanged();
                } else if (position == 9 && classifyGridAdapter.isMore != 2
                        && ("MASTER".equals(typeCag) ? masterList : resoureList).size() > 10) {
                    clicking = false;
                    //展开更多
                    if ("MASTER".equals(typeCag)) {
                        classifyGridAdapter.masterMore = true;
                    } else {
                        classifyGridAdapter.resourceMore = true;
                    }
                    classifyGridAdapter.morePosition = 9;
                    classifyGridAdapter.refresh(null, true);
                    return;
                } else if (position == 9 && classifyGridAdapter.isMore == 2) {
                    //收起
                    clicking = false;
                    if ("MASTER".equals(typeCag)) {
                        classifyGridAdapter.masterMore = false;
                    } else {
                        classifyGridAdapter.resourceMore = false;
                    }
                    classifyGridAdapter.morePosition = 9;
                    classifyGridAdapter.refresh(null, false);
                } else {
                    if ("MASTER".equals(typeCag)) {
                        if (!(position == 9 && masterList.size() > 10)) {
                            classifyEntity = masterList.get(position);
                            toNewClassifyList(classifyEntity);
                        }

                    }
                    if ("RECOMMEND".equals(typeCag)) {
                        if (!(position == 9 && resoureList.size() > 10)) {
                            classifyEntity = resoureList.get(position);
                            toNewClassifyList(classifyEntity);
                        }
                    }
                    classifyGridAdapter.setSelectPosition(position);
                    classifyGridAdapter.selectTypCag = typeCag;

                    classifyGridAdapter.notifyDataSetChanged();

                }

            }
        });
        // A transparent selector keeps the system highlight from drawing over the adapter's own
        // selected style.
        mAppmallClassifyGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        addImage = view.findViewById(R.id.app_white_toolbar_add_image);
        addImage.setOnClickListener(this);

        mHintLlRefresh = inflate.findViewById(R.id.hint_ll_refresh);
        mHintTvHint = inflate.findViewById(R.id.hint_tv_hint);
        mHintLl = inflate.findViewById(R.id.hint_ll);
        mErrorMargin = inflate.findViewById(R.id.error_margin);
        closeSearch = inflate.findViewById(R.id.close_search_iv);
        closeSearch.setOnClickListener(this);
        mAppScrollView = inflate.findViewById(R.id.app_scroll_view);
        // Uses a 10-pixel dead zone. With lastY 300, a move to 285 gives 285 + 10 < 300, so the
        // search bar hides. A move to 315 shows it again, but only if text has been entered.
        // Returning false lets the scroll view still handle the gesture.
        mAppScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    //点击的时候按下
                    case MotionEvent.ACTION_DOWN:
                        lastY = motionEvent.getY();
                        break;
                    //点击的时候移动
                    case MotionEvent.ACTION_MOVE:
                        float newY = motionEvent.getY();
                        if (newY + 10 < lastY) {
                            searchLl.setVisibility(View.GONE);
                            hideInput();
                        } else if (newY - 10 > lastY) {
                            if (!TextUtils.isEmpty(appSearchEdit.getText())) {
                                searchLl.setVisibility(View.VISIBLE);
                            }
                        }
                        lastY = newY;
                        break;
                }
                return false;
            }
        });
        mHintLlRefresh1 = inflate.findViewById(R.id.hint_ll_refresh1);
        mHintLlRefresh1.setOnClickListener(this);
        mHintTvHint1 = inflate.findViewById(R.id.hint_tv_hint1);
        mHintLl1 = inflate.findViewById(R.id.hint_ll1);


    }

    /**
     * 隐藏软键盘
     */
    private void hideInput() {
        // Hides the keyboard through the activity's decor-view window token, so it works whichever
        // view currently has focus.
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != manager && manager.isActive()) {
            manager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Skips the first load when there is no token. signToken has then already opened the login
        // screen.
        if (signToken()) {    //如果登录了才请求
            initData();
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Clears the category filter and loads with a blocking dialog. isRefresh is false, so the
     * result is appended through the load path rather than replacing the list.
     */
    public void initData() {
        isRefresh = false;
        typeCode = "";
        new BaseTask(this, true, "加载中...").execute();

    }


    /**
     * Shared entry for the search, filter, refresh and load-more paths. It checks the token again
     * so that an expired login sends the user to the login screen instead of making a request.
     */
    public void refreshData(boolean isShowDialog) {

        if (signToken()) {
            new BaseTask(this, isShowDialog, "加载中...").execute();
        }
    }

    @Override
    public String doLongTask() {
        // The category list is fetched only until a reply has been parsed successfully. After
        // that, the parsed classify field is reused on every load.
        if (!classifyLoaded) {
            String classifyResp = HttpOperate.getInstance().appMallClassify(token);
            classify = gson.fromJson(classifyResp, new TypeToken<BaseListEntity<AppMallClassifyEntity>>() {
            }.getType());
        }
        // The item list is requested only when the category reply has data. Otherwise
        // baseAppMallList keeps whatever it held from the previous load.
        if (classify != null && classify.getData() != null && classify.getData().size() > 0) {
            AppMallClassifyEntity appMallClassifyEntity = classify.getData().get(0);
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("currentPage", currentPage);
            paramsMap.put("numPerPage", numPerPage);
            paramsMap.put("orderType", "");
            paramsMap.put("typeCode", typeCode);
            // The trimmed search text is URL-encoded as UTF-8 before createLinkStirng joins the
            // parameters. For example, "a b" becomes "a+b".
            String searchString = appSearchEdit.getText().toString().trim();
            String encode = "";
            try {
                encode = URLEncoder.encode(searchString, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            paramsMap.put("title", encode == null ? "" : encode);

            // Sends at most one filter. With auditState 2 and overdue -10, only auditState=2 is
            // sent. With auditState -10 and overdue 1, only overdue=1 is sent. When both are -10,
            // neither is sent.
            if (auditState != -10 || overdue != -10) {
                if (auditState == -10) {
                    paramsMap.put("overdue", overdue);
                } else {
                    paramsMap.put("auditState", auditState);
                }
            }

            String appmallByType = HttpOperate.getInstance().appMallListByClassify(StringUtil.getInstance().createLinkStirng(paramsMap), token);
            baseAppMallList = gson.fromJson(appmallByType, new TypeToken<BaseEntity<AppMallByTypeEntity>>() {
            }.getType());
        }
        // The result string is unused. updateUI reads the classify and baseAppMallList fields that
        // were set above.
        return null;
    }


    @Override
    public void updateUI(String str) {
        // The list is rendered after every task, but the grid is built only until classifyLoaded
        // becomes true.
        super.updateUI(str);
        isSearch = false;
        appMallList();
        if (classifyLoaded) return;
        initClassifyGridData();
    }

    /**
     * 初始化分类网格数据
     */
    private void initClassifyGridData() {
        // A null reply means the request or parse failed. The error hint is shown in both this
        // branch and the errCode branch, and classifyLoaded stays false so the next load retries.
        if (classify == null) {
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
            RefreshUtils.refreshError(isRefresh, mHintLl1, mHintLlRefresh);
            return;
        } else if (classify.getErrCode() != 0) {
            ToastUtil.showMsg(getContext(), classify.getMessage());
            RefreshUtils.refreshError(isRefresh, mHintLl1, mHintLlRefresh);
        } else {
            if (inflate != null) {
                //分类gridview
                List<AppMallClassifyEntity> classifyList = classify.getData();
                if (classifyList != null) {
                    /*跳过招募和直播*/
                    for (AppMallClassifyEntity classifyEntity : classifyList) {
                        if ("ENROLL".equals(classifyEntity.getTypeCode()) || "LIVE".equals(classifyEntity.getTypeCode()))
                            continue;
                        if ("MASTER".equals(classifyEntity.getTypeCategory()))
                            masterList.add(classifyEntity);
                        else if ("RECOMMEND".equals(classifyEntity.getTypeCategory()))
                            resoureList.add(classifyEntity);
                    }
                }
                // Inserts a placeholder with typeCode "more" at index 9. For example, 12 master
                // entries become 13, with the placeholder at position 9 and the real entries after
                // it moved up by one.
                if (masterList.size() > 10) {
                    AppMallClassifyEntity appMallClassifyEntity = new AppMallClassifyEntity();
                    appMallClassifyEntity.setTypeCode("more");
                    masterList.add(9, appMallClassifyEntity);//添加一个#更多#按钮
                }
                if (resoureList.size() > 10) {
                    AppMallClassifyEntity appMallClassifyEntity = new AppMallClassifyEntity();
                    appMallClassifyEntity.setTypeCode("more");
                    resoureList.add(9, appMallClassifyEntity);//添加一个#更多#按钮
                }
                // The adapter is created once with the list for the current tab. Later tab
                // switches hand it the other list through refresh().
                if (classifyGridAdapter == null) {
                    if (typeCag.equals("MASTER")) {
                        classifyGridAdapter = new AppMallNewClassifyGridAdapter(getActivity(), masterList, this);
                    } else {
                        classifyGridAdapter = new AppMallNewClassifyGridAdapter(getActivity(), resoureList, this);
                    }
                    mAppmallClassifyGrid.setAdapter(classifyGridAdapter);
                } else {
                    classifyGridAdapter.notifyDataSetChanged();
                }
                classifyLoaded = true;
            }
        }
    }

    /**
     * 显示应用列表数据
     */
    public void appMallList() {
        // On failure, both spinners are stopped and grid taps are released, but currentPage is not
        // advanced, so a retry asks for the same page again.
        if (baseAppMallList == null || baseAppMallList.getData() == null) {
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重试");
            RefreshUtils.refreshError(isRefresh, mHintLl, mHintLlRefresh);
            mErrorMargin.setVisibility(View.VISIBLE);
            refresh.stopLoadMore();
            refresh.stopRefresh();
            clicking = false;
            return;

        } else {
            mHintLlRefresh.setVisibility(View.GONE);
        }

        AppMallByTypeEntity baseEntity = baseAppMallList.getData();
        //判断有没有更多数据
        int pageCount = baseEntity.getPageCount();
        // A refresh only ends the pull spinner. The no-more-data check below applies only to
        // appended pages.
        if (isRefresh) {
            refresh.stopRefresh();
        } else {
            // Compared with the zero-based index of the page just shown, before the increment
            // below. The last page (pageCount - 1) stops further auto load-more until onRefresh
            // turns it back on.
            if (currentPage + 1 >= pageCount) {
                refresh.stopLoadMoreNoMoreData(true);
            } else {
                refresh.stopLoadMore();
            }
        }
        // The first successful load creates the adapter with this page's records. Later pages go
        // through refreshOrLoad, which is told whether to replace or append them.
        if (baseEntity != null && baseEntity.getRecordList() != null) {
            List<RecordList> recordLists = baseEntity.getRecordList();
            if (isRefresh) {
                oldRecord.clear();
            }
            oldRecord.addAll(recordLists);
            if (listByTypeAdapter == null) {
                listByTypeAdapter = new AppMallListByTypeAdapter(recordLists, getContext(), this, token,this);

                mFragmentAppList.setAdapter(listByTypeAdapter);
                listByTypeAdapter.setMode(Attributes.Mode.Single);
            } else {
                listByTypeAdapter.refreshOrLoad(isRefresh, recordLists);
            }
        }

        // refreshEmpty decides whether the empty hint applies for this page and refresh mode. The
        // error margin is shown only while a hint is visible.
        if (!RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, baseEntity.getRecordList(), isRefresh)) {
            mHintLl.setVisibility(View.GONE);
            mErrorMargin.setVisibility(View.GONE);
        } else {
            mErrorMargin.setVisibility(View.VISIBLE);
        }
        //无论如何都自增
        currentPage++;
        clicking = false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, since this one listener serves the toolbar, the search bar, the
        // two tabs, the clear icon and the retry hint.
        int id = v.getId();
        if (id == R.id.app_white_toolbar_search_image) {
            //搜索按钮
            if (searchLl.getVisibility() == View.GONE) {
                searchLl.setVisibility(View.VISIBLE);
            } else {
                searchLl.setVisibility(View.GONE);
            }
        } else if (id == R.id.app_search_iv) {//选择类别
            //弹出选择类别对话框
            hideInput();
            showTypePicker();

        } else if (id == R.id.app_white_toolbar_add_image || id == R.id.appmall_create_ll) {
            //新建
            //如果是直播，跳转到创建直播活动模块
            if ("LIVE".equals(typeCode)) {
                startActivity(new Intent(getActivity(), CreateLiveBaseInfoActivity.class));
                isCreate = true;
            } else
                showCreatePopup();

        } else if (id == R.id.appmall_interc_rl) {
            // Switching tabs only recolours the tab headers and swaps the grid's list, resetting
            // isMore to 0. It does not change typeCode or reload the item list.
            if (!"MASTER".equals(typeCag)) {
                mAppmallIntercTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                mAppmallResourceTv.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
                mAppmallResourceView.setVisibility(View.GONE);
                mAppmallIntercIv.setVisibility(View.VISIBLE);
                typeCag = "MASTER";
                if (classifyGridAdapter != null) {
                    classifyGridAdapter.isMore = 0;
                    classifyGridAdapter.refresh(masterList, false);
                }
            }
        } else if (id == R.id.appmall_resource_rl) {
            if (!"RECOMMEND".equals(typeCag)) {
                mAppmallResourceTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                mAppmallIntercTv.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
                mAppmallResourceView.setVisibility(View.VISIBLE);
                mAppmallIntercIv.setVisibility(View.GONE);
                typeCag = "RECOMMEND";
                if (classifyGridAdapter != null) {
                    classifyGridAdapter.isMore = 0;
                    classifyGridAdapter.refresh(resoureList, false);
                }
            }
        } else if (id == R.id.close_search_iv) { //关闭搜索框的叉
            // Clears the text and both filters, then reloads page 0 without a dialog and
            // re-enables load-more through onRefresh.
            appSearchEdit.setText("");
            auditState = -10;
            overdue = -10;
            onRefresh();
        } else if (id == R.id.hint_ll_refresh1) {
            initData();
        }
    }

    /**
     * Dims the window to half alpha while the popup is showing. The dismiss listener restores full
     * alpha, so each path that closes the popup also undims. The grid adapter receives this
     * fragment, and toCreateLive closes the popup when it is still showing.
     */
    private void showCreatePopup() {
        View contentView = View.inflate(getActivity(), R.layout.pop_appmall_create_app_new, null);

        LinearLayout createLl = contentView.findViewById(R.id.create_app_ll);
        LinearLayout popLl = contentView.findViewById(R.id.pop_create_ll);

        NoScrollGridView createAppGrid = contentView.findViewById(R.id.create_app_grid);
        String[] strings = {"直播"};
        createAppGrid.setAdapter(new CreateAppDialogGridAdapter(this, strings));
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        setBackgroundAlpha(0.5f);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        createAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });


        createLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        popLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The popup is centred over the activity's decor view, so it overlays the whole screen and
        // not just this fragment.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isCreate) {
            isCreate = false;
            onRefresh();
        }
    }

    /**
     * 弹出选择类别
     */
    private void showTypePicker() {
        // Each picker option sets page 0 and refresh mode, then chooses one filter. Option 1 sends
        // auditState -1, option 2 sends 0, option 3 sends 2 and option 4 sends overdue 1, while
        // option 0 clears both filters.
        OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                isSearch = true;
                isRefresh = true;
                currentPage = 0;
                switch (options1) {


                    case 0://全部
                        if (appSearchEdit.getText().length() == 0) {
                            closeSearch.setVisibility(View.GONE);
                        }
                        auditState = -10;
                        overdue = -10;
                        break;
                    case 1://未审核
                        // Showing the clear icon lets the user drop the filter even when the
                        // search text is empty.
                        closeSearch.setVisibility(View.VISIBLE);
                        auditState = -1;
                        overdue = -10;
                        break;
                    case 2://审核通过
                        closeSearch.setVisibility(View.VISIBLE);
                        auditState = 0;
                        overdue = -10;
                        break;
                    case 3://审核失败
                        closeSearch.setVisibility(View.VISIBLE);
                        auditState = 2;
                        overdue = -10;
                        break;
                    case 4://搜索已逾期项目
                        closeSearch.setVisibility(View.VISIBLE);
                        auditState = -10;
                        overdue = 1;
                        break;
                    default:
                        break;

                }
                refreshData(true);
            }
        }).setCancelColor(Color.parseColor("#666666"
        )).setSubmitColor(Color.parseColor("#f66b5d"
        )).build();

        // The option labels come from AppMallTypeConversionUtils.requareList, and the switch above
        // maps their indexes onto filters.
        optionsPickerView.setPicker(AppMallTypeConversionUtils.requareList);
        optionsPickerView.show();
    }

    @Override
    public void onDestroyView() {
        // Unregisters from EventBus and cancels OkHttp requests tagged with this fragment, so that
        // no reply is delivered to views that have been destroyed.
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this); //取消请求
        super.onDestroyView();
    }

    /**
     * 切换分类并重新加载列表，再次选择同一分类时取消筛选
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toNewClassifyList(AppMallClassifyEntity appMallClassifyEntity) {
        currentPage = 0;
        isRefresh = true;
        if (typeCode.equals(appMallClassifyEntity.getTypeCode())) {
            typeCode = "";
        } else {
            typeCode = appMallClassifyEntity.getTypeCode();
        }
        new BaseTask(this, true, "加载中...").execute();
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        refresh.stopLoadMore();
        refresh.stopRefresh();
    }

    @Override
    public void onRefresh() {
        currentPage = 0;
        isRefresh = true;
        refreshData(false);
        refresh.setCanLoadMore(true);
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        refreshData(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the login screen opened by signToken. The fresh token is read before reloading
        // so the request carries it.
        if (requestCode == 102) {
            if (data != null) {
                boolean hasLogin = data.getBooleanExtra("hasLogin", false);
                if (hasLogin) {
                    token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
                    initData();
                } else {
                    ToastUtil.showMsg(getActivity(), "您还未登录");
                }
            }
        } else if (requestCode == 107) {
            if (data != null) {
                AppMallBaseEntity appMallBaseEntity = (AppMallBaseEntity) data.getSerializableExtra("info");
                boolean isAudit = data.getBooleanExtra("audit", false);
                if (appMallBaseEntity != null) {
                    modifyItem.setSquareImg(appMallBaseEntity.getSquareImg());
                    modifyItem.setTitle(appMallBaseEntity.getTitle());
                    if (isAudit) {
                        modifyItem.setAuditState("0");
                    } else {
                        modifyItem.setAuditState("-1");
                    }
                    listByTypeAdapter.getRecordLists().set(modifyPosition, modifyItem);
                    listByTypeAdapter.notifyDataSetChanged();
                }

            }
        } else if (requestCode == 111) {
            // Updates the audit state of the row at the returned position, defaulting to 0, and
            // redraws the list without a reload.
            if (data != null) {
                int position = data.getIntExtra("position", 0);
                String result = data.getStringExtra("audit");
                RecordList recordList = listByTypeAdapter.getRecordLists().get(position);
                recordList.setAuditState(result);
                listByTypeAdapter.getRecordLists().set(position, recordList);
                listByTypeAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Changes the alpha of the whole activity window, so the dimming covers every view behind the
     * popup.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void modify(int position, RecordList recordListsBean) {
        if ("LIVE_TIMETABLE".equals(recordListsBean.getTypeCode())) {
            Intent intent = new Intent(getActivity(), LiveInfoChangeActivity.class);
            intent.putExtra("appId", "" + recordListsBean.getAppId());
            startActivity(intent);
        } else {
            modifyPosition = position;
            modifyItem = recordListsBean;
            Intent intent = new Intent(getActivity(), AppmallLiveReviseActivity.class);
            intent.putExtra("appId", "" + recordListsBean.getAppId());
            intent.putExtra("title", recordListsBean.getTitle().length() > 7 ? recordListsBean.getTitle().substring(0, 7) + "..." : recordListsBean.getTitle());
            intent.putExtra("typeName", recordListsBean.getProLabelName() + "；" + recordListsBean.getDepLabelName() + "；" + recordListsBean.getPurLabelName());
            startActivityForResult(intent, 107);
        }

    }

    /**
     * Starts the timetable screen through the activity rather than for a result. isCreate makes
     * onStart reload when the user returns, and the popup is closed only when it is still showing.
     */
    public void toCreateLive() {
        Intent intent = new Intent(getActivity(), LiveTimetableActivity.class);
        getActivity().startActivity(intent);
        isCreate = true;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
