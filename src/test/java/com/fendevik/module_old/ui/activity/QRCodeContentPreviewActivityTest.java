package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.google.gson.Gson;
import host.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A QR code's answers as readers see them, and the way on to set them up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class QRCodeContentPreviewActivityTest {

    @Test
    public void showsTheCodesMessagesAndOpensItsSetUp() throws Exception {
        QRCodeInfoEntity code = new Gson().fromJson("{\"sceneId\":42,\"sceneName\":\"名师作品码\",\"messages\":["
                + "{\"fromId\":3,\"typeCode\":\"PRODUCT\",\"title\":\"名师课\"},{\"fromId\":4,\"typeCode\":\"PRODUCT\",\"title\":\"名师答疑\"}]}", QRCodeInfoEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeContentPreviewActivity.class).putExtra("QRCodeInfoEntity", code);
        QRCodeContentPreviewActivity preview = Robolectric.buildActivity(QRCodeContentPreviewActivity.class, intent).setup().get();
        assertEquals("名师作品码", ((TextView) preview.findViewById(R.id.preview_tv_name)).getText().toString());
        ListView list = preview.findViewById(R.id.preview_listview);
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("名师答疑", Screens.text(list, 1, R.id.item_tv_title));

        Screens.click(preview.findViewById(R.id.preview_ll_config));
        Intent setUp = shadowOf(preview).getNextStartedActivity();
        assertEquals(QRCodeDetailActivity.class.getName(), setUp.getComponent().getClassName());
        assertEquals(42, ((QRCodeInfoEntity) setUp.getSerializableExtra("QRCodeInfoEntity")).getSceneId());
        assertTrue(preview.isFinishing());
    }
}
