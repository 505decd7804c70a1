/*
 * Exercises the feedback form: choosing a question type through a dialog, typing the text,
 * attaching a picture through the photo picker, committing, and checking what reached the backend.
 * Each test builds a fresh activity with open. Replies are registered with serve before the action
 * that needs them, and the recorded requests are later taken from backend to check the token
 * header and the JSON body. Gallery answers the real picker's media queries from copied drawables.
 * The last test covers the local checks and two kinds of backend refusal.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.Forms.json;
import static com.fendevik.module_old.ui.activity.Forms.next;
import static host.Screens.text;
import static com.fendevik.module_old.ui.activity.Forms.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import host.Screens;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Feedback: a question type, the text and a picture sent; the form cleared for the next one. */
public class FeedbackActivityTest extends com.fendevik.module_old.ui.JobTest {
    /**
     * Path without host: it is prefixed for serve and used bare for backend.take, so both sides
     * depend on this one value.
     */
    private static final String PUSH = "/feedback/v1.0/feedBack/addFeedBackOnPCloud";

    private static FeedbackActivity open() {
        return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    /** Picks the first question type in the picker. */
    private static void pickType(FeedbackActivity activity) {
        Screens.click(activity.findViewById(R.id.feedback_question_type_widget));
        // The confirm button is found by its label through withText, searching the whole decor
        // view of the dialog the click just opened.
        Screens.click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }

    /**
     * Depth-first search that returns the first TextView, including subclasses such as Button,
     * whose text equals text exactly. The view itself is checked before its children, and null
     * comes back when nothing in the tree matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        // The instanceof test in the loop condition makes a leaf view skip the loop and fall
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void sendsTheFeedbackWithAPictureAndClearsTheForm() throws Exception {
        // The upload check answers finished with a URL, and that URL is what the submitted body
        // must carry as picture1.
        serve("backend.example/convert/v1.0/leafFile/checkTick",
                "{\"errCode\":0,\"data\":{\"finish\":true,\"url\":\"https://files.example/screen.png\"}}");
        serve("backend.example" + PUSH, "{\"errCode\":0,\"data\":1}");
        FeedbackActivity activity = open();
        View type = activity.findViewById(R.id.feedback_question_type_widget);
        assertEquals("问题类型 请选择", text(type, R.id.setting_title_tv) + " " + text(type, R.id.setting_param_tv));
        pickType(activity);
        assertEquals("优化建议", text(type, R.id.setting_param_tv));
        type(activity, R.id.feedback_et, "希望支持批量上传");
        Screens.click(activity.findViewById(R.id.feedback_add_img_ll));
        // The picker is told that up to three photos may be chosen. peek leaves the intent queued
        // so that pickPhoto can consume it next.
        assertEquals(3, shadowOf(activity).peekNextStartedActivity().getIntExtra("photoCount", 0));
        Forms.pickPhoto(activity, data, "screen.png");
        // One picked file makes the first thumbnail slot visible, and the counter becomes 1/3.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_img1_rl).getVisibility());
        assertEquals("1/3", text(activity, R.id.feedback_add_img_tv));

        Screens.click(activity.findViewById(R.id.feedback_commit_btn));
        // Submission is asynchronous, so the test waits for the success toast before taking the
        // recorded push.
        Screens.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        Backend.Request sent = backend.take(PUSH);
        assertEquals("editor-token", sent.headers.get("token"));
        JsonObject body = json(sent);
        assertEquals("希望支持批量上传", body.get("content").getAsString());
        // The default picker choice is sent as the number 10, not as its label.
        assertEquals(10, body.get("questionType").getAsInt());
        assertEquals("https://files.example/screen.png", body.get("picture1").getAsString());
        // After success the form resets: empty text, type back to its placeholder, and the picture
        // slot hidden again.
        assertEquals("", text(activity, R.id.feedback_et));
        assertEquals("请选择", text(type, R.id.setting_param_tv));
        assertEquals(View.GONE, activity.findViewById(R.id.feedback_img1_rl).getVisibility());

        Screens.click(activity.findViewById(R.id.feedback_to_record_widget));
        assertEquals(FeedbackRecordActivity.class.getName(), next(activity));
    }

    /** The phone's pictures as the photo picker asks the media store for them. */
    public static class Gallery extends ChooseResourceActivityTest.Media {
        /**
         * Ignores selection, args and order, and returns one row per entry in files with the
         * values id, path, name and size. These are positional, so the projection must list four
         * columns in that order. Two files give ids 1 and 2. A duplicated path would get the id of
         * its first occurrence, because indexOf finds the first match.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : files) cursor.addRow(new Object[]{files.indexOf(path) + 1, path, new File(path).getName(), new File(path).length()});
            return cursor;
        }
    }

    @Test
    public void picksPhotosWhoseThumbnailsShowAndFillTheForm() throws Exception {
        // Registered under the authority media so that the picker's queries reach this provider.
        Gallery gallery = Robolectric.setupContentProvider(Gallery.class, "media");
        data.mkdirs();
        for (String name : new String[]{"icon_pay.png", "icon_preview.png"}) {
            // Real image files are copied from the module's drawables into data, so that the
            // thumbnails have something to decode.
            gallery.files.add(Files.copy(Paths.get("src/main/res/drawable", name), data.toPath().resolve(name)).toString());
        }
        // Storage and camera permissions are granted before the picker is built, because its setup
        // runs inside buildActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        FeedbackActivity activity = open();
        Screens.click(activity.findViewById(R.id.feedback_add_img_ll));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.selectphoto_gridview);
        // Two photos give three grid cells, and cell 1 is treated as a photo. Thumbnails load
        // asynchronously, so the test waits for its drawable before checking that it has a
        // laid-out height.
        Screens.waitFor(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(1).findViewById(R.id.item_iv_photo)).getDrawable() != null);
        assertTrue(grid.getChildAt(1).findViewById(R.id.item_iv_photo).getHeight() > 0);

        Screens.click(grid.getChildAt(1));
        Screens.click(picker.findViewById(R.id.selectphoto_btn_finish));
        // The two activities are built separately, so the picker's result is handed back by hand
        // with the same intent that started it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Screens.waitFor(() -> ((ImageView) activity.findViewById(R.id.feedback_img1_iv)).getDrawable() != null);
    }

    @Test
    public void needsTextAndATypeAndHandlesTheBackendsRefusals() throws Exception {
        FeedbackActivity activity = open();
        View commit = activity.findViewById(R.id.feedback_commit_btn);
        // Whitespace-only text counts as empty, and this check comes before the type check.
        type(activity, R.id.feedback_et, "   ");
        Screens.click(commit);
        assertEquals("问题或建议不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.feedback_et, "闪退");
        Screens.click(commit);
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        // Neither local refusal sends a request.
        assertTrue(backend.requests().isEmpty());

        pickType(activity);
        // A nonzero errCode shows its message as a toast and leaves the typed text in place.
        serve("backend.example" + PUSH, "{\"errCode\":9,\"message\":\"内容过长\"}");
        Screens.click(commit);
        Screens.waitFor(() -> "内容过长".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("闪退", text(activity, R.id.feedback_et));
        // errCode 603 leads to the login screen instead of a toast check.
        serve("backend.example" + PUSH, "{\"errCode\":603,\"message\":\"登录过期\"}");
        Screens.click(commit);
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(activity));
    }
}
