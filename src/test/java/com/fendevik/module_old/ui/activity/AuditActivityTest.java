/*
 * Drives the audit hub against canned list responses. open() serves the flags saying which kinds
 * of content wait, starts the hub, and waits until the first shown tab's list has the expected row
 * count. Tabs are fragments hidden and shown in place, so shown() checks visibility rather than
 * presence. Approving, rejecting or deleting is checked by reading the request back. Lists are
 * re-served before each action because the hub reloads them afterwards. A card opens its own page,
 * built from the intent the hub started.
 */
package com.fendevik.module_old.ui.activity;

import static host.Screens.click;
import static host.Screens.clickInDialog;
import static host.Screens.json;
import static host.Screens.text;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.fragment.AuditCardFragment;
import com.fendevik.module_old.ui.fragment.AuditCommentFragment;
import com.fendevik.module_old.ui.fragment.AuditVoteFragment;
import host.Screens;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The audit hub of the home page, one tab per kind of content waiting: reading cards
 * (AuditCardFragment, AuditCardActivity), comments on cards (AuditCommentFragment) and votes
 * (AuditVoteFragment).
 */
public class AuditActivityTest extends com.fendevik.module_old.ui.JobTest {
    /**
     * Each list is served on a host, while take() is given the path alone because the request log
     * is keyed by path.
     */
    private static final String TABS = "backend.example/comment/v1.0/appComment/getNoAuditDetail4Adviser";
    private static final String CARDS = "backend.example/bookcard/v1.0/card/listWaitAuditCard4Adviser";
    private static final String COMMENTS = "backend.example/bookcard/v1.0/card/listWaitAuditComment";
    private static final String VOTES = "backend.example/voteapp/v1.0/vote/getAllUncheckedList";

