package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The adviser's basic information: shown as the backend has it, a new name and avatar saved. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BasicInformationActivityTest {
    private static final String MODIFY = "/usercenter/v1.0/adviser/modify";

    private final File data = new File("target/backend-data/BasicInformationActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private BasicInformationActivity open() throws Exception {
        Screens.serve(data, "backend.example/usercenter/v1.0/adviser/getInfo", "{\"errCode\":0,\"data\":{\"partyId\":77,"
                + "\"partyName\":\"王编辑\",\"phoneNum\":\"13800138000\",\"headUrl\":\"https://files.example/old.png\"}}");
        Context app = RuntimeEnvironment.getApplication();
        SharePreferencesOperate.getInstance().WriteStringToPreferences(app, "token", "editor-token");
        BasicInformationActivity info = Robolectric.buildActivity(BasicInformationActivity.class).setup().get();
        Screens.waitFor(() -> "13800138000".equals(((TextView) info.findViewById(R.id.basicinfo_tv_phone)).getText().toString()));
        return info;
    }

    @Test
    public void showsTheInfoAndSavesANewNameAndAvatar() throws Exception {
        File photo = new File(data, "me.png");
        data.mkdirs();
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        Screens.serve(data, "backend.example/convert/v1.0/leafFile/checkTick",
                "{\"errCode\":0,\"data\":{\"finish\":true,\"url\":\"https://files.example/me.png\"}}");
        Screens.serve(data, "backend.example" + MODIFY, "{\"errCode\":0}");
        BasicInformationActivity info = open();
        EditText name = info.findViewById(R.id.basicinfo_et_name);
        assertEquals("王编辑", name.getText().toString());
        assertEquals("editor-token", backend.take("/usercenter/v1.0/adviser/getInfo").headers.get("token"));

        Screens.click(info.findViewById(R.id.basicinfo_iv_head));
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("photoCount", 0));
        SelectPhotoEntity1 picked = new SelectPhotoEntity1();
        picked.url = photo.getAbsolutePath();
        ArrayList<SelectPhotoEntity1> photos = new ArrayList<>();
        photos.add(picked);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectPhotos", photos));

        name.setText("王主编");
        Screens.click(info.findViewById(R.id.basicinfo_tv_save));
        Screens.waitFor(info::isFinishing);
        Backend.Request sent = backend.take(MODIFY);
        assertEquals("editor-token", sent.headers.get("token"));
        JsonObject body = JsonParser.parseString(sent.body).getAsJsonObject();
        assertEquals("王主编", body.get("partyName").getAsString());
        assertEquals("https://files.example/me.png", body.get("headUrl").getAsString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyNameIsNotSentAndARefusalIsShown() throws Exception {
        Screens.serve(data, "backend.example" + MODIFY, "{\"errCode\":4,\"message\":\"名称含敏感词\"}");
        BasicInformationActivity info = open();
        ((EditText) info.findViewById(R.id.basicinfo_et_name)).setText("  ");
        Screens.click(info.findViewById(R.id.basicinfo_tv_save));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests(MODIFY).isEmpty());

        ((EditText) info.findViewById(R.id.basicinfo_et_name)).setText("某某");
        Screens.click(info.findViewById(R.id.basicinfo_tv_save));
        Screens.waitFor(() -> "名称含敏感词".equals(ShadowToast.getTextOfLatestToast()));
        // the avatar it had is sent back unchanged
        assertEquals("https://files.example/old.png",
                JsonParser.parseString(backend.take(MODIFY).body).getAsJsonObject().get("headUrl").getAsString());
        assertFalse(info.isFinishing());
    }
}
