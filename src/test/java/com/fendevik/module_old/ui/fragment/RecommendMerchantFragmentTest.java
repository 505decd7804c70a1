/*
 * Works the second tab of PostSelAppActivity, the list of super author products for channel 7,
 * against served answers. Every product request is checked to carry superOnly=true after the
 * paging parameters. The tests cover the price shown in each row and choosing a product, which
 * unchecks an app chosen on the first tab and returns the product as the result. They also cover
 * search by name and by kind, where a kind adds both its category and its code.
 */
package com.fendevik.module_old.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.PostSelAppActivity;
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

/** The 超级作者作品 tab of the picker a post opens: choosing a super author's product, found by name and kind. */
public class RecommendMerchantFragmentTest extends com.fendevik.module_old.ui.JobTest {
    /**
     * Served under the backend.example host but taken back by path alone.
     */
    private static final String PRODUCTS = "/resourcecenter/v1.0/product/getPro4AdviserByType";

    private PostSelAppActivity activity;
    private View page;
    private ListView list;

    /**
     * Every product gets the same merchant and type name. Its cover URL is built from the id, and
     * its one specification holds price as retailPrice.
     */
    private static String product(int id, String name, double price) {
        return "{\"productId\":" + id + ",\"productName\":\"" + name + "\",\"merchantName\":\"名师工作室\",\"coverImg\":\"https://files.example/p"
                + id + ".jpg\",\"productTypeDto\":{\"typeName\":\"课程\"},\"specification\":[{\"retailPrice\":" + price + "}]}";
    }

    private void serveProducts(int total, String... products) throws Exception {
        serve("backend.example" + PRODUCTS, "{\"errCode\":0,\"data\":{\"totalCount\":" + total
                + ",\"recordList\":[" + String.join(",", products) + "]}}");
    }

    /** Opened as the post editor opens it, then turned to its second tab. */
    private void open() throws Exception {
        // The first tab asks for apps on open. Serving one app and waiting for its row means that
        // tab has finished before the pager is turned.
        serve("backend.example/appcenter/v1.0/app/getList4AdviserQrcode",
                "{\"errCode\":0,\"data\":{\"totalCount\":1,\"recordList\":[{\"appId\":31,\"title\":\"班级投票\",\"appTypeDto\":{\"typeName\":\"投票\"}}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostSelAppActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("channelId", 7);
        activity = Robolectric.buildActivity(PostSelAppActivity.class, intent).setup().get();
        ListView apps = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.app_listview);
        Screens.waitFor(() -> apps.getChildCount() == 1);
        ((ViewPager) activity.findViewById(R.id.selapp_viewpager)).setCurrentItem(1);
        page = activity.getSupportFragmentManager().getFragments().get(1).getView();
        list = page.findViewById(R.id.app_listview);
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void picksAProductAndOnlyIt() throws Exception {
        serveProducts(2, product(41, "整本书阅读课", 9.9), product(42, "作文批改", 0));
        open();
        Screens.waitFor(() -> list.getChildCount() == 2);
        Backend.Request asked = backend.take(PRODUCTS);
        // The product request carries superOnly=true along with the paging parameters.
        assertEquals("channelId=7&currentPage=0&numPerPage=20&superOnly=true", asked.query);
        assertEquals("editor-token", asked.headers.get("token"));
        assertEquals("整本书阅读课", text(0, R.id.item_tv_title));
        // A price of 9.9 shows as "销售价格： ¥9.9", while the row priced 0 hides its price.
        assertEquals("销售价格： ¥9.9", text(0, R.id.item_tv_price));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.item_tv_price).getVisibility());

        // an app chosen first is let go when a product is chosen
        ListView apps = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.app_listview);
        // Choosing is shared across the tabs: the app clicked first is unchecked once a product is
        // chosen.
        Screens.click(apps.getChildAt(0));
        Screens.click(list.getChildAt(0));
        Screens.waitFor(() -> ((CheckBox) list.getChildAt(0).findViewById(R.id.item_checkbox)).isChecked());
        assertFalse(((CheckBox) apps.getChildAt(0).findViewById(R.id.item_checkbox)).isChecked());

        Screens.click(activity.findViewById(R.id.selapp_btn_commit));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("商品", result.getStringExtra("type"));
        assertEquals(41, result.getIntExtra("productId", 0));
        assertEquals("整本书阅读课", result.getStringExtra("title"));
        assertEquals("名师工作室", result.getStringExtra("name"));
        assertEquals("课程", result.getStringExtra("typename"));
        // The returned price is HTML, with a color tag around the yen sign and amount, unlike the
        // plain label in the row.
        assertEquals("销售价格：  <font color='#f76b5e'>\u00A59.9</font>", result.getStringExtra("price"));
    }

    @Test
    public void findsProductsByNameAndKind() throws Exception {
        // Each kind carries a typeCategory besides its code, and both go into the query when it is
        // picked.
        serve("adviser.publisher.example/resourcecenter/v1.0/productType/findProductTypes",
                "{\"errCode\":0,\"data\":[{\"typeCode\":\"COURSE\",\"typeName\":\"课程\",\"typeCategory\":\"ONLINE\"},"
                        + "{\"typeCode\":\"BOOK\",\"typeName\":\"图书\",\"typeCategory\":\"ENTITY\"}]}");
        serveProducts(1, product(41, "整本书阅读课", 9.9));
        open();
        Screens.waitFor(() -> list.getChildCount() == 1);
        backend.take(PRODUCTS);
        // With no name entered, search only toasts and makes no request.
        Screens.click(page.findViewById(R.id.iv_search));
        assertEquals("请输入超级作品名称", ShadowToast.getTextOfLatestToast());

        serveProducts(1, product(43, "阅读方法课", 19.9));
        ((EditText) page.findViewById(R.id.et_search)).setText("阅读");
        Screens.click(page.findViewById(R.id.iv_search));
        // The name is sent as productName and kept for later kind filters.
        assertEquals("channelId=7&currentPage=0&numPerPage=20&productName=阅读&superOnly=true", backend.take(PRODUCTS).query);
        Screens.waitFor(() -> "阅读方法课".equals(text(0, R.id.item_tv_title)));

        // the kinds come with their own request: until then the button only says so
        Screens.waitFor(() -> {
            // Toasts are cleared before each click, and clicking repeats until one shows no toast,
            // which means the kinds have arrived and the picker can open.
            ShadowToast.reset();
            Screens.click(page.findViewById(R.id.iv_type));
            return ShadowToast.shownToastCount() == 0;
        });
        // Picking BOOK adds typeCategory ENTITY and typeCode BOOK while keeping productName.
        Screens.pick(1);
        assertEquals("channelId=7&currentPage=0&numPerPage=20&productName=阅读&superOnly=true&typeCategory=ENTITY&typeCode=BOOK",
                backend.take(PRODUCTS).query);

        // once cleared, the name no longer narrows a kind picked later
        Screens.click(page.findViewById(R.id.iv_clear));
        // After clearing, picking COURSE sends ONLINE and COURSE without productName.
        Screens.click(page.findViewById(R.id.iv_type));
        Screens.pick(0);
        assertEquals("channelId=7&currentPage=0&numPerPage=20&superOnly=true&typeCategory=ONLINE&typeCode=COURSE",
                backend.take(PRODUCTS).query);
    }
}
