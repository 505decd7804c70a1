/*
 * Shows member statistics for one app: a line chart of hourly browse, comment or ask counts picked
 * by three tabs, a sex-share pie and a top-five-province pie. onCreate reads the app id and token,
 * sets up shared state and calls initView, which starts a BaseTask with a loading message and
 * issues two async GET requests for the pies. doLongTask fetches and parses the browse and comment
 * series and returns the raw ask response; updateUI parses a string of that shape into the ask
 * list and then draws the browse series. Tab clicks redraw the chart from the already-filled lists
 * through drawLineChart, which resets the shared point, label and maximum fields each time.
 */
package com.fendevik.module_old.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.MemberAreaInfoEntity;
import com.fendevik.module_old.ui.entity.MemberHourInfoEntity;
import com.fendevik.module_old.ui.entity.MemberSexInfoEntity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the click listener, the class overrides doLongTask and updateUI from BaseActivity, so
 * the hour lists are filled by those two methods rather than by the tab handlers.
 */
public class MemberStatisticsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back_ll, area1_ll, area2_ll, area3_ll, area4_ll, area5_ll;
    private TextView tab1_tv, tab2_tv, tab3_tv, piesex_num1_tv, piesex_num2_tv, piesex_num3_tv, piearea_name1_tv, piearea_name2_tv,
            piearea_name3_tv, piearea_name4_tv, piearea_name5_tv, piearea_num1_tv, piearea_num2_tv, piearea_num3_tv, piearea_num4_tv, piearea_num5_tv;

    private FrameLayout view1_fl, view2_fl;
    private LineChartView lineChart;
    private PieChartView sex_pie, area_pie;

    private String token;
    /**
     * totalCount is the sum of the top-five province counts and only grows inside the area
     * callback; maxValue is the highest hourly count of the series being drawn, reset by each
     * drawLineChart.
     */
    private int appId, maxValue, totalCount;

    /**
     * Holds "browse", "comment" or "ask", so a click on the tab already shown does nothing.
     */
    private String currentTab;
    private Gson gson;
    private String browseResult, commentResult, askResult;
    private BaseTask task;
    private List<MemberHourInfoEntity> browseInfoEntities;
    private List<MemberHourInfoEntity> commentInfoEntities;
    private List<MemberHourInfoEntity> askInfoEntities;
    private List<MemberSexInfoEntity> memberSexInfoEntities;
    private List<MemberAreaInfoEntity> memberAreaInfoEntities;

    /**
     * Display flags shared by both pies; none is changed after this point, so both pies get
     * spacing 3, a center circle and no labels.
     */
    private boolean isExploded = true;
    private boolean isHasLabelsInside = false;
    private boolean isHasLabelsOutside = false;
    private boolean isHasCenterCircle = true;
    private boolean isPiesHasSelected = false;
    /**
     * Reused by both pies: each draw method replaces it with a new object before handing it to its
     * own view.
     */
    private PieChartData mPieChartData;
    private int[] pieSexColor, pieAreaColor;
    /**
     * Points and x-axis labels of the line currently shown; drawLineChart clears them before each
     * rebuild so tabs don't pile up.
     */
    private List<PointValue> mPointValues = new ArrayList<>();
    private List<AxisValue> mAxisValues = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_memberstatistics);

        // appId falls back to -1 when the starting intent carries no "appId" extra, and that value
        // is still sent to the server.
        appId = getIntent().getIntExtra("appId", -1);
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        totalCount = 0;
        maxValue = 0;
        currentTab = "browse";
        gson = new Gson();
        // Colors are picked by list position: entry 0 of the sex data takes the first color, entry
        // 1 the second, and so on.
        pieSexColor = new int[]{getResources().getColor(R.color.statistics_man), getResources().getColor(R.color.statistics_woman),
                getResources().getColor(R.color.statistics_other)};
        pieAreaColor = new int[]{getResources().getColor(R.color.statistics_area1), getResources().getColor(R.color.statistics_area2),
                getResources().getColor(R.color.statistics_area3), getResources().getColor(R.color.statistics_area4), getResources().getColor(R.color.statistics_area5)};
        // The three hour lists exist before initView runs, since initView starts the task whose
        // methods add to them.
        browseInfoEntities = new ArrayList<>();
        commentInfoEntities = new ArrayList<>();
        askInfoEntities = new ArrayList<>();
        initView();
    }

    private void initView() {
        back_ll = findViewById(R.id.statistics_ll_back);
        area1_ll = findViewById(R.id.statistics_ll_area1);
        area2_ll = findViewById(R.id.statistics_ll_area2);
        area3_ll = findViewById(R.id.statistics_ll_area3);
        area4_ll = findViewById(R.id.statistics_ll_area4);
        area5_ll = findViewById(R.id.statistics_ll_area5);
        tab1_tv = findViewById(R.id.statistics_tv_tab1);
        tab2_tv = findViewById(R.id.statistics_tv_tab2);
        tab3_tv = findViewById(R.id.statistics_tv_tab3);
        view1_fl = findViewById(R.id.statistics_fl_view1);
        view2_fl = findViewById(R.id.statistics_fl_view2);
        lineChart = findViewById(R.id.statistics_linechart);

        // Started before the pie views are looked up; the line chart view it will draw into was
        // found just above.
        task = new BaseTask(this, true, "数据加载中，请稍候...");
        task.execute();

        piesex_num1_tv = findViewById(R.id.statistics_tv_num1);
        piesex_num2_tv = findViewById(R.id.statistics_tv_num2);
        piesex_num3_tv = findViewById(R.id.statistics_tv_num3);
        sex_pie = findViewById(R.id.statistics_piechartview_sex);
        // Runs after the three percent views are found, because the async callback writes into
        // them.
        setSexPieDatas();

        piearea_name1_tv = findViewById(R.id.statistics_tv_area1);
        piearea_num1_tv = findViewById(R.id.statistics_tv_count1);
        piearea_name2_tv = findViewById(R.id.statistics_tv_area2);
        piearea_num2_tv = findViewById(R.id.statistics_tv_count2);
        piearea_name3_tv = findViewById(R.id.statistics_tv_area3);
        piearea_num3_tv = findViewById(R.id.statistics_tv_count3);
        piearea_name4_tv = findViewById(R.id.statistics_tv_area4);
        piearea_num4_tv = findViewById(R.id.statistics_tv_count4);
        piearea_name5_tv = findViewById(R.id.statistics_tv_area5);
        piearea_num5_tv = findViewById(R.id.statistics_tv_count5);

        area_pie = findViewById(R.id.statistics_piechartview_area);
        // Called after all five name and count views are found, since drawAreaPie fills them by
        // position.
        setAreaPieDatas();

        back_ll.setOnClickListener(this);
        tab1_tv.setOnClickListener(this);
        tab2_tv.setOnClickListener(this);
        tab3_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == back_ll) {
            this.finish();
            System.gc();
        } else if (v == tab1_tv) {
            // Browse tab: redraws from stored data, marks the left tab selected and shows only
            // view2_fl.
            if (!currentTab.equals("browse")) {
                currentTab = "browse";
                drawLineChart(browseInfoEntities);
                tab1_tv.setBackgroundResource(R.drawable.statistics_left_title_bg);
                tab2_tv.setBackgroundResource(R.drawable.statistics_lr_normal_bg);
                tab3_tv.setBackgroundResource(R.drawable.statistics_right_normal_bg);
                view1_fl.setVisibility(View.GONE);
                view2_fl.setVisibility(View.VISIBLE);
            }
        } else if (v == tab2_tv) {
            // Comment tab hides both view1_fl and view2_fl.
            if (!currentTab.equals("comment")) {
                currentTab = "comment";
                drawLineChart(commentInfoEntities);
                tab1_tv.setBackgroundResource(R.drawable.statistics_left_normal_bg);
                tab2_tv.setBackgroundResource(R.drawable.statistics_title_bg);
                tab3_tv.setBackgroundResource(R.drawable.statistics_right_normal_bg);
                view1_fl.setVisibility(View.GONE);
                view2_fl.setVisibility(View.GONE);
            }
        } else if (v == tab3_tv) {
            // Ask tab shows only view1_fl, the reverse of the browse tab.
            if (!currentTab.equals("ask")) {
                currentTab = "ask";
                drawLineChart(askInfoEntities);
                tab1_tv.setBackgroundResource(R.drawable.statistics_left_normal_bg);
                tab2_tv.setBackgroundResource(R.drawable.statistics_lr_normal_bg);
                tab3_tv.setBackgroundResource(R.drawable.statistics_right_title_bg);
                view1_fl.setVisibility(View.VISIBLE);
                view2_fl.setVisibility(View.GONE);
            }
        }
    }

    private void setSexPieDatas() {
        // A fresh list each call, so the pie is built only from this response.
        memberSexInfoEntities = new ArrayList<>();
        OkHttpUtils.get().url("https://adviser.example/groupapp/v1.0/member/getSexStat?")
            .addParams("appId", "" + appId).addHeader("Content-Type", "application/json").addHeader("token", token).build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showMsg(MemberStatisticsActivity.this, "数据获取失败，请稍后重试...");
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // errCode 0 means success; any other code shows the server's "message" as
                        // a toast and leaves the pie empty, while a malformed body is only
                        // printed.
                        if (jsonObject.getInt("errCode") == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            MemberSexInfoEntity memberSexInfoEntity;
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                // Each array element is read back as a JSON string and mapped by
                                // Gson into one entity, keeping server order.
                                memberSexInfoEntity = gson.fromJson(jsonArray.optString(i), MemberSexInfoEntity.class);
                                memberSexInfoEntities.add(memberSexInfoEntity);
                            }
                            drawSexPie(memberSexInfoEntities);
                        } else {
                            ToastUtil.showMsg(MemberStatisticsActivity.this, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
        });
    }

    /**
     * Slice sizes come from the raw counts, so the library draws the proportions; the text views
     * show the server's own percent values with a "%" suffix.
     */
    private void drawSexPie(List<MemberSexInfoEntity> sexInfoEntities) {
        List<SliceValue> values = new ArrayList<>();
        for (int i = 0, len = sexInfoEntities.size(); i < len; i++) {
            // Only three colors exist, so the list is expected to hold at most three entries; a
            // fourth index would be past the end of pieSexColor.
            SliceValue sliceValue = new SliceValue(sexInfoEntities.get(i).getCount(), pieSexColor[i]);
            values.add(sliceValue);
            // Entries past the third get a slice but no percent label.
            switch (i) {
                case 0:
                    piesex_num1_tv.setText(sexInfoEntities.get(i).getPercent() + "%");
                    break;
                case 1:
                    piesex_num2_tv.setText(sexInfoEntities.get(i).getPercent() + "%");
                    break;
                case 2:
                    piesex_num3_tv.setText(sexInfoEntities.get(i).getPercent() + "%");
                    break;
            }
        }
        mPieChartData = new PieChartData(values);
        mPieChartData.setHasLabels(isHasLabelsInside);
        mPieChartData.setHasLabelsOnlyForSelected(isPiesHasSelected);
        mPieChartData.setHasLabelsOutside(isHasLabelsOutside);
        mPieChartData.setHasCenterCircle(isHasCenterCircle);
        mPieChartData.setCenterCircleScale(0.5f);
        if (isExploded) {
            mPieChartData.setSlicesSpacing(3);
        }
        sex_pie.setPieChartData(mPieChartData);
    }

    private void setAreaPieDatas() {
        memberAreaInfoEntities = new ArrayList<>();
        // Requests the top provinces; the response is trimmed to five below to match the five rows
        // and five colors.
        OkHttpUtils.get().url("https://adviser.example/groupapp/v1.0/member/getProvinceTop5?")
                .addParams("appId", "" + appId).addHeader("Content-Type", "application/json").addHeader("token", token).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showMsg(MemberStatisticsActivity.this, "数据获取失败，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("errCode") == 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                int len = jsonArray.length();
                                MemberAreaInfoEntity memberAreaInfoEntity;
                                for (int i = 0; i < len; i++) {
                                    // Only indices 0 to 4 are kept. With counts 40, 30, 20, 10 and
                                    // 5, totalCount becomes 105.
                                    if (i < 5) {
                                        memberAreaInfoEntity = gson.fromJson(jsonArray.optString(i), MemberAreaInfoEntity.class);
                                        memberAreaInfoEntities.add(memberAreaInfoEntity);
                                        totalCount += memberAreaInfoEntity.getCount();
                                    }
                                }
                                drawAreaPie(memberAreaInfoEntities);
                            } else {
                                ToastUtil.showMsg(MemberStatisticsActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The loop runs one step past the end of the list; that extra step adds a slice whose value
     * equals the sum of the shown counts. With counts summing to 105, the province slices total
     * 105 and the extra slice is 105, so the provinces fill exactly half the circle.
     */
    private void drawAreaPie(List<MemberAreaInfoEntity> areaInfoEntities) {
        List<SliceValue> values = new ArrayList<>();
        for (int i = 0, len = areaInfoEntities.size(); i <= len; i++) {
            SliceValue sliceValue;
            // For each real entry, its row becomes visible and gets its province name and count;
            // rows for missing entries keep whatever visibility the layout gives them.
            if (i < len) {
                sliceValue = new SliceValue(areaInfoEntities.get(i).getCount(), pieAreaColor[i]);

                switch (i) {
                    case 0:
                        area1_ll.setVisibility(View.VISIBLE);
                        piearea_name1_tv.setText(areaInfoEntities.get(i).getProvince());
                        piearea_num1_tv.setText("" + areaInfoEntities.get(i).getCount());
                        break;
                    case 1:
                        area2_ll.setVisibility(View.VISIBLE);
                        piearea_name2_tv.setText(areaInfoEntities.get(i).getProvince());
                        piearea_num2_tv.setText("" + areaInfoEntities.get(i).getCount());
                        break;
                    case 2:
                        area3_ll.setVisibility(View.VISIBLE);
                        piearea_name3_tv.setText(areaInfoEntities.get(i).getProvince());
                        piearea_num3_tv.setText("" + areaInfoEntities.get(i).getCount());
                        break;
                    case 3:
                        area4_ll.setVisibility(View.VISIBLE);
                        piearea_name4_tv.setText(areaInfoEntities.get(i).getProvince());
                        piearea_num4_tv.setText("" + areaInfoEntities.get(i).getCount());
                        break;
                    case 4:
                        area5_ll.setVisibility(View.VISIBLE);
                        piearea_name5_tv.setText(areaInfoEntities.get(i).getProvince());
                        piearea_num5_tv.setText("" + areaInfoEntities.get(i).getCount());
                        break;
                }
            } else {
               // The filler slice uses the statistics_man color; with an empty list it is the only
               // slice and its value is whatever totalCount holds.
               sliceValue = new SliceValue(totalCount, getResources().getColor(R.color.statistics_man));
            }
            values.add(sliceValue);
        }

        mPieChartData = new PieChartData(values);
        mPieChartData.setHasLabels(isHasLabelsInside);
        mPieChartData.setHasLabelsOnlyForSelected(isPiesHasSelected);
        mPieChartData.setHasLabelsOutside(isHasLabelsOutside);
        mPieChartData.setHasCenterCircle(isHasCenterCircle);
        mPieChartData.setCenterCircleScale(0.5f);
        if (isExploded) {
            mPieChartData.setSlicesSpacing(3);
        }
        area_pie.setPieChartData(mPieChartData);
        // Turns the chart by 180 degrees, with animation, then turns off touch rotation so users
        // can't move the half-circle.
        area_pie.setChartRotation(180, true);
        area_pie.setChartRotationEnabled(false);
    }

    @Override
    public String doLongTask() {
        browseResult = HttpOperate.getInstance().getBrowseOfMember(appId, token);
        try {
            JSONObject jsonObject = new JSONObject(browseResult);
            if (jsonObject.getInt("errCode") == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                MemberHourInfoEntity memberHourInfoEntity;
                int i, len = jsonArray.length();
                for (i = 0; i < len; i++) {
                    // Keeps every third entry, indices 0, 3, 6 and so on; with 24 hourly entries
                    // this leaves 8 points, at hours 0, 3, ... 21.
                    if (i % 3 == 0) {
                        memberHourInfoEntity = gson.fromJson(jsonArray.optString(i), MemberHourInfoEntity.class);
                        browseInfoEntities.add(memberHourInfoEntity);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Same parsing as the browse block; a non-zero errCode leaves commentInfoEntities empty
        // without any message.
        commentResult = HttpOperate.getInstance().getCommentOfMember(appId, token);
        try {
            JSONObject jsonObject = new JSONObject(commentResult);
            if (jsonObject.getInt("errCode") == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                MemberHourInfoEntity memberHourInfoEntity;
                int i, len = jsonArray.length();
                for (i = 0; i < len; i++) {
                    if (i % 3 == 0) {
                        memberHourInfoEntity = gson.fromJson(jsonArray.optString(i), MemberHourInfoEntity.class);
                        commentInfoEntities.add(memberHourInfoEntity);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return HttpOperate.getInstance().getAskOfMember(appId, token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // A null or empty result shows the failure toast, but the browse chart below is drawn in
        // both cases.
        if (result != null && !result.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("errCode") == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    MemberHourInfoEntity memberHourInfoEntity;
                    int i, len = jsonArray.length();
                    for (i = 0; i < len; i++) {
                        // Same every-third-entry sampling as in doLongTask, so all three tabs
                        // share one x-axis spacing.
                        if (i % 3 == 0) {
                            memberHourInfoEntity = gson.fromJson(jsonArray.optString(i), MemberHourInfoEntity.class);
                            askInfoEntities.add(memberHourInfoEntity);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showMsg(MemberStatisticsActivity.this, "数据获取失败，请稍后重试...");
        }

        // Browse is the default tab set in onCreate, so the first chart matches the selected tab.
        drawLineChart(browseInfoEntities);
    }

    /**
     * The order matters: the labels and the points must be rebuilt first, because getAxisPoints
     * sets maxValue, which initLineChart then uses for the y-axis.
     */
    private void drawLineChart(List<MemberHourInfoEntity> memberHourInfoEntities) {
        maxValue = 0;
        mPointValues.clear();
        mAxisValues.clear();
        getAxisLables(memberHourInfoEntities);
        getAxisPoints(memberHourInfoEntities);
        initLineChart(lineChart);
    }

    private void initLineChart(LineChartView lineChart) {
        // setCubic(true) here is undone by setCubic(false) below, so segments are straight; the
        // area under the line is filled and each point is labeled with its value.
        Line line = new Line(mPointValues).setColor(getResources().getColor(R.color.statistics_man)).setCubic(true);
        List<Line> lines = new ArrayList<>();
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);
        line.setFilled(true);
        line.setHasLabels(true);
        line.setHasLines(true);
        line.setHasPoints(true);
        line.setStrokeWidth(2);
        lines.add(line);
        LineChartData lineChartData = new LineChartData();
        lineChartData.setLines(lines);
        //坐标轴
        Axis axisX = new Axis();
        // The later setHasTiltedLabels(false) wins, so x labels are drawn level.
        axisX.setHasTiltedLabels(true);
        axisX.setTextColor(Color.BLACK);
        axisX.setHasTiltedLabels(false);
        axisX.setTextSize(10);
        axisX.setMaxLabelChars(4);
        axisX.setValues(mAxisValues);

        Axis axisY = new Axis();
        axisY.setMaxLabelChars(5);
        axisY.setTextColor(Color.BLACK);
        axisY.setTextSize(7);
        // Adding 8 keeps maxValue at 8 or more, so the step maxValue / 8 is at least 1 and the
        // tick loop always ends.
        maxValue += 8;
        List<AxisValue> axisYValues = new ArrayList<>();
        // maxValue / 8 is integer division, then added to a Float. For a peak count of 20,
        // maxValue is 28 and the step is 3, giving ticks 0.0, 3.0, ... 27.0 with labels like
        // "3.0". For an all-zero series, maxValue is 8 and the ticks run from 0.0 to 7.0.
        for (Float i = 0f; i < maxValue; i = i + maxValue / 8) {
            axisYValues.add(new AxisValue(i, i.toString().toCharArray()));
        }
        axisY.setValues(axisYValues);
        lineChartData.setAxisYLeft(axisY);

        lineChartData.setAxisXBottom(axisX);
        lineChartData.setValueLabelBackgroundAuto(false);
        lineChartData.setValueLabelBackgroundColor(Color.BLUE);
        lineChartData.setValueLabelBackgroundEnabled(false);
        lineChartData.setValueLabelsTextColor(Color.RED);
        lineChartData.setValueLabelTextSize(15);
        lineChartData.setValueLabelTypeface(Typeface.MONOSPACE);

        // Touch interaction and zoom are off; the chart only scrolls horizontally inside its
        // container.
        lineChart.setInteractive(false);
        lineChart.setZoomEnabled(false);
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        lineChart.setLineChartData(lineChartData);
        lineChart.setVisibility(View.VISIBLE);

        // Copies the viewport the library computed from the data and pins its bottom to 0 so the
        // y-axis always starts at zero, then uses it both as the limit and as the animated visible
        // area.
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.bottom = 0;
        lineChart.setMaximumViewport(v);
        lineChart.setCurrentViewportWithAnimation(v);
    }

    private void getAxisLables(List<MemberHourInfoEntity> memberHourInfoEntities) {
        for (int i = 0; i < memberHourInfoEntities.size(); i++) {
            // The x positions are list indices 0, 1, 2 ..., so each label lines up with the point
            // of the same index added in getAxisPoints.
            mAxisValues.add(new AxisValue(i).setLabel(memberHourInfoEntities.get(i).getHour()));
        }
    }

    private void getAxisPoints(List<MemberHourInfoEntity> memberHourInfoEntities) {
        for (int i = 0; i < memberHourInfoEntities.size(); i++) {
            // Each point is (index, count); a count above the running maxValue replaces it,
            // leaving the series peak for the y-axis.
            mPointValues.add(new PointValue(i, memberHourInfoEntities.get(i).getCount()));
            if (maxValue < memberHourInfoEntities.get(i).getCount()) {
                maxValue = memberHourInfoEntities.get(i).getCount();
            }
        }
    }
}
