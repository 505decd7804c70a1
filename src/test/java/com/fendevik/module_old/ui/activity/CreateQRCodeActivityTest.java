/*
 * Tests for the QR-code form, built on BooksJob, whose helpers serve canned replies, save
 * preferences, read view texts and read sent JSON, joining several values with "|" as the
 * assertions show. Saving a new code first sends a create request, then links the chosen book with
 * relationQr using the returned sceneId. If the link fails the form stays open, and saving again
 * sends an update for that same sceneId rather than a second create. In "modify" mode the form is
 * filled from the passed QRCodeInfoEntity and saves by update. The form's checks run in a fixed
 * order and stop before any request is sent.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Making a QR code in the QR code centre, or changing one, with the form's checks. */
public class CreateQRCodeActivityTest extends BooksJob {

    /**
     * Sets the activity class on the caller's intent, so tests only add the extras the screen
     * reads.
     */
    private CreateQRCodeActivity open(Intent caller) {
        return Robolectric.buildActivity(CreateQRCodeActivity.class, caller.setClass(app(), CreateQRCodeActivity.class)).setup().get();
    }

    private static void fill(Activity form, String name, String intro) {
        ((EditText) form.findViewById(R.id.createqrcode_et_qrName)).setText(name);
        ((EditText) form.findViewById(R.id.createqrcode_et_content)).setText(intro);
    }

    @Test
    public void makesACodeOnTheDefaultPlatformAndLinksTheChosenBook() throws Exception {
        // sceneId 41 from create is what the link and the later update must both carry.
        serve("backend.example/channelcenter/v1.0/qrcodeScene/create", "{\"errCode\":0,\"data\":{\"sceneId\":41}}");
        // The link fails with errCode 1, and its message is the toast the test then waits for.
        serve("api.example/channelcenter/v1.0/qrcodeScene/relationQr", "{\"errCode\":1,\"message\":\"书刊已下架\"}");
        // Saved defaults fill the platform and tags without any picking; proLabelId 1 reappears in
        // the create request's qrcodeLabel.
        save("DefaultPlatformName", "书城");
        save("DefaultPlatformId", 3);
        save("DefaultLabels", "文学,入门,阅读");
        save("DefaultProLabelId", 1);
        CreateQRCodeActivity form = open(new Intent().putExtra("type", "qrcodecenter"));
        // With no style chosen the form shows the black-and-white style.
        assertEquals("书城|黑白", texts(form, R.id.createqrcode_tv_platform, R.id.createqrcode_tv_style));
        fill(form, "听书码", "扫码听全书");
        Screens.click(form.findViewById(R.id.createqrcode_ll_books));
        // The book list is opened with the default platform's id (3) as channelId.
        Intent books = opened(form, ChannelBooksActivity.class);
        assertEquals(3, books.getIntExtra("channelId", 0));
        // The book list's result gives bookId 7, which becomes adviserBookId in the link request.
        shadowOf(form).receiveResult(books, Activity.RESULT_OK, new Intent().putExtra("bookId", 7).putExtra("bookName", "城南旧事"));
        assertEquals("城南旧事", text(form, R.id.createqrcode_tv_books));

        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        JsonObject code = sentJson("/channelcenter/v1.0/qrcodeScene/create");
        assertEquals("3|听书码|扫码听全书", fields(code, "channelPartyId", "sceneName", "description"));
        assertEquals("1", fields(code.getAsJsonObject("qrcodeLabel"), "proLabelId"));
        assertEquals("41|7", fields(sentJson("/channelcenter/v1.0/qrcodeScene/relationQr"), "sceneId", "adviserBookId"));
        Screens.waitFor(() -> "书刊已下架".equals(ShadowToast.getTextOfLatestToast()));

        // saving again after the link failed changes the code made and links that one
        serve("backend.example/channelcenter/v1.0/qrcodeScene/update", "{\"errCode\":0,\"data\":{\"sceneId\":41}}");
        serve("api.example/channelcenter/v1.0/qrcodeScene/relationQr", "{\"errCode\":0}");
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        // The retry sends an update for sceneId 41 with the same name instead of creating a second
        // code.
        assertEquals("41|听书码", fields(sentJson("/channelcenter/v1.0/qrcodeScene/update"), "sceneId", "sceneName"));
        assertEquals("41|7", fields(sentJson("/channelcenter/v1.0/qrcodeScene/relationQr"), "sceneId", "adviserBookId"));
        assertTrue(backend.requests("/channelcenter/v1.0/qrcodeScene/create").isEmpty());
        Screens.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Once linked, the form returns RESULT_OK with the sceneId so the caller can find the
        // code.
        assertEquals(41, shadowOf(form).getResultIntent().getIntExtra("sceneId", 0));
    }

