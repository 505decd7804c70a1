/*
 * Tests the QR code setup screen, where messages are picked from resource tabs, a book is linked
 * and the selection is saved. start() registers the detail, voice list and save answers, then
 * launches with scene 31 and the makebook flag. open() also waits for the named tab to show its
 * rows (two for the voice tab with templetId 0, one for a template tab) and checks the detail
 * request. A tab is found by scanning the fragment manager for a QRCodeResourceFragment whose
 * mContent matches the title, so tests must wait until that fragment has a view. The save button's
 * label counts the chosen messages against a limit of eight.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.fendevik.module_old.ui.fragment.QRCodeResourceFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Setting up what a QR code answers readers with: up to 8 messages from the voice, work and app tabs, and its book. */
public class QRCodeDetailActivityTest extends BooksJob {
    private static final String SAVE = "/channelcenter/v1.0/qrcodeScene/setNews";

    private QRCodeDetailActivity open(String messages, boolean makebook) throws Exception {
        // The voice tab and templetId 0, for which open() expects the two voice rows.
        return open(messages, makebook, "语音", 0);
    }

    private QRCodeDetailActivity open(String messages, boolean makebook, String tab, int template) throws Exception {
        QRCodeDetailActivity detail = start(messages, makebook, template);
        // The null check comes first because the tab fragment may not exist or have a view yet; a
        // template tab is expected to list one row.
        Screens.waitFor(() -> list(detail, tab) != null && list(detail, tab).getChildCount() == (template == 0 ? 2 : 1));
        assertEquals("sceneId=31", backend.take("/channelcenter/v1.0/qrcodeScene/detail4App").query);
        return detail;
    }

    private QRCodeDetailActivity start(String messages, boolean makebook, int template) throws Exception {
        // The detail carries version 4 and channelPartyId 3, which come back as the save's version
        // and the book picker's channelId; messages is spliced in raw, so callers pass
        // comma-joined JSON objects or an empty string.
        serve("backend.example/channelcenter/v1.0/qrcodeScene/detail4App", "{\"errCode\":0,\"data\":{\"sceneId\":31,\"version\":4,\"templetId\":" + template + ","
                + "\"sceneName\":\"共读码\",\"channelPartyId\":3,\"counts\":12,\"book\":{\"bookId\":7,\"bookName\":\"城南旧事\"},\"messages\":[" + messages + "]}}");
        serve("api.example/voicemessage/v1.0/merchantVideo/getMerchantVideoList", "{\"errCode\":0,\"data\":{\"totalCount\":2,\"recordList\":["
                + "{\"videoId\":91,\"videoShortName\":\"第一章\"},{\"videoId\":92,\"videoShortName\":\"第二章\"}]}}");
        // The save answer is registered up front, so any save in these tests succeeds.
        serve("backend.example" + SAVE, "{\"errCode\":0}");
        // Only the scene id is set; everything else comes from the detail request.
        QRCodeInfoEntity code = new QRCodeInfoEntity();
        code.setSceneId(31);
        Intent intent = new Intent(app(), QRCodeDetailActivity.class).putExtra("QRCodeInfoEntity", code).putExtra("makebook", makebook);
        return Robolectric.buildActivity(QRCodeDetailActivity.class, intent).setup().get();
    }

    private static ListView voices(QRCodeDetailActivity detail) {
        return list(detail, "语音");
    }

    private static ListView list(QRCodeDetailActivity detail, String title) {
        for (Fragment tab : detail.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped, so null is returned until the tab is laid out.
            if (tab instanceof QRCodeResourceFragment && title.equals(((QRCodeResourceFragment) tab).mContent) && tab.getView() != null) {
                return tab.getView().findViewById(R.id.qrcoderesource_listview);
            }
        }
        return null;
    }

    @Test
    public void answersReadersWithAChosenVoiceAndLinksAnotherBook() throws Exception {
        QRCodeDetailActivity detail = open("", false);
        assertEquals("共读码|12|城南旧事", texts(detail, R.id.qrcodedetail_tv_name, R.id.qrcodedetail_tv_saonum, R.id.qrcodedetail_tv_book));
        assertEquals("第一章", Screens.text(voices(detail), 0, R.id.item_tv_name));
        assertEquals("currentPage=0&numPerPage=20&videoState=3", backend.take("/voicemessage/v1.0/merchantVideo/getMerchantVideoList").query);
        // Choosing row 1 (第二章, id 92) makes the count 1 of 8; the save later sends fromId 92.
        Screens.click(voices(detail).getChildAt(1));
        assertEquals("保存（1/8）", text(detail, R.id.qrcodedetail_btn_save));
        Screens.click(detail.findViewById(R.id.qrcodedetail_ll_book));
        Intent books = opened(detail, ChannelBooksActivity.class);
        assertEquals(3, books.getIntExtra("channelId", 0));
        // The picker's result replaces the linked book, and its bookId 8 is later sent as
        // adviserBookId.
        shadowOf(detail).receiveResult(books, Activity.RESULT_OK, new Intent().putExtra("bookId", 8).putExtra("bookName", "呼兰河传"));
        assertEquals("呼兰河传", text(detail, R.id.qrcodedetail_tv_book));

        Screens.click(detail.findViewById(R.id.qrcodedetail_btn_save));
        JsonObject sent = Screens.json(backend.take(SAVE));
        // The four values are expected joined by "|": scene 31, version 4, the new book 8 and
        // templetId 0.
        assertEquals("31|4|8|0", fields(sent, "sceneId", "version", "adviserBookId", "templetId"));
        assertEquals(1, sent.getAsJsonArray("messages").size());
        assertEquals("92", fields(sent.getAsJsonArray("messages").get(0).getAsJsonObject(), "fromId"));
        Screens.waitFor(detail::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("hasOperator", false));
    }

