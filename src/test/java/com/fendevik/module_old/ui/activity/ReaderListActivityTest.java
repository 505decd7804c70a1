package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Before;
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

/** The readers of the editor's books: the list, a search by nickname and a filter by account. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class ReaderListActivityTest {
    private static final String LIST = "/readercenter/v1.0/customer/getCustomerListInAdviser";
    private static final String ACCOUNTS = "api.example/channelcenter/v1.0/accountSetting/getAllWechat4Adviser";
    private static final String READERS = "{\"errCode\":0,\"data\":{\"pageCount\":1,\"totalCount\":25,\"recordList\":["
            + "{\"nickName\":\"小林\",\"provinceName\":\"湖北\",\"cityName\":\"武汉\",\"officialAccountName\":\"书友会\","
            + "\"scanNum\":12,\"productCount\":2,\"payNum\":19.9}]}}";

    private final File data = new File("target/backend-data/ReaderListActivityTest");

    @Rule public final Backend backend = new Backend(data);

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private String query() throws InterruptedException {
        return backend.take(LIST).query;
    }

    @Test
    public void listsReadersThenSearchesByNicknameAndAccount() throws Exception {
        Screens.serve(data, "backend.example" + LIST, READERS);
        Screens.serve(data, ACCOUNTS, "{\"errCode\":0,\"data\":[{\"accountSettingId\":7,\"baseAppName\":\"书友会\"}]}");
        ReaderListActivity activity = Robolectric.buildActivity(ReaderListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.reader_list);
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals("currentPage=0&numPerPage=10&rankType=subscribeDate", query());
        assertEquals("editor-token", backend.take("/channelcenter/v1.0/accountSetting/getAllWechat4Adviser").headers.get("token"));
        assertEquals("共计25人", text(list, 0, R.id.reader_count));
        assertEquals("小林", text(list, 1, R.id.reader_name_tv));
        assertEquals("湖北 武汉", text(list, 1, R.id.reader_address_tv));
        assertEquals("¥19.9", text(list, 1, R.id.read_consume_tv));

        Screens.click(activity.findViewById(R.id.reader_toolbar_search_iv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reader_search_layout).getVisibility());
        EditText search = activity.findViewById(R.id.reader_search_edit);
        search.setText(" 小林 ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("currentPage=0&nickName=小林&numPerPage=10&rankType=subscribeDate", query());

        Screens.click(activity.findViewById(R.id.app_search_iv));
        Screens.pick(1);
        assertEquals("currentPage=0&nickName=小林&numPerPage=10&officialAccountsId=7&rankType=subscribeDate", query());

        // clearing drops both the nickname and the account
        Screens.click(activity.findViewById(R.id.close_search_iv));
        assertEquals("currentPage=0&numPerPage=10&rankType=subscribeDate", query());
    }

    @Test
    public void aFailedPageOffersARetryAndWithoutAccountsThereIsNoFilter() throws Exception {
        Screens.serve(data, "backend.example" + LIST, "{\"errCode\":20001,\"message\":\"登录已过期\"}");
        ReaderListActivity activity = Robolectric.buildActivity(ReaderListActivity.class).setup().get();
        View retry = activity.findViewById(R.id.hint_ll_refresh);
        Screens.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
        query();

        Screens.serve(data, "backend.example" + LIST, READERS);
        Screens.click(retry);
        ListView list = activity.findViewById(R.id.reader_list);
        Screens.waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals("currentPage=0&numPerPage=10&rankType=subscribeDate", query());

        // the accounts could not be read (404): the filter says so and sends nothing
        Screens.waitFor(() -> backend.requests("/channelcenter/v1.0/accountSetting/getAllWechat4Adviser").size() == 1);
        Screens.click(activity.findViewById(R.id.app_search_iv));
        assertEquals("未获取到公众号", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        Screens.waitFor(() -> true);
        assertTrue(backend.requests(LIST).isEmpty());
    }
}
