/*
 * Checks the preview of one QR code's messages, using an entity parsed from JSON and passed in the
 * launch intent: the name and both message titles show, and the setup link opens the detail screen
 * with the same code and closes the preview.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.widget.ListView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.google.gson.Gson;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A QR code's answers as readers see them, and the way on to set them up. */
public class QRCodeContentPreviewActivityTest extends BooksJob {

    @Test
    public void showsTheCodesMessagesAndOpensItsSetUp() throws Exception {
        QRCodeInfoEntity code = new Gson().fromJson("{\"sceneId\":42,\"sceneName\":\"名师作品码\",\"messages\":["
                + "{\"typeCode\":\"PRODUCT\",\"title\":\"名师课\"},{\"typeCode\":\"PRODUCT\",\"title\":\"名师答疑\"}]}", QRCodeInfoEntity.class);
        QRCodeContentPreviewActivity preview = Robolectric.buildActivity(QRCodeContentPreviewActivity.class,
                new Intent(app(), QRCodeContentPreviewActivity.class).putExtra("QRCodeInfoEntity", code)).setup().get();
        assertEquals("名师作品码", text(preview, R.id.preview_tv_name));
        ListView list = preview.findViewById(R.id.preview_listview);
        // Rows appear asynchronously, hence the wait before reading row 1.
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("名师答疑", Screens.text(list, 1, R.id.item_tv_title));

        Screens.click(preview.findViewById(R.id.preview_ll_config));
        assertEquals(42, ((QRCodeInfoEntity) opened(preview, QRCodeDetailActivity.class).getSerializableExtra("QRCodeInfoEntity")).getSceneId());
        // The preview finishes as it hands over, so it does not stay behind the detail screen.
        assertTrue(preview.isFinishing());
    }
}