    /**
     * Wraps the records in a single-page envelope; with no records it gives an empty list.
     */
    private static String page(String... records) {
        return "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":[" + String.join(",", records) + "]}}";
    }

    /**
     * A reading card in app 21, version 3, theme 共读, with content 卡片 followed by the id and one
     * picture; the approval body echoes cardId, appId and version.
     */
    private static String card(int id) {
        return "{\"cardId\":" + id + ",\"appId\":21,\"version\":3,\"theme\":\"共读\",\"content\":\"卡片" + id
                + "\",\"cardPics\":[{\"picUrl\":\"https://files.example/" + id + ".jpg\"}]}";
    }

    /**
     * One card with a comment per id. The builder adds a comma before every entry but the first,
     * so comments(91, 92) yields two objects and comments(93) yields one.
     */
    private static String comments(int... ids) {
        StringBuilder list = new StringBuilder();
        for (int id : ids) list.append(list.length() == 0 ? "" : ",").append("{\"commentId\":").append(id).append('}');
        return "{\"theme\":\"共读\",\"content\":\"卡片\",\"comments\":[" + list + "]}";
    }

    /** Opens the hub as the home page does, with these tabs, and waits for the first tab's list. */
    private AuditActivity open(String tabs, int list, int rows) throws Exception {
        serve(TABS, "{\"errCode\":0,\"data\":{" + tabs + "}}");
        // Built without an intent, as the home page starts it.
        AuditActivity activity = Robolectric.buildActivity(AuditActivity.class).setup().get();
        // The list view only exists once its fragment has inflated, so it is checked for null
        // before its rows are counted.
        waitFor(() -> list(activity, list) != null && list(activity, list).getChildCount() == rows);
        return activity;
    }

    private static ListView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * True if some attached fragment of this class is not hidden.
     */
    private static boolean shown(AuditActivity activity, Class<?> tab) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> tab.isInstance(fragment) && !fragment.isHidden());
    }

    @Test
    public void showsATabForEachKindThatWaitsAndSwitchesBetweenThem() throws Exception {
        serve(CARDS, page());
        serve(COMMENTS, page());
        serve(VOTES, page());
        // All three kinds wait, so the card tab opens first, with an empty list.
        AuditActivity activity = open("\"bookcard\":true,\"comment\":true,\"vote\":true", R.id.audit_card_list, 0);
        waitFor(() -> shown(activity, AuditCardFragment.class));
        assertEquals("editor-token", backend.take("/comment/v1.0/appComment/getNoAuditDetail4Adviser").headers.get("token"));
        // No qa flag was served, so the QA tab is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.audit_qa_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.audit_view1).getVisibility());
        assertTrue(activity.findViewById(R.id.audit_view3).isShown());
        assertEquals("editor-token", backend.take("/bookcard/v1.0/card/listWaitAuditCard4Adviser").headers.get("token"));

        click(activity.findViewById(R.id.audit_comment_tv));
        // Both conditions are awaited, so the card fragment is known to be hidden and not merely
        // covered.
        waitFor(() -> shown(activity, AuditCommentFragment.class) && !shown(activity, AuditCardFragment.class));
        assertEquals("editor-token", backend.take("/bookcard/v1.0/card/listWaitAuditComment").headers.get("token"));
        click(activity.findViewById(R.id.audit_vote_tv));
        waitFor(() -> shown(activity, AuditVoteFragment.class) && !shown(activity, AuditCommentFragment.class));
        assertEquals("editor-token", backend.take("/voteapp/v1.0/vote/getAllUncheckedList").headers.get("token"));
    }

    @Test
    public void opensOnTheQaTabWhenQuestionsWait() throws Exception {
        // Only the QA list is served: with the qa flag it is the tab that opens, and open() waits
        // on its one row.
        serve("backend.example/resourcecenter/v1.0/qaProduct/getAdvisorAudit4App",
                page("{\"qaProductId\":51,\"qContent\":\"问题51\",\"totalStatus\":0,\"aType\":\"TEXT\",\"aContent\":\"回答\"}"));
        open("\"qa\":true,\"vote\":true", R.id.audit_qa_list, 1);
    }

    @Test
    public void offersARetryWhenTheTabsFailAndSaysWhenNothingWaits() throws Exception {
        // TABS is not served yet, so the first load fails: the retry view shows and a failure
        // toast appears.
        AuditActivity activity = Robolectric.buildActivity(AuditActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.hint_ll_refresh).isShown());
        assertEquals("数据加载失败，请稍后重试。", ShadowToast.getTextOfLatestToast());
        // An empty data object means nothing waits. After the retry the hub shows its empty hint,
        // hides the tab bar and adds no tab content.
        serve(TABS, "{\"errCode\":0,\"data\":{}}");
        click(activity.findViewById(R.id.hint_ll_refresh));
        waitFor(() -> !activity.findViewById(R.id.hint_ll_refresh).isShown());
        assertTrue(activity.findViewById(R.id.hint_ll).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.tab_ll).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.audit_content_ll)).getChildCount());
    }

    @Test
    public void approvesOrDeletesACardOnItsPage() throws Exception {
        serve(CARDS, page(card(81), card(82)));
        serve("backend.example/bookcard/v1.0/card/auditCard", OK);
        serve("backend.example/bookcard/v1.0/card/deleteCard", OK);
        AuditActivity hub = open("\"bookcard\":true", R.id.audit_card_list, 2);
        // A click on the first row starts the card page; the started intent is then used to build
        // that page by hand.
        list(hub, R.id.audit_card_list).performItemClick(null, 0, 0);
        Intent started = shadowOf(hub).getNextStartedActivity();
        ActivityController<AuditCardActivity> page = Robolectric.buildActivity(AuditCardActivity.class, started).setup();
        // The theme is wrapped in # signs, followed by the content.
        assertEquals("#共读# 卡片81", text(page.get().getWindow().getDecorView(), R.id.audit_card_theme) + " "
                + text(page.get().getWindow().getDecorView(), R.id.audit_card_content_tv));
        click(page.get().findViewById(R.id.audit_btn_commit));
        waitFor(page.get()::isFinishing);
        JsonObject approved = json(backend.take("/bookcard/v1.0/card/auditCard"));
        // Every field prints without quotes, so all four go out as JSON numbers; auditState 1
        // approves card 81.
        assertEquals("81 21 3 1", approved.get("cardId") + " " + approved.get("appId") + " " + approved.get("version")
                + " " + approved.get("auditState"));
        // The card page is torn down before the hub gets its result.
        page.pause().stop().destroy();

        // back on the list the cards are asked again; the next one is deleted on its page
        serve(CARDS, page(card(82)));
        // Delivering RESULT_OK for the page's intent makes the hub ask for its cards again; only
        // card 82 is served now.
        shadowOf(hub).receiveResult(started, Activity.RESULT_OK, null);
        waitFor(() -> list(hub, R.id.audit_card_list).getChildCount() == 1);
        list(hub, R.id.audit_card_list).performItemClick(null, 0, 0);
        AuditCardActivity next = Robolectric.buildActivity(AuditCardActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // The page's other button deletes the card, and the id goes in the query rather than a
        // body.
        click(next.findViewById(R.id.audit_btn_last));
        waitFor(next::isFinishing);
        assertEquals("cardId=82", backend.take("/bookcard/v1.0/card/deleteCard").query);
    }

    @Test
    public void rejectsTheChosenCardsInABatch() throws Exception {
        serve(CARDS, page(card(81), card(82)));
        // The batch endpoint is served on another host than the single-card endpoints.
        serve("adviser.example/bookcard/v1.0/card/auditCardBatch4Mp", OK);
        AuditActivity hub = open("\"bookcard\":true", R.id.audit_card_list, 2);
        click(hub.findViewById(R.id.audit_card_batch_tv));
        // Batch mode with nothing ticked only raises a toast.
        click(hub.findViewById(R.id.audit_card_audit_tv));
        assertEquals("请勾选要审核的卡片", ShadowToast.getTextOfLatestToast());

        // After this click both cards are chosen, as the batch body's [81,82] shows.
        click(hub.findViewById(R.id.audit_card_batch_iv));
        // Re-served before confirming because the hub reloads the cards after the batch; the first
        // row turning into 卡片83 marks that reload.
        serve(CARDS, page(card(83)));
        click(hub.findViewById(R.id.audit_card_audit_tv));
        // In this dialog the cancel button rejects, giving auditState -1.
        clickInDialog(R.id.dialog_btn_cancel);
        waitFor(() -> text(list(hub, R.id.audit_card_list).getChildAt(0), R.id.audit_card_content_tv).equals("卡片83"));
        JsonObject batch = json(backend.take("/bookcard/v1.0/card/auditCardBatch4Mp"));
        assertEquals("[81,82] -1", batch.get("cardIds") + " " + batch.get("auditState"));
    }

    @Test
    public void approvesAndRejectsCommentsOneByOne() throws Exception {
        serve(COMMENTS, page(comments(91, 92), comments(93)));
        serve("adviser.example/bookcard/v1.0/cardComment/auditCardComment", OK);
        AuditActivity hub = open("\"comment\":true", R.id.audit_comment_list, 2);
        // a card text that fits on its line has nothing to expand
        waitFor(() -> list(hub, R.id.audit_comment_list).getChildAt(0).findViewById(R.id.audit_comment_ex_ll).getVisibility() == View.GONE);
        // Approving the first comment of card 0 removes just that comment, leaving 92 in the
        // card's nested list.
        click(comment(hub, 0, 0).findViewById(R.id.audit_comment_true_tv));
        // Each card row holds its own ListView with the same id as the outer list, so searching
        // from the row finds the nested one.
        waitFor(() -> ((ListView) list(hub, R.id.audit_comment_list).getChildAt(0).findViewById(R.id.audit_comment_list)).getChildCount() == 1);
        JsonObject approved = json(backend.take("/bookcard/v1.0/cardComment/auditCardComment"));
        // status 1 approves, and the rejection below sends status 2.
        assertEquals("91 1", approved.get("commentId") + " " + approved.get("status"));

        // the last comment of a card takes the card off the list
        click(comment(hub, 1, 0).findViewById(R.id.audit_comment_no_tv));
        // Card 1 had only comment 93, so rejecting it leaves the outer list with one card.
        waitFor(() -> list(hub, R.id.audit_comment_list).getChildCount() == 1);
        JsonObject rejected = json(backend.take("/bookcard/v1.0/cardComment/auditCardComment"));
        assertEquals("93 2", rejected.get("commentId") + " " + rejected.get("status"));
    }

    @Test
    public void approvesTheChosenCommentsInABatch() throws Exception {
        serve(COMMENTS, page(comments(91, 92), comments(93)));
        serve("api.example/bookcard/v1.0/cardComment/auditCardCommentBatch", OK);
        AuditActivity hub = open("\"comment\":true", R.id.audit_comment_list, 2);
        click(hub.findViewById(R.id.audit_comment_batch_tv));
        click(hub.findViewById(R.id.audit_comment_audit_tv));
        assertEquals("请勾选要审核的评论", ShadowToast.getTextOfLatestToast());

        // Ticking a card chooses all its comments, which is why 91 and 92 are both sent.
        click(list(hub, R.id.audit_comment_list).getChildAt(0).findViewById(R.id.audit_comment_choose_iv));
        serve(COMMENTS, page(comments(93)));
        click(hub.findViewById(R.id.audit_comment_audit_tv));
        // The dialog's commit button approves, giving status 1.
        clickInDialog(R.id.dialog_btn_commit);
        waitFor(() -> list(hub, R.id.audit_comment_list).getChildCount() == 1);
        JsonObject batch = json(backend.take("/bookcard/v1.0/cardComment/auditCardCommentBatch"));
        assertEquals("[91,92] 1", batch.get("commentIds") + " " + batch.get("status"));
    }

    /**
     * Returns the comment row at index row inside the card row at index card of the outer list.
     */
    private static View comment(AuditActivity hub, int card, int row) {
        return ((ListView) list(hub, R.id.audit_comment_list).getChildAt(card).findViewById(R.id.audit_comment_list)).getChildAt(row);
    }

    @Test
    public void findsAVoteAndOpensItsEntries() throws Exception {
        // The first vote has uncheckedNum 3, shown after 待审核：, and the second has none.
        serve(VOTES, page("{\"appId\":21,\"title\":\"最美读书声\",\"uncheckedNum\":3}", "{\"appId\":22,\"title\":\"亲子共读照\"}"));
        AuditActivity hub = open("\"vote\":true", R.id.audit_vote_list, 2);
        View row = list(hub, R.id.audit_vote_list).getChildAt(0);
        assertEquals("最美读书声 待审核：3", text(row, R.id.audit_vote_title_tv) + " " + text(row, R.id.audit_vote_count_tv));
        backend.take("/voteapp/v1.0/vote/getAllUncheckedList");

        serve(VOTES, page("{\"appId\":22,\"title\":\"亲子共读照\"}"));
        EditText search = hub.findViewById(R.id.search_et);
        search.setText("亲子");
        // The search runs on the keyboard's search action and sends the text as a query parameter;
        // the re-served list holds only the match.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list(hub, R.id.audit_vote_list).getChildCount() == 1);
        assertTrue(backend.take("/voteapp/v1.0/vote/getAllUncheckedList").query.contains("query=亲子"));
        list(hub, R.id.audit_vote_list).performItemClick(null, 0, 0);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(AuditVoteActivity.class.getName(), open.getComponent().getClassName());
        // The vote page receives the app id 22 as an int extra named param.
        assertEquals(22, open.getIntExtra("param", 0));
    }
}
