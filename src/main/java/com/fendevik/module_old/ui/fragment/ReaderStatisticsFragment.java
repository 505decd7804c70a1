/*
 * Shows a reader statistics screen with three parts: a ring chart and five ranked rows for reader
 * location, five bar rows for top book categories or purchase labels, and a line chart of activity
 * by time slot for browsing, scanning or ordering. Creating the view binds the widgets, reads the
 * stored token and starts six GET requests. Each request sends that token as a header and, in its
 * callback, either stores the parsed list in a field or draws it. Every callback path first calls
 * closeLoadingDialog, which counts completions and dismisses the loading dialog at six. Tab clicks
 * later redraw the bars or the line chart from the stored lists without new requests. Only the
 * location chart, the category bars and the browse-time series are drawn as soon as their data
 * arrives.
 */
package com.fendevik.module_old.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseFragment;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.ReaderAddressTop5Entity;
import com.fendevik.module_old.ui.entity.ReaderBrowersTimeEntity;
import com.fendevik.module_old.ui.entity.ReaderBuyTimeEntity;
import com.fendevik.module_old.ui.entity.ReaderPurLabelTop5Entity;
import com.fendevik.module_old.ui.entity.ReaderScanTimeEntity;
import com.fendevik.module_old.ui.entity.ReaderTypeTop5Entity;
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
 * 读者画像页2
 */
