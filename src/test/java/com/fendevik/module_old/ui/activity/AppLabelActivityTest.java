package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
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

/** A QR code's three tags: a profession, a depth within it, and a purpose; the choice becomes the default. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppLabelActivityTest {
    private final File data = new File("target/backend-data/AppLabelActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private AppLabelActivity open() throws Exception {
        Screens.serve(data, "backend.example/labelcenter/v1.0/label/labelGroupList", "{\"errCode\":0,\"data\":["
                + "{\"labelId\":1,\"labelName\":\"文学\",\"labelList\":[{\"labelId\":11,\"labelName\":\"入门\"},{\"labelId\":12,\"labelName\":\"进阶\"}]},"
                + "{\"labelId\":2,\"labelName\":\"科普\",\"labelList\":[]}]}");
        Screens.serve(data, "api.example/labelcenter/v1.0/label/purLabelList",
                "{\"errCode\":0,\"data\":[{\"labelId\":21,\"labelName\":\"阅读\"},{\"labelId\":22,\"labelName\":\"考试\"}]}");
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        AppLabelActivity screen = Robolectric.buildActivity(AppLabelActivity.class).setup().get();
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Screens.waitFor(() -> backend.requests().size() == 2 && !loading.isShowing());
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void choosesTheThreeTagsAndKeepsThemAsTheDefault() throws Exception {
        AppLabelActivity screen = open();
        Screens.click(screen.findViewById(R.id.applabel_ll_profession));
        Screens.pick(0);
        Screens.pick(1); // the depth picker opens at once
        Screens.click(screen.findViewById(R.id.applabel_ll_purpose));
        Screens.pick(1);
        assertEquals("文学进阶考试", text(screen, R.id.applabel_tv_profession) + text(screen, R.id.applabel_tv_depth) + text(screen, R.id.applabel_tv_purpose));
        assertEquals("editor-token", backend.take("/labelcenter/v1.0/label/purLabelList").headers.get("token"));

        Screens.click(screen.findViewById(R.id.applabel_btn_save));
        android.content.Intent result = shadowOf(screen).getResultIntent();
        assertEquals("文学,进阶,考试", result.getStringExtra("labels"));
        assertEquals(12, result.getIntExtra("depLabelId", 0));
        assertEquals(22, result.getIntExtra("purLabelId", 0));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("文学,进阶,考试", SharePreferencesOperate.getInstance().ReadStringFromPreferences(app, "DefaultLabels"));
        assertEquals(1, SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(app, "DefaultProLabelId"));
    }

    @Test
    public void eachTagIsAskedForInTurn() throws Exception {
        AppLabelActivity screen = open();
        Screens.click(screen.findViewById(R.id.applabel_btn_save));
        assertEquals("请选择专业标签", ShadowToast.getTextOfLatestToast());
        Screens.click(screen.findViewById(R.id.applabel_ll_depth));
        assertEquals("请先选择专业标签", ShadowToast.getTextOfLatestToast());

        Screens.click(screen.findViewById(R.id.applabel_ll_profession));
        Screens.pick(1); // 科普 has no depths
        Screens.click(screen.findViewById(R.id.applabel_ll_depth));
        assertEquals("此专业标签下，暂无深度标签数据", ShadowToast.getTextOfLatestToast());
        Screens.click(screen.findViewById(R.id.applabel_btn_save));
        assertEquals("请选择深度标签", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getResultIntent());
    }
}
