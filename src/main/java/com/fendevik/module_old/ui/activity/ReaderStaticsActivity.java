/*
 * Builds a reader statistics screen from nine HTTP GET requests that are sent as soon as the
 * activity is created, each carrying a token read from shared preferences. The replies fill a
 * horizontal strip of recent readers, two totals, three top-five pie charts with legend rows, and
 * three time series that share one line chart. Every request callback, whether it succeeds or
 * fails, first calls closeLoadingDialog, which counts finished requests and dismisses the
 * inherited dialog once all nine have finished. Pie and total results go straight into views.
 * Time-series results are stored in fields, only the browse series is drawn when its reply
 * arrives, and three tab-like text views pick which stored series is redrawn.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.adapter.ReaderNewTopAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.ReaderAddressTop5Entity;
import com.fendevik.module_old.ui.entity.ReaderBrowersTimeEntity;
import com.fendevik.module_old.ui.entity.ReaderBuyTimeEntity;
import com.fendevik.module_old.ui.entity.ReaderPurLabelTop5Entity;
import com.fendevik.module_old.ui.entity.ReaderScanTimeEntity;
import com.fendevik.module_old.ui.entity.ReaderTopNewEntity;
import com.fendevik.module_old.ui.entity.ReaderTypeTop5Entity;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import okhttp3.Call;

/**
 * 读者统计
 */
