/*
 * Drives the QR-code tag screen. open() serves the profession tree and the purpose list, waits for
 * the loading dialog to close, and returns the screen. The first test picks one of each tag, then
 * checks the result handed back and the defaults saved. The second checks that each missing or
 * empty choice is refused in turn with its own toast, and that nothing is handed back.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import host.Screens;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A QR code's three tags: a profession, a depth within it, and a purpose; the choice becomes the default. */
public class AppLabelActivityTest extends BooksJob {

    private AppLabelActivity open() throws Exception {
        // Profession 1 has depths 11 and 12, while profession 2 has none, which the second test
        // relies on.
        serve("backend.example/labelcenter/v1.0/label/labelGroupList", "{\"errCode\":0,\"data\":["
                + "{\"labelId\":1,\"labelName\":\"文学\",\"labelList\":[{\"labelId\":11,\"labelName\":\"入门\"},{\"labelId\":12,\"labelName\":\"进阶\"}]},"
                + "{\"labelId\":2,\"labelName\":\"科普\",\"labelList\":[]}]}");
        // Purposes are served at their own host and path, apart from the profession tree.
        serve("api.example/labelcenter/v1.0/label/purLabelList", "{\"errCode\":0,\"data\":[{\"labelId\":21,\"labelName\":\"阅读\"},{\"labelId\":22,\"labelName\":\"考试\"}]}");
        AppLabelActivity screen = Robolectric.buildActivity(AppLabelActivity.class).setup().get();
        // Right after setup, the latest dialog is the loading dialog shown while the lists load.
        Dialog loading = ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> !loading.isShowing());
        settle();
        return screen;
    }

    @Test
    public void choosesTheThreeTagsAndKeepsThemAsTheDefault() throws Exception {
        AppLabelActivity screen = open();
        Screens.click(screen.findViewById(R.id.applabel_ll_profession));
        // Index 0 picks 文学 (id 1), and index 1 in the picker that follows picks 进阶 (id 12).
        Screens.pick(0);
        Screens.pick(1); // the depth picker opens at once
        Screens.click(screen.findViewById(R.id.applabel_ll_purpose));
        // Index 1 picks 考试, whose id is 22.
        Screens.pick(1);
        assertEquals("文学进阶考试", text(screen, R.id.applabel_tv_profession) + text(screen, R.id.applabel_tv_depth) + text(screen, R.id.applabel_tv_purpose));
        assertEquals("editor-token", backend.take("/labelcenter/v1.0/label/purLabelList").headers.get("token"));

        Screens.click(screen.findViewById(R.id.applabel_btn_save));
        Intent result = shadowOf(screen).getResultIntent();
        // The names are joined by commas and followed by the three ids 1, 12 and 22.
        assertEquals("文学,进阶,考试 1 12 22", result.getStringExtra("labels") + " " + result.getIntExtra("proLabelId", 0) + " "
                + result.getIntExtra("depLabelId", 0) + " " + result.getIntExtra("purLabelId", 0));
        // The same choice is kept as the default labels and the default depth id.
        assertEquals("文学,进阶,考试", SharePreferencesOperate.getInstance().ReadStringFromPreferences(app(), "DefaultLabels"));
        assertEquals(12, SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(app(), "DefaultDepLabelId"));
    }

    @Test
    public void eachTagIsAskedForInTurn() throws Exception {
        AppLabelActivity screen = open();
        Screens.click(screen.findViewById(R.id.applabel_btn_save));
        // Save checks the profession first and the depth second.
        assertEquals("请选择专业标签", ShadowToast.getTextOfLatestToast());
        Screens.click(screen.findViewById(R.id.applabel_ll_depth));
        // The depth row refuses to open before a profession is chosen.
        assertEquals("请先选择专业标签", ShadowToast.getTextOfLatestToast());
        Screens.click(screen.findViewById(R.id.applabel_ll_profession));
        Screens.pick(1); // 科普 has no depths
        Screens.click(screen.findViewById(R.id.applabel_ll_depth));
        assertEquals("此专业标签下，暂无深度标签数据", ShadowToast.getTextOfLatestToast());
        Screens.click(screen.findViewById(R.id.applabel_btn_save));
        assertEquals("请选择深度标签", ShadowToast.getTextOfLatestToast());
        // No result is set while a choice is missing.
        assertNull(shadowOf(screen).getResultIntent());
    }
}
