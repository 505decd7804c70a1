package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Choosing a publication's kind and typing its number, for the template book that needs one. */
@RunWith(RobolectricTestRunner.class)
public class BookTypeActivityTest {

    @Test
    public void aNewspaperGoesBackWithItsCnNumberAndNothingGoesBackUnchosen() {
        BookTypeActivity screen = Robolectric.buildActivity(BookTypeActivity.class).setup().get();
        EditText number = screen.findViewById(R.id.book_type_edit);
        Screens.click(screen.findViewById(R.id.book_type_btn));
        assertEquals("请输入编号", ShadowToast.getTextOfLatestToast());
        number.setText("12345678");
        Screens.click(screen.findViewById(R.id.book_type_btn));
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());

        Screens.click(screen.findViewById(R.id.book_type_paper_fl));
        assertEquals("请您输入您要添加的报纸CN号：", ((TextView) screen.findViewById(R.id.book_type_hint_tv)).getText().toString());
        assertEquals("CN", number.getText().toString());
        number.append("11-1234");
        Screens.click(screen.findViewById(R.id.book_type_btn));
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(112, shadow.getResultCode());
        assertEquals("CN11-1234", shadow.getResultIntent().getStringExtra("isbn"));
        assertEquals("NEWSPAPER", shadow.getResultIntent().getStringExtra("typeCode"));
    }
}
