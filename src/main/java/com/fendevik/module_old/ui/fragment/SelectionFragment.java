/*
 * Builds a home fragment with three parts: a rotating banner pager with page dots, a list of hot
 * live courses fetched with the stored login token, and a grid of templates fetched from a content
 * endpoint. onAttach reads the token and creates the backing lists. initView(LayoutInflater) binds
 * the child views, and initData then fills the banner entities, draws the dots, starts the handler
 * timer and requests both lists, so the views must be bound before initData runs. Tapping a live
 * item checks camera and microphone permission and routes by course state to a push, player or
 * media activity. The same routing runs again in onRequestPermissionsResult, using the saved
 * currentPosition. Login results and refreshLiveData re-read the token and reload the live list.
 */
package com.fendevik.module_old.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.CreateLiveBaseInfoActivity;
import com.fendevik.module_old.ui.activity.LiveListActivity;
import com.fendevik.module_old.ui.activity.LivePlayerActivity;
import com.fendevik.module_old.ui.activity.LivePushActivity;
import com.fendevik.module_old.ui.activity.LoginActivity;
import com.fendevik.module_old.ui.activity.MediaPlayerActivity;
import com.fendevik.module_old.ui.activity.WebViewActivity;
import com.fendevik.module_old.ui.adapter.Selection_GridView_Adapter;
import com.fendevik.module_old.ui.adapter.Selection_NoScrollListView_Adapter;
import com.fendevik.module_old.ui.adapter.Selection_ViewPager_Adapter;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.LiveInfoEntity;
import com.fendevik.module_old.ui.entity.TemplateInfoEntity;
import com.fendevik.module_old.ui.entity.ValueEntity;
import com.fendevik.module_old.ui.view.NoScrollGridView;
import com.fendevik.module_old.ui.view.NoScrollListView;
import com.fendevik.module_old.ui.view.ViewPagerHandler;
import com.fendevik.module_old.ui.view.ViewPagerScroller;
import com.fendevik.module_old.utils.DateUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page-change callbacks drive the banner handler and the dots. The single onClick is shared by
 * the all-live row, the create button and the four bottom blocks.
 */
public class SelectionFragment extends LazyLoadFragment implements ViewPager.OnPageChangeListener,View.OnClickListener {
    //存储页面信息条目实体的集合
    private List<ValueEntity> pageEntities;
    //存储直播信息的集合
    private List<LiveInfoEntity> liveInfoEntities;
    //存储模板信息的集合
    private List<TemplateInfoEntity> templateInfoEntities;
    //视图传页
    public ViewPager viewPager;
    //指示点布局
    private LinearLayout point_ll,bottom1_ll,bottom2_ll,bottom3_ll,bottom4_ll,livecontent_ll,liveall_ll,livehint_ll;
    //自定义handler
    public ViewPagerHandler handler = new ViewPagerHandler(new WeakReference<>(SelectionFragment.this));
    //广告介绍
    private String[] infos = {
            "读者圈——现代纸书线上社区运营利器",
            "模板做书——编辑的做书好帮手",
            "教育表格——读者阅读现代纸书的指南针"};
    //合作厂商Logo界面和介绍
    private int[] grids;
    /**
     * bottomInfos is filled from the selection_bottom string array at the end of initData.
     */
    private String[] gridviewValues,bottomInfos;
    /**
     * The list adapter is created on the first successful live response and reused afterwards
     * through notifyData, so the list view keeps one adapter.
     */
    private Selection_NoScrollListView_Adapter listView_adapter;
    private Selection_ViewPager_Adapter viewPager_Adapter;
    //当前选中的页
    private int curIndex = 0;
    //之前选中的页
    private int oldIndex = 0;
    //视图传页数据源数组
    private int[] pages = {
            R.drawable.selection_top1,R.drawable.selection_top2
            ,R.drawable.selection_top3};
    /**
     * Index i of pages, pageValues and infos together forms one banner entity in initData, whose
     * loop runs over pages.length. The three arrays must therefore keep the same length, or that
     * loop throws ArrayIndexOutOfBoundsException.
     */
    private String[] pageValues = {
            "https://pages.example/W23/C2/application/1019877/"
                    + "display?adviserId=ADVISER_ID&sceneId=3028953"
                    + "&isPreview=1&appType=ARTICLE&openid=OPENID_PLACEHOLDER",
            "https://pages.example/W23/C2/application/1035610/"
                    + "display?adviserId=ADVISER_ID&sceneId=3028955"
                    + "&isPreview=1&appType=ARTICLE&openid=OPENID_PLACEHOLDER",
            "https://pages.example/W23/C2/application/1019860/"
                    + "display?adviserId=ADVISER_ID&sceneId=3028950"
                    + "&isPreview=1&appType=ARTICLE&openid=OPENID_PLACEHOLDER"
    };
    //直播列表listView及其item点击时保存item下标的变量
    private int currentPosition;
    /**
     * Holds the live course rows; item positions index liveInfoEntities directly.
     */
    private NoScrollListView listView;
    /**
     * Login token from shared preferences; null or empty means no login. It is re-read before each
     * login-gated action, because login happens in another activity.
     */
    private String token;
    //模板列表
    private NoScrollGridView gridView;
    private Selection_GridView_Adapter adapter;
    /**
     * Shared by both response parsers to map each JSON array element to its entity class.
     */
    private Gson gson;
    private Button createlive_btn;

