/*
 * Opens MainActivity on the Books tab and checks the adviser's book list against served pages. It
 * covers the first page request, opening a book and the scanner, search by name, the type filter
 * and clearing. It also covers the retry and empty states. Each search or retry needs a fresh
 * serve before it is triggered, since the test then waits for the rows that page holds.
 */
package com.fendevik.module_old.ui.fragment;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import com.fendevik.module_old.ui.MainActivity;
import com.fendevik.module_old.ui.activity.BookInfoActivity;
import com.fendevik.module_old.ui.activity.ScanActivity;
import com.fendevik.module_old.ui.entity.BookInfoEntity;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The Books tab: the editor's books, searched by name or type, opened, and the scanner to add one. */
public class BooksFragmentTest extends BooksJob {
    private static final String LIST = "/book/v1.0/book/listPage4Adviser";
    private static final String TWO = "{\"bookId\":7,\"bookName\":\"城南旧事\"},{\"bookId\":8,\"bookName\":\"呼兰河传\"}";

    private MainActivity main;

    /**
     * Wraps comma-joined book objects with total as totalCount; serve(0, "") gives an empty
     * recordList.
     */
    private void serve(int total, String books) throws Exception {
        serve("backend.example" + LIST, "{\"errCode\":0,\"data\":{\"totalCount\":" + total + ",\"recordList\":[" + books + "]}}");
    }

    private View openTab() throws Exception {
        Screens.guideSeen();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 1 is the Books tab. Its fragment is attached later, so it is looked up by the
        // Books tag only after waiting.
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
        // The expected query strings list parameters in alphabetical order, as this check and the
        // search checks show.
        assertEquals("currentPage=0&numPerPage=20", sent.query);
        assertEquals("editor-token", sent.headers.get("token"));

        // Position 1 is the second book, so BookInfoActivity receives bookId 8.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(8, ((BookInfoEntity) opened(main, BookInfoActivity.class).getSerializableExtra("BookInfoEntity")).getBookId());
        Screens.click(tab.findViewById(R.id.books_btn_scan));
        assertEquals(2, opened(main, ScanActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void searchesByNameAndByTypeAndClearingShowsAllBooksAgain() throws Exception {
        serve(2, TWO);
        View tab = openTab();
        ListView list = tab.findViewById(R.id.books_listview);
        Screens.waitFor(() -> list.getChildCount() == 2);
        // Drops the first-page request so the next take returns the search request.
        backend.take(LIST);
        EditText search = tab.findViewById(R.id.books_et_search);
        // A name made only of spaces counts as empty and gives a toast.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入书刊名称进行搜索", ShadowToast.getTextOfLatestToast());

        serve(1, "{\"bookId\":8,\"bookName\":\"呼兰河传\"}");
        search.setText("呼兰");
        Screens.click(tab.findViewById(R.id.books_iv_search));
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals("bookName=呼兰&currentPage=0&numPerPage=20", backend.take(LIST).query);
        serve(1, "{\"bookId\":7,\"bookName\":\"城南旧事\"}");
        Screens.click(tab.findViewById(R.id.books_iv_type));
        Screens.pick(1);
        Screens.waitFor(() -> "城南旧事".equals(Screens.text(list, 0, R.id.item_tv_name)));
        // The type picked at menu position 1 adds isFundSupport=1 and keeps the name, so both
        // filters apply together.
        assertEquals("bookName=呼兰&currentPage=0&isFundSupport=1&numPerPage=20", backend.take(LIST).query);

        Screens.click(tab.findViewById(R.id.books_iv_clear));
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("", search.getText().toString());
        // Clearing restores the two books without a new list request; every earlier request was
        // already taken.
        assertEquals(0, backend.requests(LIST).size());
    }

    @Test
    public void aFailedFirstPageOffersARetryAndAnEmptyOneSaysSoAndCanStillBeSearched() throws Exception {
        serve("backend.example" + LIST, "{\"errCode\":20,\"message\":\"登录已过期\"}");
        View tab = openTab();
        View retry = tab.findViewById(R.id.hint_ll_refresh);
        Screens.waitFor(retry::isShown);
        assertTrue(ShadowToast.showedToast("登录已过期")); // the home tab's own failures may be toasted after it
        serve(0, "");
        Screens.click(retry);
        Screens.waitFor(() -> tab.findViewById(R.id.hint_tv_hint).isShown());
        // Nothing was taken in this test, so the failed first page and the retry count as two
        // requests.
        assertEquals(2, backend.requests(LIST).size());

        EditText search = tab.findViewById(R.id.books_et_search);
        search.setText("呼兰");
        Screens.click(tab.findViewById(R.id.books_iv_search));
        // The empty answer served for the retry also answers the search, which hides the list.
        Screens.waitFor(() -> tab.findViewById(R.id.books_listview).getVisibility() == View.GONE);
        Screens.click(tab.findViewById(R.id.books_iv_clear)); // no list was ever held
        assertEquals("", search.getText().toString());
        // With no list ever held, clearing fetches the list again, making a third request.
        assertEquals(3, backend.requests(LIST).size());
    }
}
