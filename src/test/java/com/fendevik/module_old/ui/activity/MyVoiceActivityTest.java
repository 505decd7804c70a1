package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.ReaderListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The editor's own voices and videos: rename, submit for audit, delete, filter, and record a new one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1000dp", shadows = VideoRecordingActivityTest.Microphone.class)
public class MyVoiceActivityTest {
    private static final String LIST = "/voicemessage/v1.0/merchantVideo/getMerchantVideoList";
    private static final String VIDEO = "/voicemessage/v1.0/merchantVideo/";
    private static final String OK = "{\"errCode\":0,\"message\":\"ok\"}";

    private final File data = new File("target/backend-data/MyVoiceActivityTest");

    @Rule public final Backend backend = new Backend(data);

    @Before
    public void logIn() throws Exception {
        Screens.clear(data);
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        Screens.serve(data, "backend.example" + LIST, "{\"errCode\":0,\"data\":{\"pageCount\":1,\"recordList\":["
                + "{\"videoId\":1,\"videoShortName\":\"开篇导读\",\"videoType\":1,\"videoState\":1,\"createDate\":\"2026-11-01\"},"
                + "{\"videoId\":2,\"videoShortName\":\"\",\"videoType\":2,\"videoState\":1},"
                + "{\"videoId\":3,\"videoShortName\":\"旧录音\",\"videoType\":1,\"videoState\":4}]}}");
        Screens.serve(data, "backend.example" + VIDEO + "updateMerchantVideo", OK);
    }

    private MyVoiceActivity open() throws InterruptedException {
        MyVoiceActivity activity = Robolectric.buildActivity(MyVoiceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.voice_list);
        Screens.waitFor(() -> list.getChildCount() == 3 && backend.requests("/usercenter/v1.0/adviser/getSelfAudit").size() == 1);
        Screens.waitFor(() -> true);
        Backend.Request listed = backend.take(LIST);
        assertEquals("currentPage=0&numPerPage=15", listed.query);
        assertEquals("editor-token", listed.headers.get("token"));
        return activity;
    }

    private JsonObject sent(String name) throws InterruptedException {
        return JsonParser.parseString(backend.take(VIDEO + name).body).getAsJsonObject();
    }

