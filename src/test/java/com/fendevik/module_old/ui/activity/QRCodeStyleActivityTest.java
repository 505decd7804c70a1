package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.QRCodeStyleEntity;
import host.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A QR code's look: plain black or one of the colours. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeStyleActivityTest {

    @Test
    public void aColourPickedGoesBackAndPlainIsBlack() throws Exception {
        QRCodeStyleEntity plain = new QRCodeStyleEntity();
        plain.setStyleType(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeStyleActivity.class).putExtra("QRCodeStyleEntity", plain);
        QRCodeStyleActivity style = Robolectric.buildActivity(QRCodeStyleActivity.class, intent).setup().get();
        GridView colours = style.findViewById(R.id.qrcodestyle_gridview);
        assertEquals(View.GONE, colours.getVisibility());

        Screens.click(style.findViewById(R.id.qrcodestyle_ll_color));
        assertEquals(true, ((CheckBox) style.findViewById(R.id.qrcodestyle_cb_color)).isChecked());
        Screens.waitFor(() -> colours.getChildCount() == 10);
        colours.performItemClick(colours.getChildAt(2), 2, 2);
        Screens.click(style.findViewById(R.id.qrcodestyle_btn_save));
        QRCodeStyleEntity chosen = (QRCodeStyleEntity) shadowOf(style).getResultIntent().getSerializableExtra("QRCodeStyleEntity");
        assertEquals(1, chosen.getStyleType());
        assertEquals("#ea6b1c", chosen.getOnColor());

        QRCodeStyleActivity again = Robolectric.buildActivity(QRCodeStyleActivity.class, intent.putExtra("QRCodeStyleEntity", chosen)).setup().get();
        Screens.click(again.findViewById(R.id.qrcodestyle_ll_normal));
        Screens.click(again.findViewById(R.id.qrcodestyle_btn_save));
        QRCodeStyleEntity black = (QRCodeStyleEntity) shadowOf(again).getResultIntent().getSerializableExtra("QRCodeStyleEntity");
        assertEquals(0, black.getStyleType());
        assertEquals("#000000", black.getOnColor());
    }
}
