/*
 * Hosts BookStatisticsFragment against three served rankings and checks the ranking views it
 * fills. The tab texts switch between the rankings within the same views. The fourth ranking,
 * books by readers, is left unserved so that its empty answer can be checked.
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

/** The books and QR codes readers use most, by reads or readers and by scans or readers. */
public class BookStatisticsFragmentTest extends JobTest {
    private static final String STATIS = "/analysisengine/v1.0/adviserStatis/";

    @Test
    public void ranksBooksAndCodesAndSaysUnknownForARankingWithoutData() throws Exception {
        serve("adviser.example" + STATIS + "readBookTop", "{'errCode':0,'data':[{'journalName':'城南旧事','count':40},{'journalName':'骆驼祥子','count':10}]}");
        serve("adviser.example" + STATIS + "topQrCodesOfScan", "{'errCode':0,'data':[{'qrCodeName':'第一章音频','count':90}]}");
        serve("adviser.example" + STATIS + "attentionUserTop", "{'errCode':0,'data':[{'sceneName':'封底码','userCount':12},{'sceneName':'扉页码','userCount':3}]}");
        View view = Screens.host(new BookStatisticsFragment()).getView();
        // Captured right after hosting, before any other dialog can appear, so the wait below is
        // on this loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog(); // closed once all four answers came
        Screens.waitFor(() -> !loading.isShowing() && backend.requests().size() == 4 && text(view, R.id.book_thick_two_name_tv).equals("骆驼祥子")
                && text(view, R.id.book_bold_one_title_tv).equals("第一章音频"));
        assertEquals("topNum=5", query(STATIS + "readBookTop"));
        assertEquals("topNum=5&type=1", query(STATIS + "topQrCodesOfScan"));
        // The second book's bar reads 10 against 40, the first book's count. The reader ranking
        // below gives 3 against 12 the same way.
        assertEquals("10/40", bar(view, R.id.book_thick_two_pb));
        assertEquals("90", text(view, R.id.book_bold_one_count_tv));
        // Only one QR code was served, so the second slot is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.book_bold_two_fl).getVisibility());

        // Switches the QR ranking to readers, whose scene names and user counts fill the same
        // views.
        Screens.click(view.findViewById(R.id.book_qrcode_reader_tv));
        assertEquals("封底码", text(view, R.id.book_bold_one_title_tv));
        assertEquals("3/12", bar(view, R.id.book_bold_two_pb));
        // the books by readers came back empty (404)
        Screens.click(view.findViewById(R.id.book_scan_pur_tv));
        assertEquals("未知", text(view, R.id.book_thick_one_name_tv));
        assertEquals(View.GONE, view.findViewById(R.id.book_thick_two_ll).getVisibility());
    }
}
