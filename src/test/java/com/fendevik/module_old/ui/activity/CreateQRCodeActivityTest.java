package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.google.gson.Gson;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Making a QR code in the QR code centre, or changing one, with the form's checks. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CreateQRCodeActivityTest {
    private final File data = new File("target/backend-data/CreateQRCodeActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private CreateQRCodeActivity open(Intent caller, boolean withDefaults) {
        Context app = RuntimeEnvironment.getApplication();
        SharePreferencesOperate prefs = SharePreferencesOperate.getInstance();
        prefs.WriteStringToPreferences(app, "token", "editor-token");
        if (withDefaults) {
            prefs.WriteStringToPreferences(app, "DefaultPlatformName", "书城");
            prefs.WriteIntegerToPreferences(app, "DefaultPlatformId", 3);
            prefs.WriteStringToPreferences(app, "DefaultLabels", "文学,入门,阅读");
            prefs.WriteIntegerToPreferences(app, "DefaultProLabelId", 1);
        }
        return Robolectric.buildActivity(CreateQRCodeActivity.class, caller.setClass(app, CreateQRCodeActivity.class)).setup().get();
    }

    private JsonObject sent(String path) throws Exception {
        return JsonParser.parseString(Screens.sent(backend, path).body).getAsJsonObject();
    }

    private static void fill(Activity form, String name, String intro) {
        ((EditText) form.findViewById(R.id.createqrcode_et_qrName)).setText(name);
        ((EditText) form.findViewById(R.id.createqrcode_et_content)).setText(intro);
    }

    @Test
    public void makesACodeOnTheDefaultPlatformAndLinksTheChosenBook() throws Exception {
        Screens.serve(data, "backend.example/channelcenter/v1.0/qrcodeScene/create", "{\"errCode\":0,\"data\":{\"sceneId\":41}}");
        Screens.serve(data, "api.example/channelcenter/v1.0/qrcodeScene/relationQr", "{\"errCode\":0}");
        CreateQRCodeActivity form = open(new Intent().putExtra("type", "qrcodecenter"), true);
        assertEquals("书城", ((TextView) form.findViewById(R.id.createqrcode_tv_platform)).getText().toString());
        assertEquals("黑白", ((TextView) form.findViewById(R.id.createqrcode_tv_style)).getText().toString());
        fill(form, "听书码", "扫码听全书");
        ShadowActivity screen = shadowOf(form);
        Screens.click(form.findViewById(R.id.createqrcode_ll_books));
        Intent books = screen.getNextStartedActivity();
        assertEquals(3, books.getIntExtra("channelId", 0));
        screen.receiveResult(books, Activity.RESULT_OK, new Intent().putExtra("bookId", 7).putExtra("bookName", "城南旧事"));
        assertEquals("城南旧事", ((TextView) form.findViewById(R.id.createqrcode_tv_books)).getText().toString());

        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        JsonObject code = sent("/channelcenter/v1.0/qrcodeScene/create");
        assertEquals(3, code.get("channelPartyId").getAsInt());
        assertEquals("听书码", code.get("sceneName").getAsString());
        assertEquals("扫码听全书", code.get("description").getAsString());
        assertEquals(1, code.getAsJsonObject("qrcodeLabel").get("proLabelId").getAsInt());
        JsonObject link = sent("/channelcenter/v1.0/qrcodeScene/relationQr");
        assertEquals(41, link.get("sceneId").getAsInt());
        assertEquals(7, link.get("adviserBookId").getAsInt());
        Screens.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, screen.getResultCode());
        assertEquals(41, screen.getResultIntent().getIntExtra("sceneId", 0));
    }

    @Test
    public void changesACodesNameAndStyle() throws Exception {
        Screens.serve(data, "backend.example/channelcenter/v1.0/qrcodeScene/update", "{\"errCode\":0,\"data\":{\"sceneId\":32}}");
        QRCodeInfoEntity code = new Gson().fromJson("{\"sceneId\":32,\"sceneName\":\"听书码\",\"description\":\"扫码听\",\"channelPartyId\":3,"
                + "\"channelName\":\"书城\",\"qrcodeLabelDto\":{\"proLabelId\":1,\"proLabelName\":\"文学\",\"depLabelId\":2,\"depLabelName\":\"入门\","
                + "\"purLabelId\":3,\"purLabelName\":\"阅读\"},\"qrcodeStyle\":{\"styleType\":1,\"onColor\":\"#eea418\"}}", QRCodeInfoEntity.class);
        CreateQRCodeActivity form = open(new Intent().putExtra("type", "modify").putExtra("QRCodeInfoEntity", code), false);
        assertEquals("修改二维码", ((TextView) form.findViewById(R.id.createqrcode_tv_title)).getText().toString());
        assertEquals("文学,入门,阅读", ((TextView) form.findViewById(R.id.createqrcode_tv_tag)).getText().toString());
        assertEquals("彩色", ((TextView) form.findViewById(R.id.createqrcode_tv_style)).getText().toString());
        ((EditText) form.findViewById(R.id.createqrcode_et_qrName)).setText("听全书");

        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        JsonObject sent = sent("/channelcenter/v1.0/qrcodeScene/update");
        assertEquals(32, sent.get("sceneId").getAsInt());
        assertEquals("听全书", sent.get("sceneName").getAsString());
        assertEquals(3, sent.get("channelPartyId").getAsInt());
        assertEquals("#eea418", sent.getAsJsonObject("qrcodeStyle").get("onColor").getAsString());
        Screens.waitFor(form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForPlatformNameIntroAndTagsInTurn() throws Exception {
        CreateQRCodeActivity form = open(new Intent().putExtra("type", "qrcodecenter"), false);
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        assertEquals("请选择运营平台", ShadowToast.getTextOfLatestToast());
        Screens.click(form.findViewById(R.id.createqrcode_ll_books));
        assertEquals("请先选择运营平台", ShadowToast.getTextOfLatestToast());

        ShadowActivity screen = shadowOf(form);
        Screens.click(form.findViewById(R.id.createqrcode_ll_platform));
        screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("platformName", "书城").putExtra("platformId", 3));
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        assertEquals("请输入二维码名称", ShadowToast.getTextOfLatestToast());
        fill(form, "听书码", "");
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        assertEquals("请输入二维码导读内容", ShadowToast.getTextOfLatestToast());
        fill(form, "听书码", "扫码听");
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().isEmpty());
    }
}
