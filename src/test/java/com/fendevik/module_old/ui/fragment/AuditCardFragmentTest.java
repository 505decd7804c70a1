package com.fendevik.module_old.ui.fragment;

import static com.fendevik.module_old.ui.activity.AuditActivityTest.TABS;
import static com.fendevik.module_old.ui.activity.AuditActivityTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.AuditActivity;
import com.fendevik.module_old.ui.activity.AuditActivityTest;
import com.fendevik.module_old.ui.activity.AuditCardActivity;
import host.Screens;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The reading cards tab of the audit hub: a card on its own page, and cards in a batch. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class AuditCardFragmentTest {
    private static final String LIST = "backend.example/bookcard/v1.0/card/listWaitAuditCard4Adviser";

    private final File data = new File("target/backend-data/OldAuditCardFragmentTest");

    @Rule public final Backend backend = new Backend(data);

    private static String card(int id, String theme) {
        return "{\"cardId\":" + id + ",\"appId\":21,\"version\":3,\"theme\":\"" + theme + "\",\"content\":\"卡片" + id
                + "\",\"nickName\":\"读者" + id + "\",\"createdDate\":\"2020-01-01\",\"favoriteCount\":5,"
                + "\"cardPics\":[{\"picUrl\":\"https://files.example/" + id + ".jpg\"}]}";
    }

    private static String page(String... cards) {
        return "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":[" + String.join(",", cards) + "]}}";
    }

    private AuditActivity openCards() throws Exception {
        Screens.serve(data, TABS, tabs(true, false, false));
        Screens.serve(data, LIST, page(card(81, "共读"), card(82, "好书推荐")));
        AuditActivity activity = AuditActivityTest.open();
        Screens.waitFor(() -> list(activity) != null && list(activity).getChildCount() == 2);
        backend.take("/bookcard/v1.0/card/listWaitAuditCard4Adviser");
        return activity;
    }

    private static ListView list(AuditActivity activity) {
        return activity.findViewById(R.id.audit_card_list);
    }

    /** Taps a card of the list and opens its page with the intent the tap started. */
    private static ActivityController<AuditCardActivity> openCard(AuditActivity hub, int row, Intent[] started) {
        list(hub).performItemClick(list(hub).getChildAt(row), row, row);
        started[0] = shadowOf(hub).getNextStartedActivity();
        assertEquals(AuditCardActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(AuditCardActivity.class, started[0]).setup();
    }

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
    }

    @Test
    public void approvesOrDeletesACardOnItsPage() throws Exception {
        Screens.serve(data, "backend.example/bookcard/v1.0/card/auditCard", "{\"errCode\":0}");
        Screens.serve(data, "backend.example/bookcard/v1.0/card/deleteCard", "{\"errCode\":0}");
        AuditActivity hub = openCards();
        Intent[] started = new Intent[1];
        ActivityController<AuditCardActivity> page = openCard(hub, 0, started);
        AuditCardActivity card = page.get();
        assertEquals("#共读#", ((TextView) card.findViewById(R.id.audit_card_theme)).getText().toString());
        assertEquals("卡片81", ((TextView) card.findViewById(R.id.audit_card_content_tv)).getText().toString());
        Screens.click(card.findViewById(R.id.audit_btn_commit));
        Screens.waitFor(card::isFinishing);
        Backend.Request approve = backend.take("/bookcard/v1.0/card/auditCard");
        assertEquals("editor-token", approve.headers.get("token"));
        JsonObject body = JsonParser.parseString(approve.body).getAsJsonObject();
        assertEquals(81, body.get("cardId").getAsInt());
        assertEquals(21, body.get("appId").getAsInt());
        assertEquals(3, body.get("version").getAsInt());
        assertEquals(1, body.get("auditState").getAsInt());
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        page.pause().stop().destroy();

        // back on the list, the cards are asked again
        Screens.serve(data, LIST, page(card(82, "好书推荐")));
        shadowOf(hub).receiveResult(started[0], Activity.RESULT_OK, null);
        Screens.waitFor(() -> list(hub).getChildCount() == 1);

        AuditCardActivity rejected = openCard(hub, 0, started).get();
        Screens.click(rejected.findViewById(R.id.audit_btn_last));
        Screens.waitFor(rejected::isFinishing);
        assertEquals("cardId=82", backend.take("/bookcard/v1.0/card/deleteCard").query);
    }

    @Test
    public void auditsTheChosenCardsInABatch() throws Exception {
        Screens.serve(data, "adviser.example/bookcard/v1.0/card/auditCardBatch4Mp", "{\"errCode\":0}");
        AuditActivity hub = openCards();
        Screens.click(hub.findViewById(R.id.audit_card_batch_tv));
        Screens.click(hub.findViewById(R.id.audit_card_audit_tv));
        assertEquals("请勾选要审核的卡片", ShadowToast.getTextOfLatestToast());

        Screens.click(hub.findViewById(R.id.audit_card_batch_iv));
        Screens.serve(data, LIST, page());
        Screens.click(hub.findViewById(R.id.audit_card_audit_tv));
        Screens.clickInDialog(R.id.dialog_btn_cancel);
        Screens.waitFor(() -> backend.requests("/bookcard/v1.0/card/listWaitAuditCard4Adviser").size() == 1);
        JsonObject body = JsonParser.parseString(backend.take("/bookcard/v1.0/card/auditCardBatch4Mp").body).getAsJsonObject();
        assertEquals("[81,82]", body.get("cardIds").toString());
        assertEquals(-1, body.get("auditState").getAsInt());
        View cards = hub.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof AuditCardFragment).findFirst().get().getView();
        Screens.waitFor(() -> cards.findViewById(R.id.hint_tv_hint).isShown());
    }
}
