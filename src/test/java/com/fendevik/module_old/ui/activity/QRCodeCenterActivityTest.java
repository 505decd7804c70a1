/*
 * Tests the QR code centre list: loading the editor's codes, opening one for change, reloading
 * after an addition, filtering by name and tag, and deleting after a confirmation dialog. The
 * local serve(int...) builds a list answer in which every code shares the same three tags and
 * book, so rows differ only by name. It must be called again before any action that reloads the
 * list, because the reload reads whatever answer is registered at that moment. open() registers
 * codes 31 and 32 and waits for both rows.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The QR code centre: the editor's codes, found by name or tag, changed, added and deleted. */
public class QRCodeCenterActivityTest extends BooksJob {
    private static final String LIST = "/channelcenter/v1.0/qrcodeScene/listQr4App";

    private void serve(int... ids) throws Exception {
        StringBuilder codes = new StringBuilder();
        for (int id : ids) {
            // The comma goes before every code but the first, so serve(31, 32) gives two objects
            // named 码31 and 码32 with totalCount 2.
            codes.append(codes.length() > 0 ? "," : "").append("{\"sceneId\":").append(id).append(",\"sceneName\":\"码").append(id)
                    .append("\",\"qrcodeLabelDto\":{\"proLabelName\":\"文学\",\"depLabelName\":\"入门\",\"purLabelName\":\"阅读\"},\"book\":{\"bookName\":\"城南旧事\"}}");
        }
        serve("backend.example" + LIST, "{\"errCode\":0,\"data\":{\"totalCount\":" + ids.length + ",\"recordList\":[" + codes + "]}}");
    }

    private QRCodeCenterActivity open() throws Exception {
        serve(31, 32);
        QRCodeCenterActivity center = Robolectric.buildActivity(QRCodeCenterActivity.class).setup().get();
        // Waiting on the row count avoids reading views before the asynchronous load fills them.
        Screens.waitFor(() -> list(center).getChildCount() == 2);
        return center;
    }

    private static ListView list(Activity center) {
        return center.findViewById(R.id.qrcodecenter_listview);
    }

    @Test
    public void listsTheCodesOpensOneToChangeAndReloadsAfterAnAddition() throws Exception {
        QRCodeCenterActivity center = open();
        ListView list = list(center);
        // Row 1 is 码32; the tags are expected joined by " ; ", and the book text carries a "关联书刊 :
        // " prefix.
        assertEquals("码32 文学 ; 入门 ; 阅读 关联书刊 : 城南旧事", Screens.text(list, 1, R.id.item_tv_name) + " " + Screens.text(list, 1, R.id.item_tv_labels)
                + " " + Screens.text(list, 1, R.id.item_tv_bookname));
        Backend.Request sent = backend.take(LIST);
        // The first load asks for page 0 with 20 codes per page and carries the editor's token.
        assertEquals("currentPage=0&numPerPage=20", sent.query);
        assertEquals("editor-token", sent.headers.get("token"));
        Screens.click(list.getChildAt(1).findViewById(R.id.item_fl_modify));
        // Editing passes the whole entity of the clicked row together with type "modify".
        Intent modify = opened(center, CreateQRCodeActivity.class);
        assertEquals("modify", modify.getStringExtra("type"));
        assertEquals(32, ((QRCodeInfoEntity) modify.getSerializableExtra("QRCodeInfoEntity")).getSceneId());

        Screens.click(center.findViewById(R.id.qrcodecenter_iv_add));
        Intent add = opened(center, CreateQRCodeActivity.class);
        assertEquals("qrcodecenter", add.getStringExtra("type"));
        // Registered before the result arrives, because a RESULT_OK from the add screen reloads
        // the list, which must then show the new code 33 first.
        serve(33, 31, 32);
        shadowOf(center).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("sceneId", 33));
        Screens.waitFor(() -> list.getChildCount() == 3);
        assertEquals("码33", Screens.text(list, 0, R.id.item_tv_name));
        Screens.click(center.findViewById(R.id.qrcodecenter_ll_back));
        // After an addition, the centre reports hasAdd to its own caller.
        assertTrue(shadowOf(center).getResultIntent().getBooleanExtra("hasAdd", false));
    }

    @Test
    public void findsCodesByNameAndByProfessionTag() throws Exception {
        serve("api.example/labelcenter/v1.0/label/labelGroupList", "{\"errCode\":0,\"data\":[{\"labelId\":1,\"labelName\":\"文学\"}]}");
        QRCodeCenterActivity center = open();
        backend.take(LIST);
        Screens.click(center.findViewById(R.id.qrcodecenter_iv_search));
        // Searching with an empty field only shows a toast.
        assertEquals("请输入关键字进行搜索", ShadowToast.getTextOfLatestToast());

        serve(32);
        ((EditText) center.findViewById(R.id.qrcodecenter_et_search)).setText("听书");
        Screens.click(center.findViewById(R.id.qrcodecenter_iv_search));
        Screens.waitFor(() -> list(center).getChildCount() == 1);
        assertEquals("currentPage=0&numPerPage=20&sceneName=听书", backend.take(LIST).query);
        // Settling lets the tag list answer arrive before the tag picker opens; picking entry 1
        // then filters by labelId 1.
        Screens.settle(); // the tags came, kept for the picker
        serve(31);
        Screens.click(center.findViewById(R.id.qrcodecenter_iv_type));
        Screens.pick(1);
        Screens.waitFor(() -> "码31".equals(Screens.text(list(center), 0, R.id.item_tv_name)));
        // The tag filter is added alongside the kept name filter, so both appear in the query.
        assertEquals("currentPage=0&numPerPage=20&proLabelId=1&sceneName=听书", backend.take(LIST).query);

        // Clearing brings the list back to two rows and hides the clear button.
        Screens.click(center.findViewById(R.id.qrcodecenter_iv_clear));
        Screens.waitFor(() -> list(center).getChildCount() == 2);
        assertEquals(View.GONE, center.findViewById(R.id.qrcodecenter_iv_clear).getVisibility());
    }

    @Test
    public void deletesACodeOnceConfirmed() throws Exception {
        serve("api.example/channelcenter/v1.0/qrcodeScene/delete", "{\"errCode\":0}");
        QRCodeCenterActivity center = open();
        // The delete control is found by its label text rather than by an id.
        Screens.click(Screens.find(list(center).getChildAt(0), v -> v instanceof TextView && "删除".contentEquals(((TextView) v).getText())));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        // Confirming sends the first row's sceneId; no new list answer is registered, so the row
        // is expected to leave the shown list directly.
        assertEquals("sceneId=31", backend.take("/channelcenter/v1.0/qrcodeScene/delete").query);
        Screens.waitFor(() -> list(center).getChildCount() == 1);
        assertEquals("码32", Screens.text(list(center), 0, R.id.item_tv_name));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }
}
