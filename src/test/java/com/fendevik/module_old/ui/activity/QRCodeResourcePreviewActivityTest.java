/*
 * Drives QRCodeResourcePreviewActivity under Robolectric with three messages passed in its
 * starting intent, then checks the intents it starts and the result it returns. The open helper
 * builds the messages from JSON, starts the activity with a type extra, and waits until all three
 * rows are bound. One test deletes a row and picks a voice twice for the product row through
 * hand-delivered AuthorVoiceActivity results, then reads the list handed back on leaving. The
 * other saves the guide flag first, so no guide shows, and follows the create path through
 * CreateQRCodeActivity to QRCodeContentPreviewActivity.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import com.fendevik.module_old.ui.entity.MessageInfoEntity;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import host.Screens;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Looking over a QR code's messages: dropping one, giving a work its voice, making a code of a super author's works. */
public class QRCodeResourcePreviewActivityTest extends BooksJob {
    /**
     * Replaced on every open call; the tests work on the activity that open returns rather than on
     * this field.
     */
    private ActivityController<QRCodeResourcePreviewActivity> controller;

    /**
     * Only the third message has a merchantId and a url, so it is the row the voice steps act on.
     * Waiting for three children means every row is bound before a test reads or clicks one.
     */
    private QRCodeResourcePreviewActivity open(String type) throws Exception {
        // The TypeToken gives Gson the generic ArrayList type, so each element becomes a
        // MessageInfoEntity. An ArrayList is used because it goes into the intent as a
        // Serializable extra.
        ArrayList<MessageInfoEntity> messages = new Gson().fromJson("[{\"fromId\":1,\"typeCode\":\"APP\",\"title\":\"导读\"},{\"fromId\":2,"
                + "\"typeCode\":\"APP\",\"title\":\"共读圈\"},{\"fromId\":3,\"merchantId\":9,\"typeCode\":\"PRODUCT\",\"title\":\"名师课\",\"url\":\"/w?p=3\"}]",
                new TypeToken<ArrayList<MessageInfoEntity>>() { }.getType());
        // setup takes the activity through create, start and resume, so the list is already
        // loading when findViewById runs.
        controller = Robolectric.buildActivity(QRCodeResourcePreviewActivity.class, new Intent(app(), QRCodeResourcePreviewActivity.class)
                .putExtra("type", type).putExtra("MessageInfoEntities", messages)).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        Screens.waitFor(() -> list.getChildCount() == 3);
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void dropsAMessageGivesAWorkItsVoiceAndHandsTheListBack() throws Exception {
        // With no saved guide flag, the "qrcode" type shows the guide dialog first, and the next
        // line dismisses it.
        QRCodeResourcePreviewActivity preview = open("qrcode");
        Screens.clickInDialog(R.id.dialog_btn); // the guide, shown once
        // Dismissing the guide stores the flag that the other test saves in advance to skip it.
        assertTrue(SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(preview, "hasPreviewGuide"));
        RecyclerView list = preview.findViewById(R.id.recyclerView);
        assertEquals("共读圈", Screens.text(list, 1, R.id.item_tv_title));
        // Deleting row 1 removes the second APP message, so the product message moves from index 2
        // to index 1. That is why every later click targets row 1.
        Screens.click(Screens.rowView(list, 1, R.id.item_btn_delete));
        Screens.waitFor(() -> list.getChildCount() == 2);
        Screens.click(Screens.rowView(list, 1, R.id.item_btn_sound));
        // The voice picker gets the row's merchantId, which is 9 in the JSON above.
        Intent voices = opened(preview, AuthorVoiceActivity.class);
        assertEquals(9, voices.getIntExtra("merchantId", 0));
        // Robolectric does not run the started activity, so its result is delivered by hand,
        // carrying soundId 54.
        shadowOf(preview).receiveResult(voices, Activity.RESULT_OK, new Intent().putExtra("soundId", 54));
        // a second choice replaces the first
        Screens.click(Screens.rowView(list, 1, R.id.item_btn_sound));
        voices = opened(preview, AuthorVoiceActivity.class);
        // Reopening the picker passes the earlier choice, 54, as selectVoice.
        assertEquals(54, voices.getIntExtra("selectVoice", 0));
        shadowOf(preview).receiveResult(voices, Activity.RESULT_OK, new Intent().putExtra("soundId", 55));

        // Leaving through the back view sets the result intent that holds the edited list.
        Screens.click(preview.findViewById(R.id.qrcodepreview_ll_back));
        List<MessageInfoEntity> back = (List<MessageInfoEntity>) shadowOf(preview).getResultIntent().getSerializableExtra("MessageInfoEntities");
        assertEquals(2, back.size());
        // Two messages remain. The product row carries only the second choice: soundId 55 in its
        // field and a single "&soundId=55" after "/w?p=3". This shows that a new choice replaces
        // the old one instead of appending to it.
        assertEquals("名师课 55 /w?p=3&soundId=55", back.get(1).getTitle() + " " + back.get(1).getSoundId() + " " + back.get(1).getUrl());
    }

    @Test
    public void aSuperAuthorsWorksBecomeACodeShownOnceMade() throws Exception {
        // The guide flag is set before opening, so no dialog covers the create button.
        save("hasPreviewGuide", true);
        // For the "superdetail" type, the create screen is told "superproject", as the next
        // assertion checks.
        QRCodeResourcePreviewActivity preview = open("superdetail");
        Screens.click(preview.findViewById(R.id.qrcodepreview_ll_create));
        Intent create = opened(preview, CreateQRCodeActivity.class);
        assertEquals("superproject", create.getStringExtra("type"));
        // All three messages go to the create screen unchanged.
        assertEquals(3, ((List<?>) create.getSerializableExtra("MessageInfoEntities")).size());

        QRCodeInfoEntity made = new QRCodeInfoEntity();
        made.setSceneId(42);
        // A success result carrying the made code makes the activity open the content preview with
        // that entity and finish itself.
        shadowOf(preview).receiveResult(create, Activity.RESULT_OK, new Intent().putExtra("isSuccess", true).putExtra("QRCodeInfoEntity", made));
        Intent shown = opened(preview, QRCodeContentPreviewActivity.class);
        assertEquals(42, ((QRCodeInfoEntity) shown.getSerializableExtra("QRCodeInfoEntity")).getSceneId());
        assertTrue(preview.isFinishing());
    }
}
