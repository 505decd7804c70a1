/*
 * Runs the lecturer's home screen: a header with the lecturer's name, avatar and three monthly
 * counts, above three list fragments (not started, under review, finished) that tabs switch
 * between. On create it reads the saved token, builds the views and fragments, then starts a
 * BaseTask tied to this activity. In that task, doLongTask fetches lecturer info and updateUI
 * parses the result string. Pull-to-refresh reloads all three fragments and re-fetches the counts
 * with a direct HTTP call, while load-more goes only to the fragment held in currentFragment.
 * Failures seen by updateUI and those reported through error4Fragment add to one netError counter,
 * and once it reaches four the error page replaces the list.
 */
package com.fendevik.module_old.ui.lecturer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseAppcompatActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.fragment.LecturerListFragment;
import com.fendevik.module_old.ui.lecturer.adapter.LiveCourse_ListView_Adapter;
import com.fendevik.module_old.ui.lecturer.entity.CourseInfoEntity;
import com.fendevik.module_old.ui.lecturer.entity.LecturerInfoEntity;
import com.fendevik.module_old.utils.FileUtil;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 讲师端直播APP主页
 */

public class LecturerNewMainActivity extends BaseAppcompatActivity implements OnRefreshListener, OnLoadMoreListener {
    private TextView logout_tv, name_tv, hasnum_tv, totalnum_tv, student_tv;
    private ImageView logo_iv;
    protected SmartRefreshLayout mRefreshloadmore;
    private LinearLayout show_ll, refresh_ll, hint_ll;
    private TextView hint_tv;
    /**
     * Last parsed lecturer info; set to null when the server answers with a nonzero errCode.
     */
    private LecturerInfoEntity lecturerInfoEntity;
    private BaseTask task;
    /**
     * Raw body of the last base-info result; netWorkError checks whether it is non-empty to choose
     * between the hint page and the bare retry page.
     */
    private String baseInfoResult;
    private LiveCourse_ListView_Adapter adapter;
    /**
     * Request mode: "baseinfo", "refresh" or "loadmore". Any value other than "baseinfo" makes
     * requestData build paging parameters.
     */
    private String type = "baseinfo";
    private Map<String, Object> maps;
    private String params;
    /**
     * Page index sent as currentPage; refreshes reset it to 0, and netWorkError shows the hint
     * block only when it is 0.
     */
    private int currentPage = 0;
    private int pageSize = 20;
    private List<CourseInfoEntity> courseInfoEntities;
    private boolean errorData;
    private Gson gson;
    /**
     * currentFragment points at whichever of the three is shown, so load-more reaches only the
     * visible tab.
     */
    private LecturerListFragment unstartFragment, auditingFragment, finishFragment, currentFragment;
    private FragmentManager manager;
    private ViewPager lecturerVp;
    private TabLayout lecturerTl;
    /**
     * Count of failures from updateUI and from error4Fragment; the error page appears once it
     * reaches 4.
     */
    private int netError;
    private String token;

