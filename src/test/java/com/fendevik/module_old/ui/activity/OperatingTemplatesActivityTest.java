/*
 * Walks OperatingTemplatesActivity and TemplatesPreviewActivity together. open serves two
 * templates and builds the grid with the caller's extras. It checks that the first visit starts
 * LeadActivity, clicks the second template, builds the preview from the intent that started, and
 * presses the preview's button. What follows depends on the caller. With a title and type 1, the
 * preview goes on to the QR code form, and when the result comes back the templates open
 * QRCodeDetailActivity. With no extras, the preview returns RESULT_OK and the templates hand back
 * the chosen template.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import com.fendevik.module_old.ui.entity.OperatingTemplatesEntity;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Making a book from a template: the templates, a closer look at one, and where choosing it leads. */
public class OperatingTemplatesActivityTest extends BooksJob {
    /**
     * Set in open. The tests read the preview's result and forward it to the templates with
     * receiveResult.
     */
    private ActivityController<TemplatesPreviewActivity> preview;

    /** Opens the templates as the caller does, and the preview of the second one. */
    private OperatingTemplatesActivity open(Intent caller) throws Exception {
        serve("api.example/appcenter/v1.0/assistTemplet/listNameAndServe", "{\"errCode\":0,\"data\":["
                + "{\"assistTempletId\":5,\"templetName\":\"亲子共读\"},{\"assistTempletId\":6,\"templetName\":\"名师导读\",\"remark\":\"名师带读\"}]}");
        // setClass keeps the caller's extras and only sets the activity class.
        OperatingTemplatesActivity templates = Robolectric.buildActivity(OperatingTemplatesActivity.class, caller.setClass(app(), OperatingTemplatesActivity.class)).setup().get();
        GridView grid = templates.findViewById(R.id.templates_grid);
        Screens.waitFor(() -> grid.getChildCount() == 2);
        assertEquals("名师导读", Screens.text(grid, 1, R.id.templates_item_tv));
        // The template list request carries the editor token header.
        assertEquals("editor-token", backend.take("/appcenter/v1.0/assistTemplet/listNameAndServe").headers.get("token"));
        opened(templates, LeadActivity.class); // the guide of a first visit

        // Position 1 is template 6, the one with a remark, and the preview receives that position.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent look = opened(templates, TemplatesPreviewActivity.class);
        assertEquals(1, look.getIntExtra("position", -1));
        preview = Robolectric.buildActivity(TemplatesPreviewActivity.class, look).setup();
        Screens.click(preview.get().findViewById(R.id.templates_preview_btn));
        return templates;
    }

    @Test
    public void theChosenTemplateGetsAQrCodeWhichThenOpensForSetUp() throws Exception {
        OperatingTemplatesActivity templates = open(new Intent().putExtra("title", "模板做书").putExtra("type", 1));
        Intent form = opened(preview.get(), MakebookCreateQrCodeActivity.class);
        // The form receives template 6's id, name and remark.
        assertEquals("6 名师导读 名师带读", form.getIntExtra("tempId", 0) + " " + form.getStringExtra("tempName") + " " + form.getStringExtra("tempDes"));

        // the QR code made: the preview hands it back, and the templates open its set-up
        ShadowActivity look = shadowOf(preview.get());
        // The form answers 999 with sceneId 40, and the preview then sets 999 as its own result
        // code.
        look.receiveResult(form, 999, new Intent().putExtra("sceneId", 40));
        assertEquals(999, look.getResultCode());
        // Forwarded to the templates, which open QRCodeDetailActivity with a QRCodeInfoEntity for
        // scene 40 and the makebook flag set, and then finish.
        shadowOf(templates).receiveResult(preview.get().getIntent(), 999, look.getResultIntent());
        Intent setUp = opened(templates, QRCodeDetailActivity.class);
        assertEquals(40, ((QRCodeInfoEntity) setUp.getSerializableExtra("QRCodeInfoEntity")).getSceneId());
        assertTrue(setUp.getBooleanExtra("makebook", false));
        assertTrue(templates.isFinishing());
    }

    @Test
    public void aTemplateChosenForAQrCodeGoesBackToIt() throws Exception {
        OperatingTemplatesActivity templates = open(new Intent());
        ShadowActivity look = shadowOf(preview.get());
        // Without the title and type extras, the preview button ends with RESULT_OK.
        assertEquals(Activity.RESULT_OK, look.getResultCode());
        shadowOf(templates).receiveResult(preview.get().getIntent(), Activity.RESULT_OK, look.getResultIntent());
        // The templates pass the choice on as an entity with id 6.
        assertEquals(6, ((OperatingTemplatesEntity) shadowOf(templates).getResultIntent().getSerializableExtra("OperatingTemplatesEntity")).getAssistTempletId());
    }
}
