/*
 * Tests ChannelBooksActivity with BooksJob's helpers. open serves a two-book page, builds the
 * activity from the caller's intent plus the channel and platform extras, and waits until both
 * rows show. Clicking a row returns its id and name as the result. When a template is given, the
 * scan button leads to ScanActivity. Its extras carry on into ScanBookResultActivity, and the book
 * that screen creates is returned as the pick.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Linking a QR code to a book of its platform: picked from the list, or scanned and added. */
public class ChannelBooksActivityTest extends BooksJob {
    private static final String LIST = "/book/v1.0/book/listPage4Adviser";

    private ActivityController<ChannelBooksActivity> controller;

    private ChannelBooksActivity open(Intent caller) throws Exception {
        serve("backend.example" + LIST, "{\"errCode\":0,\"data\":{\"totalCount\":2,\"recordList\":["
                + "{\"bookId\":7,\"bookName\":\"城南旧事\"},{\"bookId\":8,\"bookName\":\"呼兰河传\"}]}}");
        // setClass retargets the caller's intent at this activity and keeps its extras, so a test
        // can add template extras before the fixed channel and platform ones.
        caller.setClass(app(), ChannelBooksActivity.class).putExtra("channelId", 3).putExtra("defaultPlatformId", 3).putExtra("defaultPlatformName", "书城");
        controller = Robolectric.buildActivity(ChannelBooksActivity.class, caller).setup();
        ListView list = controller.get().findViewById(R.id.channelbooks_listview);
        Screens.waitFor(() -> list.getChildCount() == 2);
        return controller.get();
    }

    @Test
    public void picksABookOfThePlatform() throws Exception {
        ChannelBooksActivity screen = open(new Intent());
        ListView list = screen.findViewById(R.id.channelbooks_listview);
        assertEquals("呼兰河传", Screens.text(list, 1, R.id.item_tv_name));
        Backend.Request sent = backend.take(LIST);
        // The first request asks for page 0 with 20 books per page, for channel 3.
        assertEquals("channelId=3&currentPage=0&numPerPage=20", sent.query);
        assertEquals("editor-token", sent.headers.get("token"));
        // Without a template extra the scan button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.books_btn_scan).getVisibility());

        Screens.click(screen.findViewById(R.id.channelbooks_btn_commit));
        // Committing with no book ticked is refused with a toast.
        assertEquals("请勾选关联书刊", ShadowToast.getTextOfLatestToast());
        // Clicking row 1 sets the result at once, with the second book, id 8.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(8, shadowOf(screen).getResultIntent().getIntExtra("bookId", 0));
        assertEquals("呼兰河传", shadowOf(screen).getResultIntent().getStringExtra("bookName"));
    }

    @Test
    public void aBookScannedAndAddedForTheTemplateIsTheOnePicked() throws Exception {
        ChannelBooksActivity screen = open(new Intent().putExtra("defaultTempletId", 5).putExtra("defaultTempName", "亲子共读"));
        Screens.click(screen.findViewById(R.id.books_btn_scan));
        Intent scan = opened(screen, ScanActivity.class);
        // The scanner receives the template id from the list screen's extras.
        assertEquals(5, scan.getIntExtra("defaultTempletId", 0));

        // the scanner hands its caller's extras on to the form, which adds the book and reports it
        String host = "adviser.bookcloud.example";
        serve(host + "/book/v1.0/book/getByIsbnAndTypeCode", "{\"errCode\":0,\"data\":{\"bookName\":\"草房子\",\"coverImg\":\"https://oss.files.example/c.jpg\"}}");
        serve(host + "/appcenter/v1.0/assistTemplet/getTempleList", "{\"errCode\":0,\"data\":[{\"assistTempletId\":6,\"templetName\":\"教辅\"}]}");
        serve(host + "/book/v1.0/book/create4Adviser", "{\"errCode\":0,\"data\":{\"bookId\":79}}");
        // The form is built from the scan intent's extras, retargeted at ScanBookResultActivity,
        // with the scanned type code and ISBN added.
        ScanBookResultActivity form = Robolectric.buildActivity(ScanBookResultActivity.class, new Intent(scan).setClass(app(), ScanBookResultActivity.class)
                .putExtra("typeCode", "BOOK").putExtra("isbn", "9787530212004")).setup().get();
        settle();
        Screens.click(form.findViewById(R.id.scan_book_result_ll_type));
        // Picks the first entry of the template list served above.
        Screens.pick(0);
        Screens.click(form.findViewById(R.id.makebook_book_save_btn));
        // Channel 3 from the list screen reaches the create request.
        assertEquals("3", fields(sentJson("/book/v1.0/book/create4Adviser"), "channelId"));
        // Saving finishes both the form and the list screen, and the list screen returns the new
        // book, 79.
        Screens.waitFor(screen::isFinishing);
        assertTrue(form.isFinishing());
        assertEquals(79, shadowOf(screen).getResultIntent().getIntExtra("bookId", 0));
        assertEquals("草房子", shadowOf(screen).getResultIntent().getStringExtra("bookName"));
    }
}
