/*
 * Checks that the agreement screen asks the backend for the latest agreement of type 2, then shows
 * its name as the title and its HTML in the WebView. A refused request instead shows the backend's
 * message in a toast, along with the retry hint.
 */
package com.fendevik.module_old.ui.activity;

import static host.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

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

/** The editor agreement, as the backend's latest version of it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AboutRaysActivityTest {
    /**
     * Both tests serve this path, one with an agreement and one with an error code.
     */
    private static final String AGREEMENT = "api.example/usercenter/v1.0/agreement/getMaxAgreement";

    private final File data = new File("target/backend-data/AboutRaysActivityTest");

    @Rule public final Backend backend = new Backend(data);

    @Test
    public void showsTheLatestAgreement() throws Exception {
        Screens.serve(data, AGREEMENT, "{\"errCode\":0,\"data\":{\"name\":\"编辑服务协议\",\"content\":\"<p>第一条</p>\"}}");
        Forms.save("token", "editor-token");
        AboutRaysActivity about = Robolectric.buildActivity(AboutRaysActivity.class).setup().get();
        // The title is set when the answer arrives, so it marks the end of the load.
        Screens.waitFor(() -> "编辑服务协议".equals(text(about, R.id.about_tv)));
        // The HTML is handed over through loadDataWithBaseURL, not loaded as a URL.
        assertEquals("<p>第一条</p>", shadowOf((WebView) about.findViewById(R.id.about_web)).getLastLoadDataWithBaseURL().data);
        Backend.Request sent = backend.take("/usercenter/v1.0/agreement/getMaxAgreement");
        assertEquals("typeId=2", sent.query);
        assertEquals("editor-token", sent.headers.get("token"));
    }

    @Test
    public void aRefusalShowsTheMessageAndTheRetryHint() throws Exception {
        // A nonzero errCode is treated as a refusal, and its message is shown as is.
        Screens.serve(data, AGREEMENT, "{\"errCode\":7,\"message\":\"协议不存在\"}");
        AboutRaysActivity about = Robolectric.buildActivity(AboutRaysActivity.class).setup().get();
        Screens.waitFor(() -> "协议不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, about.findViewById(R.id.hint_ll_refresh).getVisibility());
        // The title stays empty because no agreement arrived.
        assertEquals("", text(about, R.id.about_tv));
    }
}
