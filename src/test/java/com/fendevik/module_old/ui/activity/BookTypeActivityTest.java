/*
 * Tests the publication-type screen. The commit refuses without a number, then without a type, and
 * choosing newspaper sets its hint and the CN prefix before the number goes back with result code
 * 112.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Choosing a publication's kind and typing its number, for the template book that needs one. */
public class BookTypeActivityTest extends BooksJob {

    @Test
    public void aNewspaperGoesBackWithItsCnNumberAndNothingGoesBackUnchosen() {
        BookTypeActivity screen = Robolectric.buildActivity(BookTypeActivity.class).setup().get();
        EditText number = screen.findViewById(R.id.book_type_edit);
        // The number is checked before the type: with both missing, the toast asks for the number.
        Screens.click(screen.findViewById(R.id.book_type_btn));
        assertEquals("请输入编号", ShadowToast.getTextOfLatestToast());
        number.setText("12345678");
        Screens.click(screen.findViewById(R.id.book_type_btn));
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());

        // Choosing newspaper replaces the typed 12345678 with just CN, so the digits typed after
        // it are appended to that prefix.
        Screens.click(screen.findViewById(R.id.book_type_paper_fl));
        assertEquals("请您输入您要添加的报纸CN号：", text(screen, R.id.book_type_hint_tv));
        assertEquals("CN", number.getText().toString());
        number.append("11-1234");
        Screens.click(screen.findViewById(R.id.book_type_btn));
        assertEquals(112, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The result carries the full number, CN11-1234, as isbn and NEWSPAPER as typeCode.
        assertEquals("CN11-1234 NEWSPAPER", result.getStringExtra("isbn") + " " + result.getStringExtra("typeCode"));
    }
}
