/*
 * Drives CameraLiveActivity under Robolectric, with the Backend rule recording the requests the
 * screen sends and answering from canned files. The first test logs in, grants camera and
 * microphone, and serves a course that began a minute ago. It then starts the live through the
 * confirm dialog, checks that the back key only asks, and ends the class. The second test opens
 * the screen without permissions, then for a course an hour ahead, and reads the private pusher
 * field to see when the camera is held and when it is released.
 */
package com.fendevik.module_old.ui.lecturer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.lang.reflect.Field;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The lecturer teaches in front of the camera: goes live on time and ends the class. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp")
public class CameraLiveActivityTest {
    /**
     * Per-class folder of canned answers: Screens.serve writes into it and the Backend rule
     * answers from it, so both must be given the same folder.
     */
    private final File data = new File("target/backend-data/CameraLiveActivityTest");

    @Rule public final Backend backend = new Backend(data);

    @Test
    public void goesLiveBeforeTheCameraAndEndsTheClass() throws Exception {
        // Stored as a preference, this token is what the requests carry in their token header, as
        // CourseLiveActivityTest checks.
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "lecturer-token");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        long now = System.currentTimeMillis();
        // A start a minute ago and an end in an hour put now inside the class, so the start button
        // is allowed to go live.
        Screens.serve(data, CourseLiveActivityTest.DETAIL, CourseLiveActivityTest.detail(now - 60000, now + 3600000, ""));
        CameraLiveActivity activity = Robolectric.buildActivity(CameraLiveActivity.class, intent()).setup().get();
        CourseLiveActivityTest.chat(activity);
        assertEquals("绘本导读", Screens.text(activity, R.id.cameralive_tv_name));
        assertEquals(View.GONE, activity.findViewById(R.id.cameralive_ll_hint).getVisibility());

        Button button = activity.findViewById(R.id.cameralive_btn_start);
        Screens.click(button);
        Screens.clickInDialog(R.id.dialog_btn_commit);
        assertEquals("结束直播", button.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cameralive_ll_liveinfo).getVisibility());
        assertEquals("{\"id\":88}", backend.take("/liveapp/v1.0/course/startLive").body);
        // The camera course records its live state as type LIVE, where the slide course records
        // PPT.
        assertEquals("type=LIVE&status=1", JsonParser.parseString(backend.take(CourseLiveActivityTest.RECORD).body).getAsJsonObject().get("payload").getAsString());

        // the back key first opens the panel, then asks before leaving the live
        back(activity);
        back(activity);
        // Still open after both presses: the dialog waits for an answer, and cancel keeps the live
        // going.
        assertFalse(activity.isFinishing());
        Screens.clickInDialog(R.id.dialog_btn_cancel);

        Screens.click(button);
        Screens.clickInDialog(R.id.dialog_btn_commit);
        assertEquals("{\"id\":88}", backend.take("/liveapp/v1.0/course/endLive").body);
        assertEquals("已结束", button.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cameralive_ll_homework).getVisibility());
    }

    @Test
    public void leavingBeforeTheClassReleasesTheCameraAndWithoutPermissionItsButtonsDoNothing() throws Exception {
        // No permission has been granted yet, so the pusher stays null even after the beauty and
        // camera buttons are pressed.
        CameraLiveActivity refused = Robolectric.buildActivity(CameraLiveActivity.class, intent()).setup().get();
        Screens.click(refused.findViewById(R.id.cameralive_btn_beauty));
        Screens.click(refused.findViewById(R.id.cameralive_btn_camera));
        assertNull(pusher(refused));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        long now = System.currentTimeMillis();
        // The class is an hour away, so the screen opens without going live, and this time the
        // pusher is made because the permissions exist.
        Screens.serve(data, CourseLiveActivityTest.DETAIL, CourseLiveActivityTest.detail(now + 3600000, now + 7200000, ""));
        CameraLiveActivity activity = Robolectric.buildActivity(CameraLiveActivity.class, intent()).setup().get();
        Screens.waitFor(() -> "绘本导读".equals(Screens.text(activity, R.id.cameralive_tv_name)));
        assertNotNull(pusher(activity));
        Screens.click(activity.findViewById(R.id.cameralive_btn_back));
        Screens.click(activity.findViewById(R.id.cameralive_btn_back));
        assertTrue(activity.isFinishing());
        // Two presses on the back button finish the screen before the class and leave the pusher
        // field null, so the camera is released.
        assertNull(pusher(activity));
    }

    private static Intent intent() {
        // Course id 88 matches the chatRoomDto of the served detail and the {"id":88} bodies
        // asserted above.
        return new Intent(RuntimeEnvironment.getApplication(), CameraLiveActivity.class).putExtra("courseId", 88).putExtra("courseType", "now");
    }

    private static void back(CameraLiveActivity activity) {
        // A down event and an up event make one full press, as a real back key sends.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The screen's own pusher, which holds the camera while it lives. */
    private static Object pusher(CameraLiveActivity activity) throws Exception {
        // The field is read by name through reflection, so renaming it makes getDeclaredField
        // throw NoSuchFieldException and both tests fail.
        Field pusher = CameraLiveActivity.class.getDeclaredField("mAlivcLivePusher");
        pusher.setAccessible(true);
        return pusher.get(activity);
    }
}
