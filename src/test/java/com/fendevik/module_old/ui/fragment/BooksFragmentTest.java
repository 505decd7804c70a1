package com.fendevik.module_old.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.MainActivity;
import com.fendevik.module_old.ui.activity.BookInfoActivity;
import com.fendevik.module_old.ui.activity.ScanActivity;
import com.fendevik.module_old.ui.entity.BookInfoEntity;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The Books tab: the editor's books, searched by name or type, opened, and the scanner to add one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class BooksFragmentTest {
    private static final String LIST = "/book/v1.0/book/listPage4Adviser";

    private static final String TWO = "{\"bookId\":7,\"bookName\":\"城南旧事\",\"isbn\":\"9787\",\"channelId\":3},"
            + "{\"bookId\":8,\"bookName\":\"呼兰河传\",\"isbn\":\"9788\"}";

    private final File data = new File("target/backend-data/BooksFragmentTest");

    @Rule public final Backend backend = new Backend(data);

    private MainActivity main;

    private void serve(int total, String books) throws Exception {
        Screens.serve(data, "backend.example" + LIST, "{\"errCode\":0,\"data\":{\"totalCount\":" + total + ",\"recordList\":[" + books + "]}}");
    }

    private View openTab() throws Exception {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabHost.setCurrentTab(1);
        Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Books") != null);
        return main.getSupportFragmentManager().findFragmentByTag("Books").getView();
    }

    @Test
    public void listsTheBooksOpensOneAndStartsTheScannerToAddOne() throws Exception {
        serve(2, TWO);
        View tab = openTab();
        ListView list = tab.findViewById(R.id.books_listview);
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("城南旧事", Screens.text(list, 0, R.id.item_tv_name));
        Backend.Request sent = backend.take(LIST);
        assertEquals("currentPage=0&numPerPage=20", sent.query);
        assertEquals("editor-token", sent.headers.get("token"));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BookInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(8, ((BookInfoEntity) open.getSerializableExtra("BookInfoEntity")).getBookId());

        Screens.click(tab.findViewById(R.id.books_btn_scan));
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(2, scan.getIntExtra("type", 0));
    }

    @Test
    public void searchesByNameAndByTypeAndClearingShowsAllBooksAgain() throws Exception {
        serve(2, TWO);
        View tab = openTab();
        ListView list = tab.findViewById(R.id.books_listview);
        Screens.waitFor(() -> list.getChildCount() == 2);
        backend.take(LIST);

        EditText search = tab.findViewById(R.id.books_et_search);
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入书刊名称进行搜索", ShadowToast.getTextOfLatestToast());

        serve(1, "{\"bookId\":8,\"bookName\":\"呼兰河传\"}");
        search.setText("呼兰");
        Screens.click(tab.findViewById(R.id.books_iv_search));
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("呼兰河传", Screens.text(list, 0, R.id.item_tv_name));
        assertEquals("bookName=呼兰&currentPage=0&numPerPage=20", backend.take(LIST).query);

        Screens.click(tab.findViewById(R.id.books_iv_type));
        Screens.pick(1);
        Screens.waitFor(() -> backend.requests(LIST).size() == 1);
        assertEquals("bookName=呼兰&currentPage=0&isFundSupport=1&numPerPage=20", backend.take(LIST).query);

        Screens.click(tab.findViewById(R.id.books_iv_clear));
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("", search.getText().toString());
        assertEquals(0, backend.requests(LIST).size());
    }

    @Test
    public void aFailedFirstPageOffersARetryAndAnEmptyOneSaysSo() throws Exception {
        Screens.serve(data, "backend.example" + LIST, "{\"errCode\":20,\"message\":\"登录已过期\"}");
        View tab = openTab();
        View retry = tab.findViewById(R.id.hint_ll_refresh);
        Screens.waitFor(() -> retry.isShown());
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tab.findViewById(R.id.refreshloadmore).getVisibility());

        serve(0, "");
        Screens.click(retry);
        Screens.waitFor(() -> tab.findViewById(R.id.hint_tv_hint).isShown());
        assertEquals(2, backend.requests(LIST).size());
    }
}