public class ReaderStaticsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mReaderToolbarTitleTv;     //标题
    private ImageView mReaderToolbarBackIv;     //返回按钮
    private TextView mReaderStaticsListTv;      //所有读者
    private ImageView mReaderStaticsListIv;     //所有读者图标
    private RecyclerView mReaderStaticsListRv;  //最近读者列表
    private TextView mReaderStaticsBrowserCountTv;   //浏览数量
    private TextView mReaderCountIconTv;        //读者总数
    private PieChartView mReaderStaticsAddressPcv;   //地域分布
    private TextView mReaderStaticsAddress1Tv;  //地域1
    private LinearLayout mReaderStaticsAddress1Ll; //地域1布局
    private TextView mReaderStaticsAddress2Tv;  //地域2
    private LinearLayout mReaderStaticsAddress2Ll; //地域2布局
    private TextView mReaderStaticsAddress3Tv;  //地域3
    private LinearLayout mReaderStaticsAddress3Ll; //地域3布局
    private TextView mReaderStaticsAddress4Tv;  //地域4
    private LinearLayout mReaderStaticsAddress4Ll; //地域4布局
    private TextView mReaderStaticsAddress5Tv;  //地域5
    private LinearLayout mReaderStaticsAddress5Ll; //地域5布局
    private PieChartView mReaderStaticsPurposePcv;   //浏览目的
    private TextView mReaderStaticsPurpose1Tv;  //浏览目的1
    private LinearLayout mReaderStaticsPurpose1Ll; //浏览目的1布局
    private TextView mReaderStaticsPurpose2Tv;  //浏览目的2
    private LinearLayout mReaderStaticsPurpose2Ll; //浏览目的2布局
    private TextView mReaderStaticsPurpose3Tv;  //浏览目的3
    private LinearLayout mReaderStaticsPurpose3Ll; //浏览目的3布局
    private TextView mReaderStaticsPurpose4Tv;  //浏览目的4
    private LinearLayout mReaderStaticsPurpose4Ll; //浏览目的4布局
    private TextView mReaderStaticsPurpose5Tv;  //浏览目的5
    private LinearLayout mReaderStaticsPurpose5Ll; //浏览目的5布局
    private PieChartView mReaderStaticsTypePcv;       //读者类型
    private TextView mReaderStaticsType1Tv;     //读者类型1
    private LinearLayout mReaderStaticsType1Ll; //读者类型1布局
    private TextView mReaderStaticsType2Tv;     //读者类型2
    private LinearLayout mReaderStaticsType2Ll; //读者类型2布局
    private TextView mReaderStaticsType3Tv;     //读者类型3
    private LinearLayout mReaderStaticsType3Ll; //读者类型3布局
    private TextView mReaderStaticsType4Tv;     //读者类型4
    private LinearLayout mReaderStaticsType4Ll; //读者类型4布局
    private TextView mReaderStaticsType5Tv;     //读者类型5
    private LinearLayout mReaderStaticsType5Ll; //读者类型5布局
    private TextView mReaderStaticsBrowserTimeTv;       //浏览时间段
    private TextView mReaderStaticsScanTimeTv;          //扫码时间段
    private TextView mReaderStaticsBuyTimeTv;           //购买时间段
    /**
     * One chart is reused for all three time series, so it shows whichever of drawBrowserTimeLine,
     * drawScanTimeLine or drawBuyTimeLine last got a non-empty list.
     */
    private LineChartView mReaderStaticsTimeLcv;   //时间段折线图

    /**
     * Set in onCreate before initData runs, because every request sends it as its token header.
     */
    private String token;
    /**
     * Counts finished request callbacks. The nine checked in closeLoadingDialog equals the nine
     * requests initData starts: two in initCount and one in each of the other seven loaders.
     */
    private int netFinish = 0;
    /**
     * A single Gson instance parses every typed reply. The browse-count reply is the one exception
     * and is read with JsonParser instead.
     */
    private Gson gson = new Gson();

    //折线图数据
    private List<PointValue> mPointValues = new ArrayList<PointValue>();
    /**
     * Together with mPointValues, this list is shared by the three draw methods. Each one clears
     * both lists, refills them from its own series and passes them to initLineChart, so the lists
     * only ever hold one series.
     */
    private List<AxisValue> mAxisValues = new ArrayList<AxisValue>();

    //得到的数据
    private List<ReaderBrowersTimeEntity> browserEnties = new ArrayList<>();            //浏览集合
    /**
     * Like browserEnties, these lists start empty and are replaced by the reply's data list on
     * success. The replacement may be null, which is why the draw methods check for null before
     * looping.
     */
    private List<ReaderBuyTimeEntity> buyTimeEntities = new ArrayList<>();              //购买时间段
    private List<ReaderScanTimeEntity> scanTimeEntities = new ArrayList<>();            //扫码数据
    /**
     * Views are looked up before initData runs because the loaders hide legend rows and the
     * callbacks write into views. The token is read before any request is built.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏样式
        Util.setTitleBarWhiteTextBlack(this);

        //加载主页布局
        setContentView(R.layout.activity_reader_statics);

        initView();

        // The token is read under the preference key "token" and added unchanged as a header on
        // all nine requests.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(ReaderStaticsActivity.this, "token");
        // The callback counter is reset before the requests start, so that exactly nine
        // completions reach the dismiss check.
        netFinish = 0;
        initData();
    }

    //初始化控件
    private void initView() {
        //标题
        mReaderToolbarTitleTv = (TextView) findViewById(R.id.reader_toolbar_title_tv);
        //返回
        mReaderToolbarBackIv = (ImageView) findViewById(R.id.reader_toolbar_back_iv);
        // The back arrow routes to onClick, which finishes the activity.
        mReaderToolbarBackIv.setOnClickListener(this);
        //所有读者
        mReaderStaticsListTv = (TextView) findViewById(R.id.reader_statics_list_tv);
        // The "all readers" text and the icon below it share one branch in onClick, so either one
        // opens ReaderListActivity.
        mReaderStaticsListTv.setOnClickListener(this);
        //所有读者图标
        mReaderStaticsListIv = (ImageView) findViewById(R.id.reader_statics_list_iv);
        mReaderStaticsListIv.setOnClickListener(this);
        //最近读者列表
        mReaderStaticsListRv = (RecyclerView) findViewById(R.id.reader_statics_list_rv);
        //浏览总数
        mReaderStaticsBrowserCountTv = (TextView) findViewById(R.id.reader_statics_browser_count_tv);
        //读者总数
        mReaderCountIconTv = (TextView) findViewById(R.id.reader_count_icon_tv);
        //地域分布
        mReaderStaticsAddressPcv = (PieChartView) findViewById(R.id.reader_statics_address_pcv);
        //地点1
        mReaderStaticsAddress1Tv = (TextView) findViewById(R.id.reader_statics_address1_tv);
        mReaderStaticsAddress1Ll = (LinearLayout) findViewById(R.id.reader_statics_address1_ll);
        //地点2
        mReaderStaticsAddress2Tv = (TextView) findViewById(R.id.reader_statics_address2_tv);
        mReaderStaticsAddress2Ll = (LinearLayout) findViewById(R.id.reader_statics_address2_ll);
        //地点3
        mReaderStaticsAddress3Tv = (TextView) findViewById(R.id.reader_statics_address3_tv);
        mReaderStaticsAddress3Ll = (LinearLayout) findViewById(R.id.reader_statics_address3_ll);
        //地点4
        mReaderStaticsAddress4Tv = (TextView) findViewById(R.id.reader_statics_address4_tv);
        mReaderStaticsAddress4Ll = (LinearLayout) findViewById(R.id.reader_statics_address4_ll);
        //地点5
        mReaderStaticsAddress5Tv = (TextView) findViewById(R.id.reader_statics_address5_tv);
        mReaderStaticsAddress5Ll = (LinearLayout) findViewById(R.id.reader_statics_address5_ll);
        //浏览目的图
        mReaderStaticsPurposePcv = (PieChartView) findViewById(R.id.reader_statics_purpose_pcv);
        //目的1
        mReaderStaticsPurpose1Tv = (TextView) findViewById(R.id.reader_statics_purpose1_tv);
        mReaderStaticsPurpose1Ll = (LinearLayout) findViewById(R.id.reader_statics_purpose1_ll);
        //目的2
        mReaderStaticsPurpose2Tv = (TextView) findViewById(R.id.reader_statics_purpose2_tv);
        mReaderStaticsPurpose2Ll = (LinearLayout) findViewById(R.id.reader_statics_purpose2_ll);
        //目的3
        mReaderStaticsPurpose3Tv = (TextView) findViewById(R.id.reader_statics_purpose3_tv);
        mReaderStaticsPurpose3Ll = (LinearLayout) findViewById(R.id.reader_statics_purpose3_ll);
        //目的4
        mReaderStaticsPurpose4Tv = (TextView) findViewById(R.id.reader_statics_purpose4_tv);
        mReaderStaticsPurpose4Ll = (LinearLayout) findViewById(R.id.reader_statics_purpose4_ll);
        //目的5
        mReaderStaticsPurpose5Tv = (TextView) findViewById(R.id.reader_statics_purpose5_tv);
        mReaderStaticsPurpose5Ll = (LinearLayout) findViewById(R.id.reader_statics_purpose5_ll);
        //读者类型图
        mReaderStaticsTypePcv = (PieChartView) findViewById(R.id.reader_statics_type_pcv);
        //读者类型1
        mReaderStaticsType1Tv = (TextView) findViewById(R.id.reader_statics_type1_tv);
        mReaderStaticsType1Ll = (LinearLayout) findViewById(R.id.reader_statics_type1_ll);
        //读者类型2
        mReaderStaticsType2Tv = (TextView) findViewById(R.id.reader_statics_type2_tv);
        mReaderStaticsType2Ll = (LinearLayout) findViewById(R.id.reader_statics_type2_ll);
        //读者类型3
        mReaderStaticsType3Tv = (TextView) findViewById(R.id.reader_statics_type3_tv);
        mReaderStaticsType3Ll = (LinearLayout) findViewById(R.id.reader_statics_type3_ll);
        //读者类型4
        mReaderStaticsType4Tv = (TextView) findViewById(R.id.reader_statics_type4_tv);
        mReaderStaticsType4Ll = (LinearLayout) findViewById(R.id.reader_statics_type4_ll);
        //读者类型5
        mReaderStaticsType5Tv = (TextView) findViewById(R.id.reader_statics_type5_tv);
        mReaderStaticsType5Ll = (LinearLayout) findViewById(R.id.reader_statics_type5_ll);
        //浏览时间
        mReaderStaticsBrowserTimeTv = (TextView) findViewById(R.id.reader_statics_browser_time_tv);
        // The three time-range labels act as tabs. A click restyles all three and redraws the
        // shared chart from the stored series.
        mReaderStaticsBrowserTimeTv.setOnClickListener(this);
        //扫码时间
        mReaderStaticsScanTimeTv = (TextView) findViewById(R.id.reader_statics_scan_time_tv);
        mReaderStaticsScanTimeTv.setOnClickListener(this);
        //购买时间
        mReaderStaticsBuyTimeTv = (TextView) findViewById(R.id.reader_statics_buy_time_tv);
        mReaderStaticsBuyTimeTv.setOnClickListener(this);
        //行为折线图
        mReaderStaticsTimeLcv = (LineChartView) findViewById(R.id.reader_statics_time_lcv);
    }

    //点击事件处理
    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id. Ids that are not listed here do nothing.
        int id = v.getId();
        if (id == R.id.reader_toolbar_back_iv) {
            // Closes this screen and returns to whatever started it.
            ReaderStaticsActivity.this.finish();
        } else if (id == R.id.reader_statics_list_tv || id == R.id.reader_statics_list_iv) {
            //所有读者
            startActivity(new Intent(ReaderStaticsActivity.this, ReaderListActivity.class));
        } else if (id == R.id.reader_statics_browser_time_tv) {
            // Browse tab: it gets the left selected shape, the middle scan tab falls back to a
            // plain colour fill, and the buy tab gets its unselected right shape.
            mReaderStaticsBrowserTimeTv.setBackgroundResource(R.drawable.statistics_red_title_left_bg_shape);
            mReaderStaticsScanTimeTv.setBackgroundColor(Color.parseColor("#ffaea6"));
            mReaderStaticsBuyTimeTv.setBackgroundResource(R.drawable.statistics_pick_title_right_bg_shape);
            // Redraws from the stored browse list. If that list is still empty, the draw method
            // returns without touching the chart.
            drawBrowserTimeLine();
        } else if (id == R.id.reader_statics_scan_time_tv) {
            // Scan tab: as the middle tab, its selected look is the shape rounded on all sides,
            // while the two outer tabs get their unselected shapes.
            mReaderStaticsBrowserTimeTv.setBackgroundResource(R.drawable.statistics_pick_title_left_bg_shape);
            mReaderStaticsScanTimeTv.setBackgroundResource(R.drawable.statistics_red_title_all_bg_shape);
            mReaderStaticsBuyTimeTv.setBackgroundResource(R.drawable.statistics_pick_title_right_bg_shape);
            // This only redraws from scanTimeEntities. No new request is sent, so a click before
            // the scan reply arrives changes the tab styles but leaves the chart as it was.
            drawScanTimeLine();
        } else if (id == R.id.reader_statics_buy_time_tv) {
            // Buy tab: it gets the right selected shape, and the other two revert to their
            // unselected look, the scan tab again to the plain colour fill.
            mReaderStaticsBrowserTimeTv.setBackgroundResource(R.drawable.statistics_pick_title_left_bg_shape);
            mReaderStaticsScanTimeTv.setBackgroundColor(Color.parseColor("#ffaea6"));
            mReaderStaticsBuyTimeTv.setBackgroundResource(R.drawable.statistics_red_title_right_bg_shape);
            // Like the other tabs, this uses data fetched once in onCreate. buyTimeEntities is
            // never drawn anywhere except here.
            drawBuyTimeLine();
        }
    }

    //初始化数据
    private void initData() {
        //最近读者
        initNewReader();
        //浏览数，读者数量信息展示
        initCount();
        //地域分布信息
        initAddressDistribution();
        //浏览目的
        initBrowserPur();
        //读者类型
        initReaderType();
        //浏览时间节点
        initBrowserTimeData();
        //扫码时间节点
        initScanTimeData();
        //购买时间段
        initBuyTimeData();

    }

    //得到购买时间节点
    private void initBuyTimeData() {
        // Fetches the buy series and only stores it. Unlike the browse series, nothing is drawn
        // here, so this data appears only after the buy tab is tapped.
        OkHttpUtils.get()//
                .url("https://api.example/tradecenter/v1.0/orderForm/getBuyHourTimeByAdviser")//
                .addHeader("token", token)//
                .tag(this)//
                .build()//
                .execute(new StringCallback() {
                    // On failure the request only counts toward the dialog, and buyTimeEntities
                    // keeps its earlier value.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                        // The request was already counted above, so returning early still lets the
                        // dialog close once the other requests finish.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        // The anonymous TypeToken subclass keeps the generic element type that
                        // Gson needs to build ReaderBuyTimeEntity items instead of plain maps.
                        BaseListEntity<ReaderBuyTimeEntity> buyTimeBaseListEntity = gson.fromJson(response, new TypeToken<BaseListEntity<ReaderBuyTimeEntity>>() {
                        }.getType());
                        // A non-zero errCode leaves the stored list unchanged, with no message
                        // shown.
                        if (buyTimeBaseListEntity.getErrCode() == 0) {
                            buyTimeEntities = buyTimeBaseListEntity.getData();
                        }
                    }
                });
    }

    //画出购买时间节点线
    private void drawBuyTimeLine() {
        // Both shared lists are emptied first so points from a previously shown series never mix
        // into this one.
        mPointValues.clear();
        mAxisValues.clear();
        // For a null or empty list, initLineChart is skipped, so the chart view keeps whatever it
        // last displayed.
        if (buyTimeEntities != null && buyTimeEntities.size() > 0) {
            for (int i = 0; i < buyTimeEntities.size(); i++) {
                // Only every third entry becomes a point. For a list of 24 entries, indices 0, 3,
                // 6 and so on up to 21 are used, giving 8 points.
                if (i%3==0) {
                    // Integer division packs the sampled entries onto consecutive x positions:
                    // index 0 goes to 0, index 3 to 1, and index 21 to 7. The y value is the
                    // entry's sales volume.
                    mPointValues.add(new PointValue(i / 3, buyTimeEntities.get(i).getSalesVolumn()));
                    // The axis value uses the same x position as its point, so each label sits
                    // under the point it names.
                    mAxisValues.add(new AxisValue(i / 3).setLabel(buyTimeEntities.get(i).getHourTime()));
                }
            }
            // Builds the chart from the shared lists that were just filled.
            initLineChart(mReaderStaticsTimeLcv);
        }
    }

    //得到扫码时间节点
    private void initScanTimeData() {
        // Fetches the scan series and stores it without drawing. It is drawn only when the scan
        // tab is tapped.
        OkHttpUtils.get()//
                .url("https://api.example/analysisengine/v1.0/adviserStatis/timeGapOfScanQr")//
                .addHeader("token", token)//
                .tag(this)//
                .build()//
                .execute(new StringCallback() {
                    // The error is swallowed apart from counting the request, and scanTimeEntities
                    // stays as it was.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                        // An empty body still counts as a finished request because
                        // closeLoadingDialog ran first.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        // The reply is read as a list wrapper of ReaderScanTimeEntity. The
                        // TypeToken preserves that generic type for Gson.
                        BaseListEntity<ReaderScanTimeEntity> scanTimeEntityBaseListEntity = gson.fromJson(response, new TypeToken<BaseListEntity<ReaderScanTimeEntity>>() {
                        }.getType());
                        // Only errCode 0 replaces the stored list. Any other code is ignored
                        // silently.
                        if (scanTimeEntityBaseListEntity.getErrCode() == 0) {
                            scanTimeEntities = scanTimeEntityBaseListEntity.getData();
                        }
                    }
                });
    }

    //展现扫码时间线图
    private void drawScanTimeLine() {
        // Same sampling as drawBuyTimeLine: the shared lists are cleared, then every third entry
        // is placed at x = index / 3.
        mPointValues.clear();
        mAxisValues.clear();
        // An absent or empty scan list skips drawing and leaves the chart unchanged.
        if (scanTimeEntities != null && scanTimeEntities.size() > 0) {
            for (int i = 0; i < scanTimeEntities.size(); i++) {
                if (i%3==0) {
                    // The point height is the entry's count, and its x position matches the axis
                    // label below it.
                    mPointValues.add(new PointValue(i / 3, scanTimeEntities.get(i).getCount()));
                    mAxisValues.add(new AxisValue(i / 3).setLabel(scanTimeEntities.get(i).getHour()));
                }
            }
            // Renders the freshly filled shared lists.
            initLineChart(mReaderStaticsTimeLcv);
        }
    }

    //获取浏览时间节点
    private void initBrowserTimeData() {
        // Fetches the browse series. This is the only series drawn as soon as its reply arrives,
        // in every outcome, which is how the chart gets its first content.
        OkHttpUtils.get()//
                .url("https://api.example/analysisengine/v1.0/adviserStatis/browserNumOfTimeGap")//
                .addHeader("token", token)//
                .tag(this)//
                .build()//
                .execute(new StringCallback() {
                    // The draw call runs even on error. With no data stored it returns without
                    // building a chart.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                        //展现图表
                        drawBrowserTimeLine();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                        // An empty body still triggers a draw attempt from whatever browserEnties
                        // holds, which is the empty initial list unless data arrived earlier.
                        if (TextUtils.isEmpty(response)) {
                            //展现图表
                            drawBrowserTimeLine();
                            return;
                        }
                        // The reply is parsed into a list wrapper. If the data field is null,
                        // browserEnties becomes null, and drawBrowserTimeLine checks for that.
                        BaseListEntity<ReaderBrowersTimeEntity> browserListEntity = gson.fromJson(response, new TypeToken<BaseListEntity<ReaderBrowersTimeEntity>>() {
                        }.getType());
                        // Both branches draw. On a non-zero errCode the previous browserEnties is
                        // drawn, or nothing at all if it is still empty.
                        if (browserListEntity.getErrCode() == 0) {
                            browserEnties = browserListEntity.getData();
                            //展现图表
                            drawBrowserTimeLine();
                        }else {
                            //展现图表
                            drawBrowserTimeLine();
                        }
                    }
                });
    }

    //展现浏览时间节点图
    private void drawBrowserTimeLine() {
        // The shared lists are cleared so that only browse points remain.
        mPointValues.clear();
        mAxisValues.clear();
        // With no browse entries, the chart is neither built nor changed.
        if (browserEnties != null && browserEnties.size() > 0) {
            for (int i = 0; i < browserEnties.size(); i++) {
                // Keeps indices 0, 3, 6 and so on. With the seven-unit viewport set in
                // initLineChart, the first eight of these points are visible at once.
                if (i%3==0) {
                    // The y value is the browse count, and the x position is index / 3, matching
                    // the axis value added next.
                    mPointValues.add(new PointValue(i / 3, browserEnties.get(i).getCount()));
                    mAxisValues.add(new AxisValue(i / 3).setLabel(browserEnties.get(i).getHour()));
                }
            }
            // Draws the browse series into the shared chart view.
            initLineChart(mReaderStaticsTimeLcv);
        }
    }

    //读者类型
    private void initReaderType() {
        // All five legend rows are hidden before the request, so only the rows filled by the
        // reply, or the first row as a fallback, become visible.
        mReaderStaticsType1Ll.setVisibility(View.GONE);
        mReaderStaticsType2Ll.setVisibility(View.GONE);
        mReaderStaticsType3Ll.setVisibility(View.GONE);
        mReaderStaticsType4Ll.setVisibility(View.GONE);
        mReaderStaticsType5Ll.setVisibility(View.GONE);
        // Loads the ranked reader-type list for the type pie chart.
        OkHttpUtils.get()//
                .url("https://api.example/analysisengine/v1.0/adviserStatis/proLabelBrowseTop")//
                .addHeader("token", token)//
                .tag(this)//
                .build()//
                .execute(new StringCallback() {
                    // Failure shows a placeholder ring with the first legend row reading "未知" and
                    // the other four rows hidden.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                        //初始化饼图
                        initEmptyPieCharts("读者类型","TOP5",mReaderStaticsTypePcv);
                        //读者类型文本
                        initReaderTypeText(0,"未知");
                    }

                    // Every outcome of this callback ends with either a real pie or the
                    // placeholder ring, plus at least one visible legend row.
                    @Override
                    public void onResponse(String response, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                        // An empty body gets the same placeholder as a network error.
                        if (TextUtils.isEmpty(response)) {
                            //初始化饼图
                            initEmptyPieCharts("读者类型","TOP5",mReaderStaticsTypePcv);
                            //读者类型文本
                            initReaderTypeText(0,"未知");
                            return;
                        }
                        // A parse into a list wrapper of ReaderTypeTop5Entity. Slice order and
                        // legend order follow the order of the list.
                        BaseListEntity<ReaderTypeTop5Entity> baseListEntity = gson.fromJson(response, new TypeToken<BaseListEntity<ReaderTypeTop5Entity>>() {
                        }.getType());
                        // Only errCode 0 uses the data. Any other code gets the placeholder.
                        if (baseListEntity.getErrCode() == 0) {
                            List<ReaderTypeTop5Entity> typeTop5Entities = baseListEntity.getData();
                            // A null or empty list also gets the placeholder, so the chart is
                            // never left blank.
                            if (typeTop5Entities != null && typeTop5Entities.size() > 0) {
                                //初始化饼图
                                ArrayList<SliceValue> mSliceValues = new ArrayList<>();
                                // The loop stops at five entries or at the end of the list. With
                                // three entries, slices 0 to 2 get colours 0 to 2 and legend rows
                                // 1 to 3 become visible, while rows 4 and 5 stay hidden. Entries
                                // beyond the fifth are ignored.
                                for (int i = 0; i < 5 && i < typeTop5Entities.size(); i++) {
                                    // The slice size is the entry's count. Slices are drawn in
                                    // proportion to their share of the total, and the slice colour
                                    // matches the colour of the legend row at the same index.
                                    mSliceValues.add(new SliceValue(typeTop5Entities.get(i).getCount(), getPieColor(i)));
                                    //读者类型文本
                                    initReaderTypeText(i,typeTop5Entities.get(i).getProLableName());
                                }
                                //初始化饼图
                                initPieCharts(mSliceValues,"读者类型","TOP5",mReaderStaticsTypePcv);
                            }else {
                                //初始化饼图
                                initEmptyPieCharts("读者类型","TOP5",mReaderStaticsTypePcv);
                                //读者类型文本
                                initReaderTypeText(0,"未知");
                            }
                        }else {
                            //初始化饼图
                            initEmptyPieCharts("读者类型","TOP5",mReaderStaticsTypePcv);
                            //读者类型文本
                            initReaderTypeText(0,"未知");
                        }
                    }
                });
    }

    //对应类型展现文本
    private void initReaderTypeText(int index, String text) {
        // Maps index 0 to 4 onto legend rows 1 to 5, making the row visible and setting its text.
        // Any other index does nothing.
        switch (index) {
            case 0:
                mReaderStaticsType1Ll.setVisibility(View.VISIBLE);
                mReaderStaticsType1Tv.setText(text);
                break;
            case 1:
                mReaderStaticsType2Ll.setVisibility(View.VISIBLE);
                mReaderStaticsType2Tv.setText(text);
                break;
            case 2:
                mReaderStaticsType3Ll.setVisibility(View.VISIBLE);
                mReaderStaticsType3Tv.setText(text);
                break;
            case 3:
                mReaderStaticsType4Ll.setVisibility(View.VISIBLE);
                mReaderStaticsType4Tv.setText(text);
                break;
            case 4:
                mReaderStaticsType5Ll.setVisibility(View.VISIBLE);
                mReaderStaticsType5Tv.setText(text);
                break;
        }
    }

    //浏览目的
    private void initBrowserPur() {
        // Hides the five purpose legend rows before loading, so stale rows never stay visible.
        mReaderStaticsPurpose1Ll.setVisibility(View.GONE);
        mReaderStaticsPurpose2Ll.setVisibility(View.GONE);
        mReaderStaticsPurpose3Ll.setVisibility(View.GONE);
        mReaderStaticsPurpose4Ll.setVisibility(View.GONE);
        mReaderStaticsPurpose5Ll.setVisibility(View.GONE);
        // Loads the ranked purpose labels. The flow is the same as initReaderType, but with the
        // purpose pie chart and legend rows.
        OkHttpUtils.get()//
                .url("https://api.example/analysisengine/v1.0/adviserStatis/purLabelBrowseTop")//
                .addHeader("token", token)//
                .tag(this)//
                .build()//
                .execute(new StringCallback() {
                    // On error, the purpose chart gets the single-colour placeholder ring and "未知"
                    // in its first row.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                        //初始化饼图
                        initEmptyPieCharts("浏览目的","TOP5",mReaderStaticsPurposePcv);
                        //浏览目的
                        initBrowserPurText(0,"未知");
                    }

                    // The callback is counted before the body is checked, as in every other
                    // request.
                    @Override
                    public void onResponse(String response, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                        // An empty body gets the same placeholder as an error.
                        if (TextUtils.isEmpty(response)) {
                            //初始化饼图
                            initEmptyPieCharts("浏览目的","TOP5",mReaderStaticsPurposePcv);
                            //浏览目的
                            initBrowserPurText(0,"未知");
                            return;
                        }
                        // The reply is parsed into a list wrapper of ReaderPurLabelTop5Entity.
                        BaseListEntity<ReaderPurLabelTop5Entity> baseListEntity = gson.fromJson(response, new TypeToken<BaseListEntity<ReaderPurLabelTop5Entity>>() {
                        }.getType());
                        // Any non-zero errCode falls through to the placeholder.
                        if (baseListEntity.getErrCode() == 0) {
                            List<ReaderPurLabelTop5Entity> purLabelTop5Entities = baseListEntity.getData();
                            // The real chart is shown only when at least one entry exists.
                            // Otherwise the placeholder is used.
                            if (purLabelTop5Entities != null && purLabelTop5Entities.size() > 0) {
                                //初始化饼图
                                ArrayList<SliceValue> mSliceValues = new ArrayList<>();
                                // Capped at five entries. With seven entries, only the first five
                                // become slices and legend rows.
                                for (int i = 0; i < 5 && i < purLabelTop5Entities.size(); i++) {
                                    // The slice value is the label's count. The colour comes from
                                    // getPieColor at the same index used for the legend row.
                                    mSliceValues.add(new SliceValue(purLabelTop5Entities.get(i).getCount(), getPieColor(i)));
                                    //浏览目的
                                    initBrowserPurText(i,purLabelTop5Entities.get(i).getPurLableName());
                                }
                                //初始化饼图
                                initPieCharts(mSliceValues,"浏览目的","TOP5",mReaderStaticsPurposePcv);
                            }else {
                                //初始化饼图
                                initEmptyPieCharts("浏览目的","TOP5",mReaderStaticsPurposePcv);
                                //浏览目的
                                initBrowserPurText(0,"未知");

                            }
                        }else {
                            //初始化饼图
                            initEmptyPieCharts("浏览目的","TOP5",mReaderStaticsPurposePcv);
                            //浏览目的
                            initBrowserPurText(0,"未知");
                        }
                    }
                });
    }

    //浏览目的
    private void initBrowserPurText(int index, String text) {
        // Index 0 to 4 selects legend rows 1 to 5. Any other index changes nothing.
        switch (index) {
            case 0:
                mReaderStaticsPurpose1Ll.setVisibility(View.VISIBLE);
                mReaderStaticsPurpose1Tv.setText(text);
                break;
            case 1:
                mReaderStaticsPurpose2Ll.setVisibility(View.VISIBLE);
                mReaderStaticsPurpose2Tv.setText(text);
                break;
            case 2:
                mReaderStaticsPurpose3Ll.setVisibility(View.VISIBLE);
                mReaderStaticsPurpose3Tv.setText(text);
                break;
            case 3:
                mReaderStaticsPurpose4Ll.setVisibility(View.VISIBLE);
                mReaderStaticsPurpose4Tv.setText(text);
                break;
            case 4:
                mReaderStaticsPurpose5Ll.setVisibility(View.VISIBLE);
                mReaderStaticsPurpose5Tv.setText(text);
                break;
        }
    }

    //地域分布，直接拿到list，然后从0-5开始赋值
    //从5开始，不赋值
    private void initAddressDistribution() {
        // Hides all five region legend rows so that only the regions in the reply are shown.
        mReaderStaticsAddress1Ll.setVisibility(View.GONE);
        mReaderStaticsAddress2Ll.setVisibility(View.GONE);
        mReaderStaticsAddress3Ll.setVisibility(View.GONE);
        mReaderStaticsAddress4Ll.setVisibility(View.GONE);
        mReaderStaticsAddress5Ll.setVisibility(View.GONE);
        // Loads the regional distribution. Unlike the other two pie charts, this data comes with
        // percentages rather than counts.
        OkHttpUtils.get()//
                .url("https://api.example/readercenter/v1.0/reader/getDistribution")//
                .addHeader("token", token)//
                .tag(this)//
                .build()//
                .execute(new StringCallback() {
                    // Failure shows the placeholder ring and "未知" in the first region row.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                        //初始化饼图
                        initEmptyPieCharts("地域分布","TOP5",mReaderStaticsAddressPcv);
                        //地点文本
                        initAddressText(0,"未知");
                    }

                    // Every path of this callback sets the region pie chart, either with real data
                    // or with the placeholder.
                    @Override
                    public void onResponse(String response, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                        // An empty body returns early after drawing the placeholder.
                        if (TextUtils.isEmpty(response)) {
                            //初始化饼图
                            initEmptyPieCharts("地域分布","TOP5",mReaderStaticsAddressPcv);
                            //地点文本
                            initAddressText(0,"未知");
                            return;
                        }
                        // The reply is parsed into a list wrapper of ReaderAddressTop5Entity.
                        BaseListEntity<ReaderAddressTop5Entity> baseListEntity = gson.fromJson(response, new TypeToken<BaseListEntity<ReaderAddressTop5Entity>>() {
                        }.getType());
                        // Only errCode 0 uses the list.
                        if (baseListEntity.getErrCode() == 0) {
                            List<ReaderAddressTop5Entity> addressTop5Entities = baseListEntity.getData();
                            // A null or empty list gets the placeholder instead of an empty chart.
                            if (addressTop5Entities != null && addressTop5Entities.size() > 0) {
                                //初始化饼图
                                ArrayList<SliceValue> mSliceValues = new ArrayList<>();
                                // Up to five regions are taken, in the order of the list.
                                for (int i = 0; i < 5 && i < addressTop5Entities.size(); i++) {
                                    // The percentage is cast to float for the slice. Slices are
                                    // proportional to the sum, so values of 40, 30 and 10 still
                                    // fill the whole ring, as one half, three eighths and one
                                    // eighth.
                                    mSliceValues.add(new SliceValue((float) addressTop5Entities.get(i).getPercent(), getPieColor(i)));
                                    //地点文本
                                    initAddressText(i,addressTop5Entities.get(i).getProvince());
                                }
                                //初始化饼图
                                initPieCharts(mSliceValues,"地域分布","TOP5",mReaderStaticsAddressPcv);
                            }else {
                                //初始化饼图
                                initEmptyPieCharts("地域分布","TOP5",mReaderStaticsAddressPcv);
                                //地点文本
                                initAddressText(0,"未知");
                            }
                        }else {
                            //初始化饼图
                            initEmptyPieCharts("地域分布","TOP5",mReaderStaticsAddressPcv);
                            //地点文本
                            initAddressText(0,"未知");
                        }
                    }
                });
    }

    //初始化地点文本
    private void initAddressText(int index, String text) {
        // Index 0 to 4 reveals region row 1 to 5 and sets its text. Other indexes are ignored.
        switch (index) {
            case 0:
                mReaderStaticsAddress1Ll.setVisibility(View.VISIBLE);
                mReaderStaticsAddress1Tv.setText(text);
                break;
            case 1:
                mReaderStaticsAddress2Ll.setVisibility(View.VISIBLE);
                mReaderStaticsAddress2Tv.setText(text);
                break;
            case 2:
                mReaderStaticsAddress3Ll.setVisibility(View.VISIBLE);
                mReaderStaticsAddress3Tv.setText(text);
                break;
            case 3:
                mReaderStaticsAddress4Ll.setVisibility(View.VISIBLE);
                mReaderStaticsAddress4Tv.setText(text);
                break;
            case 4:
                mReaderStaticsAddress5Ll.setVisibility(View.VISIBLE);
                mReaderStaticsAddress5Tv.setText(text);
                break;
        }
    }

    //初始化饼图
    private void initPieCharts(ArrayList<SliceValue> mSliceValues, String text1,
                               String text2, PieChartView mReaderStaticsAddressPcv) {
        // Builds a ring chart from the given slices, with no slice labels. The legend rows beside
        // the chart name the slices instead.
        PieChartData data = new PieChartData();
        data.setHasLabelsOnlyForSelected(true);
        data.setHasLabelsOutside(false);
        data.setHasLabels(false);
        // A white centre circle drawn at 0.9 of the pie radius leaves only an outer band of
        // slices, with room in the middle for the two centre texts.
        data.setHasCenterCircle(true);
        data.setValues(mSliceValues);
        data.setCenterCircleColor(Color.WHITE);
        data.setCenterCircleScale(0.9f);
        // The first text is the chart title passed by the caller, and the second is the "TOP5"
        // caption. Both are drawn in the same colour and size.
        data.setCenterText1(text1);
        data.setCenterText1Color(getResources().getColor(R.color.text_black));
        data.setCenterText1FontSize(12);
        data.setCenterText2(text2);
        data.setCenterText2Color(getResources().getColor(R.color.text_black));
        data.setCenterText2FontSize(12);
        // A fill ratio of 1.0 lets the ring use the whole view. The parameter is named after the
        // region chart, but all three pie views are passed in here.
        mReaderStaticsAddressPcv.setCircleFillRatio(1.0f);
        mReaderStaticsAddressPcv.setPieChartData(data);
    }

    //初始化空饼图
    private void initEmptyPieCharts(String text1, String text2, PieChartView mReaderStaticsAddressPcv) {
        //数据
        ArrayList<SliceValue> mSliceValues = new ArrayList<>();
        // A single slice of value 1 in the first colour fills the whole ring, because one slice
        // always takes the full circle.
        mSliceValues.add(new SliceValue(1, getPieColor(0)));
        // Apart from its fixed single slice, this builds the same chart settings as initPieCharts,
        // so the placeholder and real charts look the same except for their slices.
        PieChartData data = new PieChartData();
        data.setHasLabelsOnlyForSelected(true);
        data.setHasLabelsOutside(false);
        data.setHasLabels(false);
        data.setHasCenterCircle(true);
        data.setValues(mSliceValues);
        data.setCenterCircleColor(Color.WHITE);
        data.setCenterCircleScale(0.9f);
        data.setCenterText1(text1);
        data.setCenterText1Color(getResources().getColor(R.color.text_black));
        data.setCenterText1FontSize(12);
        data.setCenterText2(text2);
        data.setCenterText2Color(getResources().getColor(R.color.text_black));
        data.setCenterText2FontSize(12);
        // Same fill ratio as the real chart, so the placeholder ring takes up the same space.
        mReaderStaticsAddressPcv.setCircleFillRatio(1.0f);
        mReaderStaticsAddressPcv.setPieChartData(data);
    }

    //根据种类给予对应颜色
    private int getPieColor(int i) {
        // Gives the slice at rank 0 to 4 its own colour resource. Any other index falls back to
        // the first colour, for example the single placeholder slice.
        switch (i) {
            case 0: //第一
                return getResources().getColor(R.color.reader_statics_one_color);
            case 1: //第二
                return getResources().getColor(R.color.reader_statics_two_color);
            case 2: //第三
                return getResources().getColor(R.color.reader_statics_three_color);
            case 3: //第四
                return getResources().getColor(R.color.reader_statics_four_color);
            case 4: //第五
                return getResources().getColor(R.color.reader_statics_five_color);
            default:
                return getResources().getColor(R.color.reader_statics_one_color);
        }
    }

    //浏览数量，读者数量
    private void initCount() {
        //浏览总数
        OkHttpUtils.get()//
                .url("https://api.example/analysisengine/v1.0/adviserStatis/totalBrowseNum")//
                .addHeader("token", token)//
                .tag(this)//
                .build()//
                .execute(new StringCallback() {
                    // On failure the browse total keeps its layout text and a toast reports the
                    // error.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                        ToastUtil.showMsg(ReaderStaticsActivity.this, "浏览总数加载失败，请稍后重试");
                    }

                    // This callback and the reader-count callback each call closeLoadingDialog
                    // once, so initCount accounts for two of the nine completions.
                    @Override
                    public void onResponse(String response, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                        // An empty body shows the same toast as a network error.
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showMsg(ReaderStaticsActivity.this, "浏览总数加载失败，请稍后重试");
                            return;
                        }
                        // Read as a raw JSON object instead of a typed entity. The code expects a
                        // numeric errCode and a data object with an integer browseNum.
                        JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                        if (jsonObject.get("errCode").getAsInt() == 0) {
                            // The empty-string concatenation turns the number into text. Passing
                            // an int straight to setText would make TextView treat it as a string
                            // resource id.
                            mReaderStaticsBrowserCountTv.setText(""+jsonObject.getAsJsonObject("data").get("browseNum").getAsInt());
                        } else {
                            ToastUtil.showMsg(ReaderStaticsActivity.this, "浏览总数加载失败，请稍后重试");
                        }
                    }
                });
        //读者总数
        OkHttpUtils.get()//
                .url("https://api.example/readercenter/v1.0/reader/getReaderCount")//
                .addHeader("token", token)//
                .tag(this)//
                .build()//
                .execute(new StringCallback() {
                    // If the reader-count request fails, its own toast is shown, separate from the
                    // browse-total toast.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                        ToastUtil.showMsg(ReaderStaticsActivity.this, "读者总数加载失败，请稍后重试");
                    }

                    // Counts this request first, then parses the reply.
                    @Override
                    public void onResponse(String response, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                        // An empty body produces the failure toast and no change to the count
                        // view.
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showMsg(ReaderStaticsActivity.this, "读者总数加载失败，请稍后重试");
                            return;
                        }
                        // Here the data field is a bare integer, which is why the type is
                        // BaseEntity with Integer as its element.
                        BaseEntity<Integer> baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<Integer>>() {
                        }.getType());
                        if (baseEntity.getErrCode() == 0) {
                            // The string concatenation renders the Integer, or the text "null" if
                            // data was absent, rather than using it as a resource id.
                            mReaderCountIconTv.setText(""+baseEntity.getData());
                        }else {
                            ToastUtil.showMsg(ReaderStaticsActivity.this, "读者总数加载失败，请稍后重试");
                        }
                    }
                });
    }

    //最近读者
    private void initNewReader() {
        // Loads the recent readers for the horizontal list at the top of the screen.
        OkHttpUtils.get()//
                .url("https://api.example/analysisengine/v1.0/adviserStatis/topNewBrowers")//
                .addHeader("token", token)//
                .tag(this)//
                .build()//
                .execute(new StringCallback() {
                    // On failure a toast is shown and the list keeps its previous adapter, if it
                    // has one.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                        ToastUtil.showMsg(ReaderStaticsActivity.this, "最近读者加载失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //关闭旋转
                        closeLoadingDialog();
                        // An empty body shows the same toast as a network failure.
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showMsg(ReaderStaticsActivity.this, "最近读者加载失败，请稍后重试");
                            return;
                        }
                        // Logs the whole reply under the tag "test" before parsing.
                        Log.i("test", response);
                        BaseListEntity<ReaderTopNewEntity> baseEntity = gson.fromJson(response, new TypeToken<BaseListEntity<ReaderTopNewEntity>>() {
                        }.getType());
                        if (baseEntity.getErrCode() == 0) {
                            // A null data list becomes an empty list, so the adapter always gets a
                            // list.
                            List<ReaderTopNewEntity> readerTopNewEntities = baseEntity.getData() != null ? baseEntity.getData() : new ArrayList<ReaderTopNewEntity>();
                            // Caps the strip at ten readers. subList returns a view over the first
                            // ten items of the parsed list.
                            if (readerTopNewEntities.size() > 10) {
                                readerTopNewEntities = readerTopNewEntities.subList(0, 10);
                            }
                            // A new horizontal layout manager is created on each successful load,
                            // so the readers scroll sideways.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ReaderStaticsActivity.this);
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            mReaderStaticsListRv.setLayoutManager(linearLayoutManager);
                            mReaderStaticsListRv.setItemAnimator(new DefaultItemAnimator());
                            // 设置Adapter
                            mReaderStaticsListRv.setAdapter(new ReaderNewTopAdapter( ReaderStaticsActivity.this,readerTopNewEntities));
                        }else {
                            // For a non-zero errCode, the message from the server is shown instead
                            // of a fixed text.
                            ToastUtil.showMsg(ReaderStaticsActivity.this, baseEntity.getMessage());
                        }
                    }
                });
    }

    //判断是否完结,连接完成数够了关闭旋转
    private void closeLoadingDialog() {
        // Each of the nine request callbacks calls this exactly once, on success or failure, so
        // the count rises by one per finished request.
        netFinish++;
        // The dialog is dismissed only when the count is exactly nine. A tenth call would not
        // reach this branch.
        if (netFinish == 9) {
            if (dialog != null && dialog.isShowing()) {
                // The dismiss happens only if the inherited dialog exists and is showing.
                dialog.dismiss();
            }
        }
    }

    //初始化线形图
    private void initLineChart(LineChartView mReaderStaticsTimeLcv) {
        //定义一条线
        Line line = new Line(mPointValues).setColor(Color.parseColor("#4476bf")).setCubic(true);
        // The line wraps the shared mPointValues list, so its points are whatever the calling draw
        // method just filled in.
        List<Line> lines = new ArrayList<>();
        line.setShape(ValueShape.CIRCLE);
        // This later call overrides the setCubic(true) in the constructor chain, so points are
        // joined by straight segments.
        line.setCubic(false);
        // Fills the area between the line and the x axis, and the next flags show each point's
        // value label, the line and the circle markers.
        line.setFilled(true);
        line.setHasLabels(true);
        line.setHasLines(true);
        line.setHasPoints(true);
        line.setStrokeWidth(2);
        lines.add(line);
        // One LineChartData holds the single line and both axes.
        LineChartData mLineData = new LineChartData();
        mLineData.setLines(lines);
        //设置X轴
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);
        axisX.setTextColor(Color.BLACK);
        // This later call leaves the x labels upright, overriding the tilt set two lines above.
        axisX.setHasTiltedLabels(false);
        //设置X轴文字大小
        axisX.setTextSize(10);
        //x轴标签最大字符数
        axisX.setMaxLabelChars(4);
        // The x axis shows the labels the draw method stored at positions 0, 1, 2 and so on,
        // matching the points.
        axisX.setValues(mAxisValues);
        mLineData.setAxisXBottom(axisX);

        //设置Y轴
        Axis axisY = new Axis();
        // The y axis has no explicit values, so it uses its automatic scale. Room is kept for
        // labels of up to five characters in small text.
        axisY.setMaxLabelChars(5);
        axisY.setTextColor(Color.BLACK);
        axisY.setTextSize(7);
        mLineData.setAxisYLeft(axisY);
        // Touch interaction and zoom are turned off, and the view is set up for horizontal
        // scrolling inside its container.
        mReaderStaticsTimeLcv.setInteractive(false);
        mReaderStaticsTimeLcv.setZoomEnabled(false);
        mReaderStaticsTimeLcv.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        mReaderStaticsTimeLcv.setLineChartData(mLineData);
        mReaderStaticsTimeLcv.setVisibility(View.VISIBLE);

        // Starts from a copy of the full data range and narrows only its x limits, so the vertical
        // range still covers every point.
        Viewport v = new Viewport(mReaderStaticsTimeLcv.getMaximumViewport());
        v.left = 0;
        // Shows x from 0 to 7, which is eight sampled points: entries 0 to 21 of a 24-entry list.
        // Any points past 7 lie beyond the right edge at first.
        v.right = 7;
        mReaderStaticsTimeLcv.setCurrentViewport(v);
    }
}
