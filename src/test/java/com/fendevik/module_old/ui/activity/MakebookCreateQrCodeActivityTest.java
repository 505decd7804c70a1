/*
 * Drives the QR-code creation form through Robolectric and checks what it sends. Each test opens
 * the activity through open, which first serves a create reply with sceneId 40. The test then
 * presses save to read the toast for the first missing field, and finally inspects the JSON body
 * sent to the create path. The template test saves a default platform, labels and label id before
 * opening, and the form shows and sends them. The book test gets its labels from the
 * AppLabelActivity result and expects the new scene to be linked to the book. Both tests end with
 * the form finishing with result code 999.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import com.google.gson.JsonObject;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The QR code of a book made from a template or a scan: its form, its checks, and linking it to the book. */
public class MakebookCreateQrCodeActivityTest extends BooksJob {
    private static final String CREATE = "/channelcenter/v1.0/qrcodeScene/create";

    private MakebookCreateQrCodeActivity open(Intent caller) throws Exception {
        // This reply is served on every open, so sceneId 40 is what later shows up in the result
        // intent and in the relationQr body.
        serve("backend.example" + CREATE, "{\"errCode\":0,\"data\":{\"sceneId\":40}}");
        // setClass points whatever intent the caller built at this activity, so tests only have to
        // supply extras; setup runs the lifecycle through to resumed.
        return Robolectric.buildActivity(MakebookCreateQrCodeActivity.class, caller.setClass(app(), MakebookCreateQrCodeActivity.class)).setup().get();
    }

    /**
     * Types straight into the two free-text inputs, which are the first things the save checks
     * look at in the book test.
     */
    private static void fill(Activity form, String name, String intro) {
        ((EditText) form.findViewById(R.id.createqrcode_et_qrName)).setText(name);
        ((EditText) form.findViewById(R.id.createqrcode_et_content)).setText(intro);
    }

    @Test
    public void makesTheTemplatesQrCodeWithItsPrintLocationOnceAPlatformIsKnown() throws Exception {
        // With no extras and nothing saved yet, the first complaint on save is the missing
        // operating platform.
        MakebookCreateQrCodeActivity empty = open(new Intent());
        Screens.click(empty.findViewById(R.id.createqrcode_btn_save));
        assertEquals("请选择运营平台", ShadowToast.getTextOfLatestToast());

        serve("api.example/channelcenter/v1.0/qrcodeLocationAssoc/listQrcodeLocations",
                "{\"errCode\":0,\"data\":[{\"locationId\":11,\"locationName\":\"封面\"},{\"locationId\":12,\"locationName\":\"封底\"}]}");
        // The defaults are saved before the form opens, and the form shows them. The platform name
        // and labels appear in the fields checked below, and depLabelId 2 ends up in the sent
        // qrcodeLabel.
        save("DefaultPlatformName", "书城");
        save("DefaultPlatformId", 3);
        save("DefaultLabels", "文学,入门,阅读");
        save("DefaultDepLabelId", 2);
        // tempId 6 comes back as templetId, tempName fills the name field and tempDes is sent as
        // description.
        MakebookCreateQrCodeActivity form = open(new Intent().putExtra("tempId", 6).putExtra("tempName", "名师导读").putExtra("tempDes", "名师带读"));
        assertEquals("名师导读|书城|文学,入门,阅读", texts(form, R.id.createqrcode_et_qrName, R.id.createqrcode_tv_platform, R.id.createqrcode_tv_tag));
        // Tapping the location row opens a dialog of the served locations. Picking index 1 selects
        // the second one, locationId 12, so the list sent later is [12].
        Screens.click(form.findViewById(R.id.createqrcode_ll_location));
        Screens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        Screens.pick(1);
        assertEquals("封底", text(form, R.id.createqrcode_tv_location));

        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        JsonObject code = sentJson(CREATE);
        assertEquals("3|名师导读|名师带读|6", fields(code, "channelPartyId", "sceneName", "description", "templetId"));
        // The chosen location goes out as a one-element id list, and the label object carries the
        // saved depLabelId 2.
        assertEquals("[12]|2|0", code.get("locationIdList") + "|" + fields(code.getAsJsonObject("qrcodeLabel"), "depLabelId") + "|"
                + fields(code.getAsJsonObject("qrcodeStyle"), "styleType"));
        // Saving finishes the form with code 999 and hands back the sceneId from the create reply.
        Screens.waitFor(form::isFinishing);
        assertEquals(999, shadowOf(form).getResultCode());
        assertEquals(40, shadowOf(form).getResultIntent().getIntExtra("sceneId", 0));
    }

    @Test
    public void aNewBooksCodeIsCheckedThenLinkedToTheBookBeforeItGoesBack() throws Exception {
        serve("api.example/channelcenter/v1.0/qrcodeScene/relationQr", "{\"errCode\":0}");
        // The caller fixes the book and the platform. tempId -1 with an empty tempName starts
        // without a template, which is why no templetId key is sent later.
        MakebookCreateQrCodeActivity form = open(new Intent().putExtra("bookId", 77).putExtra("bookName", "城南旧事")
                .putExtra("platformId", 3).putExtra("platformName", "书城").putExtra("tempId", -1).putExtra("tempName", ""));
        // When the caller gives a book, the book row is disabled.
        assertFalse(form.findViewById(R.id.createqrcode_ll_books).isEnabled());
        // Each save names the first unmet requirement in turn: name, then intro, then labels. The
        // platform passed in already satisfies the platform check.
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        assertEquals("请输入二维码名称", ShadowToast.getTextOfLatestToast());
        fill(form, "城南旧事共读", "");
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        assertEquals("请输入二维码导读内容", ShadowToast.getTextOfLatestToast());
        fill(form, "城南旧事共读", "扫码听书");
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());

        Screens.click(form.findViewById(R.id.createqrcode_ll_tag));
        // The label picker's result is delivered by hand. receiveResult needs the intent the form
        // started, which opened supplies, and the three label ids travel with the joined label
        // text.
        shadowOf(form).receiveResult(opened(form, AppLabelActivity.class), Activity.RESULT_OK, new Intent().putExtra("labels", "文学,入门,阅读")
                .putExtra("proLabelId", 1).putExtra("depLabelId", 2).putExtra("purLabelId", 3));
        Screens.click(form.findViewById(R.id.createqrcode_btn_save));
        JsonObject code = sentJson(CREATE);
        // Without a template, the templetId key is left out entirely rather than sent as -1.
        assertFalse(code.has("templetId"));
        assertEquals("1", fields(code.getAsJsonObject("qrcodeLabel"), "proLabelId"));
        // After creating, the form links scene 40 to book 77, and only then does it finish.
        assertEquals("40|77", fields(sentJson("/channelcenter/v1.0/qrcodeScene/relationQr"), "sceneId", "adviserBookId"));
        Screens.waitFor(form::isFinishing);
        assertEquals(999, shadowOf(form).getResultCode());
    }
}
