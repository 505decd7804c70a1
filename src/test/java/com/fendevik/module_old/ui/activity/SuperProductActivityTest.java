package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.ReaderListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.MessageInfoEntity;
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
import java.util.ArrayList;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The platform's super works: browse, search, look at one and pick it for a QR code. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class SuperProductActivityTest {
    private static final String LIST = "//resourcecenter/v1.0/product/getSuperProduct4Platform";

    private final File data = new File("target/backend-data/SuperProductActivityTest");

    @Rule public final Backend backend = new Backend(data);

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        Screens.serve(data, "backend.example" + LIST, "{\"errCode\":0,\"data\":{\"totalCount\":2,\"recordList\":["
                + "{\"productId\":71,\"productName\":\"城南旧事精讲\",\"productTypeCode\":\"COURSE\",\"merchantName\":\"林老师\",\"specification\":[{\"advisePrice\":29.9}]},"
                + "{\"productId\":72,\"productName\":\"名著问答\",\"productTypeCode\":\"QA\",\"merchantName\":\"周老师\"}]}}");
    }

    private static SuperProductActivity open(Intent intent) throws InterruptedException {
        SuperProductActivity activity = Robolectric.buildActivity(SuperProductActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.superproduct_listview);
        Screens.waitFor(() -> list.getChildCount() == 2);
        return activity;
    }

    private static Intent from(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), SuperProductActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("type", type);
    }

    @Test
    public void searchesPicksAWorkAndTakesItToTheQrCodePreview() throws Exception {
        SuperProductActivity activity = open(from("home"));
        ListView list = activity.findViewById(R.id.superproduct_listview);
        Backend.Request listed = backend.take(LIST);
        assertEquals("currentPage=0&numPerPage=20&superOnly=true", listed.query);
        assertEquals("editor-token", listed.headers.get("token"));
        assertEquals("作者：林老师", text(list, 0, R.id.item_tv_merchantname));
        assertEquals("¥0.00", text(list, 1, R.id.item_tv_price));

        EditText search = activity.findViewById(R.id.superproduct_et_search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        search.setText("城南");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("currentPage=0&numPerPage=20&productName=城南&superOnly=true", backend.take(LIST).query);
        Screens.waitFor(() -> list.getChildCount() == 2);

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("list", detail.getStringExtra("type"));
        SuperProDetailActivity work = Robolectric.buildActivity(SuperProDetailActivity.class, detail).setup().get();
        assertEquals("城南旧事精讲", ((TextView) work.findViewById(R.id.superprodetail_tv_name)).getText().toString());
        assertEquals("¥29.9", ((TextView) work.findViewById(R.id.superprodetail_tv_price)).getText().toString());
        TextView choose = work.findViewById(R.id.superprodetail_btn_operator);
        assertEquals("选择该作品", choose.getText().toString());
        Screens.click(choose);
        assertTrue(work.isFinishing());

        MessageInfoEntity picked = (MessageInfoEntity) shadowOf(work).getResultIntent().getSerializableExtra("MessageInfoEntity");
        assertEquals(71, picked.getFromId());
        assertEquals("PRODUCT", picked.getTypeCode());

        // the list hands the pick on to the preview (the list it sends is emptied right after the
        // call, which a device has copied by then; Robolectric keeps it by reference, so its
        // content is checked above)
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, shadowOf(work).getResultIntent());
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRCodeResourcePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("superlist", preview.getStringExtra("type"));
    }

    @Test
    public void aWorkChosenBeforeCannotBePickedAgainAndANewOneGoesBackToThePreview() throws Exception {
        MessageInfoEntity before = new MessageInfoEntity();
        before.setFromId(72);
        ArrayList<MessageInfoEntity> chosen = new ArrayList<>();
        chosen.add(before);
        SuperProductActivity activity = open(from("superpreview").putExtra("MessageInfoEntities", chosen));
        ListView list = activity.findViewById(R.id.superproduct_listview);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("您已经选择过该商品哦", ShadowToast.getTextOfLatestToast());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SuperProDetailActivity.class.getName(), detail.getComponent().getClassName());
        Intent picked = new Intent().putExtra("MessageInfoEntity", new MessageInfoEntity());
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, picked);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
