package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The editor's reader statistics: totals, newest readers, TOP5 rings and the hour chart. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class ReaderStaticsActivityTest {
    private static final String STATIS = "api.example/analysisengine/v1.0/adviserStatis/";

    private final File data = new File("target/backend-data/ReaderStaticsActivityTest");

    @Rule public final Backend backend = new Backend(data);

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    private static String hours(String hourKey, String countKey, int... counts) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < counts.length; i++) {
            list.append(i == 0 ? "" : ",").append("{\"").append(hourKey).append("\":\"").append(i).append("点\",\"")
                    .append(countKey).append("\":").append(counts[i]).append('}');
        }
        return "{\"errCode\":0,\"data\":[" + list + "]}";
    }

    static List<Float> points(LineChartView chart) {
        List<Float> ys = new ArrayList<>();
        for (PointValue point : chart.getLineChartData().getLines().get(0).getValues()) ys.add(point.getY());
        return ys;
    }

    static List<Float> slices(PieChartView chart) {
        List<Float> values = new ArrayList<>();
        for (SliceValue slice : chart.getPieChartData().getValues()) values.add(slice.getValue());
        return values;
    }

    private static String text(ReaderStaticsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheReadersInNumbersRingsAndHours() throws Exception {
        Screens.serve(data, STATIS + "topNewBrowers", "{\"errCode\":0,\"data\":[{\"nickName\":\"小林\",\"beforeTime\":7200},{\"nickName\":\"阿青\",\"beforeTime\":30}]}");
        Screens.serve(data, STATIS + "totalBrowseNum", "{\"errCode\":0,\"data\":{\"browseNum\":1280}}");
        Screens.serve(data, "api.example/readercenter/v1.0/reader/getReaderCount", "{\"errCode\":0,\"data\":356}");
        Screens.serve(data, "api.example/readercenter/v1.0/reader/getDistribution", "{\"errCode\":0,\"data\":["
                + "{\"province\":\"湖北\",\"count\":30,\"percent\":60.0},{\"province\":\"广东\",\"count\":20,\"percent\":40.0}]}");
        Screens.serve(data, STATIS + "purLabelBrowseTop", "{\"errCode\":0,\"data\":[{\"purLableName\":\"备考\",\"count\":9}]}");
        Screens.serve(data, STATIS + "proLabelBrowseTop", "{\"errCode\":0,\"data\":[{\"proLableName\":\"教辅\",\"count\":7},{\"proLableName\":\"童书\",\"count\":3}]}");
        Screens.serve(data, STATIS + "browserNumOfTimeGap", hours("hour", "count", 4, 0, 0, 9, 0, 0, 2));
        Screens.serve(data, STATIS + "timeGapOfScanQr", hours("hour", "count", 1, 0, 0, 5));
        Screens.serve(data, "api.example/tradecenter/v1.0/orderForm/getBuyHourTimeByAdviser", hours("hourTime", "salesVolumn", 3, 0, 0, 8));

        ReaderStaticsActivity activity = Robolectric.buildActivity(ReaderStaticsActivity.class).setup().get();
        RecyclerView newest = activity.findViewById(R.id.reader_statics_list_rv);
        LineChartView hoursChart = activity.findViewById(R.id.reader_statics_time_lcv);
        Screens.waitFor(() -> backend.requests().size() == 9 && newest.getChildCount() == 2 && text(activity, R.id.reader_statics_type2_tv).equals("童书"));
        assertEquals("editor-token", backend.take("/readercenter/v1.0/reader/getReaderCount").headers.get("token"));

        assertEquals("1280", text(activity, R.id.reader_statics_browser_count_tv));
        assertEquals("356", text(activity, R.id.reader_count_icon_tv));
        assertEquals("小林", Screens.text(newest, 0, R.id.reader_statics_top_new_name_tv));
        assertEquals("2小时前", Screens.text(newest, 0, R.id.reader_statics_top_new_time_tv));
        assertEquals("刚刚", Screens.text(newest, 1, R.id.reader_statics_top_new_time_tv));

        // the regions: a slice by share and a row each, the rest hidden
        PieChartView regions = activity.findViewById(R.id.reader_statics_address_pcv);
        assertEquals("[60.0, 40.0]", slices(regions).toString());
        assertEquals("地域分布", new String(regions.getPieChartData().getCenterText1()));
        assertEquals("广东", text(activity, R.id.reader_statics_address2_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.reader_statics_address3_ll).getVisibility());
        assertEquals("[9.0]", slices(activity.findViewById(R.id.reader_statics_purpose_pcv)).toString());
        assertEquals("[7.0, 3.0]", slices(activity.findViewById(R.id.reader_statics_type_pcv)).toString());

        // the hour chart takes every third hour: browsing first, then buying on its tab
        assertEquals("[4.0, 9.0, 2.0]", points(hoursChart).toString());
        assertEquals("3点", new String(hoursChart.getLineChartData().getAxisXBottom().getValues().get(1).getLabelAsChars()));
        Screens.click(activity.findViewById(R.id.reader_statics_buy_time_tv));
        assertEquals("[3.0, 8.0]", points(hoursChart).toString());
        Screens.click(activity.findViewById(R.id.reader_statics_scan_time_tv));
        assertEquals("[1.0, 5.0]", points(hoursChart).toString());

        Screens.click(activity.findViewById(R.id.reader_statics_list_tv));
        assertEquals(ReaderListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSectionTheBackendFailsShowsUnknownOrSaysSo() throws Exception {
        Screens.serve(data, "api.example/readercenter/v1.0/reader/getDistribution", "{\"errCode\":30001,\"message\":\"无权限\"}");
        Screens.serve(data, "api.example/readercenter/v1.0/reader/getReaderCount", "{\"errCode\":0,\"data\":5}");

        ReaderStaticsActivity activity = Robolectric.buildActivity(ReaderStaticsActivity.class).setup().get();
        Screens.waitFor(() -> backend.requests().size() == 9 && text(activity, R.id.reader_count_icon_tv).equals("5")
                && ((PieChartView) activity.findViewById(R.id.reader_statics_address_pcv)).getPieChartData().getValues().size() == 1);
        PieChartData regions = ((PieChartView) activity.findViewById(R.id.reader_statics_address_pcv)).getPieChartData();
        assertEquals("[1.0]", slices(activity.findViewById(R.id.reader_statics_address_pcv)).toString());
        assertEquals("TOP5", new String(regions.getCenterText2()));
        assertEquals("未知", text(activity, R.id.reader_statics_address1_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.reader_statics_address2_ll).getVisibility());
        // an unreachable total or list is said in a toast
        Screens.waitFor(() -> ShadowToast.showedToast("浏览总数加载失败，请稍后重试") && ShadowToast.showedToast("最近读者加载失败，请稍后重试"));
    }
}
