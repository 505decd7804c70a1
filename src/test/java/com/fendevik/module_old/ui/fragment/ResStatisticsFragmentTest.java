/*
 * Hosts ResStatisticsFragment against three canned answers, two ranked lists and one failed
 * QR-code list, and checks how each is drawn. The browse ranking shows first, and a click on the
 * buy tab redraws the same rows from the sales answer.
 */
package com.fendevik.module_old.ui.fragment;

import static com.fendevik.module_old.ui.fragment.ReaderStatisticsFragmentTest.bar;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.JobTest;
import host.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The editor's apps most browsed and most bought, and the QR codes most scanned. */
public class ResStatisticsFragmentTest extends JobTest {

    @Test
    public void ranksAppsByBrowsingAndBuyingAndCodesByScans() throws Exception {
        serve("api.example/analysisengine/v1.0/appRecord/listBrowseTop5", "{'errCode':0,'data':["
                + "{'appTitle':'共读打卡','recordNum':60},{'appTitle':'名师答疑','recordNum':15}]}");
        serve("api.example/tradecenter/v1.0/orderForm/getAppSalesTop5ByAdviser", "{'errCode':0,'data':[{'appName':'名师答疑','count':7}]}");
        serve("api.example/analysisengine/v1.0/adviserStatis/topQrCodesOfScan", "{'errCode':500,'message':'busy'}");
        View view = Screens.host(new ResStatisticsFragment()).getView();
        Dialog loading = ShadowDialog.getLatestDialog(); // closed once all three answers came
        // Waits for all of these together, so the asserts below run only after every answer has
        // been drawn, the failed QR list included.
        Screens.waitFor(() -> !loading.isShowing() && backend.requests().size() == 3 && text(view, R.id.res_thick_two_name_tv).equals("名师答疑")
                && text(view, R.id.res_bold_one_title_tv).equals("未知"));
        assertEquals("number=5", query("/analysisengine/v1.0/adviserStatis/topQrCodesOfScan"));
        // Bars are scaled against the top entry: the second app's 15 is set against the first
        // app's 60.
        assertEquals("15/60", bar(view, R.id.res_thick_two_pb));
        assertEquals("0", text(view, R.id.res_bold_one_count_tv));

        Screens.click(view.findViewById(R.id.res_buy_tv));
        assertEquals("名师答疑", text(view, R.id.res_thick_one_name_tv));
        // With a single sold app, 7 is both its count and the scale, and the unused second row is
        // hidden.
        assertEquals("7/7", bar(view, R.id.res_thick_one_pb));
        assertEquals(View.GONE, view.findViewById(R.id.res_thick_two_ll).getVisibility());
    }
}
