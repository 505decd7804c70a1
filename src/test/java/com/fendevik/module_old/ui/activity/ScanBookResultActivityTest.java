package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

/** The form that adds a scanned publication: what the backend knows of it, its type, and saving it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScanBookResultActivityTest {
    private static final String HOST = "adviser.bookcloud.example";
    private static final String EXIST = "/book/v1.0/book/getByIsbnAndTypeCode";
    private static final String CREATE = "/book/v1.0/book/create4Adviser";

    private final File data = new File("target/backend-data/ScanBookResultActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private ScanBookResultActivity open(String cover, Intent caller) throws Exception {
        Screens.serve(data, HOST + EXIST, "{\"errCode\":0,\"data\":{\"bookId\":0,\"bookName\":\"城南旧事\",\"typeCode\":\"BOOK\","
                + "\"author\":\"林海音\",\"publishDate\":\"2020-01-01 00:00:00\"" + cover + "}}");
        Screens.serve(data, HOST + "/appcenter/v1.0/assistTemplet/getTempleList",
                "{\"errCode\":0,\"data\":[{\"assistTempletId\":5,\"templetName\":\"文学\"},{\"assistTempletId\":6,\"templetName\":\"教辅\"}]}");
        Screens.serve(data, HOST + CREATE, "{\"errCode\":0,\"data\":{\"bookId\":77}}");
        Context app = RuntimeEnvironment.getApplication();
        SharePreferencesOperate.getInstance().WriteStringToPreferences(app, "token", "editor-token");
        SharePreferencesOperate.getInstance().WriteStringToPreferences(app, "DefaultPlatformName", "书城");
        SharePreferencesOperate.getInstance().WriteIntegerToPreferences(app, "DefaultPlatformId", 3);
        Intent intent = caller.setClass(app, ScanBookResultActivity.class).putExtra("typeCode", "BOOK").putExtra("isbn", "9787020002207");
        ScanBookResultActivity form = Robolectric.buildActivity(ScanBookResultActivity.class, intent).setup().get();
        Screens.waitFor(() -> "城南旧事".contentEquals(((TextView) form.findViewById(R.id.scan_book_name_tv)).getText()));
        Backend.Request exist = backend.take(EXIST);
        assertEquals("isbn=9787020002207&typeCode=BOOK", exist.query);
        assertEquals("editor-token", exist.headers.get("token"));
        return form;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void addsTheScannedBookWithTheChosenTypeAndGoesOnToItsQrCode() throws Exception {
        ScanBookResultActivity form = open(",\"coverImg\":\"https://oss.bookcloud.example/c.jpg\"", new Intent().putExtra("type", 2));
        assertEquals("图书", text(form, R.id.scan_book_title_type_tv));
        assertEquals("书城", text(form, R.id.livebaseinfo_tv_platform));
        assertEquals("林海音", text(form, R.id.scan_bbok_result_author_et));
        assertEquals("2020-01-01", text(form, R.id.scan_bbok_result_publishtime_tv));

        Screens.click(form.findViewById(R.id.makebook_book_save_btn));
        assertEquals("请选择图书分类", ShadowToast.getTextOfLatestToast());
        Screens.waitFor(() -> backend.requests("/appcenter/v1.0/assistTemplet/getTempleList").size() == 1);
        Screens.click(form.findViewById(R.id.scan_book_result_ll_type));
        Screens.pick(1);
        assertEquals("教辅", text(form, R.id.livebaseinfo_tv_type));
        Screens.click(form.findViewById(R.id.makebook_book_save_btn));

        JsonObject book = JsonParser.parseString(backend.take(CREATE).body).getAsJsonObject();
        assertEquals("城南旧事", book.get("bookName").getAsString());
        assertEquals("9787020002207", book.get("isbn").getAsString());
        assertEquals("BOOK", book.get("typeCode").getAsString());
        assertEquals("6", book.get("templetId").getAsString());
        assertEquals(3, book.get("channelId").getAsInt());
        assertEquals("https://oss.bookcloud.example/c.jpg", book.get("coverImg").getAsString());
        assertEquals("林海音", book.get("author").getAsString());
        Screens.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(MakebookCreateQrCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(77, next.getIntExtra("bookId", 0));
        assertEquals("城南旧事", next.getStringExtra("bookName"));
        assertEquals(3, next.getIntExtra("platformId", 0));
    }

    @Test
    public void needsACoverAndANonEmptyNameBeforeSaving() throws Exception {
        ScanBookResultActivity form = open("", new Intent());
        Screens.click(form.findViewById(R.id.makebook_book_save_btn));
        assertEquals("请选择封面图", ShadowToast.getTextOfLatestToast());

        Screens.click(form.findViewById(R.id.scan_book_modify_iv));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.makebook_modify_title_et)).setText("");
        Screens.click(popup.findViewById(R.id.makebook_modify_title_save_btn));
        assertEquals("修改的名字不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.makebook_modify_title_et)).setText("城南旧事（新版）");
        Screens.click(popup.findViewById(R.id.makebook_modify_title_save_btn));
        assertEquals("城南旧事（新版）", text(form, R.id.scan_book_name_tv));
        assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(0, backend.requests(CREATE).size());
    }
}
