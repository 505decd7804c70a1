/*
 * Shows a live-course timetable fetched from the server, lets the user filter it by profession,
 * depth and purpose labels, a date range, teacher and course title, and submits the picked
 * courses. onCreate reads the token and the "tableId" extra, then starts three loads: initData
 * runs a BaseTask for the timetable (doLongTask builds the request and returns the raw string,
 * updateUI parses it), while proAndDepLabel and initPurposeData fill the two label lists. With
 * tableId -1 the screen generates a new timetable: commit opens PlatformListActivity, and
 * onActivityResult passes the chosen platform to createLive. With a real tableId it adds courses
 * to that table, and commit calls createLive directly. This class only clears selectItems; the
 * public addCourse redraws the commit button from its size.
 */
package com.fendevik.module_old.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.LiveTimetableAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AppLabelInfoEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.entity.TimetableEntity;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import com.fendevik.module_old.utils.RefreshUtils;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @descrpition 直播课表
 */

public class LiveTimetableActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mHintLlRefresh;    //刷新按钮
    private TextView mHintTvHint;   //显示错误的内容
    private LinearLayout mHintLl;    //无数据时，显示的布局
    /**
     * Read once in onCreate from shared preferences and sent as the "token" header on every
     * request made here.
     */
    private String token;
    /**
     * Replaced by each initData call, so onDestroy can only cancel the most recently started task.
     */
    private BaseTask baseTask;   //异步获取数据
    private TextView mTimetableDetailToolbarTitleTv;
    private ImageView mTimetableDetailToolbarBackIv;
    private ImageView mTimetableToolbarModifyIv;
    private ImageView mTimetableDetailSquarImgIv;
    private TextView mTimetableDetailTitleTv;
    private TextView mTimetableLabelTv;
    private TextView mTimetableTimeTv;
    private LinearLayout mTimetableSimpleLl;
    private LinearLayout mTimetableChangeLl;
    private ListView mTimetableList;
    private Button mAppmallDetailCommitBtn;
    private LinearLayout mAppmallDetailCommitLl;

    private TextView mTimetableProTv;   //专业标签
    private LinearLayout mTimetableProLl;
    private TextView mTimetableDepTv;   //深度标签
    private LinearLayout mTimetableDepLl;
    private TextView mTimetablePurTv;   //用途标签
    private LinearLayout mTimetablePurLl;
    private TextView mTimetableStartTime; //开始时间
    private TextView mTimetableEndTime; //结束时间
    private EditText mTimetableTeacherEt;   //教师名称
    private EditText mTimetableCursorEt;    //课程名称
    private Button mTimetableBtnReset; //重置按钮
    private Button mTimetableBtnCommit;  //提交按钮
    private LinearLayout mTimetableSearchLl; //搜索筛选布局
    private TimePickerView pvTime;
    /**
     * Stored as "yyyy-MM-dd" text; empty or null means no lower bound. createTimePicker splits it
     * on "-", and doLongTask appends a start-of-day time to it.
     */
    private String startDate;   //开始时间选择
    /**
     * Same format as startDate; empty or null means no upper bound, and doLongTask appends an
     * end-of-day time to it.
     */
    private String endDate;  //结束时间选择
    private DrawerLayout mDrawerlayout;
    /**
     * Last timetable that loaded with a non-empty course list. createLive reads its table id in
     * both modes, and add mode puts it inside every course entry.
     */
    private TimetableEntity data;
    private ImageView mNoDataIv;
    private Gson gson = new Gson();
    /**
     * Endpoint createLive posts to when tableId is -1, that is, when a new timetable is generated
     * for a platform.
     */
    private static final String CHANGE_CHANNEL_API = "https://api.example/liveapp/v1.0/timetable/createCourseByOneClick";
    /**
     * Endpoint createLive posts to when the screen was opened with a tableId to add courses to.
     */
    private static final String ADD_APP_API = "https://api.example/liveapp/v1.0/course/addToTable";
    /**
     * Request code that ties the PlatformListActivity launch in onClick to the check in
     * onActivityResult.
     */
    private static final int GET_CHANNEL_CODE = 103;

    /**
     * Shared name buffer for the option picker. proAndDepLabel appends profession names to it,
     * initOptionPicker clears and refills it, and the select callback reads the picked name by
     * index. It must therefore hold the names of the list most recently passed to
     * initOptionPicker.
     */
    private List<String> optionsItems = new ArrayList<>(); //获取选择标签的数据
    private String depthLabel;  //深度标签
    private String professionLabel; //专业标签
    private String purposeLabel;    //用途标签

    /**
     * -1 means no profession is chosen, and doLongTask then leaves "proId" out. The same rule
     * holds for the depth and purpose ids below.
     */
    private int proLabelId = -1;
    private int depLabelId = -1;
    private int purLabelId = -1;

    public List<TimetableEntity.LiveCourseListBean> selectItems = new ArrayList<>();

    /**
     * -1 (the default when the extra is absent) selects generate mode; any other value selects
     * add-to-table mode and changes requests, button text and empty-state wording.
     */
    private int tableId; //课表id
    /**
     * Sent as "orderNum" with every filtered list request. After a successful load it becomes the
     * returned orderNum plus one, so a returned 2 makes the next "change batch" request send 3.
     * onCreate and filter commit reset it to 0.
     */
    private int orderNum = 0;
    private OptionsPickerView pvOptions;

    /**
     * One of "profession", "depth" or "purpose". It tells the shared picker callback which label
     * fields and text views to update.
     */
    private String currentType;

    private List<AppLabelInfoEntity> professionLabelEntities; //专业标签集合
    private List<AppLabelInfoEntity> purposeLabelEntities; //用途标签集合

    /**
     * Index into professionLabelEntities of the last chosen profession. The depth click and the
     * depth branch of the picker callback read the depth list from this entry.
     */
    private int currentProfessionPosition;
    private ImageView mTimetableChangeIv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_timetable);
        Util.setTitleBarWhiteTextBlack(this);   //设置状态栏文字黑色
        initView();
        // Read before the requests below start, because each of them sends this value as a header.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getApplicationContext(), "token");
        mDrawerlayout.setScrimColor(Color.parseColor("#66000000")); //设置drawerlayout.遮罩黑色透明度
        // The right drawer cannot be swiped open; only the toolbar modify icon opens it, and the
        // drawer listener relocks it after closing.
        mDrawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);   //首次进入界面，不可以滑动
        // Created before the label requests start so their callbacks always have a list to append
        // to.
        professionLabelEntities = new ArrayList<>();
        purposeLabelEntities = new ArrayList<>();
        //判断是否是精彩课表添加课程，是则隐藏换一批与筛选按钮
        tableId = getIntent().getIntExtra("tableId", -1);
        // Add mode hides "change batch" and the filter icon, and switches the button to the
        // add-course wording with a zero count.
        if (tableId != -1) {
            mTimetableChangeLl.setVisibility(View.GONE);
            mTimetableToolbarModifyIv.setVisibility(View.GONE);
            mAppmallDetailCommitBtn.setText("添加课程（" + 0 + "）");
        }
        // The timetable task and the two label requests run independently, so the order in which
        // they finish is not fixed.
        orderNum = 0;
        initData();
        proAndDepLabel();
        initPurposeData();
    }

    private void initView() {
        mHintLlRefresh = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        mHintLlRefresh.setOnClickListener(this);    //刷新
        mHintTvHint = (TextView) findViewById(R.id.hint_tv_hint);   //内容
        mHintLl = (LinearLayout) findViewById(R.id.hint_ll);    //错误显示布局
        mTimetableDetailToolbarTitleTv = (TextView) findViewById(R.id.timetable_detail_toolbar_title_tv);
        mTimetableDetailToolbarBackIv = (ImageView) findViewById(R.id.timetable_detail_toolbar_back_iv);
        mTimetableDetailToolbarBackIv.setOnClickListener(this);
        mTimetableToolbarModifyIv = (ImageView) findViewById(R.id.timetable_toolbar_modify_iv);
        mTimetableToolbarModifyIv.setOnClickListener(this);
        mTimetableDetailSquarImgIv = (ImageView) findViewById(R.id.timetable_detail_squarImg_iv);
        mTimetableDetailTitleTv = (TextView) findViewById(R.id.timetable_detail_title_tv);
        mTimetableLabelTv = (TextView) findViewById(R.id.timetable_label_tv);
        mTimetableTimeTv = (TextView) findViewById(R.id.timetable_time_tv);
        mTimetableSimpleLl = (LinearLayout) findViewById(R.id.timetable_simple_ll);
        mTimetableChangeLl = (LinearLayout) findViewById(R.id.timetable_change_ll);
        mTimetableChangeLl.setOnClickListener(this);
        mTimetableList = (ListView) findViewById(R.id.timetable_list);
        mAppmallDetailCommitBtn = (Button) findViewById(R.id.appmall_detail_commit_btn);
        mAppmallDetailCommitBtn.setOnClickListener(this);
        mAppmallDetailCommitLl = (LinearLayout) findViewById(R.id.appmall_detail_commit_ll);
        mTimetableProTv = (TextView) findViewById(R.id.timetable_pro_tv);
        mTimetableProLl = (LinearLayout) findViewById(R.id.timetable_pro_ll);
        mTimetableProLl.setOnClickListener(this);
        mTimetableDepTv = (TextView) findViewById(R.id.timetable_dep_tv);
        mTimetableDepLl = (LinearLayout) findViewById(R.id.timetable_dep_ll);
        mTimetableDepLl.setOnClickListener(this);
        mTimetablePurTv = (TextView) findViewById(R.id.timetable_pur_tv);
        mTimetablePurLl = (LinearLayout) findViewById(R.id.timetable_pur_ll);
        mTimetablePurLl.setOnClickListener(this);
        mTimetableStartTime = (TextView) findViewById(R.id.timetable_start_time);
        mTimetableStartTime.setOnClickListener(this);
        mTimetableEndTime = (TextView) findViewById(R.id.timetable_end_time);
        mTimetableEndTime.setOnClickListener(this);
        mTimetableTeacherEt = (EditText) findViewById(R.id.timetable_teacher_et);
        mTimetableCursorEt = (EditText) findViewById(R.id.timetable_cursor_et);
        mTimetableBtnReset = (Button) findViewById(R.id.timetable_btn_reset);
        mTimetableBtnReset.setOnClickListener(this);
        mTimetableBtnCommit = (Button) findViewById(R.id.timetable_btn_commit);
        mTimetableBtnCommit.setOnClickListener(this);
        mTimetableSearchLl = (LinearLayout) findViewById(R.id.timetable_search_ll);
        mDrawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        // After every close the drawer is locked again, so the edge swipe stays disabled until the
        // modify icon unlocks it.
        mDrawerlayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);   //侧滑关闭重新锁定
            }
        });
        mNoDataIv = (ImageView) findViewById(R.id.no_data_iv);
        mTimetableChangeIv = (ImageView) findViewById(R.id.timetable_change_iv); //换一批的动画效果
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.hint_ll_refresh) {  //刷新数据
            // The label lists are emptied before refetching because both label callbacks append to
            // them rather than replacing them.
            professionLabelEntities.clear();
            purposeLabelEntities.clear();
            initData();
            proAndDepLabel();
            initPurposeData();
        } else if (viewId == R.id.timetable_detail_toolbar_back_iv) {
            finish();
        } else if (viewId == R.id.timetable_toolbar_modify_iv) {  //修改标签查询搜索
            mDrawerlayout.openDrawer(Gravity.RIGHT);
            mDrawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);   //打开后解锁可以滑动关闭
        } else if (viewId == R.id.appmall_detail_commit_btn) {
            // Commit needs at least one picked course in both modes.
            if (selectItems.size() == 0) {
                ToastUtil.showMsg(LiveTimetableActivity.this, "请选择课程");
                return;
            }
            // Add mode skips platform selection. The 0 passed here is not sent, because createLive
            // puts "channleId" only in generate mode.
            if (tableId != -1) {
                //精彩直播课表添加当前课程
                createLive(0);
                return;
            }
            Intent intent = new Intent();
            intent.setClass(LiveTimetableActivity.this, PlatformListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The chosen platform comes back in the result Intent as "platformId" and is handled
            // in onActivityResult.
            startActivityForResult(intent, GET_CHANNEL_CODE);
        } else if (viewId == R.id.timetable_pro_ll) {
            currentType = "profession";
            if (professionLabelEntities == null || professionLabelEntities.size() == 0) {
                ToastUtil.showMsg(LiveTimetableActivity.this, "暂无专业标签数据");
                return;
            }
            initOptionPicker(professionLabelEntities);
            pvOptions.show();
        } else if (viewId == R.id.timetable_dep_ll) {
            // Depth labels depend on a chosen profession. An empty profession text, for example
            // after reset, means none is chosen yet.
            if (mTimetableProTv.getText().toString().trim().equals("")) {
                ToastUtil.showMsg(LiveTimetableActivity.this, "请先选择专业标签");
                return;
            }
            // Reads the depth list of the profession at currentProfessionPosition. An absent or
            // empty list stops here with a toast, so no empty picker is shown.
            if (professionLabelEntities.get(currentProfessionPosition).getLabelList() == null || professionLabelEntities.get(currentProfessionPosition).getLabelList().size() == 0) {
                ToastUtil.showMsg(LiveTimetableActivity.this, "此专业标签下，暂无深度标签数据");
                return;
            }
            currentType = "depth";
            initOptionPicker(professionLabelEntities.get(currentProfessionPosition).getLabelList());
            pvOptions.show();
        } else if (viewId == R.id.timetable_pur_ll) {
            currentType = "purpose";
            if (purposeLabelEntities == null || purposeLabelEntities.size() == 0) {
                ToastUtil.showMsg(LiveTimetableActivity.this, "暂无专业标签数据");
                return;
            }
            initOptionPicker(purposeLabelEntities);
            pvOptions.show();
        } else if (viewId == R.id.timetable_start_time) {
            createTimePicker(true); //起始时间
        } else if (viewId == R.id.timetable_end_time) {
            createTimePicker(false); //结束时间
        } else if (viewId == R.id.timetable_btn_reset) {  //重置
            // Reset clears both the inputs and the backing fields, so doLongTask omits every
            // filter. It does not reload; only the commit button does.
            mTimetableTeacherEt.setText("");
            mTimetableCursorEt.setText("");
            mTimetableStartTime.setText("");
            // Text size goes back to 14, the size used while a date field is empty; a picked date
            // sets it to 15.
            mTimetableStartTime.setTextSize(14);
            mTimetableEndTime.setText("");
            mTimetableEndTime.setTextSize(14);
            startDate = "";
            endDate = "";
            purLabelId = -1;
            proLabelId = -1;
            depLabelId = -1;
            purposeLabel = "";
            professionLabel = "";
            depthLabel = "";
            mTimetablePurTv.setText("");
            mTimetableProTv.setText("");
            mTimetableDepTv.setText("");
        } else if (viewId == R.id.timetable_btn_commit) { //提交
            mDrawerlayout.closeDrawer(Gravity.RIGHT);   //关闭侧滑
            // A new filter starts from the first batch (orderNum 0), and the picks are dropped
            // before reloading. addCourse redraws the button with a count of 0.
            orderNum = 0;
            selectItems.clear();
            addCourse();
            initData();
        } else if (viewId == R.id.timetable_change_ll) {  //换一批
            // With nothing picked, the batch is swapped at once. Otherwise a confirm dialog asks
            // first, because reloading discards the current picks. orderNum is left as set by the
            // last load, so the request asks for the following batch.
            if (selectItems.size() == 0) {
                startAnimation();
                selectItems.clear();
                addCourse();
                initData();
                return;
            }
            CommonDialog.Builder builder = new CommonDialog.Builder(LiveTimetableActivity.this);
            builder.setMessage("当前课表已选课程将全部取消");
            builder.setTitle("确认切换课表吗？");
            builder.setHintShow(false);
            builder.setPositiveButton("确认切换", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startAnimation();
                    dialog.dismiss();
                    selectItems.clear();
                    addCourse();
                    initData();
                }
            });
            builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setContentMinHeight(40);
            CommonDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    private void startAnimation() {
        //第一个参数 fromDegrees 为动画开始时的旋转角度 第二个参数 toDegrees 为动画旋转到的角度
        //第三个参数 pivotXType 为动画在 X 轴相对于物件位置类型 第四个参数 pivotXValue 为动画相对于物件的 X 坐标的开始位置
        //第五个参数 pivotYType 为动画在 Y 轴相对于物件位置类型 第六个参数 pivotYValue 为动画相对于物件的 Y 坐标的开始位置

        RotateAnimation rota = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn about the icon centre in 800 ms. fill-after leaves the icon at its end
        // angle, which matches its start angle.
        rota.setDuration(800);
        //动画结束后保持最终状态
        rota.setFillAfter(true);
        // 设置动画重复模式，RESTART：重新开始，REVERSE：向反方向执行
        rota.setRepeatMode(Animation.RESTART);
        mTimetableChangeIv.startAnimation(rota);

    }

    /*
     *专业和深度标签获取接口
      */
    private void proAndDepLabel() {
        // Tagged with this activity so the cancelTag call in onDestroy also cancels this request
        // if it is still running.
        OkHttpUtils
                .get()
                .url("https://api.example/labelcenter/v1.0/label/labelGroupList?")
                .tag(this)
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Entries are appended only for a non-empty body with errCode 0. A network
                        // error (empty onError), another errCode or bad JSON leaves the list as it
                        // was, and tapping the profession field then shows the empty-data toast.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getInt("errCode") == 0) {
                                    JSONArray jsonArray = object.getJSONArray("data");
                                    int length = jsonArray.length();
                                    for (int i = 0; i < length; i++) {
                                        // Each array element is read back as a JSON string and
                                        // mapped by Gson onto AppLabelInfoEntity; the nested
                                        // getLabelList holds the depth labels used later.
                                        AppLabelInfoEntity appLabelInfoEntity = gson.fromJson(jsonArray.optString(i), AppLabelInfoEntity.class);
                                        professionLabelEntities.add(appLabelInfoEntity);
                                        optionsItems.add(appLabelInfoEntity.getLabelName());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /*
       *用途标签接口列表
       */
    private void initPurposeData() {
        OkHttpUtils
                .get()
                .url("https://api.example/labelcenter/v1.0/label/purLabelList?")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The body is not checked for emptiness here. An empty or malformed body
                        // makes the JSONObject constructor throw JSONException, which the catch
                        // below only prints.
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("errCode") == 0) {
                                JSONArray jsonArray = object.getJSONArray("data");
                                // An empty data array returns without change, leaving
                                // purposeLabelEntities empty.
                                if (jsonArray == null || jsonArray.length() == 0) {
                                    return;
                                }
                                int length = jsonArray.length();
                                for (int i = 0; i < length; i++) {
                                    AppLabelInfoEntity appLabelInfoEntity = gson.fromJson(jsonArray.optString(i), AppLabelInfoEntity.class);
                                    purposeLabelEntities.add(appLabelInfoEntity);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /*
     *初始化选择器数据
      */
    private void initOptionPicker(final List<AppLabelInfoEntity> appLabelInfoEntities) {
        // The buffer is rebuilt from the given list, so a picker row index equals the index in
        // that list, which the select callback relies on.
        if (optionsItems != null) {
            optionsItems.clear();
        }
        int size = appLabelInfoEntities.size();
        for (int i = 0; i < size; i++) {
            optionsItems.add(appLabelInfoEntities.get(i).getLabelName());//给适配器集合赋值
        }
        //选项选择器
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (currentType.equals("profession")) {
                    // Stored so that later depth clicks and the depth branch read the label list
                    // of this profession.
                    currentProfessionPosition = options1;
                    professionLabel = optionsItems.get(currentProfessionPosition);
                    proLabelId = professionLabelEntities.get(currentProfessionPosition).getLabelId();
                    mTimetableProTv.setText(professionLabel);

                    // A new profession clears the shown depth text and immediately opens the depth
                    // picker for that profession when it has depth labels.
                    depthLabel = "";
                    mTimetableDepTv.setText(depthLabel);
                    List<AppLabelInfoEntity> depthList = professionLabelEntities.get(currentProfessionPosition).getLabelList();
                    if (depthList != null && depthList.size() > 0) {
                        currentType = "depth";
                        // This call runs inside the callback: it replaces optionsItems with depth
                        // names and pvOptions with a new picker, so the depth branch below then
                        // reads depth names from the buffer.
                        initOptionPicker(depthList);
                        pvOptions.show();
                    }
                } else if (currentType.equals("depth")) {
                    // optionsItems holds depth names at this point, so the same options1 index
                    // gives the name here and the id from getLabelList.
                    depthLabel = optionsItems.get(options1);
                    depLabelId = professionLabelEntities.get(currentProfessionPosition).getLabelList().get(options1).getLabelId();
                    mTimetableDepTv.setText(depthLabel);

                } else if (currentType.equals("purpose")) {
                    purposeLabel = optionsItems.get(options1);
                    // The purpose id comes from purposeLabelEntities at the same row index as the
                    // name taken from optionsItems.
                    purLabelId = purposeLabelEntities.get(options1).getLabelId();
                    mTimetablePurTv.setText(purposeLabel);

                }
            }
        })
                .setTitleText("请选择标签")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(getResources().getColor(R.color.view_bg))//标头背景颜色
                .setTitleColor(getResources().getColor(R.color.main_tab_text_normal))//标题文字颜色
                .setCancelColor(getResources().getColor(R.color.main_tab_text_normal))//取消按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.main_tab_text_select))//确定按钮文字颜色
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setBackgroundId(0x20000000) //设置外部遮罩颜色
                .build();
        // Rows are bound from optionsItems, which was refilled at the top of this method.
        pvOptions.setPicker(optionsItems);
    }

    private void createTimePicker(final boolean isStart) {
        //默认选中系统当前时间
        Calendar selectedDate = Calendar.getInstance();
        // This Calendar and endDate below are locals that shadow the string fields of the same
        // names, which is why the fields are reached through LiveTimetableActivity.this.
        Calendar startDate = Calendar.getInstance();
        //控制时间范围
        Calendar endDate = Calendar.getInstance();
        String title;
        // The upper bound is a fixed date for both pickers; a chosen end date does not lower the
        // start picker's upper bound.
        endDate.set(2049, 11, 30);
        if (isStart) { //false表示结束时间，true表示选择开始时间
            title = "选择开始时间";
            if (TextUtils.isEmpty(LiveTimetableActivity.this.endDate)) { //当结束时间为空时
                startDate.set(2018, 0, 1);//最小时间为2018/1/1
            } else { //当结束时间已经选择了，默认选中结束时间
                String[] split = LiveTimetableActivity.this.endDate.split("-");
                startDate.set(2018, 0, 1);//最小时间为2018/1/1
                // The picker opens on the chosen end date. Calendar months start at 0, so a month
                // part of "03" becomes index 2.
                selectedDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
            }
        } else { //当前选择为结束时间
            title = "选择结束时间";
            if (!TextUtils.isEmpty(LiveTimetableActivity.this.startDate)) { //当开始时间已经选择
                String[] split = LiveTimetableActivity.this.startDate.split("-");
                // The chosen start date becomes the end picker's lower bound, so an end date
                // earlier than the start cannot be picked.
                startDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
            } else {
                //当开始时间没选择时，默认最小日期为2015
                startDate.set(2015, 0, 2);
            }
        }
        //时间选择器 ，自定义布局
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Formats with the same "yyyy-MM-dd" pattern that the split on "-" above expects
                // when the other picker is opened.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                if (isStart) {
                    LiveTimetableActivity.this.startDate = simpleDateFormat.format(date);
                    mTimetableStartTime.setText(LiveTimetableActivity.this.startDate);
                    mTimetableStartTime.setTextSize(15);
                } else {
                    LiveTimetableActivity.this.endDate = simpleDateFormat.format(date);
                    mTimetableEndTime.setText(LiveTimetableActivity.this.endDate);
                    mTimetableEndTime.setTextSize(15);
                }
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(startDate, endDate)//设置最大最小日期
                .setDate(selectedDate)//默认选中的日期
                .setCancelColor(Color.parseColor("#666666"))//取消按钮文字颜色
                .setSubmitColor(Color.parseColor("#f66b5d"))//确定按钮文字颜色
                .setTitleText(title)//标题
                .setTitleColor(Color.parseColor("#333333"))//标题颜色
                .build();
        pvTime.show();
    }

    @Override
    public String doLongTask() {
        // Add mode sends only the table id, as a query string built by createLinkStirng. The
        // filter fields are ignored in this mode.
        if (tableId != -1) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("tableId", tableId);
            return HttpOperate.getInstance().appTimeTablAdd(StringUtil.getInstance().createLinkStirng(hashMap), token);
        }

        // Generate mode sends a JSON body that contains only the filters that are set, plus
        // orderNum.
        HashMap<String, Object> hashMap = new HashMap<>();
        if (proLabelId != -1) {
            hashMap.put("proId", proLabelId);
        }
        if (depLabelId != -1) {
            hashMap.put("depthId", depLabelId);
        }
        if (purLabelId != -1) {
            hashMap.put("purId", purLabelId);
        }
        if (!TextUtils.isEmpty(startDate)) {
            // A date filter covers whole days: the start gets 00:00:00 and the end gets 23:59:59,
            // so courses on both end days are included.
            hashMap.put("startTime", startDate + " 00:00:00");
        }
        if (!TextUtils.isEmpty(endDate)) {
            hashMap.put("endTime", endDate + " 23:59:59");
        }
        // Course title and teacher name are sent trimmed, and only when they are non-blank after
        // trimming.
        if (!TextUtils.isEmpty(mTimetableCursorEt.getText().toString().trim())) {
            hashMap.put("courseTitle", mTimetableCursorEt.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(mTimetableTeacherEt.getText().toString().trim())) {
            hashMap.put("name", mTimetableTeacherEt.getText().toString().trim());
        }
        hashMap.put("orderNum", orderNum);

        return HttpOperate.getInstance().timeTableList(gson.toJson(hashMap), token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // An empty result, which covers a failed request, shows the error layout with its refresh
        // button, and a toast asks the user to retry.
        if (TextUtils.isEmpty(result)) {
            RefreshUtils.refreshError(true, mHintLl, mHintLlRefresh);
            ToastUtil.showMsg(getApplicationContext(), "数据加载失败，请点击重试...");
            return;
        }

        try {
            // The body is parsed as BaseEntity<TimetableEntity>. Any exception while parsing or
            // filling the views falls to the catch below, which shows the same error state as an
            // empty result.
            BaseEntity baseEntity = gson.fromJson(result, new TypeToken<BaseEntity<TimetableEntity>>() {
            }.getType());
            if (baseEntity.getErrCode() == 0) {
                mHintLlRefresh.setVisibility(View.GONE);
                data = (TimetableEntity) baseEntity.getData();
                // A missing timetable or an empty course list shows the empty image and a hint.
                // The hint suggests fewer filters in generate mode and says nothing can be added
                // in add mode.
                if (data == null || data.getLiveCourseList() == null || data.getLiveCourseList().size() == 0) {
                    mNoDataIv.setImageResource(R.drawable.live_no_timetable);
                    RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, null, true);
                    if (tableId == -1) {
                        mHintTvHint.setText("没有符合条件的直播课程，建议减少条件试试");
                    } else {
                        mHintTvHint.setText("没有可添加的直播课程");
                    }
                    return;
                }
                mHintLl.setVisibility(View.GONE);

                // Advances orderNum past the batch just shown, so the next "change batch" or
                // refresh asks for the following one.
                orderNum = data.getOrderNum() + 1;
                Glide.with(this)
                        .load(StringUtil.getInstance().translateFileUrl(data.getFirstPic()))
                        .transform(new GlideRoundTransform(getApplicationContext(), 3))
                        .into(mTimetableDetailSquarImgIv);
                mTimetableDetailTitleTv.setText(TextUtils.isEmpty(data.getTableTitle()) ? "" : data.getTableTitle());
                // The profession, depth and purpose labels are joined with full-width semicolons
                // into one line.
                mTimetableLabelTv.setText(data.getProLabel() + "；" + data.getDepthLabel() + "；" + data.getPurLabel());
                mTimetableTimeTv.setText("课时：" + data.getCourseCount());

                // A new adapter over the returned course list replaces the old one on every
                // successful load.
                LiveTimetableAdapter liveTimetableAdapter = new LiveTimetableAdapter(LiveTimetableActivity.this, data.getLiveCourseList());
                mTimetableList.setAdapter(liveTimetableAdapter);

            } else {
                // In add mode this specific errCode is shown as the empty state rather than as an
                // error with a retry button.
                if (tableId != -1 && baseEntity.getErrCode() == 50010002) {
                    mHintLlRefresh.setVisibility(View.GONE);
                    mNoDataIv.setImageResource(R.drawable.live_no_timetable);
                    RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, null, true);
                    mHintTvHint.setText("没有可添加的直播课程");
                } else {
                    RefreshUtils.refreshError(true, mHintLl, mHintLlRefresh);
                    ToastUtil.showMsg(getApplicationContext(), baseEntity.getMessage());
                }
            }
        } catch (Exception e) {
            RefreshUtils.refreshError(true, mHintLl, mHintLlRefresh);
            ToastUtil.showMsg(getApplicationContext(), "数据加载失败，请点击重试...");
        }
    }

    private void initData() {
        // Each call creates and starts a new task and stores it in baseTask, the field onDestroy
        // cancels.
        baseTask = new BaseTask(this, true, "");
        baseTask.execute();
    }

    private void createLive(final int platformId) {

        // The request callbacks below dismiss the inherited dialog if it is showing, before they
        // handle the outcome.
        initUI(true, "");

        Map<String, Object> param = new HashMap<>();
        // Add mode sends the table id from the Intent. Generate mode sends the loaded table's id
        // and the chosen platform under the key "channleId".
        if (tableId != -1) {
            param.put("tableId", tableId);
        } else {
            param.put("tableId", data.getTableId());
            param.put("channleId", platformId);
        }
        List<Integer> list = new ArrayList<>();
        List<Map<String, Object>> list1 = new ArrayList<>();
        // Add mode sends courseIdList as objects that each pair a courseId with the loaded table
        // id. Generate mode sends bare ids, so picks with ids 5 and 8 become [5,8].
        if (tableId != -1) {
            for (TimetableEntity.LiveCourseListBean bean : selectItems) {
                Map<String, Object> map = new HashMap<>();
                map.put("courseId", bean.getCourseId());
                map.put("tableId", data.getTableId());
                list1.add(map);
            }
            param.put("courseIdList", list1);
        } else {
            for (TimetableEntity.LiveCourseListBean bean : selectItems) {
                list.add(bean.getCourseId());
            }
            param.put("courseIdList", list);
        }
        Log.i("test", gson.toJson(param));
        HttpOperate.getInstance().okhttpPostString()
                .url(tableId == -1 ? CHANGE_CHANNEL_API : ADD_APP_API)
                .addHeader("token", token)
                .content(gson.toJson(param))
                .tag(LiveTimetableActivity.this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showMsg(getApplicationContext(), "创建课表直播应用失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showMsg(getApplicationContext(), "创建课表直播应用失败");
                            return;
                        }
                        // The response is parsed with Gson's JsonParser; the "errCode" field
                        // decides among closing, opening the app detail, or showing the server
                        // "message".
                        JsonElement element = new JsonParser().parse(response);
                        JsonObject object = element.getAsJsonObject();
                        int errCode = object.get("errCode").getAsInt();
                        // In add mode, a zero errCode closes the screen.
                        if (tableId != -1 && errCode == 0) {
                            finish();
                            return;
                        }
                        if (errCode == 0) {
                            Intent intent = new Intent(getApplicationContext(), NewAppmalDetailActivity.class);
                            // In generate mode a zero errCode carries the new app's id in data.id.
                            // It is passed as a string with typeCode "LIVE" to
                            // NewAppmalDetailActivity, and then this screen closes.
                            int appId = object.getAsJsonObject("data").get("id").getAsInt();
                            intent.putExtra("appId", appId + "");
                            intent.putExtra("typeCode", "LIVE");
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showMsg(getApplicationContext(), object.get("message").getAsString());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; any returned Intent is enough. If the "platformId" extra
        // is absent, -1 is passed on.
        if (requestCode == GET_CHANNEL_CODE && data != null) {
            int platformId = data.getIntExtra("platformId", -1);
            createLive(platformId);
        }
    }


    public void addCourse() {
        // The button text shows the current number of picks, with the wording chosen by mode.
        if (tableId != -1) {
            mAppmallDetailCommitBtn.setText("添加课程（" + selectItems.size() + "）");
        } else {
            mAppmallDetailCommitBtn.setText("一键生成课程表（" + selectItems.size() + "）");
        }
        // The background shows whether commit has anything to send: the active style for one or
        // more picks, grey for none.
        if (selectItems.size() > 0) { //有选中课程
            mAppmallDetailCommitBtn.setBackgroundResource(R.drawable.login_btn_bg);
        } else { //没有选中课程
            mAppmallDetailCommitBtn.setBackgroundResource(R.drawable.appmall_detail_button_grey_bg_shape);
        }
    }

    @Override
    protected void onDestroy() {
        // The latest timetable task is cancelled and all OkHttp requests tagged with this activity
        // are dropped before the superclass teardown.
        if (baseTask != null && !baseTask.isCancelled()) baseTask.cancel(true);
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
