/*
 * Opens the member statistics screen for app 21 and checks the five requests it makes. Those
 * replies fill two pie charts (sex and top provinces) and one line chart of active hours, which
 * the tabs switch. Every endpoint is served before the activity starts. The test then waits until
 * all five requests have gone out and the last part of each view is drawn, because the replies
 * arrive asynchronously. The hours series and the slices and points readers are shared with
 * ReaderStaticsActivityTest.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.ReaderStaticsActivityTest.hours;
import static com.fendevik.module_old.ui.activity.ReaderStaticsActivityTest.points;
import static com.fendevik.module_old.ui.activity.ReaderStaticsActivityTest.slices;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.JobTest;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import lecho.lib.hellocharts.view.LineChartView;

/** The members of a reader group: by sex, by province, and their hours of browsing, comments and questions. */
public class MemberStatisticsActivityTest extends JobTest {

    @Test
    public void showsTheGroupsMembersAndTheirActiveHoursByTab() throws Exception {
        // The second sex entry's percent string is what shows as 40% in the second label.
        serve("adviser.example/groupapp/v1.0/member/getSexStat", "{'errCode':0,'data':[{'count':60,'percent':'60'},{'count':40,'percent':'40'}]}");
        // Only two provinces are served, so the third province row stays hidden and the second row
        // shows 广东 with count 30.
        serve("adviser.example/groupapp/v1.0/member/getProvinceTop5", "{'errCode':0,'data':[{'province':'湖北','count':40},{'province':'广东','count':30}]}");
        serve("backend.example/groupapp/v1.0/browseRecord/browseActiveHour", hours("hour", "count", 4, 0, 0, 30));
        serve("backend.example/groupapp/v1.0/topic/commentActiveHour", hours("hour", "count", 2));
        serve("backend.example/groupapp/v1.0/topic/askActiveHour", hours("hour", "count", 1, 9, 9, 5));
        // appId 21 is the only extra, and it reaches the sex and question queries checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberStatisticsActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("appId", 21);
        MemberStatisticsActivity activity = Robolectric.buildActivity(MemberStatisticsActivity.class, intent).setup().get();
        LineChartView chart = activity.findViewById(R.id.statistics_linechart);
        // Waiting on all these conditions together keeps the asserts from running while some
        // replies are still pending. The line check expects the first tab's two browsing points.
        Screens.waitFor(() -> backend.requests().size() == 5 && chart.getLineChartData().getLines().get(0).getValues().size() == 2
                && text(activity, R.id.statistics_tv_num2).equals("40%") && text(activity, R.id.statistics_tv_area2).equals("广东"));
        assertEquals("appId=21", query("/groupapp/v1.0/member/getSexStat"));
        assertEquals("appId=21", query("/groupapp/v1.0/topic/askActiveHour"));

        // The slice values follow the served counts in order.
        assertEquals("[60.0, 40.0]", slices(activity.findViewById(R.id.statistics_piechartview_sex)));
        // the provinces fill half the ring: their sum is one more slice
        assertEquals("[40.0, 30.0, 70.0]", slices(activity.findViewById(R.id.statistics_piechartview_area)));
        assertEquals("30", text(activity, R.id.statistics_tv_count2));
        assertEquals(View.GONE, activity.findViewById(R.id.statistics_ll_area3).getVisibility());

        // browsing every third hour, on an axis from 0 past the peak: 30 + 8 in steps of 38 / 8
        assertEquals("[4.0, 30.0]", points(chart));
        // Axis labels are stored as char arrays, so the label at index 1 is turned into a String
        // before it is compared.
        assertEquals("4.0", new String(chart.getLineChartData().getAxisYLeft().getValues().get(1).getLabelAsChars()));
        // Each tab swaps the chart to its own series: comments show one point and questions show
        // two.
        Screens.click(activity.findViewById(R.id.statistics_tv_tab2));
        assertEquals("[2.0]", points(chart));
        Screens.click(activity.findViewById(R.id.statistics_tv_tab3));
        assertEquals("[1.0, 5.0]", points(chart));
        // The chart frame is still visible after switching to the third tab.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.statistics_fl_view1).getVisibility());
    }
}
