/*
 * Builds the super-work detail screen from a work passed in an intent extra, with type "home". It
 * checks the author, price and button labels, then clicks the button and reads the intent that the
 * click starts. That intent opens the QR code preview with type "superdetail" and a list of
 * message entities. The first entity's URL carries the product id, the adviser id constant and the
 * product type.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.JobTest;
import com.fendevik.module_old.ui.entity.MessageInfoEntity;
import com.fendevik.module_old.ui.entity.ProductInfoEntity;
import host.Screens;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import me.jessyan.armscomponent.commonsdk.Constant;

/** A super work opened from the home page, made into a QR code. */
public class SuperProDetailActivityTest extends JobTest {

    @Test
    public void makesAQrCodeOfTheWork() {
        // The JSON has no specification entry, so no price is supplied, and the screen shows
        // ¥0.00, as checked below.
        ProductInfoEntity work = new Gson().fromJson("{'productId':71,'productTypeCode':'COURSE','merchantName':'林老师'}", ProductInfoEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperProDetailActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("type", "home").putExtra("ProductInfoEntity", work);
        // setup() takes the activity through create, start and resume, so every label is filled
        // before the asserts read it.
        SuperProDetailActivity activity = Robolectric.buildActivity(SuperProDetailActivity.class, intent).setup().get();
        assertEquals("作者：林老师", text(activity, R.id.superprodetail_tv_merchant));
        assertEquals("¥0.00", text(activity, R.id.superprodetail_tv_price));
        // Opened with type home, the button offers to make a QR code rather than to pick the work.
        assertEquals("生成二维码", text(activity, R.id.superprodetail_btn_operator));

        Screens.click(activity.findViewById(R.id.superprodetail_btn_operator));
        // Robolectric records the started intent rather than launching it, so the test inspects it
        // here.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRCodeResourcePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("superdetail", preview.getStringExtra("type"));
        @SuppressWarnings("unchecked")
        List<MessageInfoEntity> works = (List<MessageInfoEntity>) preview.getSerializableExtra("MessageInfoEntities");
        // Worked example: productId 71 and type COURSE give /product/display/71, then the
        // adviserId taken from Constant.adviserId and proType=COURSE.
        assertEquals("/product/display/71?adviserId=" + Constant.adviserId + "&proType=COURSE", works.get(0).getUrl());
    }
}
