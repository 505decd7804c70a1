package com.fendevik.module_old.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The reader portrait: where readers live, what they scan and buy, and when. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class ReaderStatisticsFragmentTest {
    private static final String STATIS = "stats-backend.example/analysisengine/v1.0/adviserStatis/";
    private static final String REGIONS = "stats-backend.example/readercenter/v1.0/reader/getDistribution";

    private final File data = new File("target/backend-data/ReaderStatisticsFragmentTest");

    @Rule public final Backend backend = new Backend(data);

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String bar(View root, int id) {
        ProgressBar bar = root.findViewById(id);
        return bar.getProgress() + "/" + bar.getMax();
    }

    private static String points(LineChartView chart) {
        List<Float> ys = new ArrayList<>();
        for (PointValue point : chart.getLineChartData().getLines().get(0).getValues()) ys.add(point.getY());
        return ys.toString();
    }

    private static String slices(PieChartView chart) {
        List<Float> values = new ArrayList<>();
        for (SliceValue slice : chart.getPieChartData().getValues()) values.add(slice.getValue());
        return values.toString();
    }

    @Test
    public void drawsRegionsBarsAndHoursAndSwitchesTabs() throws Exception {
        Screens.serve(data, REGIONS, "{\"errCode\":0,\"data\":[{\"province\":\"湖北\",\"count\":30,\"percent\":60.0},"
                + "{\"province\":\"广东\",\"count\":20,\"percent\":40.0}]}");
        Screens.serve(data, STATIS + "proLabelBrowseTop", "{\"errCode\":0,\"data\":[{\"proLableName\":\"教辅\",\"count\":50},{\"proLableName\":\"童书\",\"count\":20}]}");
        Screens.serve(data, STATIS + "purLabelBrowseTop", "{\"errCode\":0,\"data\":[{\"purLableName\":\"备考\",\"count\":8}]}");
        Screens.serve(data, STATIS + "browserNumOfTimeGap", "{\"errCode\":0,\"data\":[{\"hour\":\"0点\",\"count\":4},"
                + "{\"hour\":\"1点\",\"count\":1},{\"hour\":\"2点\",\"count\":1},{\"hour\":\"3点\",\"count\":6}]}");
        Screens.serve(data, "stats-backend.example/tradecenter/v1.0/orderForm/getBuyHourTimeByAdviser",
                "{\"errCode\":0,\"data\":[{\"hourTime\":\"0点\",\"salesVolumn\":2},{\"hourTime\":\"1点\",\"salesVolumn\":9}]}");

        View view = Screens.host(new ReaderStatisticsFragment()).getView();
        LineChartView hours = view.findViewById(R.id.reader_time_lcv);
        Screens.waitFor(() -> backend.requests().size() == 6 && text(view, R.id.reader_thick_two_name_tv).equals("童书")
                && text(view, R.id.reader_address2_tv).startsWith("广东") && hours.getLineChartData().getLines().get(0).getValues().size() == 2);
        assertEquals("editor-token", backend.take("/readercenter/v1.0/reader/getDistribution").headers.get("token"));

        PieChartView regions = view.findViewById(R.id.pie_chart);
        assertEquals("[60.0, 40.0]", slices(regions));
        assertEquals("（单位：人）", new String(regions.getPieChartData().getCenterText2()));
        assertEquals("湖北    30", text(view, R.id.reader_address1_tv));
        assertEquals(View.GONE, view.findViewById(R.id.reader_address3_ll).getVisibility());
        // the bars are drawn against the first, biggest count
        assertEquals("教辅", text(view, R.id.reader_thick_one_name_tv));
        assertEquals("50/50", bar(view, R.id.reader_thick_one_pb));
        assertEquals("20/50", bar(view, R.id.reader_thick_two_pb));
        assertEquals("[4.0, 6.0]", points(hours));

        Screens.click(view.findViewById(R.id.reader_scan_pur_tv));
        assertEquals("备考", text(view, R.id.reader_thick_one_name_tv));
        assertEquals("8/8", bar(view, R.id.reader_thick_one_pb));
        assertEquals(View.GONE, view.findViewById(R.id.reader_thick_two_ll).getVisibility());

        Screens.click(view.findViewById(R.id.reader_buy_time_tv));
        assertEquals("[2.0]", points(hours));
    }

    @Test
    public void withoutDataTheRingIsWholeAndTheRowsSayUnknown() throws Exception {
        Screens.serve(data, STATIS + "proLabelBrowseTop", "{\"errCode\":1,\"message\":\"error\"}");
        View view = Screens.host(new ReaderStatisticsFragment()).getView();
        PieChartView regions = view.findViewById(R.id.pie_chart);
        Screens.waitFor(() -> backend.requests().size() == 6 && regions.getPieChartData().getValues().size() == 1
                && text(view, R.id.reader_thick_one_name_tv).equals("未知"));
        assertEquals("[1.0]", slices(regions));
        assertEquals("未知    ", text(view, R.id.reader_address1_tv));
        assertEquals("0", text(view, R.id.reader_thick_one_count_tv));
        // a tab without data says unknown too
        Screens.click(view.findViewById(R.id.reader_scan_pur_tv));
        assertEquals("未知", text(view, R.id.reader_thick_one_name_tv));
    }
}
