/*
 * Checks that the templates screen starts a lead screen only the first time. The first build of
 * OperatingTemplatesActivity, fed an empty template list, starts LeadActivity. That lead shows the
 * templates picture and finishes on a tap. A second build of the templates screen starts nothing.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import backend.Backend;
import com.fendevik.module_old.R;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/** The one-time lead over a screen: shown the first time the templates load, closed with a tap. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LeadActivityTest {

    /**
     * A per-class folder that the Backend rule and Screens.serve share for canned replies.
     */
    private final File data = new File("target/backend-data/LeadActivityTest");

    @Rule public final Backend backend = new Backend(data);

    /**
     * Builds the templates screen, waits until its grid has an adapter and returns the next screen
     * it started, or null if none.
     */
    private Intent openTemplates() throws Exception {
        OperatingTemplatesActivity templates = Robolectric.buildActivity(OperatingTemplatesActivity.class).setup().get();
        GridView grid = templates.findViewById(R.id.templates_grid);
        Screens.waitFor(() -> grid.getAdapter() != null);
        return shadowOf(templates).getNextStartedActivity();
    }

    @Test
    public void showsOnceOverTheTemplatesAndClosesOnATap() throws Exception {
        Screens.serve(data, "api.example/appcenter/v1.0/assistTemplet/listNameAndServe", "{\"errCode\":0,\"data\":[]}");
        Intent lead = openTemplates();
        assertEquals(LeadActivity.class.getName(), lead.getComponent().getClassName());
        LeadActivity shown = Robolectric.buildActivity(LeadActivity.class, lead).setup().get();
        assertEquals(R.drawable.temp_lead, shadowOf(((ImageView) shown.findViewById(R.id.lead_iv)).getDrawable()).getCreatedFromResId());
        Screens.click(shown.findViewById(R.id.lead_ll));
        assertTrue(shown.isFinishing());

        // Opening the templates again starts no lead, so the lead having been shown is remembered
        // beyond the first activity.
        assertNull(openTemplates());
    }
}