    /**
     * The lists are created here, before any view work, so initData and the network callbacks
     * always have a list to add to. The token is read once here, and later reads refresh it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        liveInfoEntities = new ArrayList<>();
        pageEntities = new ArrayList<>();
        templateInfoEntities = new ArrayList<>();
        gson = new Gson();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(),"token");
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent view; the fragment's host attaches the returned root.
        View convertView = inflater.inflate(R.layout.fragment_selection, null);
        // Delegates to the private overload, which finds the child views and wires the click
        // listeners and pager scroller.
        initView(convertView);
        return convertView;
    }

    @Override
    public void initData() {
        //配置数据源集合
        for (int i=0; i<pages.length; i++) {
            // Each pass pairs one drawable, one page link and one intro string into a ValueEntity.
            // With the fixed arrays this gives three banner entries.
            ValueEntity valueEntity = new ValueEntity();
            valueEntity.setKey(pages[i]);
            valueEntity.setValue(pageValues[i]);
            valueEntity.setInfo(infos[i]);
            pageEntities.add(valueEntity);
        }
        //根据页面创建指示点
        point_ll.removeAllViews();
        //设置指示点的大小
        int point_size = (int)(point_ll.getLayoutParams().height*0.5);
        //设置指示点的边距
        int point_margin = (int)(point_ll.getLayoutParams().height*0.2);
        //指示点的尺寸
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(point_size*8,point_size);
        //指示点的间隔
        params.setMargins(point_margin, 0, point_margin, 0);
        //循环配置指示点
        int size = pageEntities.size();
        // The dot size comes from the container height, truncated by the int cast. For a 40 px
        // tall point_ll, each dot is 20 px tall and 160 px wide, with 8 px margins on each side.
        for (int i=0;i<size;i++) {
            // Every dot shares the same params object and starts with the normal background.
            View point = new View(getContext());
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.selection_pager_point_normal);
            point_ll.addView(point);
        }
        //配置“选中的”指示点图片
        View currentPoint = point_ll.getChildAt(0);
        // Dot 0 starts as selected, matching the initial curIndex and oldIndex of 0 used by
        // onPageSelected.
        currentPoint.setBackgroundResource(R.drawable.selection_pager_point_select);
        //配置Handler发生轮播的间隔时间
        handler.sendEmptyMessageDelayed(1,3000);
        //直播内容
        //订阅主播自己直播列表展示
        if (token==null || token.equals("")){
            // With no token, no request is made, the live list stays empty, and only the hint
            // block is shown.
            livecontent_ll.setVisibility(View.GONE);
            livehint_ll.setVisibility(View.VISIBLE);
        } else {
            initLiveData();
        }
        // Set even without login; items appear only after initLiveData succeeds. Without both
        // CAMERA and RECORD_AUDIO granted, the tap requests them with code 10, and
        // onRequestPermissionsResult finishes the routing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Saved because the permission request answers asynchronously, and the result
                // callback needs to know which row was tapped.
                currentPosition = position;
                // 检查该权限是否已经获取
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
                    //若权限已经赋予，则直接跳转
                    int state = liveInfoEntities.get(position).getCourseState();
                    // Course state 1 opens the push preview, but only when DateUtil reports the
                    // start time within the notice window; otherwise a toast is shown. State 3
                    // picks push or player by stream state. Any other state opens the media
                    // player.
                    if (state==1){
                        //是否达到预览时间半小时内
                        boolean isNoticesTime = DateUtil.getInstance().isNoticesTime(liveInfoEntities.get(position).getStartTime());
                        if (isNoticesTime){
                            //未开播，跳入直播预览页
                            Intent intent = new Intent();
                            intent.setClass(getContext(), LivePushActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("LiveInfoEntity",liveInfoEntities.get(position));
                            // Request code 101 is also used for login from the all-live row.
                            // onActivityResult reloads only when the returned data carries
                            // hasLogin true.
                            startActivityForResult(intent,101);
                        } else {
                            ToastUtil.showMsg(getContext(),"直播开启时间半小时内，方能进行预览");
                        }
                    } else if (state==3){
                        //连麦状态及推流状态
                        Intent intent = new Intent();
                        // Stream state 0 opens LivePushActivity; any other value opens
                        // LivePlayerActivity.
                        if (liveInfoEntities.get(position).getStreamState()==0){
                            intent.setClass(getContext(), LivePushActivity.class);
                        } else {
                            intent.setClass(getContext(), LivePlayerActivity.class);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("LiveInfoEntity",liveInfoEntities.get(position));
                        startActivity(intent);
                    } else {
                        //点击已有直播预览
                        Intent intent = new Intent();
                        intent.setClass(getContext(), MediaPlayerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("LiveInfoEntity",liveInfoEntities.get(position));
                        startActivity(intent);
                    }
                } else {
                    //若权限未赋予，则请求相机权限
                    requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO}, 10);
                }
            }
        });
        //提供模板
        initTemplateData();
        // The tapped position indexes templateInfoEntities directly. This works because the grid
        // adapter is built from that same list in initTemplateData. Each tap opens WebViewActivity
        // with type "template".
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                intent.setClass(getContext(),WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type","template");
                intent.putExtra("TemplateInfoEntity",templateInfoEntities.get(position));
                startActivity(intent);
            }
        });
        // Read last, after both requests are started; nothing else in initData depends on it.
        bottomInfos = getResources().getStringArray(R.array.selection_bottom);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * A drag start sends message 2 to the handler at once. Returning to idle schedules message 1
     * after 3000 ms, the same delay initData uses. Settling sends nothing.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            /**
             * 静止状态
             */
            case ViewPager.SCROLL_STATE_IDLE:
                handler.sendEmptyMessageDelayed(1, 3000);
                break;
            /**
             * 拖拽状态
             */
            case ViewPager.SCROLL_STATE_DRAGGING:
                handler.sendEmptyMessage(2);
                break;
            /**
             * 正在滚动
             */
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
        }
    }

    /**
     * The handler gets message 4 with the selected position in arg1. The dot index wraps with
     * modulo: position 7 with three banners gives dot 1.
     */
    @Override
    public void onPageSelected(int currentItem) {
        //获取当前滚动的页码
        handler.sendMessage(Message.obtain(handler,4,currentItem,0));
        curIndex = currentItem % pageEntities.size();
        // With a single banner, or before the dots exist, the dots are left alone.
        if(point_ll!=null&&pageEntities.size()>1) {
            //找到原先点击的指示点并恢复初始状态
            View oldPoint = point_ll.getChildAt(oldIndex);
            oldPoint.setBackgroundResource(R.drawable.selection_pager_point_normal);
            //找到选中的指示点
            View newPoint = point_ll.getChildAt(curIndex);
            newPoint.setBackgroundResource(R.drawable.selection_pager_point_select);
            // Remembering the index means the next selection resets exactly one dot to normal.
            oldIndex = curIndex;
        }
    }

    /**
     * 相机权限检查
     *
     * @param requestCode 相机权限请求码 Code APP自定义
     * @param permissions 请求的权限
     * @param grantResults 结果集
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 10 is the only request this fragment makes, from the live list tap.
        if (requestCode == 10) {
            // Only grantResults[0], the CAMERA entry, decides the branch. An empty result array,
            // as after a cancelled dialog, shows the denial toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Repeats the list-tap routing for the row saved in currentPosition.
                int state = liveInfoEntities.get(currentPosition).getCourseState();
                if (state==1){
                    //是否达到预览时间半小时内
                    boolean isNoticesTime = DateUtil.getInstance().isNoticesTime(liveInfoEntities.get(currentPosition).getStartTime());
                    if (isNoticesTime){
                        //未开播，跳入直播预览页
                        Intent intent = new Intent();
                        intent.setClass(getContext(), LivePushActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("LiveInfoEntity", liveInfoEntities.get(currentPosition));
                        startActivityForResult(intent,101);
                    } else {
                        ToastUtil.showMsg(getContext(),"直播开启时间半小时内，方能进行预览");
                    }
                } else if (state==3){
                    //连麦状态及推流状态
                    Intent intent = new Intent();
                    if (liveInfoEntities.get(currentPosition).getStreamState()==0){
                        intent.setClass(getContext(), LivePushActivity.class);
                    } else {
                        intent.setClass(getContext(), LivePlayerActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("LiveInfoEntity",liveInfoEntities.get(currentPosition));
                    startActivity(intent);
                } else {
                    //点击已有直播预览
                    Intent intent = new Intent();
                    intent.setClass(getContext(), MediaPlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("LiveInfoEntity",liveInfoEntities.get(currentPosition));
                    startActivity(intent);
                }
            } else {
                //相机被禁止
                ToastUtil.showMsg(getContext(),"相机打开出错，请检查是否被禁止了该权限！");
            }
        }
    }

    //获取控件
    private void initView(View convertView) {
        //初始化UI布局
        viewPager = (ViewPager)convertView.findViewById(R.id.choice_viewpager);
        // The grid and list are the NoScroll variants cast from the layout, so the ids must refer
        // to those view classes.
        gridView = (NoScrollGridView)convertView.findViewById(R.id.choice_gridview);
        point_ll = (LinearLayout)convertView.findViewById(R.id.choice_point);
        bottom1_ll = (LinearLayout)convertView.findViewById(R.id.choice_ll_bottom1);
        bottom2_ll = (LinearLayout)convertView.findViewById(R.id.choice_ll_bottom2);
        bottom3_ll = (LinearLayout)convertView.findViewById(R.id.choice_ll_bottom3);
        bottom4_ll = (LinearLayout)convertView.findViewById(R.id.choice_ll_bottom4);
        livecontent_ll = (LinearLayout)convertView.findViewById(R.id.choice_ll_livecontent);
        listView = (NoScrollListView)convertView.findViewById(R.id.choice_listivew);
        liveall_ll = (LinearLayout)convertView.findViewById(R.id.choice_ll_alllive);
        livehint_ll = (LinearLayout)convertView.findViewById(R.id.choice_ll_livehint);
        createlive_btn = (Button)convertView.findViewById(R.id.choice_btn_createlive);
        /*
         * 自定义ViewPager的速度
         * */
        ViewPagerScroller scroller = new ViewPagerScroller(getContext());
        // A 1500 ms duration slows each automatic or programmatic page change. The scroller is
        // injected into viewPager on the next line.
        scroller.setScrollDuration(1500);//系数越大跳动间隔/距离越长
        //反射注入系统mScroller对象
        scroller.initViewPagerScroll(viewPager);

        //监听控件
        liveall_ll.setOnClickListener(this);
        // The row and button share onClick, which tells them apart by reference; the bottom blocks
        // are registered the same way.
        createlive_btn.setOnClickListener(this);
        bottom1_ll.setOnClickListener(this);
        bottom2_ll.setOnClickListener(this);
        bottom3_ll.setOnClickListener(this);
        bottom4_ll.setOnClickListener(this);
    }

    /**
     * Both branches re-read the token first. Without one, LoginActivity opens for a result, with
     * code 101 for the all-live row and 102 for the create button. With a token, the live list or
     * the creation page opens directly.
     */
    @Override
    public void onClick(View v) {
        if (v == liveall_ll){
            token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(),"token");
            if (token==null || token.equals("")){
                Intent intent = new Intent();
                intent.setClass(getContext(),LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent,101);
            } else {
                Intent intent = new Intent();
                intent.setClass(getContext(),LiveListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (v == createlive_btn){
            token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(),"token");
            if (token==null || token.equals("")){
                Intent intent = new Intent();
                intent.setClass(getContext(),LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent,102);
            } else {
                Intent intent = new Intent();
                intent.setClass(getContext(),CreateLiveBaseInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    //直播列表
    private void initLiveData(){
        // GET request that sends the current token as a header; the response is parsed on the
        // callback.
        String url = "https://api.example/liveapp/v1.0/live/getHotCourses?";
        OkHttpUtils.get()
                .url(url)
                .addHeader("Content-Type","application/json")
                .addHeader("token",token)
                .build()
                .execute(new StringCallback() {
                    // Failures are dropped, so the list and the visibility of the content and hint
                    // blocks stay as they were.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // A response that is not JSON, or lacks errCode or data, throws
                        // JSONException. The exception is printed and the UI is left unchanged.
                        try {
                            JSONObject object = new JSONObject(response);
                            // Any non-zero errCode also leaves the UI unchanged.
                            if (object.getInt("errCode")==0){
                                JSONArray array = object.getJSONArray("data");
                                // A non-empty data array replaces the list contents, so repeated
                                // reloads do not append duplicates. An empty array hides the
                                // content block and shows the hint.
                                if (array!=null && array.length()!=0){
                                    if (liveInfoEntities!=null){
                                        liveInfoEntities.clear();
                                    }
                                    livecontent_ll.setVisibility(View.VISIBLE);
                                    livehint_ll.setVisibility(View.GONE);
                                    int jsonLength = array.length();
                                    for (int i=0;i<jsonLength;i++){
                                        // Each array element is taken back as a JSON string and
                                        // mapped by Gson into a LiveInfoEntity.
                                        LiveInfoEntity infoEntity = gson.fromJson(array.optString(i), LiveInfoEntity.class);
                                        liveInfoEntities.add(infoEntity);
                                    }
                                    // The adapter is built once around liveInfoEntities; later
                                    // loads go through notifyData.
                                    if (listView_adapter==null){
                                        listView_adapter = new Selection_NoScrollListView_Adapter(getContext(),liveInfoEntities);
                                        listView.setAdapter(listView_adapter);
                                    } else {
                                        listView_adapter.notifyData(liveInfoEntities);
                                    }
                                } else {
                                    livecontent_ll.setVisibility(View.GONE);
                                    livehint_ll.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sent without a token header. Parsed entries are appended to templateInfoEntities without
     * clearing it first, and a new grid adapter is set on each successful call.
     */
    private void initTemplateData(){
        //模板列表
        OkHttpUtils.get()
                .url("https://api.example/contentcenter/v1.0/article/list?typeCode=BOOK_QRCODE")
                .addHeader("Content-Type","application/json")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("errCode")==0){
                                JSONArray array = object.getJSONArray("data");
                                // An empty array still builds and sets an adapter, which shows an
                                // empty grid.
                                if (array!=null){
                                    int jsonLength = array.length();
                                    for (int i=0;i<jsonLength;i++){
                                        TemplateInfoEntity templateInfoEntity = gson.fromJson(array.optString(i), TemplateInfoEntity.class);
                                        templateInfoEntities.add(templateInfoEntity);
                                    }
                                    adapter = new Selection_GridView_Adapter(getContext(), templateInfoEntities);
                                    gridView.setAdapter(adapter);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Codes 101 and 102 are handled the same way. The result must be RESULT_OK with non-null data
     * and a hasLogin extra of true. The token is re-read, then the live list reloads; in every
     * other case nothing happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK && requestCode==101){
            if (data!=null){
                token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(),"token");
                boolean hasLogin = data.getBooleanExtra("hasLogin",false);
                if (hasLogin){
                    initLiveData();
                }
            }
        } else if (resultCode==Activity.RESULT_OK && requestCode==102){
            if (data!=null){
                token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(),"token");
                boolean hasLogin = data.getBooleanExtra("hasLogin",false);
                if (hasLogin){
                    initLiveData();
                }
            }
        }
    }

    /**
     * Public entry for reloading the live list. It re-reads the token and then calls initLiveData
     * without the empty-token check that initData applies.
     */
    public void refreshLiveData() {
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(),"token");
        initLiveData();
    }
}
