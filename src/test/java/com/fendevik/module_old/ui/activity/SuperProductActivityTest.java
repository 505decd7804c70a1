/*
 * Drives the platform's super-work list against a served backend answer. A @Before serves two
 * works, and open() builds the activity with a type and any earlier picks, then waits for both
 * rows. The first test checks the request queries, an empty and a keyword search, opening one
 * work's detail and handing the pick back to the list, which then starts the QR code preview. The
 * second test passes an earlier pick, checks that picking that work again is refused with a toast,
 * and checks that a new pick finishes the list with RESULT_OK.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.JobTest;
import com.fendevik.module_old.ui.entity.MessageInfoEntity;
import host.Screens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The platform's super works: browse, search, look at one and pick it for a QR code. */
public class SuperProductActivityTest extends JobTest {
    /**
     * Path of the list request, without its host. The host is prefixed when the answer is served,
     * and query(LIST) reads back the query that was sent.
     */
    private static final String LIST = "//resourcecenter/v1.0/product/getSuperProduct4Platform";
    /**
     * Work 71 carries an advised price of 29.9 in its first specification, which the detail screen
     * shows as ¥29.9.
     */
    private static final String WORK = "{'productId':71,'productName':'城南旧事精讲','productTypeCode':'COURSE','merchantName':'林老师','specification':[{'advisePrice':29.9}]}";

    @Before
    public void works() throws Exception {
        // Served before every test. With two records, open() can wait for exactly two rows and the
        // tests can index rows 0 and 1.
        serve("backend.example" + LIST, "{'errCode':0,'data':{'totalCount':2,'recordList':["
                + WORK + ",{'productId':72,'productName':'名著问答','productTypeCode':'QA'}]}}");
    }

    /**
     * chosen may be null, meaning no earlier picks. The method returns only once the list shows
     * both served works.
     */
    private static SuperProductActivity open(String type, ArrayList<MessageInfoEntity> chosen) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperProductActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("type", type).putExtra("MessageInfoEntities", chosen);
        SuperProductActivity activity = Robolectric.buildActivity(SuperProductActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.superproduct_listview);
        // Rows are laid out asynchronously after the answer arrives, so the count is polled rather
        // than read at once.
        Screens.waitFor(() -> list.getChildCount() == 2);
        return activity;
    }

    @Test
    public void searchesPicksAWorkAndTakesItToTheQrCodePreview() throws Exception {
        SuperProductActivity activity = open("home", null);
        ListView list = activity.findViewById(R.id.superproduct_listview);
        // The first page is page 0 with 20 per page, and productName is left out when no keyword
        // is typed.
        assertEquals("currentPage=0&numPerPage=20&superOnly=true", query(LIST));
        assertEquals("作者：林老师", text(list, 0, R.id.item_tv_merchantname));
        // Row 1 is work 72, which has no specification, so its price shows as ¥0.00.
        assertEquals("¥0.00", text(list, 1, R.id.item_tv_price));
        EditText search = activity.findViewById(R.id.superproduct_et_search);
        // With the box still empty, the search is answered with a toast asking for a keyword.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // Served again before the keyword search, so the filtered answer holds only work 71.
        serve("backend.example" + LIST, "{'errCode':0,'data':{'totalCount':1,'recordList':[" + WORK + "]}}");
        search.setText("城南");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword goes in as productName, placed between numPerPage and superOnly.
        assertEquals("currentPage=0&numPerPage=20&productName=城南&superOnly=true", query(LIST));
        Screens.waitFor(() -> list.getChildCount() == 1);

        // Clicking the row starts the detail screen. The test builds that screen itself from the
        // recorded intent.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        SuperProDetailActivity work = Robolectric.buildActivity(SuperProDetailActivity.class, detail).setup().get();
        // The detail gets the full work from the list row, so its name and its advised price 29.9
        // show.
        assertEquals("城南旧事精讲", text(work, R.id.superprodetail_tv_name));
        assertEquals("¥29.9", text(work, R.id.superprodetail_tv_price));
        // Reached from the list, the button offers to pick the work instead of making a QR code.
        assertEquals("选择该作品", text(work, R.id.superprodetail_btn_operator));
        Screens.click(work.findViewById(R.id.superprodetail_btn_operator));
        // The detail returns the pick as a result extra. Its fromId holds productId 71.
        MessageInfoEntity picked = (MessageInfoEntity) shadowOf(work).getResultIntent().getSerializableExtra("MessageInfoEntity");
        assertEquals(71, picked.getFromId());

        // handed on to the preview (the list sent is emptied right after the call, which a device
        // has copied by then; Robolectric keeps it by reference, so the pick is checked above)
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, shadowOf(work).getResultIntent());
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(QRCodeResourcePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The list was opened with type home, so it passes superlist to the preview.
        assertEquals("superlist", preview.getStringExtra("type"));
    }

    @Test
    public void aWorkChosenBeforeCannotBePickedAgainAndANewOneGoesBackToThePreview() throws Exception {
        // The earlier pick names work 72 by its fromId, which matches the second served row.
        MessageInfoEntity before = new MessageInfoEntity();
        before.setFromId(72);
        ArrayList<MessageInfoEntity> chosen = new ArrayList<>();
        chosen.add(before);
        SuperProductActivity activity = open("superpreview", chosen);
        ListView list = activity.findViewById(R.id.superproduct_listview);
        // Row 1 is work 72, which is already in chosen, so the click is met with a toast saying it
        // was chosen before.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("您已经选择过该商品哦", ShadowToast.getTextOfLatestToast());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Any returned MessageInfoEntity will do here. Opened as superpreview, the list hands the
        // new pick back and finishes.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("MessageInfoEntity", new MessageInfoEntity()));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
