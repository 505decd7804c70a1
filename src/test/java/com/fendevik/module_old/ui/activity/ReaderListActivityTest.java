/*
 * Exercises ReaderListActivity against served answers: the reader page request, the accounts
 * request that feeds the filter, and the page queries sent as the search and the filter change.
 * serve, query, text and backend come from the JobTest base; query returns the query string of a
 * request made to a path, so each check reads what the activity sent. The second test covers an
 * error answer followed by a retry, and opening the filter when no accounts answer was served.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.JobTest;
import host.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The readers of the editor's books: the list, a search by nickname and a filter by account. */
public class ReaderListActivityTest extends JobTest {
    private static final String LIST = "/readercenter/v1.0/customer/getCustomerListInAdviser";
    private static final String ACCOUNTS = "/channelcenter/v1.0/accountSetting/getAllWechat4Adviser";
    /**
     * The first page with no search and no filter: page 0, ten per page, ranked by subscribe date.
     * In the expected strings the keys appear in alphabetical order, so nickName and
     * officialAccountsId fall between the others.
     */
    private static final String ALL = "currentPage=0&numPerPage=10&rankType=subscribeDate";
    /**
     * totalCount is 25 but the page holds a single reader, so the header shows the total rather
     * than the number of rows.
     */
    private static final String READERS = "{'errCode':0,'data':{'pageCount':1,'totalCount':25,'recordList':[{'nickName':'小林',"
            + "'provinceName':'湖北','cityName':'武汉','payNum':19.9}]}}";

    @Test
    public void listsReadersThenSearchesByNicknameAndAccount() throws Exception {
        serve("backend.example" + LIST, READERS);
        serve("api.example" + ACCOUNTS, "{'errCode':0,'data':[{'accountSettingId':7,'baseAppName':'书友会'}]}");
        ReaderListActivity activity = Robolectric.buildActivity(ReaderListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.reader_list);
        // Two children: the count header at index 0 and the one reader at index 1.
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals(ALL, query(LIST));
        // The accounts request is read only to show that it is made at startup.
        query(ACCOUNTS);
        Screens.settle(); // the accounts' answer, which shows nothing until the filter opens
        assertEquals("共计25人", text(list, 0, R.id.reader_count));
        assertEquals("小林", text(list, 1, R.id.reader_name_tv));
        // Province and city are joined with a single space.
        assertEquals("湖北 武汉", text(list, 1, R.id.reader_address_tv));
        // payNum 19.9 is shown behind a yuan sign.
        assertEquals("¥19.9", text(list, 1, R.id.read_consume_tv));

        Screens.click(activity.findViewById(R.id.reader_toolbar_search_iv));
        EditText search = activity.findViewById(R.id.reader_search_edit);
        // The spaces around the nickname are trimmed before sending; the next query has the name
        // without them.
        search.setText(" 小林 ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("currentPage=0&nickName=小林&numPerPage=10&rankType=subscribeDate", query(LIST));
        Screens.click(activity.findViewById(R.id.app_search_iv));
        Screens.pick(1);
        // The chosen account's accountSettingId, 7, is sent as officialAccountsId alongside the
        // nickname, so search and filter combine.
        assertEquals("currentPage=0&nickName=小林&numPerPage=10&officialAccountsId=7&rankType=subscribeDate", query(LIST));
        // clearing drops both
        Screens.click(activity.findViewById(R.id.close_search_iv));
        // Closing the search clears both the nickname and the account and asks for the plain first
        // page again.
        assertEquals(ALL, query(LIST));
    }

    @Test
    public void aFailedPageOffersARetryAndWithoutAccountsThereIsNoFilter() throws Exception {
        // An error code with a message makes the activity toast that message and show the retry
        // view instead of the list.
        serve("backend.example" + LIST, "{'errCode':20001,'message':'登录已过期'}");
        ReaderListActivity activity = Robolectric.buildActivity(ReaderListActivity.class).setup().get();
        View retry = activity.findViewById(R.id.hint_ll_refresh);
        // The accounts request is made even though the page failed, so the wait covers both.
        Screens.waitFor(() -> retry.getVisibility() == View.VISIBLE && backend.requests(ACCOUNTS).size() == 1);
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
        // The failed page's request is read here, before the retry makes another one.
        query(LIST);

        // The good answer is served before the retry is clicked, so the retry receives it.
        serve("backend.example" + LIST, READERS);
        Screens.click(retry);
        ListView list = activity.findViewById(R.id.reader_list);
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, retry.getVisibility());
        // The retry asks again for the first page with no search or filter.
        assertEquals(ALL, query(LIST));

        // the accounts could not be read (404)
        Screens.click(activity.findViewById(R.id.app_search_iv));
        // With no accounts, tapping the filter only shows this toast and opens no picker.
        assertEquals("未获取到公众号", ShadowToast.getTextOfLatestToast());
        Screens.settle();
        // The failed filter sends no new page request.
        assertTrue(backend.requests(LIST).isEmpty());
    }
}
