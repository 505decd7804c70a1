package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.MessageInfoEntity;
import com.fendevik.module_old.ui.entity.ProductInfoEntity;
import host.Screens;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A super work opened from the home page, made into a QR code. */
@RunWith(RobolectricTestRunner.class)
public class SuperProDetailActivityTest {

    @Test
    public void makesAQrCodeOfTheWork() {
        ProductInfoEntity work = new Gson().fromJson("{\"productId\":71,\"productName\":\"城南旧事精讲\",\"productTypeCode\":\"COURSE\","
                + "\"merchantName\":\"林老师\",\"specification\":[{\"advisePrice\":29.9}]}", ProductInfoEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperProDetailActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("type", "home").putExtra("ProductInfoEntity", work);
        SuperProDetailActivity activity = Robolectric.buildActivity(SuperProDetailActivity.class, intent).setup().get();
        assertEquals("作者：林老师", ((TextView) activity.findViewById(R.id.superprodetail_tv_merchant)).getText().toString());
        TextView make = activity.findViewById(R.id.superprodetail_btn_operator);
        assertEquals("生成二维码", make.getText().toString());

        Screens.click(make);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRCodeResourcePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("superdetail", preview.getStringExtra("type"));
        @SuppressWarnings("unchecked")
        List<MessageInfoEntity> works = (List<MessageInfoEntity>) preview.getSerializableExtra("MessageInfoEntities");
        assertEquals(1, works.size());
        assertEquals("/product/display/71?adviserId=" + me.jessyan.armscomponent.commonsdk.Constant.adviserId + "&proType=COURSE", works.get(0).getUrl());
        assertTrue(activity.isFinishing());
    }
}
