/*
 * Runs the template book screen against served backend answers. open() serves the scene with its
 * two messages, the template, and OK answers for the QR code update and the link. It then builds
 * the screen for scene 40 and waits for the QR code tab to fill. The screen holds three fragments,
 * found by type through tab(). The messages tab renames a title, the QR code tab saves the code,
 * and the book tab takes a default, listed or scanned book. Intent type 0 arrives with a bookId
 * and name, while type 1 makes the user provide a book. A save sends the QR code update, then the
 * link to the book, and the screen then finishes with RESULT_OK.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import com.fendevik.module_old.ui.fragment.MakebookApplicationFragment;
import com.fendevik.module_old.ui.fragment.MakebookBookFragment;
import com.fendevik.module_old.ui.fragment.MakebookQrcodeFragment;
import com.google.gson.JsonObject;
import host.Screens;

import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** Finishing a book made from a template: its messages' titles, its QR code, and the book the code belongs to. */
public class TemplateMakeBookActivityTest extends BooksJob {
    /**
     * The update and link paths are both served with OK inside open(), so every test can save. A
     * test that wants a refusal serves UPDATE again after open().
     */
    private static final String UPDATE = "/channelcenter/v1.0/qrcodeScene/update";
    private static final String LINK = "/channelcenter/v1.0/qrcodeScene/relationQr";
    /**
     * The smallest success answer: errCode 0 and no data.
     */
    private static final String OK = "{\"errCode\":0}";

    private ActivityController<TemplateMakeBookActivity> controller;

    /**
     * caller carries the extras that choose the path (type, bookId, bookName). open() adds the
     * class and sceneId 40 itself.
     */
    private TemplateMakeBookActivity open(Intent caller) throws Exception {
        // The scene gives channelPartyId 3 and templetId 5, which reach later requests, and
        // version 2, which the update sends back. Message 61 is an APP with materialId m1 and
        // fromId 71, and message 62 is a PRODUCT.
        serve("backend.example/channelcenter/v1.0/qrcodeScene/getQrcodeAndMessage", "{\"errCode\":0,\"data\":{\"sceneId\":40,"
                + "\"sceneName\":\"亲子共读\",\"channelPartyId\":3,\"templetId\":5,\"version\":2,\"qrcodeLabelDto\":{\"proLabelId\":1,\"proLabelName\":\"文学\","
                + "\"depLabelId\":2,\"depLabelName\":\"入门\"},\"messages\":[{\"messageId\":61,\"materialId\":\"m1\",\"fromId\":71,\"title\":\"导读\","
                + "\"typeCode\":\"APP\"},{\"messageId\":62,\"fromId\":72,\"title\":\"音频\",\"typeCode\":\"PRODUCT\"}]}}");
        // The template's remark fills the QR code tab's text box. Its templetName becomes the
        // sceneName that the update sends.
        serve("backend.example/appcenter/v1.0/assistTemplet/getById", "{\"errCode\":0,\"data\":{\"templetName\":\"亲子共读码\","
                + "\"remark\":\"和孩子一起读\",\"sample\":\"封底\"}}");
        serve("api.example" + UPDATE, OK);
        serve("api.example" + LINK, OK);
        controller = Robolectric.buildActivity(TemplateMakeBookActivity.class,
                caller.setClass(app(), TemplateMakeBookActivity.class).putExtra("sceneId", 40)).setup();
        TemplateMakeBookActivity book = controller.get();
        // The remark comes from the template, which is asked for by the scene's templetId. Once
        // the remark shows, both loads have been answered.
        Screens.waitFor(() -> "和孩子一起读".equals(text(tab(book, MakebookQrcodeFragment.class), R.id.qrcode_takeaway_et)));
        Backend.Request load = backend.take("/channelcenter/v1.0/qrcodeScene/getQrcodeAndMessage");
        // The scene is asked for by its sceneId, with the stored login token in a header.
        assertEquals("sceneId=40 editor-token", load.query + " " + load.headers.get("token"));
        // The label puts a fixed prefix before the scene name 亲子共读.
        assertEquals("运营模板：亲子共读", text(book, R.id.templates_templates_tv));
        return book;
    }

