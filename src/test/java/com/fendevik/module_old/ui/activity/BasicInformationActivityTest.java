/*
 * Tests the adviser's basic-information screen. open() serves the profile from getInfo and waits
 * until the phone number is shown, which marks the reply as applied. The tests then edit the name,
 * and in one case pick a new avatar, and read the modify request back to check its token header
 * and JSON body. One test follows a good save to the finished screen; the other follows a blank
 * name that is never sent and a backend refusal that keeps the screen open.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.Forms.json;
import static host.Screens.text;
import static com.fendevik.module_old.ui.activity.Forms.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The adviser's basic information: shown as the backend has it, a new name and avatar saved. */
public class BasicInformationActivityTest extends com.fendevik.module_old.ui.JobTest {
    private static final String MODIFY = "/usercenter/v1.0/adviser/modify";

    /**
     * The profile reply sets the name, the phone and an old avatar URL. The old URL matters in the
     * refusal test, where it must be sent back unchanged because no photo was picked there.
     */
    private BasicInformationActivity open() throws Exception {
        serve("backend.example/usercenter/v1.0/adviser/getInfo", "{\"errCode\":0,\"data\":{\"partyId\":77,"
                + "\"partyName\":\"王编辑\",\"phoneNum\":\"13800138000\",\"headUrl\":\"https://files.example/old.png\"}}");
        BasicInformationActivity info = Robolectric.buildActivity(BasicInformationActivity.class).setup().get();
        Screens.waitFor(() -> "13800138000".equals(text(info, R.id.basicinfo_tv_phone)));
        return info;
    }

    @Test
    public void showsTheInfoAndSavesANewNameAndAvatar() throws Exception {
        // The url in this checkTick reply is what the save must send as headUrl after the photo is
        // picked.
        serve("backend.example/convert/v1.0/leafFile/checkTick",
                "{\"errCode\":0,\"data\":{\"finish\":true,\"url\":\"https://files.example/me.png\"}}");
        serve("backend.example" + MODIFY, "{\"errCode\":0}");
        BasicInformationActivity info = open();
        assertEquals("王编辑", text(info, R.id.basicinfo_et_name));
        // The profile load carries the token header "editor-token", and so does the save below.
        assertEquals("editor-token", backend.take("/usercenter/v1.0/adviser/getInfo").headers.get("token"));

        Screens.click(info.findViewById(R.id.basicinfo_iv_head));
        Forms.pickPhoto(info, data, "me.png");
        type(info, R.id.basicinfo_et_name, "王主编");
        Screens.click(info.findViewById(R.id.basicinfo_tv_save));
        // A successful save closes the screen, so waiting for it to finish ensures the modify
        // request has been sent before it is taken.
        Screens.waitFor(info::isFinishing);
        Backend.Request sent = backend.take(MODIFY);
        assertEquals("editor-token", sent.headers.get("token"));
        assertEquals("王主编", json(sent).get("partyName").getAsString());
        assertEquals("https://files.example/me.png", json(sent).get("headUrl").getAsString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyNameIsNotSentAndARefusalIsShown() throws Exception {
        serve("backend.example" + MODIFY, "{\"errCode\":4,\"message\":\"名称含敏感词\"}");
        BasicInformationActivity info = open();
        // A name made only of spaces counts as empty, so the save stops at a toast and no modify
        // request is made at all.
        type(info, R.id.basicinfo_et_name, "  ");
        Screens.click(info.findViewById(R.id.basicinfo_tv_save));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests(MODIFY).isEmpty());

        type(info, R.id.basicinfo_et_name, "某某");
        Screens.click(info.findViewById(R.id.basicinfo_tv_save));
        // The refusal's errCode 4 message becomes the toast.
        Screens.waitFor(() -> "名称含敏感词".equals(ShadowToast.getTextOfLatestToast()));
        // the avatar it had is sent back unchanged
        assertEquals("https://files.example/old.png", json(backend.take(MODIFY)).get("headUrl").getAsString());
        // After a refusal the screen stays open so the name can be changed again.
        assertFalse(info.isFinishing());
    }
}
