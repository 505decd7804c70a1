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

/** The books and QR codes readers use most, by reads or readers and by scans or readers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class BookStatisticsFragmentTest {
    private static final String STATIS = "adviser.example/analysisengine/v1.0/adviserStatis/";

    private final File data = new File("target/backend-data/BookStatisticsFragmentTest");

    @Rule public final Backend backend = new Backend(data);

    @Test
    public void ranksBooksAndCodesAndSaysUnknownForARankingWithoutData() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        Screens.serve(data, STATIS + "readBookTop", "{\"errCode\":0,\"data\":[{\"journalName\":\"城南旧事\",\"count\":40},{\"journalName\":\"骆驼祥子\",\"count\":10}]}");
        Screens.serve(data, STATIS + "topQrCodesOfScan", "{\"errCode\":0,\"data\":[{\"qrCodeName\":\"第一章音频\",\"count\":90}]}");
        Screens.serve(data, STATIS + "attentionUserTop", "{\"errCode\":0,\"data\":[{\"sceneName\":\"封底码\",\"userCount\":12},{\"sceneName\":\"扉页码\",\"userCount\":3}]}");

        View view = Screens.host(new BookStatisticsFragment()).getView();
        Screens.waitFor(() -> backend.requests().size() == 4 && text(view, R.id.book_thick_two_name_tv).equals("骆驼祥子")
                && text(view, R.id.book_bold_one_title_tv).equals("第一章音频"));
        assertEquals("topNum=5", backend.take("/analysisengine/v1.0/adviserStatis/readBookTop").query);
        assertEquals("topNum=5&type=1", backend.take("/analysisengine/v1.0/adviserStatis/topQrCodesOfScan").query);
        assertEquals("editor-token", backend.take("/analysisengine/v1.0/adviserStatis/attentionUserTop").headers.get("token"));
        assertEquals("10/40", bar(view, R.id.book_thick_two_pb));
        assertEquals("90", text(view, R.id.book_bold_one_count_tv));
        assertEquals(View.GONE, view.findViewById(R.id.book_bold_two_fl).getVisibility());

        // the codes by readers
        Screens.click(view.findViewById(R.id.book_qrcode_reader_tv));
        assertEquals("封底码", text(view, R.id.book_bold_one_title_tv));
        assertEquals("3/12", bar(view, R.id.book_bold_two_pb));
        assertEquals(View.VISIBLE, view.findViewById(R.id.book_bold_two_title_tv).getVisibility());

        // the books by readers came back empty (404)
        Screens.click(view.findViewById(R.id.book_scan_pur_tv));
        assertEquals("未知", text(view, R.id.book_thick_one_name_tv));
        assertEquals(View.GONE, view.findViewById(R.id.book_thick_two_ll).getVisibility());
    }
}
