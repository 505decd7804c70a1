/*
 * Tests the form that adds a scanned publication, opened with type 2, typeCode BOOK and an ISBN.
 * open serves the lookup by ISBN and type, a template list (文学 as 5, 教辅 as 6) and a create answer
 * with bookId 77, stores the default platform, then waits until the looked-up name is shown. Its
 * cover argument is spliced into the lookup JSON, so one test gets a cover and the other none.
 * Tests check the create body and the next screen, or the checks that stop saving.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The form that adds a scanned publication: what the backend knows of it, its type, and saving it. */
public class ScanBookResultActivityTest extends BooksJob {
    private static final String HOST = "adviser.bookcloud.example";
    private static final String EXIST = "/book/v1.0/book/getByIsbnAndTypeCode";
    private static final String CREATE = "/book/v1.0/book/create4Adviser";

    private ScanBookResultActivity open(String cover) throws Exception {
        serve(HOST + EXIST, "{\"errCode\":0,\"data\":{\"bookId\":0,\"bookName\":\"城南旧事\",\"typeCode\":\"BOOK\","
                + "\"author\":\"林海音\",\"publishDate\":\"2020-01-01 00:00:00\"" + cover + "}}");
        serve(HOST + "/appcenter/v1.0/assistTemplet/getTempleList",
                "{\"errCode\":0,\"data\":[{\"assistTempletId\":5,\"templetName\":\"文学\"},{\"assistTempletId\":6,\"templetName\":\"教辅\"}]}");
        serve(HOST + CREATE, "{\"errCode\":0,\"data\":{\"bookId\":77}}");
        // The stored platform name fills the platform label and the stored id becomes channelId 3
        // in the create body.
        save("DefaultPlatformName", "书城");
        save("DefaultPlatformId", 3);
        Intent intent = new Intent(app(), ScanBookResultActivity.class).putExtra("type", 2).putExtra("typeCode", "BOOK").putExtra("isbn", "9787020002207");
        ScanBookResultActivity form = Robolectric.buildActivity(ScanBookResultActivity.class, intent).setup().get();
        Screens.waitFor(() -> "城南旧事".equals(text(form, R.id.scan_book_name_tv)));
        Backend.Request exist = backend.take(EXIST);
        // The lookup sends the ISBN and typeCode as query parameters with the editor's token.
        assertEquals("isbn=9787020002207&typeCode=BOOK", exist.query);
        assertEquals("editor-token", exist.headers.get("token"));
        return form;
    }

    @Test
    public void addsTheScannedBookWithTheChosenTypeAndGoesOnToItsQrCode() throws Exception {
        ScanBookResultActivity form = open(",\"coverImg\":\"https://oss.files.example/c.jpg\"");
        // The publish date is shown cut to its date part.
        assertEquals("图书|书城|林海音|2020-01-01", texts(form, R.id.scan_book_title_type_tv, R.id.livebaseinfo_tv_platform,
                R.id.scan_bbok_result_author_et, R.id.scan_bbok_result_publishtime_tv));
        Screens.click(form.findViewById(R.id.makebook_book_save_btn));
        // Saving before a type is chosen raises a toast and sends nothing.
        assertEquals("请选择图书分类", ShadowToast.getTextOfLatestToast());
        settle();
        Screens.click(form.findViewById(R.id.scan_book_result_ll_type));
        // Pick 1 is the second template, 教辅, whose id 6 becomes templetId.
        Screens.pick(1);
        assertEquals("教辅", text(form, R.id.livebaseinfo_tv_type));

        Screens.click(form.findViewById(R.id.makebook_book_save_btn));
        assertEquals("城南旧事|9787020002207|BOOK|6|3|林海音|https://oss.files.example/c.jpg",
                fields(sentJson(CREATE), "bookName", "isbn", "typeCode", "templetId", "channelId", "author", "coverImg"));
        // The next screen is started once the create answer arrives, so the test waits for it.
        Screens.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = opened(form, MakebookCreateQrCodeActivity.class);
        // bookId 77 comes from the create answer and platformId 3 from preferences.
        assertEquals(77, next.getIntExtra("bookId", 0));
        assertEquals(3, next.getIntExtra("platformId", 0));
    }

    @Test
    public void needsACoverAndANonEmptyNameBeforeSaving() throws Exception {
        ScanBookResultActivity form = open("");
        // With no coverImg in the lookup, the cover check fails first.
        Screens.click(form.findViewById(R.id.makebook_book_save_btn));
        assertEquals("请选择封面图", ShadowToast.getTextOfLatestToast());

        Screens.click(form.findViewById(R.id.scan_book_modify_iv));
        // The modify icon opens a popup window, not a dialog, so it is found through the
        // application's shadow.
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.makebook_modify_title_et)).setText("");
        Screens.click(popup.findViewById(R.id.makebook_modify_title_save_btn));
        assertEquals("修改的名字不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.makebook_modify_title_et)).setText("城南旧事（新版）");
        Screens.click(popup.findViewById(R.id.makebook_modify_title_save_btn));
        // A non-empty name replaces the shown one and closes the popup.
        assertEquals("城南旧事（新版）", text(form, R.id.scan_book_name_tv));
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
        // None of the failed saves reached the create path.
        assertEquals(0, backend.requests(CREATE).size());
    }
}
