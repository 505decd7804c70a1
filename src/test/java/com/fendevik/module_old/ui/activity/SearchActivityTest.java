/*
 * Tests the search screen, which looks up books, QR codes and apps by one word and keeps past
 * words. The serve overload wraps records in a page answer with a totalCount, and list finds the
 * SearchFragment whose mContent equals a tab title and returns its list, or null when none
 * matches. The single test goes from an empty history through an empty-word toast, a search that
 * fires three list requests, tab titles with counts, row labels and opening a book, to
 * re-searching from the history and deleting it.
 */
package com.fendevik.module_old.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.BooksJob;
import com.fendevik.module_old.ui.entity.BookInfoEntity;
import com.fendevik.module_old.ui.fragment.SearchFragment;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Searching books, QR codes and apps by one word, with the words searched before. */
public class SearchActivityTest extends BooksJob {
    private static final String BOOKS = "/book/v1.0/book/listPage4Adviser";
    private static final String CODES = "/channelcenter/v1.0/qrcodeScene/listQr4App";
    private static final String APPS = "/appcenter/v1.0/app/getBaseList4Adviser";

    private void serve(String path, int total, String records) throws Exception {
        // totalCount is what the tab titles show, independent of how many records are listed.
        serve("backend.example" + path, "{\"errCode\":0,\"data\":{\"totalCount\":" + total + ",\"recordList\":[" + records + "]}}");
    }

    private static ListView list(SearchActivity search, String tab) {
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchFragment && tab.equals(((SearchFragment) fragment).mContent)) {
                return fragment.getView().findViewById(R.id.search_listview);
            }
        }
        return null;
    }

    @Test
    public void findsBooksCodesAndAppsByAWordAndKeepsTheWord() throws Exception {
        serve(BOOKS, 1, "{\"bookId\":7,\"bookName\":\"城南旧事\"}");
        serve(CODES, 2, "{\"sceneId\":31,\"sceneName\":\"城南共读码\"},{\"sceneId\":32,\"sceneName\":\"城南听书码\",\"bookName\":\"城南旧事\"}");
        serve(APPS, 1, "{\"appId\":21,\"title\":\"城南读书会\",\"appTypeDto\":{\"typeName\":\"社群\"}}");
        // The activity is started with FLAG_ACTIVITY_CLEAR_TOP set on its intent.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
        shadowOf(search).setCurrentFocus(search.findViewById(R.id.search_et_search)); // as on a device: the field has focus
        assertEquals("暂无搜索历史", text(search, R.id.search_tv_historyhint));
        Screens.click(search.findViewById(R.id.search_iv_search));
        // An empty field raises a toast instead of searching.
        assertEquals("请输入关键字进行搜索", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.search_et_search)).setText("城南");
        Screens.click(search.findViewById(R.id.search_iv_search));
        // The code tab having both its rows marks the results as arrived.
        Screens.waitFor(() -> list(search, "二维码").getChildCount() == 2);
        TabLayout tabs = search.findViewById(R.id.search_tabLayout);
        // Each tab title adds its list's totalCount: 1, 2 and 1.
        assertEquals("书刊 1|二维码 2|应用 1", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText() + "|" + tabs.getTabAt(2).getText());
        // The second code has a bookName, shown after the 关联书刊 label.
        assertEquals("关联书刊：城南旧事", Screens.text(list(search, "二维码"), 1, R.id.item_tv_type));
        // App rows show appTypeDto.typeName.
        assertEquals("社群", Screens.text(list(search, "应用"), 0, R.id.item_tv_type));
        // Each list asks for page 0 with 20 per page, under its own name key.
        assertEquals("bookName=城南&currentPage=0&numPerPage=20", backend.take(BOOKS).query);
        assertEquals("currentPage=0&numPerPage=20&sceneName=城南", backend.take(CODES).query);
        Backend.Request apps = backend.take(APPS);
        assertEquals("currentPage=0&numPerPage=20&title=城南", apps.query);
        assertEquals("editor-token", apps.headers.get("token"));
        ListView books = list(search, "书刊");
        books.performItemClick(books.getChildAt(0), 0, 0);
        // Tapping the book row opens BookInfoActivity with the book, id 7, as a serializable
        // extra.
        assertEquals(7, ((BookInfoEntity) opened(search, BookInfoActivity.class).getSerializableExtra("BookInfoEntity")).getBookId());

        // the word is kept: clearing shows it, and tapping it searches again
        Screens.click(search.findViewById(R.id.search_iv_clear));
        assertEquals("搜索历史", text(search, R.id.search_tv_historyhint));
        // Screens.find locates the history TextView whose text is the kept word.
        Screens.click(Screens.find(search.findViewById(R.id.search_flow), v -> v instanceof TextView && "城南".contentEquals(((TextView) v).getText())));
        assertEquals("bookName=城南&currentPage=0&numPerPage=20", backend.take(BOOKS).query);
        Screens.click(search.findViewById(R.id.search_iv_delete));
        assertEquals("暂无搜索历史", text(search, R.id.search_tv_historyhint));
        // Deleting the history also hides the delete button.
        assertEquals(View.GONE, search.findViewById(R.id.search_iv_delete).getVisibility());
    }
}
