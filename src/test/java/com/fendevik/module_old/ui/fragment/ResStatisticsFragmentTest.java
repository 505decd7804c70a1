package com.fendevik.module_old.ui.fragment;

import static com.fendevik.module_old.ui.fragment.ReaderStatisticsFragmentTest.bar;
import static com.fendevik.module_old.ui.fragment.ReaderStatisticsFragmentTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The editor's apps most browsed and most bought, and the QR codes most scanned. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class ResStatisticsFragmentTest {
    private final File data = new File("target/backend-data/ResStatisticsFragmentTest");

    @Rule public final Backend backend = new Backend(data);

    @Test
    public void ranksAppsByBrowsingAndBuyingAndCodesByScans() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        Screens.serve(data, "api.example/analysisengine/v1.0/appRecord/listBrowseTop5", "{\"errCode\":0,\"data\":["
                + "{\"appTitle\":\"共读打卡\",\"recordNum\":60},{\"appTitle\":\"名师答疑\",\"recordNum\":15}]}");
        Screens.serve(data, "api.example/tradecenter/v1.0/orderForm/getAppSalesTop5ByAdviser", "{\"errCode\":0,\"data\":[{\"appName\":\"名师答疑\",\"count\":7}]}");
        Screens.serve(data, "api.example/analysisengine/v1.0/adviserStatis/topQrCodesOfScan", "{\"errCode\":500,\"message\":\"busy\"}");

        View view = Screens.host(new ResStatisticsFragment()).getView();
        Screens.waitFor(() -> backend.requests().size() == 3 && text(view, R.id.res_thick_two_name_tv).equals("名师答疑")
                && text(view, R.id.res_bold_one_title_tv).equals("未知"));
        assertEquals("number=5", backend.take("/analysisengine/v1.0/adviserStatis/topQrCodesOfScan").query);
        assertEquals("editor-token", backend.take("/analysisengine/v1.0/appRecord/listBrowseTop5").headers.get("token"));
        assertEquals("共读打卡", text(view, R.id.res_thick_one_name_tv));
        assertEquals("15/60", bar(view, R.id.res_thick_two_pb));
        // the codes failed: one row of unknown
        assertEquals("0", text(view, R.id.res_bold_one_count_tv));

        Screens.click(view.findViewById(R.id.res_buy_tv));
        assertEquals("名师答疑", text(view, R.id.res_thick_one_name_tv));
        assertEquals("7/7", bar(view, R.id.res_thick_one_pb));
        assertEquals(View.GONE, view.findViewById(R.id.res_thick_two_ll).getVisibility());
    }
}
