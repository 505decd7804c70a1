package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.google.gson.Gson;
import com.fendevik.module_old.ui.entity.BookInfoEntity;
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

/** A book's page: its figures, readers and QR codes, and making a new QR code for it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class BookInfoActivityTest {
    private static final String QRS = "/channelcenter/v1.0/qrcodeScene/qrList4AdviserBook";
    private static final String QR = "{\"sceneId\":31,\"sceneName\":\"共读码\",\"channelName\":\"书城\"}";

    private final File data = new File("target/backend-data/BookInfoActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private void serveCodes(String json) throws Exception {
        Screens.serve(data, "backend.example" + QRS, json);
    }

    private BookInfoActivity open() {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        BookInfoEntity book = new Gson().fromJson("{\"bookId\":7,\"bookName\":\"城南旧事\",\"isbn\":\"9787020002207\",\"channelId\":3,\"scanCount\":12}",
                BookInfoEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookInfoActivity.class).putExtra("BookInfoEntity", book);
        return Robolectric.buildActivity(BookInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheBookItsReadersAndCodesAndMakesANewCodeForIt() throws Exception {
        serveCodes("{\"errCode\":0,\"data\":{\"recordList\":[" + QR + "]}}");
        Screens.serve(data, "backend.example/analysisengine/v1.0/adviserStatis/topNewBrowersOfBook",
                "{\"errCode\":0,\"data\":[{\"nickName\":\"小林\"},{\"nickName\":\"小王\"}]}");
        BookInfoActivity book = open();
        ListView codes = book.findViewById(R.id.books_lv_qrcode);
        Screens.waitFor(() -> codes.getChildCount() == 1 && book.findViewById(R.id.books_ll_reader).isShown());
        assertEquals("城南旧事", ((TextView) book.findViewById(R.id.books_tv_bookname)).getText().toString());
        assertEquals("12", ((TextView) book.findViewById(R.id.bookinfo_tv_saonum)).getText().toString());
        assertEquals("共2人", ((TextView) book.findViewById(R.id.books_tv_readernum)).getText().toString());
        assertEquals("共读码", Screens.text(codes, 0, R.id.item_tv_name));
        Backend.Request sent = backend.take(QRS);
        assertEquals("currentPage=0&numPerPage=500&bookId=7&channelId=3", sent.query);
        assertEquals("editor-token", sent.headers.get("token"));
        assertEquals("bookId=7", backend.take("/analysisengine/v1.0/adviserStatis/topNewBrowersOfBook").query);

        ShadowActivity screen = shadowOf(book);
        codes.performItemClick(codes.getChildAt(0), 0, 0);
        assertEquals(31, ((QRCodeInfoEntity) screen.getNextStartedActivity().getSerializableExtra("QRCodeInfoEntity")).getSceneId());

        // a new code: the list is asked again and the QR code centre opens
        Screens.click(book.findViewById(R.id.books_ll_addqrcode));
        Intent create = screen.getNextStartedActivity();
        assertEquals(CreateQRCodeActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("books", create.getStringExtra("type"));
        serveCodes("{\"errCode\":0,\"data\":{\"recordList\":[" + QR + "," + QR.replace("31", "32") + "]}}");
        screen.receiveResult(create, Activity.RESULT_OK, new Intent().putExtra("sceneId", 32));
        Screens.waitFor(() -> codes.getChildCount() == 2);
        assertEquals(QRCodeCenterActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", ((TextView) book.findViewById(R.id.bookinfo_tv_qrcodenum)).getText().toString());

        Screens.click(book.findViewById(R.id.bookinfo_ll_back));
        assertEquals(Activity.RESULT_OK, screen.getResultCode());
        assertEquals(2, screen.getResultIntent().getIntExtra("qrcodeNum", 0));
    }

    @Test
    public void aFailedCodeListOffersARetryAndAnEmptyOneOffersToMakeACode() throws Exception {
        serveCodes("{\"errCode\":9,\"message\":\"服务繁忙\"}");
        BookInfoActivity book = open();
        Button button = book.findViewById(R.id.books_btn_addqrcode);
        Screens.waitFor(() -> "点击刷新".contentEquals(button.getText()));
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, book.findViewById(R.id.books_lv_qrcode).getVisibility());

        serveCodes("{\"errCode\":0,\"data\":{\"recordList\":[]}}");
        Screens.click(button);
        Screens.waitFor(() -> "创建二维码".contentEquals(button.getText()));
        assertEquals(2, backend.requests(QRS).size());
        Screens.click(button);
        assertEquals(CreateQRCodeActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }
}
