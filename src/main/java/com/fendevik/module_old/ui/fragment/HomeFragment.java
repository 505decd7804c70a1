/*
 * Builds a home screen out of several independent HTTP GET requests: an ad carousel, a grid of hot
 * live courses, short lists of groups and products, and a backlog card that reloads on every
 * onStart. onAttach creates the shared entity lists and reads the saved token. onCreateView wires
 * the views and calls initData to start the requests. Each callback parses the errCode/data JSON
 * with Gson into its list, then either creates an adapter or pushes the new data into the one it
 * already made. Most taps re-read the token and open a feature screen, or open the login screen
 * with request code 102 when no token is stored. onActivityResult and onRequestPermissionsResult
 * use request codes to pick which sections to reload or which live screen to open, while
 * ViewPagerHandler messages from the page callbacks and the resume/pause pair drive the carousel.
 */
package com.fendevik.module_old.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jess.arms.utils.ArmsUtils;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.AuditActivity;
import com.fendevik.module_old.ui.activity.GroupActivity;
import com.fendevik.module_old.ui.activity.GroupDetailActivity;
import com.fendevik.module_old.ui.activity.LiveListActivity;
import com.fendevik.module_old.ui.activity.LivePlayerActivity;
import com.fendevik.module_old.ui.activity.LivePushActivity;
import com.fendevik.module_old.ui.activity.LiveTimetableActivity;
import com.fendevik.module_old.ui.activity.LoginActivity;
import com.fendevik.module_old.ui.activity.MediaPlayerActivity;
import com.fendevik.module_old.ui.activity.MyVoiceActivity;
import com.fendevik.module_old.ui.activity.QRCodeCenterActivity;
import com.fendevik.module_old.ui.activity.ReaderStaticsActivity;
import com.fendevik.module_old.ui.activity.RedBookActivity;
import com.fendevik.module_old.ui.activity.ResourceListActivity;
import com.fendevik.module_old.ui.activity.SearchActivity;
import com.fendevik.module_old.ui.activity.SuperProDetailActivity;
import com.fendevik.module_old.ui.activity.SuperProductActivity;
import com.fendevik.module_old.ui.activity.WebViewActivity;
import com.fendevik.module_old.ui.adapter.Home_GroupLView_Adapter;
import com.fendevik.module_old.ui.adapter.Home_Product_Adapter;
import com.fendevik.module_old.ui.adapter.Selection_NoScrollListView_Adapter;
import com.fendevik.module_old.ui.adapter.Selection_ViewPager_Adapter;
import com.fendevik.module_old.ui.adapter.UpcomingListAdapter;
import me.jessyan.armscomponent.commonsdk.Constant;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AdInfoEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.entity.LiveInfoEntity;
import com.fendevik.module_old.ui.entity.MainTaskEntity;
import com.fendevik.module_old.ui.entity.MineGroupListEntity;
import com.fendevik.module_old.ui.entity.ProductInfoEntity;
import com.fendevik.module_old.ui.entity.UpcomingListEntity;
import com.fendevik.module_old.ui.view.NestedListView;
import com.fendevik.module_old.ui.view.NoScrollGridView;
import com.fendevik.module_old.ui.view.ViewPagerHandler;
import com.fendevik.module_old.ui.view.ViewPagerScroller;
import com.fendevik.module_old.ui.view.dialog.RedBook_Hint_Dialog;
import com.fendevik.module_old.utils.DateUtil;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.armscomponent.commonsdk.utils.Utils;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tappable view, the carousel's page-change listener, and
 * the group adapter's ItemClick callback, so all three kinds of event arrive in methods of this
 * one class and share its fields.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener, Home_GroupLView_Adapter.ItemClick {
    private RelativeLayout content_rl;
    private FrameLayout scan_fl;
    private LinearLayout search_ll, scanhint_ll, point_ll, qrcode_ll, reader_ll, resource_ll, voice_ll, statistics_ll,
            live_ll, group_ll, product_ll, hintlive_ll;
    private TextView alllive_tv, allgroup_tv, allproduct_tv;
    private Button hintlive_btn;
    private FrameLayout ad_fl;
    private NoScrollGridView live_gv;
    private NestedListView group_lv, product_lv;
    private ImageView scanhint_iv, redbook_iv;

    public ViewPager viewPager;
    private List<AdInfoEntity> pageEntities;
    private Selection_ViewPager_Adapter viewPager_Adapter;
    /**
     * The handler holds the fragment only through a WeakReference, so delayed carousel messages
     * still waiting in the queue do not keep the fragment strongly reachable; the page callbacks
     * and onResume post the message codes it receives.
     */
    public ViewPagerHandler handler = new ViewPagerHandler(new WeakReference<>(HomeFragment.this));
    /**
     * curIndex and oldIndex are indexes into pageEntities, kept within 0..size-1 by
     * onPageSelected; oldIndex remembers which dot is lit, so each page change touches only two
     * dots. currentLivePosition and currentGroupPosition record the last tapped row, so that later
     * callbacks (the permission result, activity result 105) know which entity to act on.
     */
    private int curIndex = 0, oldIndex = 0, currentTab = 0, newsId1 = -1,
            newsId2 = -1, currentLivePosition, currentGroupPosition;

    /**
     * These lists are created once in onAttach and are refilled in place (clear, then add) by the
     * request callbacks, so an adapter that was handed a list keeps seeing the same list object
     * across reloads.
     */
    private List<LiveInfoEntity> liveInfoEntities;
    private Selection_NoScrollListView_Adapter listView_adapter;
    private List<MineGroupListEntity> groupListEntities;
    private Home_GroupLView_Adapter group_Adapter;
    public List<ProductInfoEntity> productInfoEntities;
    private Home_Product_Adapter product_Adapter;

    private Gson gson;
    private String token;
    /**
     * Set in onAttach from the host activity; the scan tap hands it the hint icon when the user is
     * logged in.
     */
    AddBook addBook;
    private RedBook_Hint_Dialog.Builder builder;
    private RedBook_Hint_Dialog redBook_hint_dialog;
    /**
     * Guards the reward request in getMainTaskOne's dialog: it is true while a request is in
     * flight and is reset in both the error and the response callback, so repeated taps cannot
     * send duplicate requests, but a retry after a failure is still possible.
     */
    private boolean hasClick;
    private LinearLayout llUpcoming;
    private TextView tvUpcomingCount;
    private TextView tvUpcomingMore;
    private LinearLayout llUpcomingComplete;
    private RecyclerView rvUpcomingList;
    private TextView tvUpcomingComplete;
    private UpcomingListAdapter upcomingListAdapter;

    /**
     * Contract the host activity must implement; the fragment calls addBook with scanhint_iv when
     * a logged-in user taps the scan area.
     */
    public interface AddBook {
        void addBook(ImageView iv);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement AddBook, so
        // this fragment can only be attached to activities that do.
        addBook = (AddBook) getActivity();
        // The lists and the Gson instance are created here rather than in onCreateView, so they
        // outlive a recreated view, and the callbacks can clear and refill them at any time after
        // attach.
        pageEntities = new ArrayList<>();
        liveInfoEntities = new ArrayList<>();
        groupListEntities = new ArrayList<>();
        productInfoEntities = new ArrayList<>();
        gson = new Gson();
        // The token read here is the one initData's requests send; click handlers, refreshData,
        // refreshLiveData and getUpcomingList read it again from preferences, so a login finished
        // elsewhere takes effect.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_home, null);
        // Each request callback decides between creating and setting an adapter and notifying the
        // existing one by checking for null. After the view is recreated, the old adapters belong
        // to discarded list views, so resetting them here makes the callbacks attach new adapters
        // to the fresh views.
        listView_adapter = null;
        group_Adapter = null;
        product_Adapter = null;
        upcomingListAdapter = null;
        // initView must run before initData, because the request callbacks touch the views looked
        // up there.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        content_rl = view.findViewById(R.id.home_rl_content);
        scan_fl = view.findViewById(R.id.home_fl_scan);
        ad_fl = view.findViewById(R.id.home_fl_ad);
        viewPager = view.findViewById(R.id.home_viewpager);

        search_ll = view.findViewById(R.id.home_ll_search);
        scanhint_iv = view.findViewById(R.id.home_iv_scanhint);
        redbook_iv = view.findViewById(R.id.home_iv_redbook);
        scanhint_ll = view.findViewById(R.id.home_ll_scanhint);
        point_ll = view.findViewById(R.id.home_point);

        qrcode_ll = view.findViewById(R.id.home_ll_qrcode);
        reader_ll = view.findViewById(R.id.home_ll_reader);
        resource_ll = view.findViewById(R.id.home_ll_resource);
        voice_ll = view.findViewById(R.id.home_ll_voice);

        statistics_ll = view.findViewById(R.id.home_ll_statistics);

        live_ll = view.findViewById(R.id.home_ll_live);
        group_ll = view.findViewById(R.id.home_ll_group);
        product_ll = view.findViewById(R.id.home_ll_product);
        alllive_tv = view.findViewById(R.id.home_tv_alllive);
        allgroup_tv = view.findViewById(R.id.home_tv_allgroup);
        allproduct_tv = view.findViewById(R.id.home_tv_allproduct);
        live_gv = view.findViewById(R.id.home_gridview);
        group_lv = view.findViewById(R.id.home_lv_group);
        product_lv = view.findViewById(R.id.home_lv_product);
        hintlive_ll = view.findViewById(R.id.home_ll_livehint);
        hintlive_btn = view.findViewById(R.id.home_btn_createlive);

        llUpcoming = view.findViewById(R.id.ll_upcoming);
        tvUpcomingCount = view.findViewById(R.id.tv_upcoming_count);
        tvUpcomingMore = view.findViewById(R.id.tv_upcoming_more);
        llUpcomingComplete = view.findViewById(R.id.ll_upcoming_complete);
        rvUpcomingList = view.findViewById(R.id.rv_upcoming_list);
        tvUpcomingComplete = view.findViewById(R.id.tv_upcoming_complete);
        // The backslash is escaped in the Java literal, so the shown text contains a single
        // backslash before the parenthesis.
        tvUpcomingComplete.setText("您已完成所有工作\n给自己点个赞吧\\(^o^)/");

        // Sets the pager's page-change animation to 1500 ms; the 3000 ms delay of message 1 used
        // elsewhere is a separate interval between pages.
        ViewPagerScroller scroller = new ViewPagerScroller(getContext());
        scroller.setScrollDuration(1500);
        scroller.initViewPagerScroll(viewPager);

        // All these views share onClick, which tells them apart by comparing view identity rather
        // than by id.
        search_ll.setOnClickListener(this);
        scan_fl.setOnClickListener(this);
        qrcode_ll.setOnClickListener(this);
        reader_ll.setOnClickListener(this);
        resource_ll.setOnClickListener(this);
        voice_ll.setOnClickListener(this);
        statistics_ll.setOnClickListener(this);
        alllive_tv.setOnClickListener(this);
        allgroup_tv.setOnClickListener(this);
        allproduct_tv.setOnClickListener(this);
        hintlive_btn.setOnClickListener(this);
        redbook_iv.setOnClickListener(this);
        tvUpcomingMore.setOnClickListener(this);

        // Stores the tapped position for the permission callback, then opens WebViewActivity with
        // type "live" and request code 101. Courses in state 1 or 3 get StringUtil's reader-live
        // URL; any other state, for example 2, gets the history URL. On return, result 101 reloads
        // the live grid.
        live_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentLivePosition = position;
                int courseState = liveInfoEntities.get(position).getCourseState();
                if (courseState == 1 || courseState == 3) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type", "live");
                    intent.putExtra("Url", StringUtil.getInstance().getReaderLiveURL(liveInfoEntities.get(position)));
                    startActivityForResult(intent, 101);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type", "live");
                    intent.putExtra("Url", StringUtil.getInstance().getHistoryReaderLiveURL(liveInfoEntities.get(position)));
                    startActivityForResult(intent, 101);
                }
            }
        });

        // Group row taps reach the fragment through the adapter's ItemClick callback, which is
        // registered in initGroupData and handled by onItemClick(boolean, int).
        group_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // The position indexes productInfoEntities, which is the same list the product adapter
        // displays, and the whole entity goes into the intent under "ProductInfoEntity" together
        // with type "home".
        product_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SuperProDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", "home");
                intent.putExtra("ProductInfoEntity", productInfoEntities.get(position));
                startActivity(intent);
            }
        });

        // Two stored flags control the scan hint: "clickAddBook" hides the text row and
        // "booksuccess" hides the icon. refreshLiveData re-checks only "booksuccess".
        if (SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(getContext(), "clickAddBook")) {
            scanhint_ll.setVisibility(View.GONE);
        } else {
            scanhint_ll.setVisibility(View.VISIBLE);
        }
        if (SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(getContext(), "booksuccess")) {
            scanhint_iv.setVisibility(View.GONE);
        } else {
            scanhint_iv.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // The carousel is requested whether or not a token exists; the other three sections depend
        // on login.
        initAdListData();

        // Without a token the live section is hidden and the create-live hint is shown instead.
        // The group and product requests are skipped, so those sections keep their visibility from
        // the layout.
        if (token != null && !token.equals("")){
            hintlive_ll.setVisibility(View.GONE);
            initLiveData();
        } else {
            live_ll.setVisibility(View.GONE);
            hintlive_ll.setVisibility(View.VISIBLE);
        }

        if (token != null && !token.equals("")){
            initGroupData();
        }

        if (token != null && !token.equals("")){
            initProductData();
        }

    }

    /**
     * Except for the backlog "more" link, every branch re-reads the token first. With a token it
     * opens the target screen; without one it opens LoginActivity for result 102, whose hasLogin
     * extra triggers refreshData. The reader, resource, voice and statistics branches start a
     * fresh Intent for the target, so only their login path carries FLAG_ACTIVITY_CLEAR_TOP.
     */
    @Override
    public void onClick(View v) {
        if (v == search_ll) {
            token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (token != null && !token.equals("")) {
                intent.setClass(getContext(), SearchActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(getContext(), LoginActivity.class);
                startActivityForResult(intent, 102);
            }
        } else if (v == scan_fl) {
            token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // When logged in, the scan tap starts no screen itself: it hides the text hint and
            // passes the icon to the host's addBook.
            if (token != null && !token.equals("")) {
                scanhint_ll.setVisibility(View.GONE);
                addBook.addBook(scanhint_iv);
            } else {
                intent.setClass(getContext(), LoginActivity.class);
                startActivityForResult(intent, 102);
            }
        } else if (v == qrcode_ll) {
            token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (token != null && !token.equals("")) {
                intent.setClass(getContext(), QRCodeCenterActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(getContext(), LoginActivity.class);
                startActivityForResult(intent, 102);
            }
        } else if (v == reader_ll) {
            token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (token != null && !token.equals("")) {
                startActivity(new Intent(getContext(), ReaderStaticsActivity.class));
            } else {
                intent.setClass(getContext(), LoginActivity.class);
                startActivityForResult(intent, 102);
            }
        } else if (v == resource_ll) {
            token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (token != null && !token.equals("")) {
                startActivity(new Intent(getContext(), ResourceListActivity.class));
            } else {
                intent.setClass(getContext(), LoginActivity.class);
                startActivityForResult(intent, 102);
            }
        } else if (v == voice_ll) {
            token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (token != null && !token.equals("")) {
                startActivity(new Intent(getContext(), MyVoiceActivity.class));
            } else {
                intent.setClass(getContext(), LoginActivity.class);
                startActivityForResult(intent, 102);
            }
        } else if (v == statistics_ll) {
            token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (token != null && !token.equals("")) {
                startActivity(new Intent(getContext(), AuditActivity.class));
            } else {
                intent.setClass(getContext(), LoginActivity.class);
                startActivityForResult(intent, 102);
            }
        } else if (v == alllive_tv) {
            token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (token != null && !token.equals("")) {
                intent.setClass(getContext(), LiveListActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(getContext(), LoginActivity.class);
                startActivityForResult(intent, 102);
            }
        } else if (v == allgroup_tv) {
            token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (token != null && !token.equals("")) {
                intent.setClass(getContext(), GroupActivity.class);
                startActivityForResult(intent, 106);
            } else {
                intent.setClass(getContext(), LoginActivity.class);
                startActivityForResult(intent, 102);
            }
        } else if (v == allproduct_tv) {
            token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (token != null && !token.equals("")) {
                intent.setClass(getContext(), SuperProductActivity.class);
                intent.putExtra("type", "home");
                startActivity(intent);
            } else {
                intent.setClass(getContext(), LoginActivity.class);
                startActivityForResult(intent, 102);
            }
        } else if (v == hintlive_btn) {
            token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (token != null && !token.equals("")) {
                intent.setClass(getContext(), LiveTimetableActivity.class);
                startActivityForResult(intent, 104);
            } else {
                intent.setClass(getContext(), LoginActivity.class);
                startActivityForResult(intent, 102);
            }
        } else if (v == redbook_iv) {
            token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (token != null && !token.equals("")) {
                intent.setClass(getContext(), RedBookActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(getContext(), LoginActivity.class);
                startActivityForResult(intent, 102);
            }
        } else if (v == tvUpcomingMore) {
            Utils.navigation(getActivity(), "/audit/Upcoming");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Sends message 4 to the handler with the raw position in arg1, then reduces the position to
     * an ad index. For example, with 3 ads, position 7 gives curIndex 1: the dot at oldIndex goes
     * back to normal, dot 1 is lit, and oldIndex becomes 1. Dots change only when there are at
     * least two ads.
     */
    @Override
    public void onPageSelected(int position) {
        handler.sendMessage(Message.obtain(handler, 4, position, 0));
        curIndex = position % pageEntities.size();
        if (point_ll != null && pageEntities.size() > 1) {
            point_ll.getChildAt(oldIndex).setBackgroundResource(R.drawable.home_point_normal);
            point_ll.getChildAt(curIndex).setBackgroundResource(R.drawable.home_point_select);
            oldIndex = curIndex;
        }
    }

    /**
     * When the pager comes to rest, message 1 is scheduled after 3000 ms; when the user starts
     * dragging, message 2 is sent at once; the settling state sends nothing.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                handler.sendEmptyMessageDelayed(1, 3000);
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                handler.sendEmptyMessage(2);
                break;
        }
    }

    /**
     * Loads the carousel. The request carries the token header even when the token is absent,
     * because the ads are shown to everyone.
     */
    private void initAdListData() {
        OkHttpUtils.get()
                .url("https://api.example/contentcenter/v1.0/article/list?typeCode=CAROUSEL")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ad_fl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // A null or empty body, a non-zero errCode or an empty data array hides
                        // the ad frame. A JSONException is only logged and leaves the frame's
                        // visibility as it was.
                        if (response != null && !response.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                int errcode = jsonObject.getInt("errCode");
                                if (errcode == 0) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    if (jsonArray != null && jsonArray.length() != 0) {
                                        ad_fl.setVisibility(View.VISIBLE);
                                        AdInfoEntity infoEntity;
                                        int length = jsonArray.length();
                                        // The list is cleared before refilling, so repeated loads
                                        // replace the ads instead of appending duplicates.
                                        pageEntities.clear();
                                        for (int i = 0; i < length; i++) {
                                            infoEntity = gson.fromJson(jsonArray.optString(i), AdInfoEntity.class);
                                            pageEntities.add(infoEntity);
                                        }
                                        // Every successful load builds a new adapter. The fragment
                                        // registers itself as page listener only after
                                        // pageEntities holds at least one entry, and the modulo in
                                        // onPageSelected depends on that.
                                        viewPager_Adapter = new Selection_ViewPager_Adapter(pageEntities, getContext());
                                        viewPager.setAdapter(viewPager_Adapter);
                                        viewPager.setOnPageChangeListener(HomeFragment.this);

                                        // Dots are rebuilt from scratch, one plain View per ad, so
                                        // their count always matches pageEntities.
                                        point_ll.removeAllViews();

                                        // Dot size and spacing come from the container's layout
                                        // height. For example, a height of 20 gives 20×20 dots
                                        // with 12 px of margin on each side, that is 44 px per
                                        // dot.
                                        int width = point_ll.getLayoutParams().height * 1;
                                        int margin = (int) (point_ll.getLayoutParams().height * 0.6);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                                        layoutParams.setMargins(margin, 0, margin, 0);

                                        int size = pageEntities.size();
                                        for (int i = 0; i < size; i++) {
                                            View view = new View(getContext());
                                            view.setLayoutParams(layoutParams);
                                            view.setBackgroundResource(R.drawable.home_point_normal);
                                            point_ll.addView(view);
                                        }

                                        // Lights the first dot to match page 0 of the newly set
                                        // adapter.
                                        point_ll.getChildAt(0).setBackgroundResource(R.drawable.home_point_select);

                                        // Starts the auto-advance timer. The same delayed message
                                        // 1 is also posted from onResume and when a drag ends.
                                        handler.sendEmptyMessageDelayed(1, 3000);

                                    } else {
                                        ad_fl.setVisibility(View.GONE);
                                    }
                                } else {
                                    ad_fl.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ad_fl.setVisibility(View.GONE);
                        }
                    }
                });

    }

    /**
     * Loads the hot live courses with the current token; called from initData, refreshData,
     * refreshLiveData and result 101.
     */
    private void initLiveData() {
        String url = "https://api.example/liveapp/v1.0/course/getHotCourses";
        OkHttpUtils.get()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error hides the section only if no adapter exists yet, so a
                        // failed refresh keeps the courses already on screen; a failure on the
                        // first load shows the create-live hint instead.
                        if (listView_adapter == null) {
                            live_ll.setVisibility(View.GONE);
                            hintlive_ll.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject resultObject = new JSONObject(response);
                            int result_code = resultObject.getInt("errCode");

                            if (result_code == 0) {
                                JSONArray jsonArray = resultObject.getJSONArray("data");
                                // A non-empty array refills the list and shows the section. An
                                // empty array hides the section even when courses were shown
                                // before.
                                if (jsonArray != null && jsonArray.length() != 0) {
                                    if (liveInfoEntities != null) {
                                        liveInfoEntities.clear();
                                    }
                                    live_ll.setVisibility(View.VISIBLE);
                                    hintlive_ll.setVisibility(View.GONE);
                                    LiveInfoEntity infoEntity;
                                    int length = jsonArray.length();
                                    for (int i = 0; i < length; i++) {
                                        infoEntity = gson.fromJson(jsonArray.optString(i), LiveInfoEntity.class);
                                        liveInfoEntities.add(infoEntity);
                                    }
                                    // The first successful load binds an adapter to
                                    // liveInfoEntities; later loads pass the same refilled list to
                                    // notifyData.
                                    if (listView_adapter == null) {
                                        listView_adapter = new Selection_NoScrollListView_Adapter(getContext(), liveInfoEntities);
                                        live_gv.setAdapter(listView_adapter);
                                    } else {
                                        listView_adapter.notifyData(liveInfoEntities);
                                    }
                                } else {
                                    live_ll.setVisibility(View.GONE);
                                    hintlive_ll.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (listView_adapter == null) {
                                    live_ll.setVisibility(View.GONE);
                                    hintlive_ll.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Requests page 0 with two entries per page, so at most two groups appear, read from
     * data.recordList.
     */
    private void initGroupData() {
        String url = "https://api.example/groupapp/v1.0/group/myGroupList4Adviser?";
        OkHttpUtils.get()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .addParams("currentPage", "0")
                .addParams("numPerPage", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // As with the live grid, errors or an empty or failed response hide the
                        // group section only before any adapter exists, so groups already shown
                        // stay on screen.
                        if (group_Adapter == null) {
                            group_ll.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int errCode = object.getInt("errCode");

                            if (errCode == 0) {
                                JSONArray jsonArray = object.getJSONObject("data").getJSONArray("recordList");

                                if (jsonArray != null && jsonArray.length() > 0) {
                                    group_ll.setVisibility(View.VISIBLE);
                                    if (groupListEntities != null) {
                                        groupListEntities.clear();
                                    }
                                    MineGroupListEntity entity;
                                    int length = jsonArray.length();

                                    for (int i = 0; i < length; i++) {
                                        entity = gson.fromJson(jsonArray.optString(i), MineGroupListEntity.class);
                                        groupListEntities.add(entity);
                                    }

                                    // Only when the adapter is first created is the fragment
                                    // registered as its ItemClick, which is how
                                    // onItemClick(boolean, int) receives group taps.
                                    if (group_Adapter == null) {
                                        group_Adapter = new Home_GroupLView_Adapter(getContext(), groupListEntities);
                                        group_lv.setAdapter(group_Adapter);
                                        group_Adapter.setItemClick(HomeFragment.this);
                                    } else {
                                        group_Adapter.notifyData(groupListEntities);
                                    }

                                } else {
                                    if (group_Adapter == null) {
                                        group_ll.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (group_Adapter == null) {
                                    group_ll.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Requests page 0 with four products per page. Unlike the group section, any error, non-zero
     * errCode or empty list hides the product section even if products were shown before.
     */
    private void initProductData() {
        String url = "https://api.example//resourcecenter/v1.0/product/getSuperProduct4Platform?";
        OkHttpUtils.get()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .addParams("currentPage", "0")
                .addParams("numPerPage", "4")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        product_ll.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int errCode = object.getInt("errCode");
                            if (errCode == 0) {
                                JSONArray jsonArray = object.getJSONObject("data").getJSONArray("recordList");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    product_ll.setVisibility(View.VISIBLE);
                                    if (productInfoEntities != null) {
                                        productInfoEntities.clear();
                                    }
                                    ProductInfoEntity infoEntity;
                                    int length = jsonArray.length();
                                    for (int i = 0; i < length; i++) {
                                        infoEntity = gson.fromJson(jsonArray.optString(i), ProductInfoEntity.class);
                                        productInfoEntities.add(infoEntity);
                                    }
                                    if (product_Adapter == null) {
                                        product_Adapter = new Home_Product_Adapter(getContext(), productInfoEntities);
                                        product_lv.setAdapter(product_Adapter);
                                    } else {
                                        product_Adapter.notifyData(productInfoEntities);
                                    }
                                } else {
                                    product_ll.setVisibility(View.GONE);
                                }
                            } else {
                                product_ll.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Acts only on RESULT_OK. Request codes: 101 from the live web view or the push screen, 102
     * from login, 104 from the timetable, 105 from group detail, and 106 from the all-groups
     * screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            // Reloads the live grid with a freshly read token, but only when the returning screen
            // supplied a data intent.
            if (requestCode == 101) {
                if (data != null) {
                    token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
                    initLiveData();
                }
            } else if (requestCode == 102) {
                if (data != null) {
                    token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
                    boolean haslogin = data.getBooleanExtra("hasLogin", false);
                    if(haslogin) {
                        refreshData();
                    }
                }
            } else if (requestCode == 103) {

            } else if (requestCode == 104) {
                if (data != null) {
                    boolean isUpload = data.getBooleanExtra("upload", false);
                    if(isUpload) {
                        refreshLiveData();
                    }
                }
            } else if (requestCode == 105) {
                // Updates the tapped group's toAuditNum from the returned extra, keeping the
                // current value when the extra is absent. For example, an extra of 3 sets that row
                // to 3, and notifyData redraws the list.
                if(data != null) {
                    groupListEntities.get(currentGroupPosition).setToAuditNum(data.getIntExtra("toAuditNum", groupListEntities.get(currentGroupPosition).getToAuditNum()));
                    group_Adapter.notifyData(groupListEntities);
                }
            } else if (requestCode == 106) {
                initGroupData();
            }
        }
    }

    /**
     * Re-reads the token before the three loads, because each request sends the token field as its
     * header; the carousel and backlog card are not touched here.
     */
    public void refreshData(){
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        initLiveData();
        initGroupData();
        initProductData();
    }

    /**
     * Reloads the live and group sections (not products) and re-checks the "booksuccess" flag so
     * the scan hint icon reflects a book added meanwhile.
     */
    public void refreshLiveData() {
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        initLiveData();
        initGroupData();
        if (SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(getContext(), "booksuccess")) {
            scanhint_iv.setVisibility(View.GONE);
        } else {
            scanhint_iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles request code 10 using the course remembered in currentLivePosition. Only
     * grantResults[0] is checked, so this code is expected to ask for a single permission; a
     * denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int courseState = liveInfoEntities.get(currentLivePosition).getCourseState();
                // A course in state 1 opens the push screen for result 101 only when
                // DateUtil.isNoticesTime accepts its start time; otherwise a toast is shown and
                // nothing opens.
                if (courseState == 1) {
                    if (DateUtil.getInstance().isNoticesTime(liveInfoEntities.get(currentLivePosition).getStartTime())) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), LivePushActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("LiveInfoEntity", liveInfoEntities.get(currentLivePosition));
                        startActivityForResult(intent, 101);
                    } else {
                        ToastUtil.showMsg(getContext(), "直播开启时间半小时内，方能进行预览");
                    }
                } else if (courseState == 3) {
                    Intent intent = new Intent();
                    if (liveInfoEntities.get(currentLivePosition).getStreamState() == 0) {
                        intent.setClass(getContext(), LivePushActivity.class);
                    } else {
                        intent.setClass(getContext(), LivePlayerActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("LiveInfoEntity", liveInfoEntities.get(currentLivePosition));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), MediaPlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("LiveInfoEntity", liveInfoEntities.get(currentLivePosition));
                    startActivity(intent);
                }
            } else {
                ToastUtil.showMsg(getContext(), "相机打开出错，请检查是否被禁止了该权限！");
            }
        }
    }

    @Override
    public void onPause() {
        // Drops every pending handler message so no carousel message arrives while the fragment is
        // paused; onResume posts message 1 again.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Cancels OkHttpUtils requests tagged with this fragment; among the requests built here,
     * getMainTaskOne's is the one that calls tag(this).
     */
    @Override
    public void onStop() {
        super.onStop();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the backlog card.
        getUpcomingList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the carousel timer that onPause removed.
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Called by the group adapter. The position is stored so that result 105 can update the same
     * row, and present_group is forwarded as the showPop extra.
     */
    @Override
    public void onItemClick(boolean present_group, int position) {
        currentGroupPosition = position;
        Intent intent = new Intent();
        intent.setClass(getContext(), GroupDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("push", false);
        intent.putExtra("showPop", present_group);
        intent.putExtra("GroupId", groupListEntities.get(currentGroupPosition).getAppId());
        startActivityForResult(intent, 105);
    }

    /**
     * Fetches the first two main-line tasks. If the first one has state 1 and currentTimes 0, it
     * shows the reward dialog, unless one is already showing.
     */
    private void getMainTaskOne() {
        OkHttpUtils
                .get()
                .url("https://api.example/raystask/v1.0/mainlineTask/getMainTaskList?")
                .tag(this)
                .addHeader("token", token)
                .addParams("currentPage", "0")
                .addParams("numPerPage", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (!TextUtils.isEmpty(jsonObject.getInt("errCode") + "") && jsonObject.getInt("errCode") == 0) {
                                    JSONObject jso = jsonObject.getJSONObject("data");
                                    // recordList is read only when totalCount is positive, and
                                    // only the first parsed task decides whether the dialog
                                    // appears.
                                    if (jso.getInt("totalCount") > 0) {
                                        JSONArray jsonArray = jso.getJSONArray("recordList");
                                        List<MainTaskEntity> mainTaskEntities = new ArrayList<>();
                                        int length = jsonArray.length();
                                        for (int i = 0; i < length; i++) {
                                            MainTaskEntity mainTaskEntity = gson.fromJson(jsonArray.optString(i), MainTaskEntity.class);
                                            mainTaskEntities.add(mainTaskEntity);
                                        }

                                        if (mainTaskEntities.get(0).getState() == 1) {
                                            if (mainTaskEntities.get(0).getCurrentTimes() == 0) {
                                                // Skips building a new dialog while a previous one
                                                // is still showing, so repeated calls do not stack
                                                // dialogs.
                                                if (redBook_hint_dialog == null || !redBook_hint_dialog.isShowing()) {
                                                    Log.i("test", "run");
                                                    builder = new RedBook_Hint_Dialog.Builder(getActivity());
                                                    builder.setMessage(R.string.redbook_hint_dialog);
                                                    // The positive button sends the first task's
                                                    // taskCode. On errCode 0 it toasts success and
                                                    // dismisses the dialog. On any other code the server
                                                    // message is toasted and the dialog stays open,
                                                    // because it cannot be cancelled, so the user can
                                                    // try again.
                                                    builder.setPositiveButton("领取5元启动基金",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (!hasClick) {
                                                                        hasClick = true;
                                                                        OkHttpUtils.get()
                                                                                .url("https://api.example/raystask/v1.0/mainlineTask/doTaskForGuideForApp")
                                                                                .addHeader("Content-Type", "application/json")
                                                                                .addHeader("token", token)
                                                                                .addParams("taskCode", mainTaskEntities.get(0).getTaskCode())
                                                                                .build()
                                                                                .execute(new StringCallback() {
                                                                                    @Override
                                                                                    public void onError(Call call, Exception e, int id) {
                                                                                        hasClick = false;
                                                                                        ToastUtil.showMsg(getContext(), "领取失败，请稍后重试...");
                                                                                    }

                                                                                    @Override
                                                                                    public void onResponse(String response, int id) {
                                                                                        hasClick = false;
                                                                                        try {
                                                                                            JSONObject resobj = new JSONObject(response);
                                                                                            if (resobj.getInt("errCode") == 0) {
                                                                                                ToastUtil.showMsg(getContext(), "领取成功");
                                                                                                dialog.dismiss();
                                                                                            } else {
                                                                                                ToastUtil.showMsg(getContext(), resobj.getString("message"));
                                                                                            }
                                                                                        } catch (JSONException e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }
                                                                                });
                                                                    }
                                                                }
                                                            });
                                                    builder.setNegativeButton(new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface di, int which) {
                                                            di.dismiss();
                                                        }
                                                    });
                                                    redBook_hint_dialog = builder.create();
                                                    // Not cancellable, so only the two buttons can close
                                                    // the dialog.
                                                    redBook_hint_dialog.setCancelable(false);
                                                    redBook_hint_dialog.show();
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * Public and called from onStart, so the backlog card reloads each time the fragment becomes
     * visible. It re-reads the token and asks for page 0 with two items.
     */
    public void getUpcomingList() {
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        OkHttpUtils
                .get()
                .addHeader("token", token)
                .url("https://api.example/message/v1.0/backlog/getBacklogListByPage")
                .addParams("currentPage", "0")
                .addParams("numPerPage", "2")
                .build()
                .execute(new StringCallback() {
                    // A network error hides the card; the error toast appears only when a token
                    // exists, so logged-out users are not told about a load they could not make.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        llUpcoming.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(token)) {
                            ToastUtil.showMsg(getContext(), "今日待办加载失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (TextUtils.isEmpty(response)) {
                            llUpcoming.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(token)) {
                                ToastUtil.showMsg(getContext(), "今日待办加载失败");
                            }
                            return;
                        }
                        // BaseEntity is generic, so Gson needs a TypeToken to build
                        // UpcomingListEntity as data. A JsonParseException hides the card without
                        // a toast.
                        BaseEntity<UpcomingListEntity> entity;
                        try {
                            entity = gson.fromJson(response, new TypeToken<BaseEntity<UpcomingListEntity>>() {
                            }.getType());
                        } catch (JsonParseException e) {
                            llUpcoming.setVisibility(View.GONE);
                            e.printStackTrace();
                            return;
                        }
                        // A non-zero errCode toasts the server message and leaves the card as it
                        // was.
                        if (entity.getErrCode() == 0) {
                            int totalCount = entity.getData().getTotalCount();
                            // Constant.hasUpcoming is a shared static flag that is set once any
                            // load returns items. After that, a count of zero shows the completion
                            // panel instead of hiding the card. For example, a first load with 3
                            // items followed by a load with 0 shows the completion message.
                            if (totalCount == 0) {
                                tvUpcomingCount.setVisibility(View.GONE);
                                if (Constant.hasUpcoming) {
                                    rvUpcomingList.setVisibility(View.GONE);
                                    llUpcomingComplete.setVisibility(View.VISIBLE);
                                } else {
                                    llUpcoming.setVisibility(View.GONE);
                                }
                            } else {
                                Constant.hasUpcoming = true;
                                tvUpcomingCount.setVisibility(View.VISIBLE);
                                llUpcoming.setVisibility(View.VISIBLE);
                                rvUpcomingList.setVisibility(View.VISIBLE);
                                llUpcomingComplete.setVisibility(View.GONE);
                                // Caps the badge text: 150 shows "99+", and 42 shows "42".
                                tvUpcomingCount.setText(totalCount > 99 ? "99+" : totalCount + "");
                                List<UpcomingListEntity.RecordList> dataList = entity.getData().getRecordList();
                                // The first load configures the RecyclerView through ArmsUtils
                                // with a vertical LinearLayoutManager and sets the adapter; later
                                // loads replace its data with setNewData.
                                if (upcomingListAdapter == null) {
                                    upcomingListAdapter = new UpcomingListAdapter(dataList);
                                    ArmsUtils.configRecyclerView(rvUpcomingList, new LinearLayoutManager(getContext()));
                                    rvUpcomingList.setAdapter(upcomingListAdapter);
                                } else {
                                    upcomingListAdapter.setNewData(dataList);
                                }
                                // Both listeners are set again on every non-empty load. Taps on a
                                // child view and taps on the row route the same way, reading the
                                // entry from the adapter's current data.
                                upcomingListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                    @Override
                                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                        UpcomingListEntity.RecordList info = upcomingListAdapter.getData().get(position);
                                        // Every type code routes to "/audit/twoTab" with the
                                        // entry's targetId and a type-specific integer. BOOKCARD
                                        // and GROUP choose between two integers depending on
                                        // whether newCount is zero. Type codes not listed do
                                        // nothing.
                                        switch (info.getTypeCode()) {
                                            case "BOOKCARD":
                                                if (info.getNewCount() == 0) {
                                                    Utils.navigationWithDoubleInt(getActivity(), "/audit/twoTab", info.getTargetId(), 7);
                                                } else {
                                                    Utils.navigationWithDoubleInt(getActivity(), "/audit/twoTab", info.getTargetId(), 2);
                                                }
                                                break;
                                            case "GROUP":
                                                if (info.getNewCount() == 0) {
                                                    Utils.navigationWithDoubleInt(getActivity(), "/audit/twoTab", info.getTargetId(), 8);
                                                } else {
                                                    Utils.navigationWithDoubleInt(getActivity(), "/audit/twoTab", info.getTargetId(), 1);
                                                }
                                                break;
                                            case "VOTE":
                                                Utils.navigationWithDoubleInt(getActivity(), "/audit/twoTab", info.getTargetId(), 3);
                                                break;
                                            case "QA":
                                                Utils.navigationWithDoubleInt(getActivity(), "/audit/twoTab", info.getTargetId(), 5);
                                                break;
                                            case "ARTICLE":
                                                Utils.navigationWithDoubleInt(getActivity(), "/audit/twoTab", info.getTargetId(), 4);
                                                break;
                                        }
                                    }
                                });
                                // Row taps repeat the same type-code routing as child-view taps
                                // above.
                                upcomingListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        UpcomingListEntity.RecordList info = upcomingListAdapter.getData().get(position);
                                        switch (info.getTypeCode()) {
                                            case "BOOKCARD":
                                                if (info.getNewCount() == 0) {
                                                    Utils.navigationWithDoubleInt(getActivity(), "/audit/twoTab", info.getTargetId(), 7);
                                                } else {
                                                    Utils.navigationWithDoubleInt(getActivity(), "/audit/twoTab", info.getTargetId(), 2);
                                                }
                                                break;
                                            case "GROUP":
                                                if (info.getNewCount() == 0) {
                                                    Utils.navigationWithDoubleInt(getActivity(), "/audit/twoTab", info.getTargetId(), 8);
                                                } else {
                                                    Utils.navigationWithDoubleInt(getActivity(), "/audit/twoTab", info.getTargetId(), 1);
                                                }
                                                break;
                                            case "VOTE":
                                                Utils.navigationWithDoubleInt(getActivity(), "/audit/twoTab", info.getTargetId(), 3);
                                                break;
                                            case "QA":
                                                Utils.navigationWithDoubleInt(getActivity(), "/audit/twoTab", info.getTargetId(), 5);
                                                break;
                                            case "ARTICLE":
                                                Utils.navigationWithDoubleInt(getActivity(), "/audit/twoTab", info.getTargetId(), 4);
                                                break;
                                        }
                                    }
                                });
                            }
                        } else {
                            // A non-zero errCode is reported with the server's message, and the
                            // card keeps whatever it showed before.
                            ToastUtil.showMsg(getContext(), entity.getMessage());
                        }
                    }
                });
    }
}
