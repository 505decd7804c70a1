/*
 * Tests the screen that adds a publication by its code, opened with title and type 2. open builds
 * it and discards the camera activity it starts; type taps a row, appends text to its dialog and
 * commits. A code comes from scanResult or the dialog and is checked by the publication tab: a
 * book's ISBN by the backend, a journal's code by length and a newspaper's CN number by format. An
 * accepted code starts ScanBookResultActivity with typeCode, isbn and type 2, and the scan screen
 * finishes.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a publication by its code: scanned or typed, by kind, on to the form that adds it. */
public class ScanActivityTest extends BooksJob {
    private static final String CHECK = "/book/v1.0/book/checkISBN4App";

    private ScanActivity open() {
        // type 2 is passed on to the next form, as assertOpensForm checks.
        Intent intent = new Intent(app(), ScanActivity.class).putExtra("title", "添加现代纸书").putExtra("type", 2);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        shadowOf(scan).getNextStartedActivity(); // the request for the camera
        return scan;
    }

    /** Opens the typing dialog of a tab (or of the input row) and confirms what is typed. */
    private static Dialog type(ScanActivity scan, int row, String text) {
        Screens.click(scan.findViewById(row));
        // The latest dialog is the one the tap just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_et_content)).append(text);
        Screens.clickInDialog(R.id.dialog_btn_commit);
        return dialog;
    }

    private static void assertOpensForm(ScanActivity scan, String typeCode, String isbn) {
        Intent next = opened(scan, ScanBookResultActivity.class);
        assertEquals(typeCode + " " + isbn, next.getStringExtra("typeCode") + " " + next.getStringExtra("isbn"));
        assertEquals(2, next.getIntExtra("type", 0));
        // The scan screen finishes once it has started the form.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aScannedIsbnTheBackendAcceptsOpensTheFormForThatBook() throws Exception {
        serve("api.example" + CHECK, "{\"errCode\":0}");
        ScanActivity scan = open();
        // scanResult is called directly with an EAN-13 result instead of a camera frame.
        scan.scanResult(new Result("9787020002207", null, null, BarcodeFormat.EAN_13), null);
        Backend.Request check = backend.take(CHECK);
        // The ISBN goes as a query parameter with the editor's token as a header.
        assertEquals("isbn=9787020002207", check.query);
        assertEquals("editor-token", check.headers.get("token"));
        Screens.waitFor(scan::isFinishing);
        assertOpensForm(scan, "BOOK", "9787020002207");
    }

    @Test
    public void aBooksIsbnIsCheckedByTheBackendAndAJournalsCodeByItsLength() throws Exception {
        // errCode 1 makes the backend reject the ISBN.
        serve("api.example" + CHECK, "{\"errCode\":1,\"message\":\"no\"}");
        ScanActivity scan = open();
        Dialog isbn = type(scan, R.id.scan_ll_input, "12345");
        Screens.waitFor(() -> "isbn码格式不正确。".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code leaves the dialog open and starts nothing.
        assertTrue(isbn.isShowing());
        assertNull(shadowOf(scan).getNextStartedActivity());

        // The second tab selects journals, whose codes are not sent to the backend.
        Screens.click(scan.findViewById(R.id.scan_ll_tab2));
        // A seven-digit journal code is ignored.
        scan.scanResult(new Result("1234567", null, null, BarcodeFormat.CODE_128), null);
        assertNull(shadowOf(scan).getNextStartedActivity());
        // Eight digits are accepted, and the only check request stays the book's from before.
        type(scan, R.id.scan_ll_input, "12345678");
        assertOpensForm(scan, "JOURNAL", "12345678");
        assertEquals(1, backend.requests(CHECK).size());
    }

    @Test
    public void aNewspaperNeedsACnNumber() throws Exception {
        ScanActivity scan = open();
        // The third tab takes newspapers; "11-12" is rejected.
        Dialog cn = type(scan, R.id.scan_ll_tab3, "11-12");
        assertEquals("请输入正确的CN号", ShadowToast.getTextOfLatestToast());
        assertTrue(cn.isShowing());
        ((EditText) cn.findViewById(R.id.dialog_et_content)).append("34");
        Screens.clickInDialog(R.id.dialog_btn_commit);
        assertOpensForm(scan, "NEWSPAPER", "CN11-1234");
    }
}