    /**
     * Walks the attached fragments and returns the view of the first one of the given type, or
     * null if none is attached. Tests then look up widgets inside that view.
     */
    private static View tab(TemplateMakeBookActivity book, Class<? extends Fragment> type) {
        for (Fragment fragment : book.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        return null;
    }

    @Test
    public void renamesTheFirstMessage() throws Exception {
        // Renaming an APP message touches two services, so both rename paths are served.
        serve("backend.example/channelcenter/v1.0/message/updateTitle", OK);
        serve("adviser.example/appcenter/v1.0/app/updateTitle", OK);
        // Type 0 arrives with book 77 and its name already set.
        TemplateMakeBookActivity book = open(new Intent().putExtra("type", 0).putExtra("bookId", 77).putExtra("bookName", "城南旧事"));
        View messages = tab(book, MakebookApplicationFragment.class);
        // The first message's title shows on its own line. The remaining messages go into the list
        // below, so the list holds only message 62.
        assertEquals("导读", text(messages, R.id.makebook_app_tv));
        ListView rest = messages.findViewById(R.id.makebook_app_list);
        // The list fills after layout, so its single row is awaited.
        Screens.waitFor(() -> rest.getChildCount() == 1);
        assertEquals("音频", Screens.text(rest, 0, R.id.modify_item_title_tv));

        // Clicks the first message's modify link. The popup opens with that message's current
        // title already filled in.
        Screens.click(messages.findViewById(R.id.modify_item_modify_tv));
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        EditText title = popup.findViewById(R.id.makebook_modify_title_et);
        assertEquals("导读", title.getText().toString());
        // An empty title is refused with a toast.
        title.setText("");
        Screens.click(popup.findViewById(R.id.makebook_modify_title_save_btn));
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        title.setText("先听导读");
        Screens.click(popup.findViewById(R.id.makebook_modify_title_save_btn));
        // The message update sends messageId 61 and the message's materialId m1 under the name
        // materialLibId, together with the new title.
        assertEquals("61|m1|先听导读", fields(sentJson("/channelcenter/v1.0/message/updateTitle"), "messageId", "materialLibId", "title"));
        // Message 61 is an APP, so its app is renamed as well, with fromId 71 sent as appId.
        assertEquals("71", fields(sentJson("/appcenter/v1.0/app/updateTitle"), "appId"));
        // After both answers, the first message's label shows the new title.
        assertEquals("先听导读", text(messages, R.id.makebook_app_tv));
    }

    @Test
    public void savesTheQrCodeAndLinksItToTheNewBook() throws Exception {
        TemplateMakeBookActivity book = open(new Intent().putExtra("type", 0).putExtra("bookId", 77).putExtra("bookName", "城南旧事"));
        // With type 0, the book name passed in shows in the header.
        assertEquals("城南旧事", text(book, R.id.templates_book_name_tv));
        View code = tab(book, MakebookQrcodeFragment.class);
        // The template is fetched by the scene's templetId 5.
        assertEquals("assistTempletId=5", backend.take("/appcenter/v1.0/assistTemplet/getById").query);
        // The scene's two label names are joined by a full-width semicolon.
        assertEquals("文学；入门", text(code, R.id.qrcode_label_tv));
        ((EditText) code.findViewById(R.id.qrcode_takeaway_et)).setText("");
        Screens.click(code.findViewById(R.id.makebook_qrcode_save_btn));
        // An empty text box makes the save refuse with a toast.
        assertEquals("导读不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) code.findViewById(R.id.qrcode_takeaway_et)).setText("睡前读一章");
        Screens.click(code.findViewById(R.id.makebook_qrcode_save_btn));
        JsonObject update = sentJson(UPDATE);
        // The update sends the typed text as description, the template name as sceneName, and the
        // scene's id 40 and version 2 as loaded.
        assertEquals("睡前读一章|亲子共读码|40|2", fields(update, "description", "sceneName", "sceneId", "version"));
        // The scene's label ids go back inside a nested qrcodeLabel object.
        assertEquals("1", fields(update.getAsJsonObject("qrcodeLabel"), "proLabelId"));
        // The link names book 77, the one passed in the intent.
        assertEquals("77", fields(sentJson(LINK), "adviserBookId"));
        // Finishing follows both answers, so it is polled rather than checked at once.
        Screens.waitFor(book::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedQrCodeUpdateClosesTheUploadDialog() throws Exception {
        TemplateMakeBookActivity book = open(new Intent().putExtra("type", 0).putExtra("bookId", 77).putExtra("bookName", "城南旧事"));
        // Served after open(), this answer replaces the earlier OK for the update with a refusal
        // that carries a message.
        serve("api.example" + UPDATE, "{\"errCode\":1,\"message\":\"二维码已被修改\"}");
        Screens.click(tab(book, MakebookQrcodeFragment.class).findViewById(R.id.makebook_qrcode_save_btn));
        // The refusal's own message is the one toasted.
        Screens.waitFor(() -> ShadowToast.showedToast("二维码已被修改"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(book.isFinishing());
    }

    @Test
    public void theCodeGoesToTheDefaultBookOrToOneChosenFromThePlatform() throws Exception {
        // Serves a default book with id 70 for the channel, and one page of listed books holding
        // book 8 for the chooser.
        serve("backend.example/book/v1.0/bookAdviser/getDefaultBook", "{\"errCode\":0,\"data\":{\"bookDto\":{\"bookId\":70,\"bookName\":\"默认书\"}}}");
        serve("backend.example/book/v1.0/book/listPage4Adviser", "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":[{\"bookId\":8}]}}");
        // Type 1 carries no book, so the header hides the book name and the book tab supplies one.
        TemplateMakeBookActivity book = open(new Intent().putExtra("type", 1));
        View books = tab(book, MakebookBookFragment.class);
        Screens.waitFor(() -> "默认书".equals(text(books, R.id.makebook_default_tv)));
        // The default book is asked for by the scene's channelPartyId 3.
        assertEquals("channelId=3", backend.take("/book/v1.0/bookAdviser/getDefaultBook").query);
        assertEquals(View.GONE, book.findViewById(R.id.templates_book_name_tv).getVisibility());

        // the default book let go, there is no book to link
        Screens.click(books.findViewById(R.id.makebook_default_btn));
        // Once the default is released, the button's label returns to 选择.
        assertEquals("选择", text(books, R.id.makebook_default_btn));
        Screens.click(books.findViewById(R.id.makebook_book_save_btn));
        assertEquals("请选择或创建书刊", ShadowToast.getTextOfLatestToast());

        Screens.click(books.findViewById(R.id.makebook_choose_iv));
        // The chooser list may not exist before the icon is clicked, hence the null check before
        // its rows are counted.
        Screens.waitFor(() -> books.findViewById(R.id.makebook_choose_result_lv) != null
                && ((ListView) books.findViewById(R.id.makebook_choose_result_lv)).getChildCount() == 1);
        ListView choices = books.findViewById(R.id.makebook_choose_result_lv);
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Screens.click(books.findViewById(R.id.makebook_book_save_btn));
        // The update is read off first, because it is sent before the link.
        sentJson(UPDATE);
        // The link carries the id of the chosen listed book, 8.
        assertEquals("8", fields(sentJson(LINK), "adviserBookId"));
        Screens.waitFor(book::isFinishing);
    }

    @Test
    public void aScannedBookIsAddedAndTheCodeLinkedToIt() throws Exception {
        // The ISBN check answers with empty data, so the name is typed by hand. The create call
        // answers with book id 90.
        serve("api.publisher.example/book/v1.0/book/isbnExistsOrGetInfo", "{\"errCode\":0,\"data\":{}}");
        serve("api.publisher.example/book/v1.0/book/create", "{\"errCode\":0,\"data\":{\"bookId\":90}}");
        // An empty default answer leaves no default book to offer.
        serve("backend.example/book/v1.0/bookAdviser/getDefaultBook", "{\"errCode\":0,\"data\":{}}");
        TemplateMakeBookActivity book = open(new Intent().putExtra("type", 1));
        View books = tab(book, MakebookBookFragment.class);
        Screens.click(books.findViewById(R.id.makebook_scan_iv));
        Intent kind = opened(book, BookTypeActivity.class);
        // Result code 112 carries the chosen kind and the scanned ISBN back to the screen, which
        // then sends both to the ISBN check.
        shadowOf(book).receiveResult(kind, 112, new Intent().putExtra("typeCode", "BOOK").putExtra("isbn", "9787530212004"));
        assertEquals("9787530212004|BOOK", fields(sentJson("/book/v1.0/book/isbnExistsOrGetInfo"), "isbn", "typeCode"));
        // The kind code BOOK shows as 图书.
        Screens.waitFor(() -> "图书".equals(text(books, R.id.makebook_scan_result_type_tv)));
        assertEquals("9787530212004", text(books, R.id.makebook_scan_result_num_tv));

        ((EditText) books.findViewById(R.id.makebook_scan_result_name_tv)).setText("草房子");
        Screens.click(books.findViewById(R.id.makebook_book_save_btn));
        // A typed name without a cover image is refused.
        assertEquals("请选择封面图", ShadowToast.getTextOfLatestToast());
        Screens.click(books.findViewById(R.id.makebook_scan_result_squar_ll));
        SelectPhotoEntity1 cover = new SelectPhotoEntity1();
        cover.url = "https://oss.files.example/c.jpg";
        // The photo picker returns a list holding one photo, and its url becomes the cover.
        shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectPhotos", new ArrayList<>(Collections.singletonList(cover))));
        Screens.click(books.findViewById(R.id.makebook_book_save_btn));
        // Create sends the typed name, the scene's templetId 5, its channelPartyId 3 and the cover
        // url.
        assertEquals("草房子|5|3|" + cover.url, fields(sentJson("/book/v1.0/book/create"), "bookName", "templetId", "channelId", "coverImg"));
        sentJson(UPDATE);
        // The link uses id 90, the id from the create answer.
        assertEquals("90", fields(sentJson(LINK), "adviserBookId"));
        Screens.waitFor(book::isFinishing);
    }
}
