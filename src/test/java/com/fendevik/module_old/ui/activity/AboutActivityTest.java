/*
 * Checks the About screen against the version check done at app start. When that check finds a
 * newer build, the screen shows it and a click queues its download with the system
 * DownloadManager. When no check ran, the screen reports the app as current and queues nothing. A
 * third test opens the agreement and logs out, checking that the token is cleared and an unbind
 * request goes out. The Forms helpers save and read settings and give the class of the next
 * started activity.
 */
package com.fendevik.module_old.ui.activity;

import static com.fendevik.module_old.ui.activity.Forms.next;
import static com.fendevik.module_old.ui.activity.Forms.save;
import static com.fendevik.module_old.ui.activity.Forms.saved;
import static host.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.MainActivity;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** About: the version the start-up check found, its download, and logging out. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AboutActivityTest {

    /**
     * The backend rule reads the answers served during each test from this folder.
     */
    private final File data = new File("target/backend-data/AboutActivityTest");

    @Rule public final Backend backend = new Backend(data);

    private static AboutActivity open() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void aNewerVersionFoundAtStartIsShownAndDownloaded() throws Exception {
        Screens.serve(data, "adviser.example/commoncenter/v1.0/appVersion/getNewOne", "{\"errCode\":0,\"data\":{\"versionNo\":13,"
                + "\"versionNumber\":\"2.4.0\",\"url\":\"https://files.example/adviser-2.4.0.apk\",\"updateLog\":\"修复问题\"}}");
        save("token", "editor-token");
        Screens.guideSeen();
        // Starting MainActivity runs the version check whose answer About reads later.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the update dialog in particular, recognised by its cancel button, because the
        // latest dialog may be a different one at first.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel) != null);
        Screens.clickInDialog(R.id.dialog_btn_cancel); // later

        AboutActivity about = open();
        assertEquals("当前版本号：V2.3.3", text(about, R.id.version_name_tv));
        assertEquals("最新版本 V2.4.0", text(about, R.id.version_param_tv));
        assertEquals(View.VISIBLE, about.findViewById(R.id.version_arrow_iv).getVisibility());
        Screens.click(about.findViewById(R.id.about_version_ll));
        assertEquals("已在后台下载！", ShadowToast.getTextOfLatestToast());
        // The download is queued under the id saved as downloadId, which ties the click to the
        // DownloadManager request checked next.
        long id = SharePreferencesOperate.getInstance().ReadLongFromPreferences(about, "downloadId");
        DownloadManager downloads = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("https://files.example/adviser-2.4.0.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
    }

    @Test
    public void withoutANewerVersionNothingIsDownloaded() {
        // No MainActivity starts in this test, so no version check has run and About has nothing
        // newer to show.
        AboutActivity about = open();
        assertEquals("已最新版本", text(about, R.id.version_param_tv));
        Screens.click(about.findViewById(R.id.about_version_ll));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void opensTheAgreementAndLogsOut() throws Exception {
        save("token", "editor-token");
        AboutActivity about = open();
        Screens.click(about.findViewById(R.id.about_agreement_ll));
        assertEquals(AboutRaysActivity.class.getName(), next(about));
        Screens.click(about.findViewById(R.id.mine_logout_btn));
        assertEquals(LoginActivity.class.getName(), next(about));
        // Logging out empties the saved token.
        assertEquals("", saved("token"));
        Backend.Request unbind = backend.take("/usercenter/v1.0/adviser/addRegisterIdForAdviser");
        // The unbind request still carries the token that was saved before logout.
        assertEquals("editor-token", unbind.headers.get("token"));
        assertEquals("deviceType=android&registerId=123", unbind.query);
    }
}
