/*
 * Shows one line chart per ViewPager page, each plotting one list of hourly member entries.
 * instantiateItem inflates a page, fills its chart through drawLineChart and adds it to the
 * container. drawLineChart resets the point and label lists, fills them from that page's entries,
 * then builds the chart data from them. destroyItem removes the page view and keeps it in a cache
 * that holds at most one view.
 */
package com.fendevik.module_old.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.MemberHourInfoEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class MemberStatistics_ViewPager_Adapter extends PagerAdapter {
    /**
     * One inner list per page; each inner list is the series that page plots.
     */
    private List<List<MemberHourInfoEntity>> datas = null;
    private Context mContext;
    private LinkedList<View> mViewCache = null;
    private LayoutInflater mLayoutInflater = null;
    private List<PointValue> mPointValues = new ArrayList<>();
    private List<AxisValue> mAxisValues = new ArrayList<>();

    public MemberStatistics_ViewPager_Adapter(List<List<MemberHourInfoEntity>> datas, Context context) {
        this.datas = datas;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mViewCache = new LinkedList<View>();
    }

    @Override
    public int getCount() {
        // The page count equals the number of inner lists.
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // PagerAdapter's default reports every page as unchanged, so notifyDataSetChanged keeps
        // the pages already built.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View customView = mLayoutInflater.inflate(R.layout.memberstatistics_viewpager_item, null, false);

        ViewHolder holder = new ViewHolder();
        holder.lineChart = (LineChartView) customView.findViewById(R.id.item_linechart);
        drawLineChart(holder.lineChart, datas.get(position));
        // The page fills the pager in width and height. The view itself is returned as the page
        // key, which isViewFromObject compares by identity.
        container.addView(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return customView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cache is emptied before the add, so it never holds more than the last removed view.
        if (mViewCache.size() > 0) {
            mViewCache.clear();
        }

        View customView = (View) object;
        container.removeView(customView);
        mViewCache.add(customView);
    }

    private void drawLineChart(LineChartView lineChart, List<MemberHourInfoEntity> entities) {
        // Each page gets its own point and label lists, since its chart keeps references to them;
        // otherwise values from an earlier page would pile up.
        mPointValues = new ArrayList<>();
        mAxisValues = new ArrayList<>();
        getAxisLables(entities);
        getAxisPoints(entities);
        initLineChart(lineChart);
    }

    /**
     * 初始化折线图
     */
    private void initLineChart(LineChartView lineChart) {
        Line line = new Line(mPointValues).setColor(Color.BLUE).setCubic(true);
        List<Line> lines = new ArrayList<Line>();
        line.setShape(ValueShape.CIRCLE);//折线图上每个顶点形状,SQUARE（正方形） CIRCLE（圆形） DIAMOND（菱形）
        line.setCubic(true);//曲线是否平滑
        line.setFilled(true);//是否填充曲线的面积
        line.setHasLabelsOnlyForSelected(true);//点击数据坐标提示数据
        line.setHasLines(true);//是否用线显示。如果为false 则没有曲线只有点显示
        line.setHasPoints(true);//是否显示圆点 如果为false 则没有原点只有点显示（每个数据点都是个大的圆点）
        lines.add(line);
        LineChartData data = new LineChartData();
        data.setLines(lines);
        //坐标轴
        Axis axisX = new Axis(); //X轴
        axisX.setHasTiltedLabels(true);  //X轴下面坐标轴字体是斜的显示还是直的，true是斜的显示
        axisX.setTextColor(Color.BLACK);  //设置字体颜色
        axisX.setHasTiltedLabels(false);  //设置是否斜着显示横坐标
        axisX.setTextSize(10);//设置字体大小
        axisX.setMaxLabelChars(25); //坐标标签最多字符数
        axisX.setValues(mAxisValues);  //填充X轴的坐标名称
        data.setAxisXBottom(axisX); //x 轴在底部

        // Y轴是根据数据的大小自动设置Y轴上限
        Axis axisY = new Axis();  //Y轴
        axisY.setMaxLabelChars(5);
        axisY.setTextColor(Color.BLACK);
        axisY.setTextSize(7);
        data.setAxisYLeft(axisY);  //Y轴设置在左边

        //设置行为属性，不支持缩放，支持水平滑动
        lineChart.setInteractive(true);
        lineChart.setZoomEnabled(false);
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);

        // 隐现宽度
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        // Shows x from 0 to 14 of the full range, with zoom turned off. With 24 hourly points,
        // about 15 are visible and the rest are reached by scrolling horizontally.
        v.left = 0;
        v.right = 14;
        lineChart.setCurrentViewport(v);
    }

    /**
     * X 轴的显示
     */
    private void getAxisLables(List<MemberHourInfoEntity> entities) {
        for (int i = 0; i < entities.size(); i++) {
            // Only even indices get the hour as their label and odd ones get a blank label, so 24
            // entries yield labels at 0, 2, ..., 22.
            if (i % 2 == 0) {
                mAxisValues.add(new AxisValue(i).setLabel(entities.get(i).getHour()));
            } else {
                mAxisValues.add(new AxisValue(i).setLabel(""));
            }
        }
    }

    /**
     * 图表的每个点的显示
     */
    private void getAxisPoints(List<MemberHourInfoEntity> entities) {
        for (int i = 0; i < entities.size(); i++) {
            // The x value is the list index, matching the axis label positions, and y is the
            // entry's count.
            mPointValues.add(new PointValue(i, entities.get(i).getCount()));
        }
    }

    /**
     * Used only inside instantiateItem to hold the chart reference; it is not attached to the page
     * view.
     */
    public final class ViewHolder {
        LineChartView lineChart;
    }
}