    @Test
    public void namesAnUnnamedVideoThenSubmitsItForAudit() throws Exception {
        MyVoiceActivity activity = open();
        ListView list = activity.findViewById(R.id.voice_list);
        assertEquals("开篇导读", text(list, 0, R.id.voice_name_tv));
        assertEquals("未审核", text(list, 0, R.id.voice_audit_tv));
        assertEquals("提交审核", text(list, 0, R.id.voice_audit_btn));
        assertEquals("被退回", text(list, 2, R.id.voice_audit_tv));
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.voice_audit_btn).getVisibility());

        // an unnamed one cannot go to audit
        Screens.click(list.getChildAt(1).findViewById(R.id.voice_audit_btn));
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());

        // in edit mode the pencil after a name opens the rename box
        Screens.click(activity.findViewById(R.id.voice_toolbar_modify_iv));
        TextView name = list.getChildAt(1).findViewById(R.id.voice_name_tv);
        Spanned spanned = (Spanned) name.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(name);
        PopupWindow rename = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View box = rename.getContentView();
        Screens.click(box.findViewById(R.id.makebook_modify_title_save_btn));
        assertEquals("修改的名字不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) box.findViewById(R.id.makebook_modify_title_et)).setText("第二讲");
        assertEquals("3/20", ((TextView) box.findViewById(R.id.makebook_modify_title_tv)).getText().toString());
        Screens.click(box.findViewById(R.id.makebook_modify_title_save_btn));
        JsonObject renamed = sent("updateMerchantVideo");
        assertEquals("第二讲", renamed.get("videoShortName").getAsString());
        assertEquals(2, renamed.get("videoId").getAsInt());
        assertEquals(1, renamed.get("videoState").getAsInt());
        Screens.waitFor(() -> !rename.isShowing());
        Screens.click(activity.findViewById(R.id.voice_toolbar_modify_iv));
        assertEquals("第二讲", text(list, 1, R.id.voice_name_tv));

        Screens.click(list.getChildAt(1).findViewById(R.id.voice_audit_btn));
        JsonObject audit = sent("updateMerchantVideo");
        assertEquals(2, audit.get("videoState").getAsInt());
        assertEquals(2, audit.get("videoId").getAsInt());
        Screens.waitFor(() -> text(list, 1, R.id.voice_audit_tv).equals("审核中"));
    }

    @Test
    public void selfAuditsDeletesAndFiltersByState() throws Exception {
        Screens.serve(data, "backend.example/usercenter/v1.0/adviser/getSelfAudit", "{\"errCode\":0,\"data\":{\"selfAudit\":1}}");
        Screens.serve(data, "backend.example" + VIDEO + "merchantVideoSelfAudit", OK);
        Screens.serve(data, "backend.example" + VIDEO + "deleteMerchantVideo", OK);
        MyVoiceActivity activity = open();
        ListView list = activity.findViewById(R.id.voice_list);
        assertEquals("自主审核", text(list, 0, R.id.voice_audit_btn));

        Screens.click(list.getChildAt(0).findViewById(R.id.voice_audit_btn));
        JsonObject audit = sent("merchantVideoSelfAudit");
        assertEquals(3, audit.get("videoState").getAsInt());
        assertEquals(1, audit.get("videoId").getAsInt());
        Screens.waitFor(() -> list.getChildAt(0).findViewById(R.id.voice_audit_tv).getVisibility() == View.GONE);

        Screens.click(list.getChildAt(2).findViewById(R.id.voice_delete_tv));
        assertEquals("{\"id\":3}", sent("deleteMerchantVideo").toString());
        Screens.waitFor(() -> list.getChildCount() == 2);

        Screens.click(activity.findViewById(R.id.voice_search_iv));
        Screens.pick(2);
        assertEquals("currentPage=0&numPerPage=15&videoState=2", backend.take(LIST).query);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close_search_iv).getVisibility());
        Screens.click(activity.findViewById(R.id.close_search_iv));
        assertEquals("currentPage=0&numPerPage=15", backend.take(LIST).query);
    }

    @Test
    public void recordsANewVoiceAndFindsItInTheList() throws Exception {
        Screens.serve(data, "backend.example/convert/v1.0/leafFile/checkTick", "{\"errCode\":0,\"data\":{\"finish\":true,\"url\":\"https://oss.files.example/r.amr\"}}");
        Screens.serve(data, "backend.example" + VIDEO + "saveMerchantVideo", "{\"errCode\":0,\"data\":{\"videoId\":9,\"videoState\":1}}");
        MyVoiceActivity activity = open();
        Screens.click(activity.findViewById(R.id.voice_add_audio_tv));
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoRecordingActivity.class.getName(), record.getComponent().getClassName());

        VideoRecordingActivity recording = Robolectric.buildActivity(VideoRecordingActivity.class, record).setup().get();
        Intent saved = VideoRecordingActivityTest.recordAndSave(recording, "读书会开场");
        JsonObject voice = sent("saveMerchantVideo");
        assertEquals("读书会开场", voice.get("videoShortName").getAsString());
        assertEquals(1, voice.get("videoType").getAsInt());
        assertEquals("https://oss.files.example/r.amr", voice.get("videoPath").getAsString());
        assertFalse(backend.requests().stream().anyMatch(r -> r.path.endsWith("saveVideoPurpose")));

        // back in the list, which loads again
        shadowOf(activity).receiveResult(record, Activity.RESULT_OK, saved);
        assertEquals("currentPage=0&numPerPage=15", backend.take(LIST).query);
        assertEquals(1, saved.getLongExtra("videoTime", 0));
    }
}