    @Test
    public void aCodeMadeForANewBookGoesOnToTheQrCodeCentre() throws Exception {
        // A preselected message counts towards the limit from the start, shown as 1/8.
        QRCodeDetailActivity detail = open("{\"fromId\":91,\"typeCode\":\"RECORD\",\"title\":\"第一章\"}", true);
        assertEquals("保存（1/8）", text(detail, R.id.qrcodedetail_btn_save));
        Screens.click(detail.findViewById(R.id.qrcodedetail_btn_save));
        Screens.waitFor(detail::isFinishing);
        // With makebook set, a save goes on to the QR code centre as the screen finishes.
        opened(detail, QRCodeCenterActivity.class);
    }

    @Test
    public void savesNothingEmptyAndNoMoreThanEightMessages() throws Exception {
        QRCodeDetailActivity detail = open("", false);
        Screens.click(detail.findViewById(R.id.qrcodedetail_btn_save));
        assertEquals("请先配置二维码内容", ShadowToast.getTextOfLatestToast());
        Screens.click(detail.findViewById(R.id.qrcodedetail_ll_preview));
        assertEquals("还未配置内容无法预览哦", ShadowToast.getTextOfLatestToast());

        // Builds eight APP messages with fromIds 1 to 8, which fills the limit.
        StringBuilder eight = new StringBuilder("{\"fromId\":1,\"typeCode\":\"APP\"}");
        for (int i = 2; i <= 8; i++) {
            eight.append(",{\"fromId\":").append(i).append(",\"typeCode\":\"APP\"}");
        }
        QRCodeDetailActivity full = open(eight.toString(), false);
        assertEquals("保存（8/8）", text(full, R.id.qrcodedetail_btn_save));
        // A ninth pick is refused with a toast, and the count stays at 8.
        Screens.click(voices(full).getChildAt(0));
        assertEquals("您当前已选满8个", ShadowToast.getTextOfLatestToast());
        assertEquals("保存（8/8）", text(full, R.id.qrcodedetail_btn_save));
        // Neither the empty save nor the refused pick may send a save request.
        assertTrue(backend.requests(SAVE).isEmpty());
    }

    @Test
    public void aTemplatesCodeAnswersWithTheTemplatesServices() throws Exception {
        // templetId 5 makes the screen fetch the template; its single service becomes a tab titled
        // by serveName, listing products of type serveCode.
        serve("adviser.host.example/appcenter/v1.0/assistTemplet/getById", "{\"errCode\":0,\"data\":{\"assistTempletId\":5,\"templetName\":\"亲子共读\","
                + "\"assistTempletServes\":[{\"serveName\":\"精选绘本\",\"serveFrom\":\"PRODUCT\",\"serveCode\":\"BOOK\"}]}}");
        serve("api.example/resourcecenter/v1.0/product/getPro4AdviserByType", "{\"errCode\":0,\"data\":{\"totalCount\":1,\"recordList\":["
                + "{\"productId\":81,\"productName\":\"猜猜我有多爱你\",\"productTypeCode\":\"BOOK\"}]}}");
        QRCodeDetailActivity detail = open("", false, "精选绘本", 5);
        assertEquals("亲子共读", text(detail, R.id.qrcodedetail_tv_template));
        // The product query carries channel id 3 from the detail and the service's BOOK code.
        assertEquals("channelId=3&currentPage=0&numPerPage=20&typeCode=BOOK",
                backend.take("/resourcecenter/v1.0/product/getPro4AdviserByType").query);
        assertEquals("猜猜我有多爱你", Screens.text(list(detail, "精选绘本"), 0, R.id.item_tv_title));
        Screens.click(list(detail, "精选绘本").getChildAt(0));
        Screens.click(detail.findViewById(R.id.qrcodedetail_btn_save));
        JsonObject sent = sentJson(SAVE);
        assertEquals("5", fields(sent, "templetId"));
        // The product's id and the service's serveFrom value are sent as the message.
        assertEquals("81|PRODUCT", fields(sent.getAsJsonArray("messages").get(0).getAsJsonObject(), "fromId", "typeCode"));
    }

    @Test
    public void aTemplateThatDoesNotLoadSaysSo() throws Exception {
        // Only start() is used, because open() would wait for a template tab that never appears.
        start("", false, 5); // the template's detail is not served
        Screens.waitFor(() -> "数据加载失败，请稍后重试...".equals(ShadowToast.getTextOfLatestToast()));
        // The template request must still have been made before the failure toast.
        backend.take("/appcenter/v1.0/assistTemplet/getById");
    }
}
