package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.fendevik.module_old.ui.fragment.QRCodeResourceFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Setting up what a QR code answers readers with: up to 8 messages from the voice, work and app tabs, and its book. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class QRCodeDetailActivityTest {
    private static final String SAVE = "/channelcenter/v1.0/qrcodeScene/setNews";

    private final File data = new File("target/backend-data/QRCodeDetailActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private QRCodeDetailActivity open(String messages, boolean makebook) throws Exception {
        Screens.serve(data, "backend.example/channelcenter/v1.0/qrcodeScene/detail4App", "{\"errCode\":0,\"data\":{\"sceneId\":31,\"version\":4,"
                + "\"sceneName\":\"共读码\",\"channelPartyId\":3,\"description\":\"扫码听\",\"counts\":12,\"browserCounts\":5,\"browseCounts\":30,"
                + "\"book\":{\"bookId\":7,\"bookName\":\"城南旧事\"},\"messages\":[" + messages + "]}}");
        Screens.serve(data, "api.example/voicemessage/v1.0/merchantVideo/getMerchantVideoList", "{\"errCode\":0,\"data\":{\"totalCount\":2,\"recordList\":["
                + "{\"videoId\":91,\"videoShortName\":\"第一章\",\"videoSize\":1.5,\"clickRate\":\"10\"},{\"videoId\":92,\"videoShortName\":\"第二章\"}]}}");
        Screens.serve(data, "backend.example" + SAVE, "{\"errCode\":0}");
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        QRCodeInfoEntity code = new QRCodeInfoEntity();
        code.setSceneId(31);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeDetailActivity.class).putExtra("QRCodeInfoEntity", code)
                .putExtra("makebook", makebook);
        QRCodeDetailActivity detail = Robolectric.buildActivity(QRCodeDetailActivity.class, intent).setup().get();
        Screens.waitFor(() -> voices(detail) != null && voices(detail).getChildCount() == 2);
        assertEquals("sceneId=31", backend.take("/channelcenter/v1.0/qrcodeScene/detail4App").query);
        return detail;
    }

    private static ListView voices(QRCodeDetailActivity detail) {
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QRCodeResourceFragment && "语音".equals(((QRCodeResourceFragment) fragment).mContent)
                    && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.qrcoderesource_listview);
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void answersReadersWithAChosenVoiceAndLinksAnotherBook() throws Exception {
        QRCodeDetailActivity detail = open("", false);
        assertEquals("共读码", text(detail, R.id.qrcodedetail_tv_name));
        assertEquals("12", text(detail, R.id.qrcodedetail_tv_saonum));
        assertEquals("城南旧事", text(detail, R.id.qrcodedetail_tv_book));
        assertEquals("第一章", Screens.text(voices(detail), 0, R.id.item_tv_name));
        assertEquals("currentPage=0&numPerPage=20&videoState=3", backend.take("/voicemessage/v1.0/merchantVideo/getMerchantVideoList").query);

        Screens.click(voices(detail).getChildAt(1));
        assertEquals("保存（1/8）", text(detail, R.id.qrcodedetail_btn_save));
        ShadowActivity screen = shadowOf(detail);
        Screens.click(detail.findViewById(R.id.qrcodedetail_ll_book));
        Intent books = screen.getNextStartedActivity();
        assertEquals(3, books.getIntExtra("channelId", 0));
        screen.receiveResult(books, Activity.RESULT_OK, new Intent().putExtra("bookId", 8).putExtra("bookName", "呼兰河传"));
        assertEquals("呼兰河传", text(detail, R.id.qrcodedetail_tv_book));

        Screens.click(detail.findViewById(R.id.qrcodedetail_btn_save));
        Backend.Request save = Screens.sent(backend, SAVE);
        assertEquals("editor-token", save.headers.get("token"));
        JsonObject sent = JsonParser.parseString(save.body).getAsJsonObject();
        assertEquals(31, sent.get("sceneId").getAsInt());
        assertEquals(4, sent.get("version").getAsInt());
        assertEquals(8, sent.get("adviserBookId").getAsInt());
        assertEquals(0, sent.get("templetId").getAsInt());
        assertEquals(1, sent.getAsJsonArray("messages").size());
        assertEquals(92, sent.getAsJsonArray("messages").get(0).getAsJsonObject().get("fromId").getAsInt());
        Screens.waitFor(detail::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.getResultIntent().getBooleanExtra("hasOperator", false));
    }

    @Test
    public void aCodeMadeForANewBookGoesOnToTheQrCodeCentre() throws Exception {
        QRCodeDetailActivity detail = open("{\"fromId\":91,\"typeCode\":\"RECORD\",\"title\":\"第一章\"}", true);
        assertEquals("保存（1/8）", text(detail, R.id.qrcodedetail_btn_save));
        Screens.click(detail.findViewById(R.id.qrcodedetail_btn_save));
        Screens.waitFor(detail::isFinishing);
        assertEquals(QRCodeCenterActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savesNothingEmptyAndNoMoreThanEightMessages() throws Exception {
        QRCodeDetailActivity detail = open("", false);
        Screens.click(detail.findViewById(R.id.qrcodedetail_btn_save));
        assertEquals("请先配置二维码内容", ShadowToast.getTextOfLatestToast());
        Screens.click(detail.findViewById(R.id.qrcodedetail_ll_preview));
        assertEquals("还未配置内容无法预览哦", ShadowToast.getTextOfLatestToast());

        StringBuilder eight = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            eight.append(i > 1 ? "," : "").append("{\"fromId\":").append(i).append(",\"typeCode\":\"APP\",\"title\":\"应用").append(i).append("\"}");
        }
        QRCodeDetailActivity full = open(eight.toString(), false);
        Button save = full.findViewById(R.id.qrcodedetail_btn_save);
        assertEquals("保存（8/8）", save.getText().toString());
        Screens.click(voices(full).getChildAt(0));
        assertEquals("您当前已选满8个", ShadowToast.getTextOfLatestToast());
        assertEquals("保存（8/8）", save.getText().toString());
        assertTrue(backend.requests(SAVE).isEmpty());
    }
}
