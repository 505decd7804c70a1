package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.OperatingTemplatesEntity;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import host.Screens;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Making a book from a template: the templates, a closer look at one, and where choosing it leads. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OperatingTemplatesActivityTest {
    private final File data = new File("target/backend-data/OperatingTemplatesActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private final TemplatesPreviewActivity[] preview = new TemplatesPreviewActivity[1];
    private ActivityController<TemplatesPreviewActivity> previewController;

    @After
    public void closePreview() {
        previewController.destroy(); // it listens on the event bus until then
    }

    /** Opens the templates as the caller does, and the preview of the second one. */

    private OperatingTemplatesActivity open(Intent caller) throws Exception {
        Screens.serve(data, "api.example/appcenter/v1.0/assistTemplet/listNameAndServe", "{\"errCode\":0,\"data\":["
                + "{\"assistTempletId\":5,\"templetName\":\"亲子共读\"},{\"assistTempletId\":6,\"templetName\":\"名师导读\",\"remark\":\"名师带读\"}]}");
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        OperatingTemplatesActivity templates = Robolectric.buildActivity(OperatingTemplatesActivity.class,
                caller.setClass(RuntimeEnvironment.getApplication(), OperatingTemplatesActivity.class)).setup().get();
        GridView grid = templates.findViewById(R.id.templates_grid);
        Screens.waitFor(() -> grid.getChildCount() == 2);
        assertEquals("名师导读", Screens.text(grid, 1, R.id.templates_item_tv));
        assertEquals("editor-token", backend.take("/appcenter/v1.0/assistTemplet/listNameAndServe").headers.get("token"));
        assertEquals(LeadActivity.class.getName(), shadowOf(templates).getNextStartedActivity().getComponent().getClassName());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent look = shadowOf(templates).getNextStartedActivity();
        assertEquals(1, look.getIntExtra("position", -1));
        previewController = Robolectric.buildActivity(TemplatesPreviewActivity.class, look).setup();
        preview[0] = previewController.get();
        return templates;
    }

    @Test
    public void theChosenTemplateGetsAQrCodeWhichThenOpensForSetUp() throws Exception {
        OperatingTemplatesActivity templates = open(new Intent().putExtra("title", "模板做书").putExtra("type", 1));
        ShadowActivity previewScreen = shadowOf(preview[0]);
        Screens.click(preview[0].findViewById(R.id.templates_preview_btn));
        Intent form = previewScreen.getNextStartedActivity();
        assertEquals(MakebookCreateQrCodeActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(6, form.getIntExtra("tempId", 0));
        assertEquals("名师导读", form.getStringExtra("tempName"));
        assertEquals("名师带读", form.getStringExtra("tempDes"));

        // the QR code made: the preview hands it back, and the templates open its set-up
        Intent made = new Intent().putExtra("sceneId", 40);
        previewScreen.receiveResult(form, 999, made);
        assertTrue(preview[0].isFinishing());
        assertEquals(999, previewScreen.getResultCode());
        shadowOf(templates).receiveResult(preview[0].getIntent(), 999, previewScreen.getResultIntent());
        Intent setUp = shadowOf(templates).getNextStartedActivity();
        assertEquals(QRCodeDetailActivity.class.getName(), setUp.getComponent().getClassName());
        assertEquals(40, ((QRCodeInfoEntity) setUp.getSerializableExtra("QRCodeInfoEntity")).getSceneId());
        assertTrue(setUp.getBooleanExtra("makebook", false));
        assertTrue(templates.isFinishing());
    }

    @Test
    public void aTemplateChosenForAQrCodeGoesBackToIt() throws Exception {
        OperatingTemplatesActivity templates = open(new Intent());
        Screens.click(preview[0].findViewById(R.id.templates_preview_btn));
        ShadowActivity previewScreen = shadowOf(preview[0]);
        assertEquals(Activity.RESULT_OK, previewScreen.getResultCode());
        shadowOf(templates).receiveResult(preview[0].getIntent(), Activity.RESULT_OK, previewScreen.getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(templates).getResultCode());
        OperatingTemplatesEntity chosen = (OperatingTemplatesEntity) shadowOf(templates).getResultIntent().getSerializableExtra("OperatingTemplatesEntity");
        assertEquals(6, chosen.getAssistTempletId());
    }
}