public class ReaderStatisticsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 读者分布
     */
    private PieChartView mPieChart;
    /**
     * Five ranked location rows. Each LinearLayout wraps the TextView of the same rank, and
     * initAddressText makes a row visible only when it receives data for that rank.
     */
    private TextView mReaderAddress1Tv;
    private LinearLayout mReaderAddress1Ll;
    private TextView mReaderAddress2Tv;
    private LinearLayout mReaderAddress2Ll;
    private TextView mReaderAddress3Tv;
    private LinearLayout mReaderAddress3Ll;
    private TextView mReaderAddress4Tv;
    private LinearLayout mReaderAddress4Ll;
    private TextView mReaderAddress5Tv;
    private LinearLayout mReaderAddress5Ll;
    private LinearLayout mReaderAddressLl;
    /**
     * 扫码图书类别
     */
    private TextView mReaderScanTypeTv;
    /**
     * Second tab of the bar section. When it is selected, the same five bar rows show
     * purchase-label data instead of category data.
     */
    private TextView mReaderScanPurTv;
    /**
     * Bars one to five share one maximum, set from the first entry in initReaderThick. Rows two to
     * five stay hidden until an entry for their rank is drawn.
     */
    private ProgressBar mReaderThickOnePb;
    private TextView mReaderThickOneNameTv;
    private TextView mReaderThickOneCountTv;
    private LinearLayout mReaderThickOneLl;
    private ProgressBar mReaderThickTwoPb;
    private TextView mReaderThickTwoNameTv;
    private TextView mReaderThickTwoCountTv;
    private LinearLayout mReaderThickTwoLl;
    private ProgressBar mReaderThickThreePb;
    private TextView mReaderThickThreeNameTv;
    private TextView mReaderThickThreeCountTv;
    private LinearLayout mReaderThickThreeLl;
    private ProgressBar mReaderThickFourPb;
    private TextView mReaderThickFourNameTv;
    private TextView mReaderThickFourCountTv;
    private LinearLayout mReaderThickFourLl;
    private ProgressBar mReaderThickFivePb;
    private TextView mReaderThickFiveNameTv;
    private TextView mReaderThickFiveCountTv;
    private LinearLayout mReaderThickFiveLl;
    private LinearLayout mReaderThickLl;
    /**
     * 下面的时间分布
     */
    private TextView mReaderBrowserTimeTv;
    /**
     * Middle tab of the three time tabs. Unlike the outer two, its unselected look is a plain
     * colour set with setBackgroundColor, and its selected look is a drawable rounded on both
     * sides.
     */
    private TextView mReaderScanTimeTv;
    private TextView mReaderBuyTimeTv;
    /**
     * One line chart serves all three time series, and each draw replaces its data through
     * initLineChart.
     */
    private LineChartView mReaderTimeLcv;
    private View view;
    /**
     * 用户token
     */
    private String token;
    /**
     * 是否扫码图书类别
     */
    private boolean isScanType;
    /**
     * Gson
     */
    private Gson gson = new Gson();
    /**
     * 0代表浏览时段，1代表扫码时段，2代表下单时段
     */
    private int timeType;
    /**
     * 以下为时间分布的数据
     */
    private List<PointValue> mPointValues = new ArrayList<>();
    /**
     * Point and label buffers shared by the three draw methods. Each draw clears both buffers
     * before refilling them, so they hold only one series at a time.
     */
    private List<AxisValue> mAxisValues = new ArrayList<>();
    /**
     * Raw time-slot lists from the three time requests. Each stays null until its request returns
     * errCode 0, and the list is then kept for redraws when the user switches tabs.
     */
    private List<ReaderBrowersTimeEntity> browserEnties;
    private List<ReaderScanTimeEntity> scanTimeEntities;
    private List<ReaderBuyTimeEntity> buyTimeEntities;
    /**
     * 图书类型统计数据
     */
    private List<ReaderTypeTop5Entity> typeData;
    /**
     * 代表网络加载情况，6个,如果全部加载完成就可以关闭弹窗了
     */
    private int netFinish;
    /**
     * 购买偏好统计信息
     */
    private List<ReaderPurLabelTop5Entity> purData;

    /**
     * Views are bound first because the highlight setup below and every request in initData touch
     * the bound widgets. The start state matches the flags: the category tab and the browse-time
     * tab are highlighted, isScanType is true and timeType is 0. The first tap on either of those
     * tabs therefore returns early.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reader_statistics, container, false);
        initView(view);
        // The token is read once, before initData runs. Every request then sends it as the "token"
        // header.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        isScanType = true;
        timeType = 0;
        mReaderScanTypeTv.setBackgroundResource(R.drawable.statistics_red_title_left_bg_shape);
        mReaderScanPurTv.setBackgroundResource(R.drawable.statistics_pick_title_right_bg_shape);
        mReaderBrowserTimeTv.setBackgroundResource(R.drawable.statistics_red_title_left_bg_shape);
        mReaderBuyTimeTv.setBackgroundResource(R.drawable.statistics_pick_title_right_bg_shape);
        // The middle time tab is reset with a colour, not a drawable, to match its unselected
        // look.
        mReaderScanTimeTv.setBackgroundColor(Color.parseColor("#ffaea6"));
        initData();
        return view;
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        /**
         * 读者分布
         */
        mPieChart = (PieChartView) view.findViewById(R.id.pie_chart);
        mReaderAddress1Tv = (TextView) view.findViewById(R.id.reader_address1_tv);
        mReaderAddress1Ll = (LinearLayout) view.findViewById(R.id.reader_address1_ll);
        mReaderAddress2Tv = (TextView) view.findViewById(R.id.reader_address2_tv);
        mReaderAddress2Ll = (LinearLayout) view.findViewById(R.id.reader_address2_ll);
        mReaderAddress3Tv = (TextView) view.findViewById(R.id.reader_address3_tv);
        mReaderAddress3Ll = (LinearLayout) view.findViewById(R.id.reader_address3_ll);
        mReaderAddress4Tv = (TextView) view.findViewById(R.id.reader_address4_tv);
        mReaderAddress4Ll = (LinearLayout) view.findViewById(R.id.reader_address4_ll);
        mReaderAddress5Tv = (TextView) view.findViewById(R.id.reader_address5_tv);
        mReaderAddress5Ll = (LinearLayout) view.findViewById(R.id.reader_address5_ll);
        mReaderAddressLl = (LinearLayout) view.findViewById(R.id.reader_address_ll);
        /**
         * 扫码图书类别
         */
        mReaderScanTypeTv = (TextView) view.findViewById(R.id.reader_scan_type_tv);
        // All five tabs share this fragment as their click listener, and onClick tells them apart
        // by view id.
        mReaderScanTypeTv.setOnClickListener(this);
        mReaderScanPurTv = (TextView) view.findViewById(R.id.reader_scan_pur_tv);
        mReaderScanPurTv.setOnClickListener(this);
        mReaderThickOnePb = (ProgressBar) view.findViewById(R.id.reader_thick_one_pb);
        mReaderThickOneNameTv = (TextView) view.findViewById(R.id.reader_thick_one_name_tv);
        mReaderThickOneCountTv = (TextView) view.findViewById(R.id.reader_thick_one_count_tv);
        mReaderThickOneLl = (LinearLayout) view.findViewById(R.id.reader_thick_one_ll);
        mReaderThickTwoPb = (ProgressBar) view.findViewById(R.id.reader_thick_two_pb);
        mReaderThickTwoNameTv = (TextView) view.findViewById(R.id.reader_thick_two_name_tv);
        mReaderThickTwoCountTv = (TextView) view.findViewById(R.id.reader_thick_two_count_tv);
        mReaderThickTwoLl = (LinearLayout) view.findViewById(R.id.reader_thick_two_ll);
        mReaderThickThreePb = (ProgressBar) view.findViewById(R.id.reader_thick_three_pb);
        mReaderThickThreeNameTv = (TextView) view.findViewById(R.id.reader_thick_three_name_tv);
        mReaderThickThreeCountTv = (TextView) view.findViewById(R.id.reader_thick_three_count_tv);
        mReaderThickThreeLl = (LinearLayout) view.findViewById(R.id.reader_thick_three_ll);
        mReaderThickFourPb = (ProgressBar) view.findViewById(R.id.reader_thick_four_pb);
        mReaderThickFourNameTv = (TextView) view.findViewById(R.id.reader_thick_four_name_tv);
        mReaderThickFourCountTv = (TextView) view.findViewById(R.id.reader_thick_four_count_tv);
        mReaderThickFourLl = (LinearLayout) view.findViewById(R.id.reader_thick_four_ll);
        mReaderThickFivePb = (ProgressBar) view.findViewById(R.id.reader_thick_five_pb);
        mReaderThickFiveNameTv = (TextView) view.findViewById(R.id.reader_thick_five_name_tv);
        mReaderThickFiveCountTv = (TextView) view.findViewById(R.id.reader_thick_five_count_tv);
        mReaderThickFiveLl = (LinearLayout) view.findViewById(R.id.reader_thick_five_ll);
        mReaderThickLl = (LinearLayout) view.findViewById(R.id.reader_thick_ll);
        /**
         * 下面的时间分布
         */
        mReaderBrowserTimeTv = (TextView) view.findViewById(R.id.reader_browser_time_tv);
        mReaderBrowserTimeTv.setOnClickListener(this);
        mReaderScanTimeTv = (TextView) view.findViewById(R.id.reader_scan_time_tv);
        mReaderScanTimeTv.setOnClickListener(this);
        mReaderBuyTimeTv = (TextView) view.findViewById(R.id.reader_buy_time_tv);
        mReaderBuyTimeTv.setOnClickListener(this);
        mReaderTimeLcv = (LineChartView) view.findViewById(R.id.reader_time_lcv);
    }

    /**
     * Handles two tab groups. Tapping the tab that is already selected returns at once. Otherwise
     * the group's widgets are reset, the highlight moves, and the section is redrawn from data
     * already held in fields, with no network call.
     */
    @Override
    public void onClick(View v) {
        /**
         * 扫码图书类别
         */
        int id = v.getId();
        if (id == R.id.reader_scan_type_tv) {
            if (isScanType == true) {
                return;
            } else {
                // The reset sets the first bar's maximum to 0 and hides rows two to five, so ranks
                // missing from the newly chosen list do not keep the other tab's values. Row one
                // is always refilled below, either from data or as 未知 with 0.
                mReaderThickOnePb.setMax(0);
                mReaderThickTwoLl.setVisibility(View.GONE);
                mReaderThickThreeLl.setVisibility(View.GONE);
                mReaderThickFourLl.setVisibility(View.GONE);
                mReaderThickFiveLl.setVisibility(View.GONE);
                mReaderScanTypeTv.setBackgroundResource(R.drawable.statistics_red_title_left_bg_shape);
                mReaderScanPurTv.setBackgroundResource(R.drawable.statistics_pick_title_right_bg_shape);
                if (typeData != null && typeData.size() > 0) {
                    // At most five entries are drawn. Example: with three category entries, ranks
                    // 0 to 2 are filled and the loop breaks at j equal to 3, leaving rows four and
                    // five hidden.
                    for (int j = 0; j < 5; j++) {
                        if (j < typeData.size()) {
                            initReaderThick(j, typeData.get(j).getProLableName(), typeData.get(j).getCount());
                        } else {
                            break;
                        }
                    }
                } else {
                    initReaderThick(0, "未知", 0);
                }
                // The flag changes only after the redraw, and the early returns of both bar tabs
                // compare against it.
                isScanType = true;
            }
        } else if (id == R.id.reader_scan_pur_tv) {
            if (isScanType == false) {
                return;
            } else {
                /**
                 * 重置进度条并修改标题背景样式
                 */
                mReaderThickOnePb.setMax(0);
                mReaderThickTwoLl.setVisibility(View.GONE);
                mReaderThickThreeLl.setVisibility(View.GONE);
                mReaderThickFourLl.setVisibility(View.GONE);
                mReaderThickFiveLl.setVisibility(View.GONE);
                mReaderScanTypeTv.setBackgroundResource(R.drawable.statistics_pick_title_left_bg_shape);
                mReaderScanPurTv.setBackgroundResource(R.drawable.statistics_red_title_right_bg_shape);
                // purData is set only by the purchase-label request, so this tab shows the 未知
                // placeholder until that request has returned errCode 0 with entries.
                if (purData != null && purData.size() > 0) {
                    for (int j = 0; j < 5; j++) {
                        if (j < purData.size()) {
                            initReaderThick(j, purData.get(j).getPurLableName(), purData.get(j).getCount());
                        } else {
                            break;
                        }
                    }
                } else {
                    initReaderThick(0, "未知", 0);
                }
                isScanType = false;
            }
        }
        /**
         * 下面的时间分布
         */
        else if (id == R.id.reader_browser_time_tv) {
            if (timeType == 0) {
                return;
            } else {
                /**
                 * 设置背景样式
                 */
                timeType = 0;
                // Only the left tab gets the selected drawable. The right tab goes back to its
                // unselected drawable and the middle tab to its plain colour.
                mReaderBrowserTimeTv.setBackgroundResource(R.drawable.statistics_red_title_left_bg_shape);
                mReaderBuyTimeTv.setBackgroundResource(R.drawable.statistics_pick_title_right_bg_shape);
                mReaderScanTimeTv.setBackgroundColor(Color.parseColor("#ffaea6"));
                // Redraws from the list fetched at start. If that list is null or empty, the draw
                // method returns without rebuilding the chart.
                drawBrowserTimeLine();
            }
        } else if (id == R.id.reader_scan_time_tv) {
            if (timeType == 1) {
                return;
            } else {
                /**
                 * 设置扫码时段的样式
                 */
                timeType = 1;
                mReaderBrowserTimeTv.setBackgroundResource(R.drawable.statistics_pick_title_left_bg_shape);
                mReaderBuyTimeTv.setBackgroundResource(R.drawable.statistics_pick_title_right_bg_shape);
                mReaderScanTimeTv.setBackgroundResource(R.drawable.statistics_red_title_all_bg_shape);
                // Scan-time data is drawn only from this tab and never when its request completes.
                // Its first appearance is therefore on the first tap after the data has arrived.
                drawScanTimeLine();
            }
        } else if (id == R.id.reader_buy_time_tv) {
            if (timeType == 2) {
                return;
            } else {
                /**
                 * 设置样式
                 */
                timeType = 2;
                mReaderBrowserTimeTv.setBackgroundResource(R.drawable.statistics_pick_title_left_bg_shape);
                mReaderBuyTimeTv.setBackgroundResource(R.drawable.statistics_red_title_right_bg_shape);
                mReaderScanTimeTv.setBackgroundColor(Color.parseColor("#ffaea6"));
                // Buy-time data, like scan-time data, is drawn only when this tab is chosen.
                drawBuyTimeLine();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The counter is reset before the six requests start, so closeLoadingDialog counts only
        // their completions. The requests run asynchronously, so the call order below does not fix
        // the order in which their callbacks arrive.
        netFinish = 0;
        initUI(true, "数据加载中，请稍后...");
        /**
         * 初始化购买时段分布
         */
        initBuyTimeData();
        /**
         * 初始化读者分布
         */
        initAddressDistribution();
        /**
         * 初始化图书浏览偏好
         */
        initBrowserPur();
        /**
         * 初始化浏览时段
         */
        initBrowserTimeData();
        /**
         * 初始化扫码图书类别
         */
        initReaderType();
        /**
         * 初始化扫码时段等
         */
        initScanTimeData();
    }

    /**
     * 初始化购买时段
     */
    private void initBuyTimeData() {
        // Fetches order volumes by hour. On errCode 0 the list is stored in buyTimeEntities for
        // drawBuyTimeLine. On an empty body, a non-zero errCode or an error, the field is left as
        // it was and nothing is drawn.
        OkHttpUtils
                .get()
                .url("https://stats-backend.example/tradecenter/v1.0/orderForm/getBuyHourTimeByAdviser")
                .addHeader("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Called before any other step, so every path, the early return included,
                        // reaches the counter exactly once.
                        closeLoadingDialog();
                        if (TextUtils.isEmpty(response)) {
                            return;
                        } else {
                            BaseListEntity<ReaderBuyTimeEntity> entity =
                                    gson.fromJson(response, new TypeToken<BaseListEntity<ReaderBuyTimeEntity>>() {
                                    }.getType());
                            if (entity.getErrCode() == 0) {
                                buyTimeEntities = entity.getData();
                            }
                        }
                    }
                });
    }

    /**
     * 绘制购买时段分布
     */
    private void drawBuyTimeLine() {
        // Both buffers are cleared before the emptiness check. They are therefore empty even when
        // this method then returns without drawing.
        mPointValues.clear();
        mAxisValues.clear();
        if (buyTimeEntities != null && buyTimeEntities.size() > 0) {
            for (int i = 0; i < buyTimeEntities.size(); i++) {
                // Keeps every third entry and packs the kept entries onto consecutive x positions.
                // With 24 entries, indices 0, 3, 6 … 21 become x 0 to 7, and each point keeps the
                // label of its own entry. This series plots sales volume, while the scan and
                // browse series plot count.
                if (i % 3 == 0) {
                    mPointValues.add(new PointValue(i / 3, buyTimeEntities.get(i).getSalesVolumn()));
                    mAxisValues.add(new AxisValue(i / 3).setLabel(buyTimeEntities.get(i).getHourTime()));
                }
            }
            /**
             * 初始化图表2
             */
            initLineChart(mReaderTimeLcv);
        } else {
            return;
        }
    }

    /**
     * 初始化扫码时段等
     */
    private void initScanTimeData() {
        // Same flow as the buy-time request, for scan counts by hour. The list is stored in
        // scanTimeEntities and is not drawn here.
        OkHttpUtils
                .get()
                .url("https://stats-backend.example/analysisengine/v1.0/adviserStatis/timeGapOfScanQr")
                .addHeader("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        closeLoadingDialog();
                        if (TextUtils.isEmpty(response)) {
                            return;
                        } else {
                            BaseListEntity<ReaderScanTimeEntity> entity =
                                    gson.fromJson(response, new TypeToken<BaseListEntity<ReaderScanTimeEntity>>() {
                                    }.getType());
                            if (entity.getErrCode() == 0) {
                                scanTimeEntities = entity.getData();
                            }
                        }
                    }
                });
    }

    /**
     * 绘制扫码时段分布
     */
    private void drawScanTimeLine() {
        mPointValues.clear();
        mAxisValues.clear();
        if (scanTimeEntities != null && scanTimeEntities.size() > 0) {
            for (int i = 0; i < scanTimeEntities.size(); i++) {
                // Same every-third sampling as drawBuyTimeLine, with count as the y value and hour
                // as the label.
                if (i % 3 == 0) {
                    mPointValues.add(new PointValue(i / 3, scanTimeEntities.get(i).getCount()));
                    mAxisValues.add(new AxisValue(i / 3).setLabel(scanTimeEntities.get(i).getHour()));
                }
            }
            /**
             * 初始化图表2
             */
            initLineChart(mReaderTimeLcv);
        } else {
            return;
        }
    }

    /**
     * 浏览时段分布
     */
    private void initBrowserTimeData() {
        // Unlike the other two time requests, every outcome here calls drawBrowserTimeLine,
        // because the browse tab is the one selected at start. On an error, an empty body or a
        // non-zero errCode, browserEnties is not set, and the draw returns without building a
        // chart if the list is still null.
        OkHttpUtils
                .get()
                .url("https://stats-backend.example/analysisengine/v1.0/adviserStatis/browserNumOfTimeGap")
                .addHeader("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoadingDialog();
                        drawBrowserTimeLine();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        closeLoadingDialog();
                        if (TextUtils.isEmpty(response)) {
                            drawBrowserTimeLine();
                            return;
                        } else {
                            BaseListEntity<ReaderBrowersTimeEntity> entity =
                                    gson.fromJson(response, new TypeToken<BaseListEntity<ReaderBrowersTimeEntity>>() {
                                    }.getType());
                            // Only a zero errCode replaces the stored list. The draw then runs
                            // either way.
                            if (entity.getErrCode() == 0) {
                                browserEnties = entity.getData();
                                drawBrowserTimeLine();
                            } else {
                                drawBrowserTimeLine();
                            }
                        }
                    }
                });
    }

    /**
     * 绘制浏览时段
     */
    private void drawBrowserTimeLine() {
        // Clears the shared buffers first, then samples every third browse entry exactly as
        // drawBuyTimeLine does, plotting count against the hour label.
        mPointValues.clear();
        mAxisValues.clear();
        if (browserEnties != null && browserEnties.size() > 0) {
            for (int i = 0; i < browserEnties.size(); i++) {
                if (i % 3 == 0) {
                    mPointValues.add(new PointValue(i / 3, browserEnties.get(i).getCount()));
                    mAxisValues.add(new AxisValue(i / 3).setLabel(browserEnties.get(i).getHour()));
                }
            }
            /**
             * 初始化图表2
             */
            initLineChart(mReaderTimeLcv);
        } else {
            return;
        }
    }

    /**
     * 图书类别偏好
     */
    private void initReaderType() {
        // Zeroes the first bar's maximum before the request starts. Row one then stays empty until
        // the response, or the 未知 placeholder, fills it.
        mReaderThickOnePb.setMax(0);
        OkHttpUtils
                .get()
                .url("https://stats-backend.example/analysisengine/v1.0/adviserStatis/proLabelBrowseTop")
                .addHeader("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoadingDialog();
                        initReaderThick(0, "未知", 0);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        closeLoadingDialog();
                        if (TextUtils.isEmpty(response)) {
                            initReaderThick(0, "未知", 0);
                        } else {
                            BaseListEntity<ReaderTypeTop5Entity> entity =
                                    gson.fromJson(response, new TypeToken<BaseListEntity<ReaderTypeTop5Entity>>() {
                                    }.getType());
                            // On errCode 0 the list is kept in typeData for later tab switches and
                            // drawn at once, since the category tab is selected at start. An
                            // error, an empty body, a non-zero errCode or an empty list each draw
                            // a single 未知 row with count 0.
                            if (entity.getErrCode() == 0) {
                                typeData = entity.getData();
                                if (typeData != null && typeData.size() > 0) {
                                    for (int i = 0; i < 5; i++) {
                                        if (i < typeData.size()) {
                                            initReaderThick(i, typeData.get(i).getProLableName(), typeData.get(i).getCount());
                                        } else {
                                            break;
                                        }
                                    }
                                } else {
                                    initReaderThick(0, "未知", 0);
                                }
                            } else {
                                initReaderThick(0, "未知", 0);
                            }
                        }
                    }
                });
    }

    /**
     * Fills one ranked bar row. Position 0 sets the maximum of all five bars to its own count, so
     * later ranks are drawn relative to the first. Example: a first count of 50 and a second of 30
     * show bar two at 30 of 50, or 60%. Position 0 must therefore be drawn before the others, and
     * both callers loop upward from 0. Row one is never shown or hidden here, and positions
     * outside 0 to 4 are ignored.
     */
    private void initReaderThick(int position, String name, int count) {
        switch (position) {
            case 0:
                /**
                 * 第一个线的宽度始终为最宽线
                 */
                mReaderThickOnePb.setMax(count);
                mReaderThickTwoPb.setMax(count);
                mReaderThickThreePb.setMax(count);
                mReaderThickFourPb.setMax(count);
                mReaderThickFivePb.setMax(count);
                mReaderThickOnePb.setProgress(count);
                mReaderThickOneNameTv.setText(name);
                mReaderThickOneCountTv.setText(count + "");
                break;
            case 1:
                mReaderThickTwoLl.setVisibility(View.VISIBLE);
                mReaderThickTwoPb.setProgress(count);
                mReaderThickTwoNameTv.setText(name);
                mReaderThickTwoCountTv.setText(count + "");
                break;
            case 2:
                mReaderThickThreeLl.setVisibility(View.VISIBLE);
                mReaderThickThreePb.setProgress(count);
                mReaderThickThreeNameTv.setText(name);
                mReaderThickThreeCountTv.setText(count + "");
                break;
            case 3:
                mReaderThickFourLl.setVisibility(View.VISIBLE);
                mReaderThickFourPb.setProgress(count);
                mReaderThickFourNameTv.setText(name);
                mReaderThickFourCountTv.setText(count + "");
                break;
            case 4:
                mReaderThickFiveLl.setVisibility(View.VISIBLE);
                mReaderThickFivePb.setProgress(count);
                mReaderThickFiveNameTv.setText(name);
                mReaderThickFiveCountTv.setText(count + "");
                break;
            default:
                break;
        }
    }

    /**
     * 购买偏好
     */
    private void initBrowserPur() {
        // Fetches purchase-label rankings and stores them in purData on errCode 0. Nothing is
        // drawn until the purchase tab is tapped.
        OkHttpUtils
                .get()
                .url("https://stats-backend.example/analysisengine/v1.0/adviserStatis/purLabelBrowseTop")
                .addHeader("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        closeLoadingDialog();
                        if (TextUtils.isEmpty(response)) {
                            return;
                        } else {
                            BaseListEntity<ReaderPurLabelTop5Entity> entity =
                                    gson.fromJson(response, new TypeToken<BaseListEntity<ReaderPurLabelTop5Entity>>() {
                                    }.getType());
                            if (entity.getErrCode() == 0) {
                                purData = entity.getData();
                            }
                        }
                    }
                });
    }

    /**
     * 地址分布
     */
    private void initAddressDistribution() {
        // All five location rows are hidden before the request. initAddressText then shows again
        // only the ranks present in the response, or row one for the placeholder.
        mReaderAddress1Ll.setVisibility(View.GONE);
        mReaderAddress2Ll.setVisibility(View.GONE);
        mReaderAddress3Ll.setVisibility(View.GONE);
        mReaderAddress4Ll.setVisibility(View.GONE);
        mReaderAddress5Ll.setVisibility(View.GONE);
        OkHttpUtils
                .get()
                .url("https://stats-backend.example/readercenter/v1.0/reader/getDistribution")
                .addHeader("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        closeLoadingDialog();
                        initEmptyPieCharts("读者分布", "（单位：人）", mPieChart);
                        initAddressText(0, "未知", "");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        closeLoadingDialog();
                        if (TextUtils.isEmpty(response)) {
                            initEmptyPieCharts("读者分布", "（单位：人）", mPieChart);
                            initAddressText(0, "未知", "");
                            return;
                        } else {
                            BaseListEntity<ReaderAddressTop5Entity> entity =
                                    gson.fromJson(response, new TypeToken<BaseListEntity<ReaderAddressTop5Entity>>() {
                                    }.getType());
                            if (entity.getErrCode() == 0) {
                                List<ReaderAddressTop5Entity> readerAddressTop5Entities = entity.getData();
                                if (readerAddressTop5Entities != null && readerAddressTop5Entities.size() > 0) {
                                    /**
                                     * 初始化饼图
                                     */
                                    ArrayList<SliceValue> sliceValueList = new ArrayList<>();
                                    // Each of up to five entries becomes both a pie slice and a
                                    // row. The slice is sized by percent and coloured by rank, and
                                    // the row shows province and count. Example: two entries with
                                    // percent 70 and 30 split the ring 70 to 30 and fill rows one
                                    // and two, while rows three to five stay hidden.
                                    for (int i = 0; i < 5; i++) {
                                        if (i < readerAddressTop5Entities.size()) {
                                            sliceValueList.add(new SliceValue((float) readerAddressTop5Entities.get(i).getPercent(), getPieColor(i)));
                                            initAddressText(i, readerAddressTop5Entities.get(i).getProvince(), readerAddressTop5Entities.get(i).getCount() + "");
                                        } else {
                                            break;
                                        }
                                    }
                                    initPieCharts(sliceValueList, "读者分布", "（单位：人）", mPieChart);
                                } else {
                                    // The empty-list fallback, which is also used for a non-zero
                                    // errCode, an empty body or an error. It draws a ring with one
                                    // slice and a 未知 row one with an empty count.
                                    initEmptyPieCharts("读者分布", "（单位：人）", mPieChart);
                                    initAddressText(0, "未知", "");
                                }
                            } else {
                                initEmptyPieCharts("读者分布", "（单位：人）", mPieChart);
                                initAddressText(0, "未知", "");
                            }
                        }
                    }
                });
    }

    /**
     * Shows the row for a rank and writes the name and count separated by four spaces. A call with
     * position 0, 未知 and an empty count is the no-data row, and positions outside 0 to 4 are
     * ignored.
     */
    private void initAddressText(int position, String name, String count) {
        switch (position) {
            case 0:
                mReaderAddress1Ll.setVisibility(View.VISIBLE);
                mReaderAddress1Tv.setText(name + "    " + count);
                break;
            case 1:
                mReaderAddress2Ll.setVisibility(View.VISIBLE);
                mReaderAddress2Tv.setText(name + "    " + count);
                break;
            case 2:
                mReaderAddress3Ll.setVisibility(View.VISIBLE);
                mReaderAddress3Tv.setText(name + "    " + count);
                break;
            case 3:
                mReaderAddress4Ll.setVisibility(View.VISIBLE);
                mReaderAddress4Tv.setText(name + "    " + count);
                break;
            case 4:
                mReaderAddress5Ll.setVisibility(View.VISIBLE);
                mReaderAddress5Tv.setText(name + "    " + count);
                break;
            default:
                break;
        }
    }

    /**
     * 画饼图
     */
    private void initPieCharts(ArrayList<SliceValue> list, String tip, String bottomText, PieChartView mPieChart) {
        // Ring chart with slice labels off. The centre circle has scale 0.6 and shows tip and
        // bottomText as two grey lines of size 12.
        PieChartData pieChartData = new PieChartData();
        pieChartData.setHasLabelsOnlyForSelected(false);
        pieChartData.setHasLabelsOutside(false);
        pieChartData.setHasLabels(false);
        pieChartData.setHasCenterCircle(true);
        pieChartData.setValues(list);
        pieChartData.setCenterCircleColor(Color.WHITE);
        pieChartData.setCenterCircleScale((float) 0.6);
        pieChartData.setCenterText1(tip);
        pieChartData.setCenterText1Color(getResources().getColor(R.color.text_grey));
        pieChartData.setCenterText1FontSize(12);
        pieChartData.setCenterText2(bottomText);
        pieChartData.setCenterText2Color(getResources().getColor(R.color.text_grey));
        pieChartData.setCenterText2FontSize(12);
        mPieChart.setCircleFillRatio(1.0f);
        mPieChart.setPieChartData(pieChartData);
    }

    /**
     * 绘制空饼图
     */
    private void initEmptyPieCharts(String centerText, String bottomText, PieChartView mPieChart) {
        // A single slice of value 1 fills the whole ring in the rank-one colour, since a lone
        // slice takes the full circle whatever its value. The centre scale here is 0.7, against
        // 0.6 for the data ring, so the placeholder ring is thinner.
        ArrayList<SliceValue> list = new ArrayList<>();
        list.add(new SliceValue(1, getPieColor(0)));
        PieChartData pieChartData = new PieChartData();
        pieChartData.setHasLabelsOnlyForSelected(false);
        pieChartData.setHasLabelsOutside(false);
        pieChartData.setHasLabels(false);
        pieChartData.setHasCenterCircle(true);
        pieChartData.setValues(list);
        pieChartData.setCenterCircleColor(Color.WHITE);
        pieChartData.setCenterCircleScale((float) 0.7);
        pieChartData.setCenterText1(centerText);
        pieChartData.setCenterText1Color(getResources().getColor(R.color.text_grey));
        pieChartData.setCenterText1FontSize(12);
        pieChartData.setCenterText2(bottomText);
        pieChartData.setCenterText2Color(getResources().getColor(R.color.text_grey));
        pieChartData.setCenterText2FontSize(12);
        mPieChart.setCircleFillRatio(1.0f);
        mPieChart.setPieChartData(pieChartData);
    }

    /**
     * Maps ranks 0 to 4 to five colour resources, and any other position falls back to the
     * rank-one colour. Both the pie slices and the placeholder slice take their colours from here.
     */
    private int getPieColor(int position) {
        switch (position) {
            case 0:
                return getResources().getColor(R.color.statics_one_color);
            case 1:
                return getResources().getColor(R.color.statics_two_color);
            case 2:
                return getResources().getColor(R.color.statics_three_color);
            case 3:
                return getResources().getColor(R.color.statics_four_color);
            case 4:
                return getResources().getColor(R.color.statics_five_color);
            default:
                return getResources().getColor(R.color.statics_one_color);
        }
    }


    /**
     * Counts finished requests. Each of the six requests started in initData calls this exactly
     * once, from either onError or onResponse, so the dialog closes only after the last one ends.
     * The check is for exactly 6 and initData resets the counter, so adding or removing a request
     * means changing this number.
     */
    private void closeLoadingDialog() {
        netFinish++;
        if (netFinish == 6) {
            // The dialog field may be null or already closed, so it is checked before it is
            // dismissed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Builds fresh chart data from the shared buffers on each call, so the buffers must be filled
     * before it runs. The three draw methods call it only after their sampling loops.
     */
    private void initLineChart(LineChartView mReaderTimeLcv) {
        Line line = new Line(mPointValues).setColor(Color.parseColor("#f76b5e")).setCubic(true);
        List<Line> lines = new ArrayList<>();
        line.setShape(ValueShape.CIRCLE);//折线图上每个数据点的形状  这里是圆形 （有三种 ：ValueShape.SQUARE  ValueShape.CIRCLE  ValueShape.DIAMOND）
        // This later call overrides setCubic(true) in the constructor chain above, so the segments
        // are drawn straight.
        line.setCubic(false);//曲线是否平滑，即是曲线还是折线
        line.setFilled(true);//是否填充曲线的面积
        line.setHasLabels(true);//曲线的数据坐标是否加上备注
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);//是否用线显示。如果为false 则没有曲线只有点显示
        line.setHasPoints(true);//是否显示圆点
        line.setStrokeWidth(2);//线条的粗细
        lines.add(line);
        LineChartData data = new LineChartData();
        data.setLines(lines);
        Axis axis = new Axis(); //X轴
        axis.setHasTiltedLabels(true);  //X坐标轴字体是斜的显示还是直的，true是斜的显示
        axis.setTextColor(Color.BLACK);  //设置字体颜色
        // The last call wins over the tilted setting two lines up, so the X labels are drawn
        // straight.
        axis.setHasTiltedLabels(false);  //X坐标轴字体是斜的显示还是直的，true是斜的显示
        axis.setTextSize(10); //设置字体大小
        axis.setMaxLabelChars(4); //坐标标签最多字符数
        axis.setValues(mAxisValues);  //填充X轴的坐标名称
        data.setAxisXBottom(axis); //x 轴在底部

        Axis axisY = new Axis();  //Y轴
        axisY.setMaxLabelChars(5);
        axisY.setTextColor(Color.BLACK);
        axisY.setTextSize(7);
        data.setAxisYLeft(axisY);  //Y轴设置在左边

        //设置是否能拖动
        mReaderTimeLcv.setInteractive(false);
        //设置是否可以缩放
        mReaderTimeLcv.setZoomEnabled(false);
        //设置容器水平滚动
        mReaderTimeLcv.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        mReaderTimeLcv.setLineChartData(data);
        mReaderTimeLcv.setVisibility(View.VISIBLE);
        // The current window is a copy of the full data range narrowed to x from 0 to 7, which is
        // eight sampled points. Example: with 24 source entries, the eight kept points fill
        // exactly this window.
        Viewport v = new Viewport(mReaderTimeLcv.getMaximumViewport());
        v.left = 0;
        v.right = 7;
        mReaderTimeLcv.setCurrentViewport(v);

        //设置点击展示Y轴数据
        mReaderTimeLcv.setValueSelectionEnabled(true);  //能否点击数据
    }
}
