/*
 * Tests a book's page, started with a BookInfoEntity for book 7 on channel 3. open() serves the
 * QR-code list and builds the screen. The first test checks the figures, readers and code list,
 * that tapping a code opens its detail, and that a returned new code reloads the list and is
 * counted on leaving. The second follows a failed code list to its retry button, and an empty list
 * to the create button.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import com.fendevik.module_old.ui.entity.BookInfoEntity;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.google.gson.Gson;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A book's page: its figures, readers and QR codes, and making a new QR code for it. */
public class BookInfoActivityTest extends BooksJob {
    private static final String QRS = "/channelcenter/v1.0/qrcodeScene/qrList4AdviserBook";
    /**
     * One QR code entry with scene 31; after a code is made it is served twice, to stand for a
     * list of two.
     */
    private static final String QR = "{\"sceneId\":31,\"sceneName\":\"共读码\"}";

    private BookInfoActivity open(String codes) throws Exception {
        serve("backend.example" + QRS, codes);
        // The entity's bookId and channelId are what the list query carries, and its scanCount 12
        // is the scan figure shown.
        BookInfoEntity book = new Gson().fromJson("{\"bookId\":7,\"bookName\":\"城南旧事\",\"channelId\":3,\"scanCount\":12}", BookInfoEntity.class);
        return Robolectric.buildActivity(BookInfoActivity.class, new Intent(app(), BookInfoActivity.class).putExtra("BookInfoEntity", book)).setup().get();
    }

    @Test
    public void showsTheBookItsReadersAndCodesAndMakesANewCodeForIt() throws Exception {
        serve("backend.example/analysisengine/v1.0/adviserStatis/topNewBrowersOfBook", "{\"errCode\":0,\"data\":[{\"nickName\":\"小林\"},{\"nickName\":\"小王\"}]}");
        BookInfoActivity book = open("{\"errCode\":0,\"data\":{\"recordList\":[" + QR + "]}}");
        ListView codes = book.findViewById(R.id.books_lv_qrcode);
        // The reader count fills in from a separate request, so the wait covers both it and the
        // code list.
        Screens.waitFor(() -> codes.getChildCount() == 1 && !Screens.text(book, R.id.books_tv_readernum).isEmpty());
        // Name, scan count and reader count are read together, joined by "|"; the two nicknames
        // served give 共2人.
        assertEquals("城南旧事|12|共2人", texts(book, R.id.books_tv_bookname, R.id.bookinfo_tv_saonum, R.id.books_tv_readernum));
        assertEquals("共读码", Screens.text(codes, 0, R.id.item_tv_name));
        Backend.Request sent = backend.take(QRS);
        // The code list is asked for as one page of up to 500, for the book and channel from the
        // entity.
        assertEquals("currentPage=0&numPerPage=500&bookId=7&channelId=3", sent.query);
        assertEquals("editor-token", sent.headers.get("token"));
        assertEquals("bookId=7", backend.take("/analysisengine/v1.0/adviserStatis/topNewBrowersOfBook").query);
        codes.performItemClick(codes.getChildAt(0), 0, 0);
        // Tapping the row passes that code's entity to the detail screen.
        assertEquals(31, ((QRCodeInfoEntity) opened(book, QRCodeDetailActivity.class).getSerializableExtra("QRCodeInfoEntity")).getSceneId());

        // a new code: the list is asked again and the QR code centre opens
        Screens.click(book.findViewById(R.id.books_ll_addqrcode));
        // Making a code opens the create screen marked with type "books".
        Intent create = opened(book, CreateQRCodeActivity.class);
        assertEquals("books", create.getStringExtra("type"));
        serve("backend.example" + QRS, "{\"errCode\":0,\"data\":{\"recordList\":[" + QR + "," + QR + "]}}");
        // Returning RESULT_OK from the create screen asks for the code list again, which now has
        // two entries, and opens the QR code centre.
        shadowOf(book).receiveResult(create, Activity.RESULT_OK, new Intent().putExtra("sceneId", 32));
        Screens.waitFor(() -> codes.getChildCount() == 2);
        opened(book, QRCodeCenterActivity.class);
        Screens.click(book.findViewById(R.id.bookinfo_ll_back));
        // Going back hands the current number of codes, 2, to the caller as qrcodeNum.
        assertEquals(2, shadowOf(book).getResultIntent().getIntExtra("qrcodeNum", 0));
    }

    @Test
    public void aFailedCodeListOffersARetryAndAnEmptyOneOffersToMakeACode() throws Exception {
        BookInfoActivity book = open("{\"errCode\":9,\"message\":\"服务繁忙\"}");
        Button button = book.findViewById(R.id.books_btn_addqrcode);
        // An error reply turns the add button into a refresh button and toasts the backend's
        // message.
        Screens.waitFor(() -> "点击刷新".contentEquals(button.getText()));
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        serve("backend.example" + QRS, "{\"errCode\":0,\"data\":{\"recordList\":[]}}");
        // Tapping it loads again; an empty list turns the button into 创建二维码, which then opens the
        // create screen.
        Screens.click(button);
        Screens.waitFor(() -> "创建二维码".contentEquals(button.getText()));
        assertEquals(2, backend.requests(QRS).size());
        Screens.click(button);
        opened(book, CreateQRCodeActivity.class);
    }
}
