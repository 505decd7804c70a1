package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The QR code of a book made from a template or a scan: its form, its checks, and linking it to the book. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MakebookCreateQrCodeActivityTest {
    private static final String CREATE = "/channelcenter/v1.0/qrcodeScene/create";

    private final File data = new File("target/backend-data/MakebookCreateQrCodeActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private MakebookCreateQrCodeActivity open(Intent caller, boolean withDefaults) throws Exception {
        Screens.serve(data, "backend.example" + CREATE, "{\"errCode\":0,\"data\":{\"sceneId\":40}}");
        Context app = RuntimeEnvironment.getApplication();
        SharePreferencesOperate prefs = SharePreferencesOperate.getInstance();
        prefs.WriteStringToPreferences(app, "token", "editor-token");
        if (withDefaults) {
            prefs.WriteStringToPreferences(app, "DefaultPlatformName", "书城");
            prefs.WriteIntegerToPreferences(app, "DefaultPlatformId", 3);
            prefs.WriteStringToPreferences(app, "DefaultLabels", "文学,入门,阅读");
            prefs.WriteIntegerToPreferences(app, "DefaultProLabelId", 1);
            prefs.WriteIntegerToPreferences(app, "DefaultDepLabelId", 2);
            prefs.WriteIntegerToPreferences(app, "DefaultPurLabelId", 3);
        }
        return Robolectric.buildActivity(MakebookCreateQrCodeActivity.class, caller.setClass(app, MakebookCreateQrCodeActivity.class)).setup().get();
    }

    private JsonObject sent(String path) throws Exception {
        return JsonParser.parseString(Screens.sent(backend, path).body).getAsJsonObject();
    }

    @Test
    public void makesTheTemplatesQrCodeWithItsPrintLocation() throws Exception {
        Screens.serve(data, "api.example/channelcenter/v1.0/qrcodeLocationAssoc/listQrcodeLocations",
                "{\"errCode\":0,\"data\":[{\"locationId\":11,\"locationName\":\"封面\"},{\"locationId\":12,\"locationName\":\"封底\"}]}");
        MakebookCreateQrCodeActivity form = open(new Intent().putExtra("tempId", 6).putExtra("tempName", "名师导读").putExtra("tempDes", "名师带读"), true);
        assertEquals("名师导读", ((EditText) form.findViewById(R.id.createqrcode_et_qrName)).getText().toString());
        assertEquals("书城", ((TextView) form.findViewById(R.id.createqrcode_tv_platform)).getText().toString());
        assertEquals("文学,入门,阅读", ((TextView) form.findViewById(R.id.createqrcode_tv_tag)).getText().toString());

        Screens.click(form.findViewById(R.id.createqrcode_ll_location));
        Screens.waitFor(() -> backend.requests("/channelcenter/v1.0/qrcodeLocationAssoc/listQrcodeLocations").size() == 1);
        Screens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        Screens.pick(1);
        assertEquals("封底", ((TextView) form.findViewById(R.id.createqrcode_tv_location)).getText().toString());

        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        JsonObject code = sent(CREATE);
        assertEquals(3, code.get("channelPartyId").getAsInt());
        assertEquals("名师导读", code.get("sceneName").getAsString());
        assertEquals("名师带读", code.get("description").getAsString());
        assertEquals(6, code.get("templetId").getAsInt());
        assertEquals("[12]", code.get("locationIdList").toString());
        assertEquals(2, code.getAsJsonObject("qrcodeLabel").get("depLabelId").getAsInt());
        assertEquals(0, code.getAsJsonObject("qrcodeStyle").get("styleType").getAsInt());
        Screens.waitFor(() -> form.isFinishing());
        assertEquals(999, shadowOf(form).getResultCode());
        assertEquals(40, shadowOf(form).getResultIntent().getIntExtra("sceneId", 0));
    }

    @Test
    public void aNewBooksCodeIsLinkedToTheBookBeforeItGoesBack() throws Exception {
        Screens.serve(data, "api.example/channelcenter/v1.0/qrcodeScene/relationQr", "{\"errCode\":0}");
        MakebookCreateQrCodeActivity form = open(new Intent().putExtra("bookId", 77).putExtra("bookName", "城南旧事")
                .putExtra("platformId", 3).putExtra("platformName", "书城").putExtra("tempId", -1).putExtra("tempName", ""), false);
        assertFalse(form.findViewById(R.id.createqrcode_ll_books).isEnabled());
        ((EditText) form.findViewById(R.id.createqrcode_et_qrName)).setText("城南旧事共读");
        ((EditText) form.findViewById(R.id.createqrcode_et_content)).setText("扫码听书");
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());

        Screens.click(form.findViewById(R.id.createqrcode_ll_tag));
        Intent tags = shadowOf(form).getNextStartedActivity();
        assertEquals(AppLabelActivity.class.getName(), tags.getComponent().getClassName());
        shadowOf(form).receiveResult(tags, Activity.RESULT_OK, new Intent().putExtra("labels", "文学,入门,阅读")
                .putExtra("proLabelId", 1).putExtra("depLabelId", 2).putExtra("purLabelId", 3));
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        JsonObject code = sent(CREATE);
        assertFalse(code.has("templetId"));
        assertEquals(1, code.getAsJsonObject("qrcodeLabel").get("proLabelId").getAsInt());
        JsonObject link = sent("/channelcenter/v1.0/qrcodeScene/relationQr");
        assertEquals(40, link.get("sceneId").getAsInt());
        assertEquals(77, link.get("adviserBookId").getAsInt());
        Screens.waitFor(() -> form.isFinishing());
        assertEquals(999, shadowOf(form).getResultCode());
    }

    @Test
    public void checksPlatformNameAndIntroBeforeSending() throws Exception {
        MakebookCreateQrCodeActivity form = open(new Intent(), false);
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        assertEquals("请选择运营平台", ShadowToast.getTextOfLatestToast());
        Screens.click(form.findViewById(R.id.createqrcode_ll_platform));
        Intent platforms = shadowOf(form).getNextStartedActivity();
        assertEquals(PlatformListActivity.class.getName(), platforms.getComponent().getClassName());
        shadowOf(form).receiveResult(platforms, Activity.RESULT_OK,
                new Intent().putExtra("platformName", "书城").putExtra("platformId", 3));
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        assertEquals("请输入二维码名称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.createqrcode_et_qrName)).setText("共读");
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        assertEquals("请输入二维码导读内容", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().isEmpty());
    }
}
