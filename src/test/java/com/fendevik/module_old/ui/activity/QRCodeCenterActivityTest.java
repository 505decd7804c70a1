package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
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

/** The QR code centre: the editor's codes, found by name or tag, changed, added and deleted. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class QRCodeCenterActivityTest {
    private static final String LIST = "/channelcenter/v1.0/qrcodeScene/listQr4App";

    private final File data = new File("target/backend-data/QRCodeCenterActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private static String code(int id, String name) {
        return "{\"sceneId\":" + id + ",\"sceneName\":\"" + name + "\",\"channelName\":\"书城\","
                + "\"qrcodeLabelDto\":{\"proLabelName\":\"文学\",\"depLabelName\":\"入门\",\"purLabelName\":\"阅读\"},\"book\":{\"bookName\":\"城南旧事\"}}";
    }

    private void serve(int total, String codes) throws Exception {
        Screens.serve(data, "backend.example" + LIST, "{\"errCode\":0,\"data\":{\"totalCount\":" + total + ",\"recordList\":[" + codes + "]}}");
    }

    private QRCodeCenterActivity open(int rows) throws Exception {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        QRCodeCenterActivity center = Robolectric.buildActivity(QRCodeCenterActivity.class).setup().get();
        ListView list = center.findViewById(R.id.qrcodecenter_listview);
        Screens.waitFor(() -> list.getChildCount() == rows);
        return center;
    }

    @Test
    public void listsTheCodesOpensOneToChangeAndReloadsAfterAnAddition() throws Exception {
        serve(2, code(31, "共读码") + "," + code(32, "听书码"));
        QRCodeCenterActivity center = open(2);
        ListView list = center.findViewById(R.id.qrcodecenter_listview);
        assertEquals("听书码", Screens.text(list, 1, R.id.item_tv_name));
        assertEquals("文学 ; 入门 ; 阅读", Screens.text(list, 1, R.id.item_tv_labels));
        assertEquals("关联书刊 : 城南旧事", Screens.text(list, 1, R.id.item_tv_bookname));
        Backend.Request sent = backend.take(LIST);
        assertEquals("currentPage=0&numPerPage=20", sent.query);
        assertEquals("editor-token", sent.headers.get("token"));

        ShadowActivity screen = shadowOf(center);
        Screens.click(list.getChildAt(1).findViewById(R.id.item_fl_modify));
        Intent modify = screen.getNextStartedActivity();
        assertEquals(CreateQRCodeActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals("modify", modify.getStringExtra("type"));
        assertEquals(32, ((QRCodeInfoEntity) modify.getSerializableExtra("QRCodeInfoEntity")).getSceneId());

        Screens.click(center.findViewById(R.id.qrcodecenter_iv_add));
        Intent add = screen.getNextStartedActivity();
        assertEquals("qrcodecenter", add.getStringExtra("type"));
        serve(3, code(33, "新码") + "," + code(31, "共读码") + "," + code(32, "听书码"));
        screen.receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("sceneId", 33));
        Screens.waitFor(() -> list.getChildCount() == 3);
        assertEquals("新码", Screens.text(list, 0, R.id.item_tv_name));

        Screens.click(center.findViewById(R.id.qrcodecenter_ll_back));
        assertTrue(screen.getResultIntent().getBooleanExtra("hasAdd", false));
    }

    @Test
    public void findsCodesByNameAndByProfessionTag() throws Exception {
        serve(2, code(31, "共读码") + "," + code(32, "听书码"));
        Screens.serve(data, "api.example/labelcenter/v1.0/label/labelGroupList", "{\"errCode\":0,\"data\":[{\"labelId\":1,\"labelName\":\"文学\"}]}");
        QRCodeCenterActivity center = open(2);
        ListView list = center.findViewById(R.id.qrcodecenter_listview);
        backend.take(LIST);
        Screens.click(center.findViewById(R.id.qrcodecenter_iv_search));
        assertEquals("请输入关键字进行搜索", ShadowToast.getTextOfLatestToast());

        serve(1, code(32, "听书码"));
        ((EditText) center.findViewById(R.id.qrcodecenter_et_search)).setText("听书");
        Screens.click(center.findViewById(R.id.qrcodecenter_iv_search));
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("currentPage=0&numPerPage=20&sceneName=听书", backend.take(LIST).query);

        Screens.waitFor(() -> !backend.requests("/labelcenter/v1.0/label/labelGroupList").isEmpty());
        Screens.click(center.findViewById(R.id.qrcodecenter_iv_type));
        Screens.pick(1);
        assertEquals("currentPage=0&numPerPage=20&proLabelId=1&sceneName=听书", Screens.sent(backend, LIST).query);

        Screens.click(center.findViewById(R.id.qrcodecenter_iv_clear));
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, center.findViewById(R.id.qrcodecenter_iv_clear).getVisibility());
    }

    @Test
    public void deletesACodeOnceConfirmed() throws Exception {
        serve(2, code(31, "共读码") + "," + code(32, "听书码"));
        Screens.serve(data, "api.example/channelcenter/v1.0/qrcodeScene/delete", "{\"errCode\":0}");
        QRCodeCenterActivity center = open(2);
        ListView list = center.findViewById(R.id.qrcodecenter_listview);
        Screens.click(Screens.find(list.getChildAt(0), v -> v instanceof TextView && "删除".contentEquals(((TextView) v).getText())));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        assertEquals("sceneId=31", Screens.sent(backend, "/channelcenter/v1.0/qrcodeScene/delete").query);
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("听书码", Screens.text(list, 0, R.id.item_tv_name));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }
}
