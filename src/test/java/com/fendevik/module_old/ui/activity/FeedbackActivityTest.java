package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import host.Screens;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import java.util.ArrayList;

import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** Feedback: a question type, the text and a picture sent; the form cleared for the next one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedbackActivityTest {
    private static final String PUSH = "/feedback/v1.0/feedBack/addFeedBackOnPCloud";

    private final File data = new File("target/backend-data/FeedbackActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private FeedbackActivity open() {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    /** Picks the first question type in the picker. */
    private static void pickType(FeedbackActivity activity) {
        Screens.click(activity.findViewById(R.id.feedback_question_type_widget));
        Screens.click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String param(FeedbackActivity activity) {
        return ((TextView) activity.findViewById(R.id.feedback_question_type_widget).findViewById(R.id.setting_param_tv)).getText().toString();
    }

    @Test
    public void sendsTheFeedbackWithAPictureAndClearsTheForm() throws Exception {
        data.mkdirs();
        File photo = new File(data, "screen.png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        Screens.serve(data, "backend.example/convert/v1.0/leafFile/checkTick",
                "{\"errCode\":0,\"data\":{\"finish\":true,\"url\":\"https://files.example/screen.png\"}}");
        Screens.serve(data, "backend.example" + PUSH, "{\"errCode\":0,\"data\":1}");
        FeedbackActivity activity = open();
        pickType(activity);
        assertEquals("优化建议", param(activity));
        ((EditText) activity.findViewById(R.id.feedback_et)).setText("希望支持批量上传");

        Screens.click(activity.findViewById(R.id.feedback_add_img_ll));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(3, pick.getIntExtra("photoCount", 0));
        SelectPhotoEntity1 picked = new SelectPhotoEntity1();
        picked.url = photo.getAbsolutePath();
        ArrayList<SelectPhotoEntity1> photos = new ArrayList<>();
        photos.add(picked);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectPhotos", photos));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_img1_rl).getVisibility());
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.feedback_add_img_tv)).getText().toString());

        Screens.click(activity.findViewById(R.id.feedback_commit_btn));
        Screens.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        Backend.Request sent = backend.take(PUSH);
        assertEquals("editor-token", sent.headers.get("token"));
        JsonObject body = JsonParser.parseString(sent.body).getAsJsonObject();
        assertEquals("希望支持批量上传", body.get("content").getAsString());
        assertEquals(10, body.get("questionType").getAsInt());
        assertEquals(2, body.get("feedBackType").getAsInt());
        assertEquals("https://files.example/screen.png", body.get("picture1").getAsString());
        assertEquals("", ((EditText) activity.findViewById(R.id.feedback_et)).getText().toString());
        assertEquals("请选择", param(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.feedback_img1_rl).getVisibility());

        Screens.click(activity.findViewById(R.id.feedback_to_record_widget));
        assertEquals(FeedbackRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void needsTextAndATypeAndHandlesTheBackendsRefusals() throws Exception {
        FeedbackActivity activity = open();
        View commit = activity.findViewById(R.id.feedback_commit_btn);
        ((EditText) activity.findViewById(R.id.feedback_et)).setText("   ");
        Screens.click(commit);
        assertEquals("问题或建议不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.feedback_et)).setText("闪退");
        Screens.click(commit);
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().isEmpty());

        pickType(activity);
        Screens.serve(data, "backend.example" + PUSH, "{\"errCode\":9,\"message\":\"内容过长\"}");
        Screens.click(commit);
        Screens.waitFor(() -> "内容过长".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("闪退", ((EditText) activity.findViewById(R.id.feedback_et)).getText().toString());

        Screens.serve(data, "backend.example" + PUSH, "{\"errCode\":603,\"message\":\"登录过期\"}");
        Screens.click(commit);
        Screens.waitFor(() -> backend.requests(PUSH).size() == 2);
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
