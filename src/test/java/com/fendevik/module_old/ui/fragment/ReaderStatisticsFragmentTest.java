/*
 * Hosts the reader statistics fragment on its own and checks what it draws from served answers. It
 * covers a pie of reader regions, bar rows of browsed labels scaled against the top count, and an
 * hourly line chart. Two tabs are then switched: purchase labels and buying hours. serve, text,
 * query and backend come from JobTest; hours, points and slices come from
 * ReaderStaticsActivityTest.
 */
package com.fendevik.module_old.ui.fragment;

import static com.fendevik.module_old.ui.activity.ReaderStaticsActivityTest.hours;
import static com.fendevik.module_old.ui.activity.ReaderStaticsActivityTest.points;
import static com.fendevik.module_old.ui.activity.ReaderStaticsActivityTest.slices;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.JobTest;
import host.Screens;

import org.junit.Test;

import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;
import org.robolectric.shadows.ShadowDialog;

/** The reader portrait: where readers live, what they scan and buy, and when. */
public class ReaderStatisticsFragmentTest extends JobTest {
    /**
     * Shared prefix of three of the served statistics paths.
     */
    private static final String STATIS = "stats-backend.example/analysisengine/v1.0/adviserStatis/";

    /** A bar's fill against its scale. */
    static String bar(View root, int id) {
        // Formatted as progress/max, e.g. "20/50" for a count of 20 against a top count of 50.
        ProgressBar bar = root.findViewById(id);
        return bar.getProgress() + "/" + bar.getMax();
    }

    @Test
    public void drawsRegionsBarsAndHoursAndSwitchesTabs() throws Exception {
        serve("stats-backend.example/readercenter/v1.0/reader/getDistribution", "{'errCode':0,'data':["
                + "{'province':'湖北','count':30,'percent':60.0},{'province':'广东','count':20,'percent':40.0}]}");
        serve(STATIS + "proLabelBrowseTop", "{'errCode':0,'data':[{'proLableName':'教辅','count':50},{'proLableName':'童书','count':20}]}");
        serve(STATIS + "purLabelBrowseTop", "{'errCode':0,'data':[{'purLableName':'备考','count':8}]}");
        serve(STATIS + "browserNumOfTimeGap", hours("hour", "count", 4, 1, 1, 6));
        serve("stats-backend.example/tradecenter/v1.0/orderForm/getBuyHourTimeByAdviser", hours("hourTime", "salesVolumn", 2, 9));

        View view = Screens.host(new ReaderStatisticsFragment()).getView();
        Dialog loading = ShadowDialog.getLatestDialog(); // closed once all six answers came
        LineChartView hours = view.findViewById(R.id.reader_time_lcv);
        // The answers are drawn independently, so the wait combines several signs before any
        // assertion: the loading dialog closed, six requests made, the second label, the second
        // region and two points on the line.
        Screens.waitFor(() -> !loading.isShowing() && backend.requests().size() == 6 && text(view, R.id.reader_thick_two_name_tv).equals("童书")
                && text(view, R.id.reader_address2_tv).startsWith("广东") && hours.getLineChartData().getLines().get(0).getValues().size() == 2);
        query("/readercenter/v1.0/reader/getDistribution");
        PieChartView regions = view.findViewById(R.id.pie_chart);
        // The slices are the served percents, 60.0 and 40.0.
        assertEquals("[60.0, 40.0]", slices(regions));
        assertEquals("（单位：人）", new String(regions.getPieChartData().getCenterText2()));
        assertEquals("湖北    30", text(view, R.id.reader_address1_tv));
        // Only two regions were served, so the third region row is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.reader_address3_ll).getVisibility());
        // bars against the first, biggest count
        assertEquals("50/50", bar(view, R.id.reader_thick_one_pb));
        assertEquals("20/50", bar(view, R.id.reader_thick_two_pb));
        assertEquals("[4.0, 6.0]", points(hours));

        // The purchase-label tab rescales its bars against its own top count, giving "8/8" for the
        // single entry, and hides the unused second row.
        Screens.click(view.findViewById(R.id.reader_scan_pur_tv));
        assertEquals("备考", text(view, R.id.reader_thick_one_name_tv));
        assertEquals("8/8", bar(view, R.id.reader_thick_one_pb));
        assertEquals(View.GONE, view.findViewById(R.id.reader_thick_two_ll).getVisibility());
        // The buying-time tab redraws the same line chart from the order-time answer, which holds
        // one point.
        Screens.click(view.findViewById(R.id.reader_buy_time_tv));
        assertEquals("[2.0]", points(hours));
    }
}
