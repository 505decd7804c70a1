/*
 * Drives the lecturer's live room under Robolectric and checks what the chat fragment shows and
 * what the app sends to the recording Backend. Each test first calls open(), which serves a course
 * detail, starts CourseLiveActivity and finds the chat fragment in it. Reader messages go through
 * the IM SDK: readerSays logs in as the reader, joins the group, then logs the app user back in
 * and sends. Sends can also be collected into a batch that is handed to MessageEvent in one call.
 * sent() turns the next recorded request for a path into JSON so its fields can be asserted.
 */
package com.fendevik.module_old.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.LiveShareActivity;
import com.fendevik.module_old.ui.lecturer.CourseLiveActivity;
import com.fendevik.module_old.ui.lecturer.CourseLiveActivityTest;
import com.fendevik.module_old.utils.MessageEvent;
import host.Screens;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The lecturer's side of the live room chat: talking with readers, muting one or all, sharing the room. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class NewLiveInteractionFragmentTest {
    /**
     * Drops both outcomes, so the IM calls made with it are fire-and-forget. Tests learn that they
     * took effect only by waiting on the UI.
     */
    private static final TIMCallBack IGNORED = new TIMCallBack() {
        @Override public void onError(int code, String desc) {
        }

        @Override public void onSuccess() {
        }
    };

    /**
     * The same directory is given to the Backend rule and to Screens.serve, so answers served here
     * and requests recorded by the rule belong to this class.
     */
    private final File data = new File("target/backend-data/NewLiveInteractionFragmentTest");

    /**
     * As a JUnit rule it wraps each test; take() hands back the requests the app made, looked up
     * by path.
     */
    @Rule public final Backend backend = new Backend(data);

    /**
     * Set only by open(); chat() dereferences it, so open() must run before chat() or any test
     * body that reads the room.
     */
    private CourseLiveActivity room;

    /**
     * The token and the camera and microphone permissions are put in place before the activity is
     * built, because buildActivity(...).setup() runs its whole start-up at once.
     */
    private NewLiveInteractionFragment open() throws Exception {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "lecturer-token");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        long now = System.currentTimeMillis();
        // The served course runs from the current time to one hour later (3600000 ms), so the room
        // is current when the activity loads it.
        Screens.serve(data, "backend.example/liveapp/v1.0/course/getLive4App", CourseLiveActivityTest.detail(now, now + 3600000, CourseLiveActivityTest.SLIDES));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseLiveActivity.class).putExtra("courseId", 88).putExtra("courseType", "now");
        room = Robolectric.buildActivity(CourseLiveActivity.class, intent).setup().get();
        // The fragment is attached after setup, so chat() can still be null here; the &&
        // short-circuits before its view is touched. Waiting for the adapter makes later row
        // counts meaningful.
        Screens.waitFor(() -> chat() != null && ((ListView) chat().getView().findViewById(R.id.message_list)).getAdapter() != null);
        return chat();
    }

    /**
     * Finds the fragment by type rather than by position and returns null until it is attached.
     */
    private NewLiveInteractionFragment chat() {
        for (android.support.v4.app.Fragment fragment : room.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewLiveInteractionFragment) return (NewLiveInteractionFragment) fragment;
        }
        return null;
    }

    /** A reader of a room says something through the IM server, which then has the app's user logged in again. */
    static void readerSays(String group, String reader, String nickName, String text, String appUser) {
        // The reader logs in first because the nickname change, group join and conversation lookup
        // that follow all act on whoever is logged in. The conversation handle is kept across the
        // switch back to appUser and is used for the send afterwards.
        TIMManager im = TIMManager.getInstance();
        im.login(reader, "reader-sig", IGNORED);
        TIMFriendshipManager.ModifyUserProfileParam profile = new TIMFriendshipManager.ModifyUserProfileParam();
        profile.setNickname(nickName);
        TIMFriendshipManager.getInstance().modifyProfile(profile, IGNORED);
        TIMGroupManager.getInstance().applyJoinGroup(group, "", IGNORED);
        TIMConversation asReader = im.getConversation(TIMConversationType.Group, group);
        im.login(appUser, "sig", IGNORED);
        // A throwaway list: readerSays callers wait on the message list rather than on the send
        // result.
        send(asReader, text, new ArrayList<>());
    }

    /**
     * Each successful send appends the returned message to sent, so a caller can wait on
     * sent.size(). A failed send is dropped and leaves that count short, so such a wait never
     * completes.
     */
    private static void send(TIMConversation conversation, String text, List<TIMMessage> sent) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override public void onError(int code, String desc) {
            }

            @Override public void onSuccess(TIMMessage done) {
                sent.add(done);
            }
        });
    }

    /**
     * Takes the next request the Backend recorded for the path and parses its body as a JSON
     * object. InterruptedException from take() is passed on.
     */
    private JsonObject sent(String path) throws InterruptedException {
        return JsonParser.parseString(backend.take(path).body).getAsJsonObject();
    }

    @Test
    public void theLecturerAnswersAReaderInTheRoom() throws Exception {
        NewLiveInteractionFragment chat = open();
        ListView messages = chat.getView().findViewById(R.id.message_list);
        // The reader's identifier has four underscore-separated parts; the muting test shows its
        // last part, wx77, being sent as wechatUserId.
        readerSays("g88", "1_31_88_wx77", "小林", "小林：老师好", "2_7_lecturer");
        Screens.waitFor(() -> messages.getChildCount() == 1);
        assertEquals("小林", Screens.text(messages.getChildAt(0), R.id.live_interaction_reader_name_tv));
        assertEquals("小林：老师好", Screens.text(messages.getChildAt(0), R.id.live_interaction_reader_tv));

        EditText input = chat.getView().findViewById(R.id.message_content_et);
        input.setText("同学们好");
        // Posting draws the lecturer's own row under the name 讲师. The checks below also show that
        // the input is emptied and that a task request is sent.
        Screens.click(chat.getView().findViewById(R.id.message_post_tv));
        Screens.waitFor(() -> messages.getChildCount() == 2);
        assertEquals("讲师", Screens.text(messages.getChildAt(1), R.id.interaction_adviser_name_tv));
        assertEquals("同学们好", Screens.text(messages.getChildAt(1), R.id.interaction_adviser_tv));
        assertEquals("", input.getText().toString());
        // The task request carries the courseId 88 that came in the intent, along with a fixed
        // task code.
        JsonObject task = sent("/liveapp/v1.0/course/doWeekTaskForApp");
        assertEquals("SPEAK_LIVEAPP", task.get("taskCode").getAsString());
        assertEquals(88, task.get("courseId").getAsInt());

        // an identifier without the course and wechat parts still draws its row
        readerSays("g88", "1_32", "小王", "小王：好", "2_7_lecturer");
        // Reaching three rows shows the two-part identifier was drawn like the four-part one, with
        // its nickname.
        Screens.waitFor(() -> messages.getChildCount() == 3);
        assertEquals("小王", Screens.text(messages.getChildAt(2), R.id.live_interaction_reader_name_tv));
    }

    @Test
    public void showsTheReadersWordsThatCameWithARoomAction() throws Exception {
        NewLiveInteractionFragment chat = open();
        ListView messages = chat.getView().findViewById(R.id.message_list);
        // the IM server hands over what arrived together as one batch: a page turn and a reader's words
        TIMManager im = TIMManager.getInstance();
        im.login("1_31_88_wx77", "reader-sig", IGNORED);
        TIMGroupManager.getInstance().applyJoinGroup("g88", "", IGNORED);
        TIMConversation asReader = im.getConversation(TIMConversationType.Group, "g88");
        List<TIMMessage> batch = new ArrayList<>();
        // An action message in the $$ACTION$$ form goes first and plain words second. Both are
        // sent while still logged in as the reader, so both land in batch.
        send(asReader, "$$ACTION$$CHANGE_PPT_INDEX$$index=2", batch);
        send(asReader, "小林：老师好", batch);
        // Waiting for both send callbacks guarantees the batch is complete before the app user is
        // logged back in.
        Screens.waitFor(() -> batch.size() == 2);
        im.login("2_7_lecturer", "sig", IGNORED);
        // Hands the whole batch to MessageEvent in one call, so the fragment gets the action and
        // the words together.
        MessageEvent.getInstance().onNewMessages(batch);
        // Only one row appears: the page-turn action is not drawn as chat, while the words that
        // came with it are.
        Screens.waitFor(() -> messages.getChildCount() == 1);
        assertEquals("小林：老师好", Screens.text(messages.getChildAt(0), R.id.live_interaction_reader_tv));
    }

    @Test
    public void mutesOneReaderAndThenTheWholeRoom() throws Exception {
        NewLiveInteractionFragment chat = open();
        ListView messages = chat.getView().findViewById(R.id.message_list);
        readerSays("g88", "1_31_88_wx77", "小林", "小林：广告", "2_7_lecturer");
        Screens.waitFor(() -> messages.getChildCount() == 1);
        // The row's banner control asks for confirmation, naming the reader by nickname.
        // Committing sends the ban with the wechat part of the identifier and the course id.
        Screens.click(messages.getChildAt(0).findViewById(R.id.live_banner));
        assertEquals("确认要禁言\n学员：小林？", Screens.text(ShadowDialog.getLatestDialog(), R.id.dialog_tv_message));
        Screens.clickInDialog(R.id.dialog_btn_commit);
        JsonObject banned = sent("/liveapp/v1.0/trade/updateBannerState");
        assertEquals("wx77", banned.get("wechatUserId").getAsString());
        assertEquals(88, banned.get("courseId").getAsInt());
        // The row's banned label becomes visible only after the request, so this waits rather than
        // asserting at once.
        Screens.waitFor(() -> messages.getChildAt(0).findViewById(R.id.live_banner_tv).getVisibility() == View.VISIBLE);

        // The room-wide mute is a separate request, setShutup, with isOpen 1 for course 88.
        Screens.click(chat.getView().findViewById(R.id.message_banned_iv));
        JsonObject shut = sent("/liveapp/v1.0/course/setShutup");
        assertEquals(1, shut.get("isOpen").getAsInt());
        assertEquals(88, shut.get("courseId").getAsInt());
    }

    @Test
    public void sharesTheRoomAsACardWithItsCode() throws Exception {
        NewLiveInteractionFragment chat = open();
        Screens.click(chat.getView().findViewById(R.id.message_share_iv));
        // Sharing starts LiveShareActivity on the room and passes the card as a Bundle under the
        // "data" extra.
        Intent share = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveShareActivity.class.getName(), share.getComponent().getClassName());
        Bundle card = share.getBundleExtra("data");
        assertEquals("qr.png", card.getString("qrcode"));
        assertEquals("绘本导读", card.getString("courseName"));
        assertEquals("王老师", card.getString("name"));
    }
}
