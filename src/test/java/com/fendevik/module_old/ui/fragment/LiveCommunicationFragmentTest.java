/*
 * Robolectric tests that drive the push activity's live room against canned backend answers. Each
 * test serves JSON under the shared data folder through Screens.serve, builds the activity with
 * open, then works the views and checks both what the room shows and the requests the Backend rule
 * recorded. open waits for the interaction tab and leaves the room panel showing. tab finds a
 * child fragment's view by class across every top-level fragment. An answer must be served before
 * the step that asks for it, so serve calls come before open, a pull-down or a publish.
 */
package com.fendevik.module_old.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.LivePushActivity;
import com.fendevik.module_old.ui.activity.LivePushActivityTest;
import com.fendevik.module_old.ui.activity.LocalShareActivity;
import com.fendevik.module_old.ui.adapter.LiveChatListAdapter;
import host.Screens;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import java.io.IOException;

/** The live room beside the adviser's push screen: chatting with readers, answering their private questions, sharing. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class LiveCommunicationFragmentTest {
    /**
     * Per-class folder handed both to the Backend rule and to every Screens.serve call, so the
     * served answers and the rule share one place.
     */
    private final File data = new File("target/backend-data/LiveCommunicationFragmentTest");

    /**
     * JUnit rule whose take and requests hand back what the screens sent, with its query, body and
     * headers.
     */
    @Rule public final Backend backend = new Backend(data);

    /**
     * roomOpen is written as isOpen into the served chat-room answer: 1 gives a live room, 0 a
     * closed one, as aClosedRoomShowsItsNotice uses. Both answers are served before setup because
     * the activity may ask for them while it starts.
     */
    private LivePushActivity open(int roomOpen) throws Exception {
        Screens.serve(data, "backend.example/usercenter/v1.0/user/getWechatToken", "{\"errCode\":0,\"data\":{\"wechatUserId\":7,\"name\":\"王老师\"}}");
        Screens.serve(data, "api.example/liveapp/v1.0/live/getChatRoomParam", "{\"errCode\":0,\"data\":{\"isOpen\":" + roomOpen
                + ",\"groupId\":\"g501\",\"userSig\":\"sig\"}}");
        // The course intent comes from the push activity's own test; the two assertions after it
        // check the header that the room shows for that course.
        LivePushActivity push = Robolectric.buildActivity(LivePushActivity.class, LivePushActivityTest.course(3600000, 7200000)).setup().get();
        assertEquals("绘本导读", Screens.text(push, R.id.live_communication_tv_name));
        assertEquals("12", Screens.text(push, R.id.live_communication_tv_num));
        // The interaction tab is attached after setup returns, so the test polls until tab finds
        // it.
        Screens.waitFor(() -> tab(push, LiveInteractionFragment.class) != null);
        // Checks that the room parameters were asked for with course 501 and id 7.
        assertEquals("courseId=501&id=7", backend.take("/liveapp/v1.0/live/getChatRoomParam").query);
        Screens.click(push.findViewById(R.id.livepush_btn_back));
        // Every test relies on the communication panel being visible once back has been pressed.
        assertEquals(View.VISIBLE, push.findViewById(R.id.livepush_add_communication).getVisibility());
        return push;
    }

    /**
     * Searches two levels, the child fragments of each top-level fragment, and returns the view of
     * the first one of the given class. It returns null when none is attached yet, which is why
     * callers wrap it in waitFor.
     */
    private static View tab(LivePushActivity push, Class<? extends Fragment> type) {
        for (Fragment room : push.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : room.getChildFragmentManager().getFragments()) {
                if (type.isInstance(tab)) return tab.getView();
            }
        }
        return null;
    }

    /** A private question of reader 小林. */
    private static final String QUESTION = "{\"id\":9,\"roleId\":77,\"name\":\"小林\",\"content\":\"怎么报名？\"}";

    /**
     * Records are joined with commas into recordList under a single page. Serving again before a
     * pull-down changes what the next load returns, as answersAReadersPrivateQuestion does.
     */
    private void serveQuestions(String... records) throws IOException {
        Screens.serve(data, "backend.example/liveapp/v1.0/privateChat/getListForAdviser",
                "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":[" + String.join(",", records) + "]}}");
    }

    /** Opens the room's private questions and waits for the one question served. */
    private static View privateQuestions(LivePushActivity push) throws InterruptedException {
        Screens.click(push.findViewById(R.id.live_communication_chat_tv));
        View chat = tab(push, LiveChateFragment.class);
        // Waits for exactly one row, so callers must have served a single question first.
        Screens.waitFor(() -> ((ListView) chat.findViewById(R.id.live_chat_lv)).getChildCount() == 1);
        return chat;
    }

    @Test
    public void chatsWithTheReadersOfTheRoom() throws Exception {
        View room = tab(open(1), LiveInteractionFragment.class);
        ListView messages = room.findViewById(R.id.live_interaction_lv);
        // The test waits for the adapter before a reader speaks, so the list is ready to show the
        // incoming message.
        Screens.waitFor(() -> messages.getAdapter() != null);
        // g501 has to match the groupId served by open, or the message would go to another room.
        NewLiveInteractionFragmentTest.readerSays("g501", "1_31_501_wx77", "小林", "小林：老师好", "3_7");
        Screens.waitFor(() -> messages.getChildCount() == 1);
        // The reader's message is the first and only row.
        assertEquals("小林", Screens.text(messages.getChildAt(0), R.id.live_interaction_reader_name_tv));

        ((EditText) room.findViewById(R.id.live_communication_edit)).setText("欢迎");
        // Sending adds a second row carrying the adviser's name, taken from the getWechatToken
        // answer, in front of the text.
        Screens.click(room.findViewById(R.id.live_communication_send_iv));
        Screens.waitFor(() -> messages.getChildCount() == 2);
        assertEquals("王老师：欢迎", Screens.text(messages.getChildAt(1), R.id.interaction_adviser_tv));
    }

    @Test
    public void aClosedRoomShowsItsNotice() throws Exception {
        LivePushActivity push = open(0);
        // The closed notice appears only after the chat-room answer has been handled, so the test
        // polls for it.
        Screens.waitFor(() -> push.findViewById(R.id.live_interaction_close_fl).getVisibility() == View.VISIBLE);
    }

    @Test
    public void answersAReadersPrivateQuestion() throws Exception {
        serveQuestions(QUESTION);
        // The reply answer returns question 9 with one child answer; the end of the test checks
        // that this answer was merged under question 9.
        Screens.serve(data, "app.example/liveapp/v1.0/privateChat/replyMessage", "{\"errCode\":0,\"data\":{\"id\":9,\"roleId\":77,"
                + "\"name\":\"小林\",\"content\":\"怎么报名？\",\"childList\":[{\"id\":10,\"name\":\"王老师\",\"content\":\"点下方链接\"}]}}");
        LivePushActivity push = open(1);
        View chat = privateQuestions(push);
        ListView questions = chat.findViewById(R.id.live_chat_lv);
        // The first page is requested as page 0 with 10 records per page.
        assertEquals("courseId=501&currentPage=0&numPerPage=10", backend.take("/liveapp/v1.0/privateChat/getListForAdviser").query);
        EditText answer = chat.findViewById(R.id.live_communication_edit);
        // The answer box stays disabled until a question has been chosen.
        assertFalse(answer.isEnabled());

        // Choosing row 0 puts the reader's name into the box's hint.
        questions.performItemClick(questions.getChildAt(0), 0, 0);
        assertEquals("回复小林", answer.getHint().toString());
        // meanwhile a new question comes in above it
        serveQuestions("{\"id\":12,\"roleId\":78,\"name\":\"小周\",\"content\":\"有回放吗？\"}", QUESTION);
        // After this refresh question 12 sits above question 9, so the question chosen at position
        // 0 now sits at position 1, yet the reply must still target question 9.
        Screens.pullDown(chat.findViewById(R.id.live_chat_refresh));
        Screens.waitFor(() -> questions.getAdapter().getCount() == 2);
        answer.setText("点下方链接");
        Screens.click(chat.findViewById(R.id.live_communication_send_iv));
        // parentId is the question's id 9, toId the reader's roleId 77, and courseId the room's
        // course 501.
        JsonObject reply = JsonParser.parseString(backend.take("/liveapp/v1.0/privateChat/replyMessage").body).getAsJsonObject();
        assertEquals("点下方链接", reply.get("content").getAsString());
        assertEquals(9, reply.get("parentId").getAsInt());
        assertEquals(77, reply.get("toId").getAsInt());
        assertEquals(501, reply.get("courseId").getAsInt());
        // On success a toast is shown and the box is cleared.
        Screens.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", answer.getText().toString());
        // the answer lands under the question it answers
        LiveChatListAdapter rows = (LiveChatListAdapter) questions.getAdapter();
        // Row 0 is still question 12 and row 1 holds the one answer. This shows the answer was
        // placed by question id, not by the row that was clicked before the refresh.
        assertEquals(12, rows.getItem(0).getId());
        assertEquals(1, rows.getItem(1).getChildList().size());
    }

    @Test
    public void anAnswerThatReturnsAfterTheRoomClosedIsDropped() throws Exception {
        serveQuestions(QUESTION);
        // A bare answer carrying only the id is enough here, because the room is gone by the time
        // it arrives.
        Screens.serve(data, "app.example/liveapp/v1.0/privateChat/replyMessage", "{\"errCode\":0,\"data\":{\"id\":9}}");
        LivePushActivity push = open(1);
        View chat = privateQuestions(push);
        ListView questions = chat.findViewById(R.id.live_chat_lv);
        questions.performItemClick(questions.getChildAt(0), 0, 0);
        ((EditText) chat.findViewById(R.id.live_communication_edit)).setText("点下方链接");
        chat.findViewById(R.id.live_communication_send_iv).performClick();
        // the adviser closes the room before the answer comes back
        for (Fragment room : push.getSupportFragmentManager().getFragments()) {
            // commitNow removes each top-level fragment at once, so the room is torn down while
            // the reply is still pending.
            push.getSupportFragmentManager().beginTransaction().remove(room).commitNow();
        }
        // The test has no assertion: it passes when the late answer is taken and the looper
        // settles without throwing.
        backend.take("/liveapp/v1.0/privateChat/replyMessage");
        Screens.settle();
    }

    @Test
    public void sharesANoteFromThePhoneAndTheListShowsIt() throws Exception {
        // An empty share list makes the no-result view visible.
        Screens.serve(data, "api.example/liveapp/v1.0/courseShare/getShareList", "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":[]}}");
        Screens.serve(data, "backend.example/liveapp/v1.0/courseShare/share", "{\"errCode\":0}");
        LivePushActivity push = open(1);
        Screens.click(push.findViewById(R.id.live_communication_share_tv));
        View empty = push.findViewById(R.id.live_share_no_result);
        Screens.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The share list is asked for as page 0 with 10 per page for course 501.
        assertEquals("currentPage=0&numPerPage=10&courseId=501", backend.take("/liveapp/v1.0/courseShare/getShareList").query);

        Screens.click(push.findViewById(R.id.live_share_btn));
        // The share button opens a popup; its second tab starts LocalShareActivity.
        Screens.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_ll_tab2));
        Intent local = shadowOf(push).getNextStartedActivity();
        assertEquals(LocalShareActivity.class.getName(), local.getComponent().getClassName());
        // Robolectric only records the started intent, so the note screen is built from that
        // intent by hand.
        LocalShareActivity note = Robolectric.buildActivity(LocalShareActivity.class, local).setup().get();
        Screens.click(note.findViewById(R.id.local_share_toolbar_publish_btn));
        // Publishing with neither text nor image is refused with a toast and sends nothing.
        assertEquals("请填写内容或选择图片后发布", ShadowToast.getTextOfLatestToast());
        ((EditText) note.findViewById(R.id.local_share_edit)).setText("今天的笔记");
        // The counter shows the 5 characters just typed against a limit of 200.
        assertEquals("5/200", Screens.text(note, R.id.local_share_count_tv));

        // The one-record list is served before publishing so that the reload after the publish
        // finds the new note.
        Screens.serve(data, "api.example/liveapp/v1.0/courseShare/getShareList", "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":["
                + "{\"index\":1,\"shareType\":\"local\",\"content\":\"今天的笔记\",\"createTime\":\"2026-12-20 19:40:00\"}]}}");
        Screens.click(note.findViewById(R.id.local_share_toolbar_publish_btn));
        // The share body is a JSON array; only its first element is checked.
        JsonObject shared = JsonParser.parseString(backend.take("/liveapp/v1.0/courseShare/share").body).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("今天的笔记", shared.get("content").getAsString());
        assertEquals(501, shared.get("courseId").getAsInt());
        assertEquals("local", shared.get("shareType").getAsString());
        // adviserName is the name from the getWechatToken answer.
        assertEquals("王老师", shared.get("adviserName").getAsString());
        // The note screen finishes after a successful share, and the room's list then reloads with
        // one row and hides the empty view.
        Screens.waitFor(note::isFinishing);
        ListView shares = push.findViewById(R.id.live_share_lv);
        Screens.waitFor(() -> shares.getChildCount() == 1);
        assertEquals("今天的笔记", Screens.text(shares.getChildAt(0), R.id.live_share_editor_tv));
        assertTrue(empty.getVisibility() == View.GONE);
    }
}