    @Test
    public void changesACodesName() throws Exception {
        serve("backend.example/channelcenter/v1.0/qrcodeScene/update", "{\"errCode\":0,\"data\":{\"sceneId\":32}}");
        // A code as the centre passes it for editing: labels under qrcodeLabelDto, and styleType 1
        // with a colour.
        QRCodeInfoEntity code = new Gson().fromJson("{\"sceneId\":32,\"sceneName\":\"听书码\",\"description\":\"扫码听\",\"channelPartyId\":3,"
                + "\"qrcodeLabelDto\":{\"proLabelId\":1,\"proLabelName\":\"文学\",\"depLabelName\":\"入门\",\"purLabelName\":\"阅读\"},"
                + "\"qrcodeStyle\":{\"styleType\":1,\"onColor\":\"#eea418\"}}", QRCodeInfoEntity.class);
        CreateQRCodeActivity form = open(new Intent().putExtra("type", "modify").putExtra("QRCodeInfoEntity", code));
        // Modify mode changes the title, joins the three label names for the tag line and shows
        // styleType 1 as the colour style.
        assertEquals("修改二维码|文学,入门,阅读|彩色", texts(form, R.id.createqrcode_tv_title, R.id.createqrcode_tv_tag, R.id.createqrcode_tv_style));
        ((EditText) form.findViewById(R.id.createqrcode_et_qrName)).setText("听全书");
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        JsonObject sent = sentJson("/channelcenter/v1.0/qrcodeScene/update");
        // Only the name changed; sceneId and channelPartyId are sent back as received.
        assertEquals("32|听全书|3", fields(sent, "sceneId", "sceneName", "channelPartyId"));
        // The colour is sent back unchanged in qrcodeStyle.
        assertEquals("#eea418", fields(sent.getAsJsonObject("qrcodeStyle"), "onColor"));
        Screens.waitFor(form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForPlatformNameIntroAndTagsInTurn() throws Exception {
        // Empty form: platform is checked first, then name, intro and tags, each save stopping at
        // the first gap.
        CreateQRCodeActivity form = open(new Intent().putExtra("type", "qrcodecenter"));
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        assertEquals("请选择运营平台", ShadowToast.getTextOfLatestToast());
        // The book list cannot open before a platform exists, since it needs the platform's id.
        Screens.click(form.findViewById(R.id.createqrcode_ll_books));
        assertEquals("请先选择运营平台", ShadowToast.getTextOfLatestToast());
        Screens.click(form.findViewById(R.id.createqrcode_ll_platform));
        shadowOf(form).receiveResult(opened(form, PlatformListActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("platformName", "书城").putExtra("platformId", 3));
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        assertEquals("请输入二维码名称", ShadowToast.getTextOfLatestToast());
        fill(form, "听书码", "");
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        assertEquals("请输入二维码导读内容", ShadowToast.getTextOfLatestToast());
        fill(form, "听书码", "扫码听");
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        // No check let a request through to the backend.
        assertTrue(backend.requests().isEmpty());
    }
}
