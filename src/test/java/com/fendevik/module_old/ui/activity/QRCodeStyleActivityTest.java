/*
 * Checks that QRCodeStyleActivity returns either a colour style or plain black, depending on what
 * the user picks. A first activity starts with style type 0, keeps its colour grid hidden until
 * the colour option is tapped, takes the third of ten colours and saves. The saved entity then
 * starts a second activity, which switches back to plain and saves again. The chosen helper reads
 * what the save button puts into the result intent.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import com.fendevik.module_old.ui.entity.QRCodeStyleEntity;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A QR code's look: plain black or one of the colours. */
public class QRCodeStyleActivityTest extends BooksJob {

    /**
     * Tapping save sets the activity's result. The entity is read back as a Serializable extra, so
     * a missing extra gives null rather than an exception.
     */
    private static QRCodeStyleEntity chosen(QRCodeStyleActivity style) {
        Screens.click(style.findViewById(R.id.qrcodestyle_btn_save));
        return (QRCodeStyleEntity) shadowOf(style).getResultIntent().getSerializableExtra("QRCodeStyleEntity");
    }

    @Test
    public void aColourPickedGoesBackAndPlainIsBlack() throws Exception {
        QRCodeStyleEntity plain = new QRCodeStyleEntity();
        plain.setStyleType(0);
        Intent intent = new Intent(app(), QRCodeStyleActivity.class).putExtra("QRCodeStyleEntity", plain);
        QRCodeStyleActivity style = Robolectric.buildActivity(QRCodeStyleActivity.class, intent).setup().get();
        GridView colours = style.findViewById(R.id.qrcodestyle_gridview);
        // A style of type 0 starts with the colour grid hidden.
        assertEquals(View.GONE, colours.getVisibility());
        Screens.click(style.findViewById(R.id.qrcodestyle_ll_color));
        Screens.waitFor(() -> colours.getChildCount() == 10);
        // Clicking position 2 picks the third colour, which comes back as type 1 with #ea6b1c.
        colours.performItemClick(colours.getChildAt(2), 2, 2);
        QRCodeStyleEntity colour = chosen(style);
        assertEquals("1 #ea6b1c", colour.getStyleType() + " " + colour.getOnColor());

        // putExtra replaces the value under the same key, so the reused intent now starts the
        // screen with the colour style.
        QRCodeStyleActivity again = Robolectric.buildActivity(QRCodeStyleActivity.class, intent.putExtra("QRCodeStyleEntity", colour)).setup().get();
        Screens.click(again.findViewById(R.id.qrcodestyle_ll_normal));
        QRCodeStyleEntity black = chosen(again);
        // Choosing plain resets both fields: type 0 and #000000.
        assertEquals("0 #000000", black.getStyleType() + " " + black.getOnColor());
    }
}