    /**
     * Public accessor for the refresh layout that wraps the list content.
     */
    public SmartRefreshLayout getmRefreshloadmore() {
        return mRefreshloadmore;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_new_lecturer_main);
        // The token is read before initView and requestData because doLongTask and
        // refreshBaseInfoData both send it as a header.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        gson = new Gson();
        courseInfoEntities = new ArrayList<>();
        initView();
        // The first load runs with type still "baseinfo", so no paging parameters are built.
        requestData(true);
        FileUtil.copyAsset(this);
    }

    /**
     * Binds the header and error-page views and wires the retry button. It then creates the three
     * list fragments, adds them to the container and sets up the tabs.
     */
    private void initView() {
        //顶部个人信息bar控件
        logout_tv = findViewById(R.id.lecturer_tv_logout);
        name_tv = findViewById(R.id.lecturer_tv_name);
        hasnum_tv = findViewById(R.id.lecturer_tv_hasnum);
        totalnum_tv = findViewById(R.id.lecturer_tv_totalnum);
        student_tv = findViewById(R.id.lecturer_tv_student);
        logo_iv = findViewById(R.id.lecturer_iv_logo);
        //下拉刷新和提示页面部分
        mRefreshloadmore = (SmartRefreshLayout) findViewById(R.id.refreshloadmore);
        mRefreshloadmore.setOnLoadMoreListener(this);
        mRefreshloadmore.setOnRefreshListener(this);
        show_ll = (LinearLayout) findViewById(R.id.lecturer_ll_refresh);
        hint_ll = (LinearLayout) findViewById(R.id.lecturer_ll_hint);
        refresh_ll = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) findViewById(R.id.hint_tv_hint);
        LinearLayout lecturerCl = (LinearLayout) findViewById(R.id.lecturer_content_ll);
        // Retry button on the error page. When the hint block is visible, the course list is
        // cleared and type becomes "loadmore"; otherwise the base info is requested again. Either
        // way all three fragments reload.
        refresh_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hint_ll.isShown()) {
                    type = "loadmore";
                    if (courseInfoEntities != null) {
                        courseInfoEntities.clear();
                    }
                } else {
                    type = "baseinfo";
                }

                requestData(true);
                unstartFragment.doRefresh();
                finishFragment.doRefresh();
                auditingFragment.doRefresh();
            }
        });
        lecturerTl = (TabLayout) findViewById(R.id.lecturer_tl);
        // The three fragments are the same class; only the openType int in their arguments tells
        // them which list to load.
        unstartFragment = new LecturerListFragment();
        Bundle bundleUnstart = new Bundle();
        bundleUnstart.putInt("openType", LecturerListFragment.NOTSTART);
        unstartFragment.setArguments(bundleUnstart);
        auditingFragment = new LecturerListFragment();
        Bundle bundleAuditing = new Bundle();
        bundleAuditing.putInt("openType", LecturerListFragment.AUDITING);
        auditingFragment.setArguments(bundleAuditing);
        finishFragment = new LecturerListFragment();
        Bundle bundleFinish = new Bundle();
        bundleFinish.putInt("openType", LecturerListFragment.FINISH);
        finishFragment.setArguments(bundleFinish);

        manager = getSupportFragmentManager();
        // All three are added at once and two are hidden, so switching tabs is only show and hide,
        // and each fragment keeps its state. The shown one must match currentFragment, which
        // onLoadMore relies on. Fragments restored into the container after recreation are
        // removed first, so only these three remain.
        FragmentTransaction ft = manager.beginTransaction();
        for (Fragment restored : manager.getFragments()) {
            if (restored != null && restored.getId() == R.id.lecturer_content_ll) {
                ft.remove(restored);
            }
        }
        ft.add(R.id.lecturer_content_ll, unstartFragment);
        ft.add(R.id.lecturer_content_ll, auditingFragment);
        ft.add(R.id.lecturer_content_ll, finishFragment);
        ft.show(unstartFragment);
        ft.hide(auditingFragment);
        ft.hide(finishFragment);
        ft.commit();
        currentFragment = unstartFragment;
        initVp();
    }

    private void initVp() {
        // Tab labels double as keys: onTabSelected picks the fragment by comparing these strings,
        // so renaming one here needs the same change in the listener.
        lecturerTl.addTab(lecturerTl.newTab().setText("待开播"));
        lecturerTl.addTab(lecturerTl.newTab().setText("审核中"));
        lecturerTl.addTab(lecturerTl.newTab().setText("已结束"));
        lecturerTl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab without text matches no branch, so returning early leaves the current
                // fragment shown.
                if (tab.getText() == null) {
                    return;
                }
                if ("待开播".equals(tab.getText().toString())) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.show(unstartFragment);
                    ft.hide(auditingFragment);
                    ft.hide(finishFragment);
                    ft.commit();
                    currentFragment = unstartFragment;
                } else if (tab.getText().toString().contains("审核中")) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.show(auditingFragment);
                    ft.hide(unstartFragment);
                    ft.hide(finishFragment);
                    ft.commit();
                    currentFragment = auditingFragment;
                } else if ("已结束".equals(tab.getText().toString())) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.show(finishFragment);
                    ft.hide(unstartFragment);
                    ft.hide(auditingFragment);
                    ft.commit();
                    currentFragment = finishFragment;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The error page starts hidden; only netWorkError shows it.
        show_ll.setVisibility(View.GONE);
    }

    /**
     * When type is not "baseinfo", builds paging parameters from currentPage and pageSize, for
     * example currentPage 0 and numPerPage 20 on the first load-more. It then starts a new
     * BaseTask with the given flag and a loading message, and each call replaces task.
     */
    private void requestData(boolean iscompressed) {
        if (type != null && !type.equals("baseinfo")) {
            maps = new HashMap<>();
            maps.put("currentPage", currentPage);
            maps.put("numPerPage", pageSize);
            params = StringUtil.getInstance().createLinkStirng(maps);
        }
        task = new BaseTask(this, iscompressed, "数据加载中，请稍候...");
        task.execute();
    }

    @Override
    public String doLongTask() {
        // Background step: asks HttpOperate for the lecturer info with the stored token and
        // returns the raw response string.
        return HttpOperate.getInstance().getLecturerInfo(token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        baseInfoResult = result;
        // A null or empty result counts as one failure toward the netError limit without touching
        // the views.
        if (baseInfoResult != null && !baseInfoResult.equals("")) {
            // The anonymous TypeToken keeps the generic LecturerInfoEntity type, so Gson builds
            // that class for data instead of a plain map.
            BaseEntity baseEntity = gson.fromJson(baseInfoResult, new TypeToken<BaseEntity<LecturerInfoEntity>>() {
            }.getType());
            // errCode 0 means success, but the header and list are shown only when data is also
            // present. Any other code shows the server message, clears the cached entity and
            // counts a failure.
            if (baseEntity.getErrCode() == 0) {
                lecturerInfoEntity = (LecturerInfoEntity) baseEntity.getData();
                if (lecturerInfoEntity != null) {
                    updateBaseInfoView();
                    mRefreshloadmore.setVisibility(View.VISIBLE);
                    show_ll.setVisibility(View.GONE);
                }
            } else {
                ToastUtil.showMsg(getApplicationContext(), baseEntity.getMessage());
                lecturerInfoEntity = null;
                netError++;
            }
        } else {
            netError++;
        }

    }

    /**
     * Fills the header from lecturerInfoEntity, showing "0" for each null monthly count. The
     * avatar URL goes through translateFileUrl before Glide loads it with rounded corners of 8,
     * using the same stub image while loading and on error.
     */
    private void updateBaseInfoView() {
        name_tv.setText(lecturerInfoEntity.getName() + "老师的直播间");
        if (lecturerInfoEntity.getAlreadyCourse4Month() == null) {
            hasnum_tv.setText("0");
        } else {
            hasnum_tv.setText(lecturerInfoEntity.getAlreadyCourse4Month() + "");
        }
        if (lecturerInfoEntity.getTotalCourse4Month() == null) {
            totalnum_tv.setText("0");
        } else {
            totalnum_tv.setText(lecturerInfoEntity.getTotalCourse4Month() + "");
        }
        if (lecturerInfoEntity.getTotalStuent4Month() == null) {
            student_tv.setText("0");
        } else {
            student_tv.setText(lecturerInfoEntity.getTotalStuent4Month() + "");
        }
        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(lecturerInfoEntity.getHeadUrl())).transform(new GlideRoundTransform(this, 8)).placeholder(R.drawable.icon_stub_square_fillet).error(R.drawable.icon_stub_square_fillet).into(logo_iv);
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        mRefreshloadmore.setVisibility(View.GONE);
        show_ll.setVisibility(View.VISIBLE);
        hint_ll.setVisibility(View.GONE);
        refresh_ll.setVisibility(View.VISIBLE);
        hint_tv.setVisibility(View.GONE);
        if (baseInfoResult != null && !baseInfoResult.equals("")) {
            if (currentPage == 0) {
                show_ll.setVisibility(View.VISIBLE);
                hint_ll.setVisibility(View.VISIBLE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        } else {
            mRefreshloadmore.setVisibility(View.GONE);
            show_ll.setVisibility(View.VISIBLE);
            hint_ll.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        type = "refresh";
        currentPage = 0;
        unstartFragment.doRefresh();
        auditingFragment.doRefresh();
        finishFragment.doRefresh();
        refreshBaseInfoData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        type = "loadmore";
        requestData(false);
        currentFragment.doLoadMore();
    }

    /**
     * Static, so it holds either the time of the last back press or, briefly, the gap since it.
     */
    private static long exitTime = 0;

    @Override
    public void onBackPressed() {
        // exitTime is reused for the gap. Starting at 0, the first press gives the whole clock
        // value, far above 2000, so it only records the time and shows the toast. A second press
        // 1500 ms later gives 1500 and exits; one 3000 ms later records the new time and shows the
        // toast again.
        exitTime = System.currentTimeMillis() - exitTime;
        if (exitTime < 2000) {
            finish();
            System.exit(0);    //结束进程
            System.gc();
        } else {
            exitTime = System.currentTimeMillis();
            Toast.makeText(this, "请再按一次返回键退出", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 triggers the same full refresh as a pull-down.
        if (requestCode == 101) {
            type = "refresh";
            currentPage = 0;
            unstartFragment.doRefresh();
            auditingFragment.doRefresh();
            finishFragment.doRefresh();
            refreshBaseInfoData();
        }

    }

    /**
     * Writes nothing and skips super, so no activity or fragment state goes into outState.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * GETs the lecturer info directly with the token header. On errCode 0 with data, it updates
     * only the three monthly counts, showing null as "0"; name and avatar stay as they were, and
     * errors are ignored.
     */
    private void refreshBaseInfoData() {
        OkHttpUtils.get().url("https://api.example/liveapp/v1.0/lecturer/getInfo4Lecturer?")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null && !response.equals("")) {
                            BaseEntity baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<LecturerInfoEntity>>() {
                            }.getType());
                            if (baseEntity.getErrCode() == 0) {
                                if (baseEntity.getData() != null) {
                                    lecturerInfoEntity = (LecturerInfoEntity) baseEntity.getData();
                                    if (lecturerInfoEntity.getAlreadyCourse4Month() == null) {
                                        hasnum_tv.setText("0");
                                    } else {
                                        hasnum_tv.setText(lecturerInfoEntity.getAlreadyCourse4Month() + "");
                                    }
                                    if (lecturerInfoEntity.getTotalCourse4Month() == null) {
                                        totalnum_tv.setText("0");
                                    } else {
                                        totalnum_tv.setText(lecturerInfoEntity.getTotalCourse4Month() + "");
                                    }
                                    if (lecturerInfoEntity.getTotalStuent4Month() == null) {
                                        student_tv.setText("0");
                                    } else {
                                        student_tv.setText(lecturerInfoEntity.getTotalStuent4Month() + "");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    /**
     * After layout, through post, narrows each tab to its text width and centres it with equal
     * margins, reading each tab view's private mTextView field by reflection. Example: a 200 px
     * tab with 80 px text gets width 80 and margins of 60 px on each side.
     */
    private void reflex(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        mTextView.setBackgroundResource(R.color.transparent);
                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = mTextView.getWidth();
                        // A zero width means the text has not been laid out yet, so it is measured
                        // unconstrained instead.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距 注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = params.rightMargin = (tabView.getWidth() - width) / 2;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Public hook for reporting a failed load, sharing netError with updateUI. For example, one
     * base-info failure plus three reported failures reach 4 and show the error page, and every
     * later call shows it again.
     */
    public void error4Fragment() {
        netError++;
        if (netError >= 4) {
            netWorkError();
        }
    }

    /**
     * Rewrites the second tab's text to include the count; size 5 gives 审核中（5）, which
     * onTabSelected still matches through contains.
     */
    public void refreshAuditNum(int size) {
        lecturerTl.getTabAt(1).setText("审核中（" + size + "）");
    }
}
