/*
 * Loads ReaderStaticsActivity against served statistics answers and checks the totals, the
 * newest-readers list, the three pie charts and the hourly line chart built from them. The hours
 * helper writes a day of hourly counts as JSON under whatever field names an endpoint uses. points
 * and slices read a chart's values back as plain lists for comparison. The first test serves all
 * nine endpoints and waits for nine requests; the second serves only a failing distribution and an
 * empty newest list, then checks the fallbacks.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.JobTest;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

/** The editor's reader statistics: totals, newest readers, TOP5 rings and the hour chart. */
public class ReaderStaticsActivityTest extends JobTest {
    /**
     * Path prefix shared by the analysis endpoints; each serve call appends one endpoint name.
     */
    private static final String STATIS = "api.example/analysisengine/v1.0/adviserStatis/";

    /** The counts as a day of hours, under the two names the backend gives them. */
    public static String hours(String hourKey, String countKey, int... counts) {
        StringBuilder list = new StringBuilder();
        // Each index becomes an hour label. For hourKey "hour", countKey "count" and counts 4, 0,
        // 9, the data is
        // [{'hour':'0点','count':4},{'hour':'1点','count':0},{'hour':'2点','count':9}].
        for (int i = 0; i < counts.length; i++) {
            list.append(i == 0 ? "" : ",").append("{'").append(hourKey).append("':'").append(i).append("点','")
                    .append(countKey).append("':").append(counts[i]).append('}');
        }
        return "{'errCode':0,'data':[" + list + "]}";
    }

    /** The heights of the chart's points. */
    public static String points(LineChartView chart) {
        List<Float> ys = new ArrayList<>();
        // Only the first line of the chart is read, since the chart draws one series at a time.
        for (PointValue point : chart.getLineChartData().getLines().get(0).getValues()) ys.add(point.getY());
        return ys.toString();
    }

    /** The sizes of the ring's slices. */
    public static String slices(View chart) {
        List<Float> values = new ArrayList<>();
        // The cast is needed because callers pass the view as found, typed as View.
        for (SliceValue slice : ((PieChartView) chart).getPieChartData().getValues()) values.add(slice.getValue());
        return values.toString();
    }

    @Test
    public void showsTheReadersInNumbersRingsAndHours() throws Exception {
        serve(STATIS + "topNewBrowers", "{'errCode':0,'data':[{'nickName':'小林','beforeTime':7200},{'nickName':'阿青','beforeTime':30}]}");
        serve(STATIS + "totalBrowseNum", "{'errCode':0,'data':{'browseNum':1280}}");
        serve("api.example/readercenter/v1.0/reader/getReaderCount", "{'errCode':0,'data':356}");
        serve("api.example/readercenter/v1.0/reader/getDistribution", "{'errCode':0,'data':["
                + "{'province':'湖北','percent':60.0},{'province':'广东','percent':40.0}]}");
        serve(STATIS + "purLabelBrowseTop", "{'errCode':0,'data':[{'purLableName':'备考','count':9}]}");
        serve(STATIS + "proLabelBrowseTop", "{'errCode':0,'data':[{'proLableName':'教辅','count':7},{'proLableName':'童书','count':3}]}");
        serve(STATIS + "browserNumOfTimeGap", hours("hour", "count", 4, 0, 0, 9, 0, 0, 2));
        serve(STATIS + "timeGapOfScanQr", hours("hour", "count", 1, 0, 0, 5));
        // The buying hours use the field names hourTime and salesVolumn, which is why hours takes
        // the keys as arguments.
        serve("api.example/tradecenter/v1.0/orderForm/getBuyHourTimeByAdviser", hours("hourTime", "salesVolumn", 3, 0, 0, 8));

        ReaderStaticsActivity activity = Robolectric.buildActivity(ReaderStaticsActivity.class).setup().get();
        RecyclerView newest = activity.findViewById(R.id.reader_statics_list_rv);
        LineChartView hours = activity.findViewById(R.id.reader_statics_time_lcv);
        // Nine requests, one per served endpoint, plus two bound rows and the second type label,
        // show that every section has answered.
        Screens.waitFor(() -> backend.requests().size() == 9 && newest.getChildCount() == 2 && text(activity, R.id.reader_statics_type2_tv).equals("童书"));
        Screens.settle(); // the hours of buying and scanning are only kept until their tabs show
        query("/readercenter/v1.0/reader/getReaderCount");
        assertEquals("1280", text(activity, R.id.reader_statics_browser_count_tv));
        assertEquals("356", text(activity, R.id.reader_count_icon_tv));
        assertEquals("小林", Screens.text(newest, 0, R.id.reader_statics_top_new_name_tv));
        // beforeTime 7200 is shown as two hours ago.
        assertEquals("2小时前", Screens.text(newest, 0, R.id.reader_statics_top_new_time_tv));

        // a slice by share and a row each, the rest hidden
        assertEquals("[60.0, 40.0]", slices(activity.findViewById(R.id.reader_statics_address_pcv)));
        assertEquals("广东", text(activity, R.id.reader_statics_address2_tv));
        // Only two provinces came back, so the third row stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.reader_statics_address3_ll).getVisibility());
        // The purpose ring has one slice, from its single label's count of 9.
        assertEquals("[9.0]", slices(activity.findViewById(R.id.reader_statics_purpose_pcv)));
        assertEquals("[7.0, 3.0]", slices(activity.findViewById(R.id.reader_statics_type_pcv)));

        // every third hour: browsing first, then buying and scanning on their tabs
        assertEquals("[4.0, 9.0, 2.0]", points(hours));
        // The second axis value is labelled with hour 3, because the axis keeps the same
        // every-third hours as the points.
        assertEquals("3点", new String(hours.getLineChartData().getAxisXBottom().getValues().get(1).getLabelAsChars()));
        Screens.click(activity.findViewById(R.id.reader_statics_buy_time_tv));
        assertEquals("[3.0, 8.0]", points(hours));
        Screens.click(activity.findViewById(R.id.reader_statics_scan_time_tv));
        assertEquals("[1.0, 5.0]", points(hours));

        Screens.click(activity.findViewById(R.id.reader_statics_list_tv));
        // The list link opens ReaderListActivity.
        assertEquals(ReaderListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSectionTheBackendFailsOrLeavesEmptyShowsUnknownOrSaysSo() throws Exception {
        // The distribution answers with an error code rather than data.
        serve("api.example/readercenter/v1.0/reader/getDistribution", "{'errCode':30001,'message':'无权限'}");
        // A null data list leaves the newest-readers list with no rows.
        serve(STATIS + "topNewBrowers", "{'errCode':0,'data':null}");
        ReaderStaticsActivity activity = Robolectric.buildActivity(ReaderStaticsActivity.class).setup().get();
        PieChartView regions = activity.findViewById(R.id.reader_statics_address_pcv);
        // The browse total is not served, so its failure toast appears. The ring falls back to a
        // single slice.
        Screens.waitFor(() -> regions.getPieChartData().getValues().size() == 1 && ShadowToast.showedToast("浏览总数加载失败，请稍后重试"));
        Screens.settle();
        // The fallback ring is one slice of 1, with TOP5 in its centre and the first row labelled
        // as unknown.
        assertEquals("[1.0]", slices(regions));
        assertEquals("TOP5", new String(regions.getPieChartData().getCenterText2()));
        assertEquals("未知", text(activity, R.id.reader_statics_address1_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.reader_statics_address2_ll).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.reader_statics_list_rv)).getAdapter().getItemCount());
        // Failed or empty sections do not close the screen.
        assertFalse(activity.isFinishing());
    }
}
