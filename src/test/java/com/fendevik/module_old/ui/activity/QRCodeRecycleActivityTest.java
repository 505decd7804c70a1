/*
 * Tests the QR code recycle bin: permanent deletion, restoring, and how a refused restore is
 * shown. open() registers three codes, waits for all their rows and checks the first list request.
 * Before each action that should reload the list, the test registers the shorter list the reload
 * is expected to return. The result intent reports hasRecycle only after a restore, so the test
 * presses back after the delete, expecting no result, and again after the restore.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The recycle bin of QR codes: restoring one, deleting one for good. */
public class QRCodeRecycleActivityTest extends BooksJob {
    private static final String LIST = "/channelcenter/v1.0/qrcodeScene/listDelNotRecycleQr";
    private static final String RECOVER = "/channelcenter/v1.0/qrcodeScene/recoverQrcode";

    /**
     * Uses the same envelope as the centre's list, with only the profession tag set.
     */
    private void serve(int... ids) throws Exception {
        StringBuilder codes = new StringBuilder();
        for (int id : ids) {
            codes.append(codes.length() > 0 ? "," : "").append("{\"sceneId\":").append(id).append(",\"sceneName\":\"码").append(id)
                    .append("\",\"qrcodeLabelDto\":{\"proLabelName\":\"文学\"}}");
        }
        serve("backend.example" + LIST, "{\"errCode\":0,\"data\":{\"totalCount\":" + ids.length + ",\"recordList\":[" + codes + "]}}");
    }

    private QRCodeRecycleActivity open() throws Exception {
        serve(31, 32, 33);
        QRCodeRecycleActivity bin = Robolectric.buildActivity(QRCodeRecycleActivity.class).setup().get();
        ListView list = bin.findViewById(R.id.recycle_listview);
        Screens.waitFor(() -> list.getChildCount() == 3);
        assertEquals("码32", Screens.text(list, 1, R.id.item_tv_name));
        assertEquals("currentPage=0&numPerPage=20", backend.take(LIST).query);
        return bin;
    }

    @Test
    public void deletesOneForGoodAndRestoresAnotherWhichTheCallerHearsOf() throws Exception {
        serve("service.example/channelcenter/v1.0/qrcodeScene/deleteRecycleBin", "{\"errCode\":0}");
        serve("service.example" + RECOVER, "{\"errCode\":0}");
        QRCodeRecycleActivity bin = open();
        ListView list = bin.findViewById(R.id.recycle_listview);
        // Registered before the delete click, so the reload after it returns codes 31 and 33.
        serve(31, 33);
        Screens.click(list.getChildAt(1).findViewById(R.id.item_tv_delete));
        Backend.Request delete = backend.take("/channelcenter/v1.0/qrcodeScene/deleteRecycleBin");
        assertEquals("sceneId=32", delete.query);
        assertEquals("editor-token", delete.headers.get("token"));
        Screens.waitFor(() -> list.getChildCount() == 2);
        Screens.click(bin.findViewById(R.id.recycle_ll_back));
        // A deletion alone sets no result for the caller.
        assertNull(shadowOf(bin).getResultIntent());

        serve(33);
        // Row 0 is now code 31; restoring it leaves only 33 once the list reloads.
        Screens.click(list.getChildAt(0).findViewById(R.id.item_tv_recycle));
        assertEquals("sceneId=31", backend.take(RECOVER).query);
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        Screens.click(bin.findViewById(R.id.recycle_ll_back));
        // The restore is what the caller learns of, through hasRecycle.
        assertTrue(shadowOf(bin).getResultIntent().getBooleanExtra("hasRecycle", false));
    }

    @Test
    public void aRefusedRestoreKeepsTheListAndLetsTheEditorTryAgain() throws Exception {
        // errCode 3 with a message: the message is what the toast shows.
        serve("service.example" + RECOVER, "{\"errCode\":3,\"message\":\"已超过30天\"}");
        QRCodeRecycleActivity bin = open();
        ListView list = bin.findViewById(R.id.recycle_listview);
        Screens.click(list.getChildAt(0).findViewById(R.id.item_tv_recycle));
        Screens.waitFor(() -> "已超过30天".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("sceneId=31", backend.take(RECOVER).query);
        // The rows are unchanged after the refusal, so another restore can be tried on row 2.
        Screens.click(list.getChildAt(2).findViewById(R.id.item_tv_recycle));
        assertEquals("sceneId=33", backend.take(RECOVER).query);
        // A refused restore triggers no list reload.
        assertEquals(0, backend.requests(LIST).size());
    }
}
