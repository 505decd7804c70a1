package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.ReaderStaticsActivityTest.points;
import static com.fendevik.module_old.ui.activity.ReaderStaticsActivityTest.slices;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The members of a reader group: by sex, by province, and their hours of browsing, comments and questions. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class MemberStatisticsActivityTest {
    private final File data = new File("target/backend-data/MemberStatisticsActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private static String hours(int... counts) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < counts.length; i++) {
            list.append(i == 0 ? "" : ",").append("{\"hour\":\"").append(i).append("点\",\"count\":").append(counts[i]).append('}');
        }
        return "{\"errCode\":0,\"data\":[" + list + "]}";
    }

    private static String text(MemberStatisticsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGroupsMembersAndTheirActiveHoursByTab() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        Screens.serve(data, "adviser.example/groupapp/v1.0/member/getSexStat", "{\"errCode\":0,\"data\":[{\"count\":60,\"percent\":\"60\"},{\"count\":40,\"percent\":\"40\"}]}");
        Screens.serve(data, "adviser.example/groupapp/v1.0/member/getProvinceTop5", "{\"errCode\":0,\"data\":[{\"province\":\"湖北\",\"count\":40},{\"province\":\"广东\",\"count\":30}]}");
        Screens.serve(data, "backend.example/groupapp/v1.0/browseRecord/browseActiveHour", hours(4, 0, 0, 30));
        Screens.serve(data, "backend.example/groupapp/v1.0/topic/commentActiveHour", hours(2));
        Screens.serve(data, "backend.example/groupapp/v1.0/topic/askActiveHour", hours(1, 9, 9, 5));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberStatisticsActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("appId", 21);
        MemberStatisticsActivity activity = Robolectric.buildActivity(MemberStatisticsActivity.class, intent).setup().get();
        LineChartView chart = activity.findViewById(R.id.statistics_linechart);
        Screens.waitFor(() -> backend.requests().size() == 5 && chart.getLineChartData().getLines().get(0).getValues().size() == 2
                && text(activity, R.id.statistics_tv_num2).equals("40%") && text(activity, R.id.statistics_tv_area2).equals("广东"));
        assertEquals("appId=21", backend.take("/groupapp/v1.0/member/getSexStat").query);
        assertEquals("appId=21", backend.take("/groupapp/v1.0/topic/askActiveHour").query);
        assertEquals("editor-token", backend.take("/groupapp/v1.0/browseRecord/browseActiveHour").headers.get("token"));

        assertEquals("[60.0, 40.0]", slices(activity.findViewById(R.id.statistics_piechartview_sex)).toString());
        // the provinces fill half the ring: their sum is added as one more slice
        assertEquals("[40.0, 30.0, 70.0]", slices((PieChartView) activity.findViewById(R.id.statistics_piechartview_area)).toString());
        assertEquals("30", text(activity, R.id.statistics_tv_count2));
        assertEquals(View.GONE, activity.findViewById(R.id.statistics_ll_area3).getVisibility());

        // browsing, every third hour, on an axis from 0 above the peak (30 + 8 in steps of 38 / 8)
        assertEquals("[4.0, 30.0]", points(chart).toString());
        AxisValue tick = chart.getLineChartData().getAxisYLeft().getValues().get(1);
        assertEquals("4.0", new String(tick.getLabelAsChars()));
        Screens.click(activity.findViewById(R.id.statistics_tv_tab2));
        assertEquals("[2.0]", points(chart).toString());
        assertEquals(View.GONE, activity.findViewById(R.id.statistics_fl_view1).getVisibility());
        Screens.click(activity.findViewById(R.id.statistics_tv_tab3));
        assertEquals("[1.0, 5.0]", points(chart).toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.statistics_fl_view1).getVisibility());
    }
}
