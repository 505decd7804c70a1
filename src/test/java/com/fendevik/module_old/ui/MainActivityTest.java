/*
 * Starts the app the way the launcher does and checks what each start leads to. The very first run
 * shows the guide, and later runs show the tab screen. Without a token a login hint appears; with
 * one, the home sections fill from the sample backend folder. A last test checks the tab fragments
 * after the activity is recreated. start() checks the manifest's launch intent before building
 * MainActivity, launch() returns just the activity, and texts() gathers visible text so assertions
 * need no view ids.
 */
package com.fendevik.module_old.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.activity.GuideActivity;
import com.fendevik.module_old.ui.activity.LoginActivity;
import host.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** The app's start: the launcher as the manifest names it, the first time and later, before and after logging in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainActivityTest {

    /**
     * Answers come from the sample folder under test resources, so the home sections get fixed
     * content.
     */
    @Rule public final Backend backend = new Backend(new File("src/test/resources/backend-sample"));

    private static MainActivity launch() {
        return start().get();
    }

    private static ActivityController<MainActivity> start() {
        // The intent comes from the package manager, so the manifest's launcher entry is what gets
        // checked; setup() then brings the activity up to resumed and visible.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /**
     * Walks the view tree depth first, adding each visible TextView's text to into and returning
     * it. A view that is not VISIBLE is skipped with its whole subtree, so text on hidden tabs or
     * gone sections is never collected.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                into.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), into);
                }
            }
        }
        return into;
    }

    @Test
    public void theFirstStartShowsTheGuideAndLaterStartsGoStraightIn() throws Exception {
        MainActivity first = launch();
        // No guide has been seen yet, so MainActivity finishes at once and hands over to the
        // guide.
        assertTrue(first.isFinishing());
        Intent toGuide = shadowOf(first).getNextStartedActivity();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        Screens.click(guide.findViewById(R.id.guide_ll_enter)); // 立即进入
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // This second start in the same test does not finish, so the first run left the guide
        // marked as seen.
        MainActivity next = launch();
        assertFalse(next.isFinishing());
        assertTrue(texts(next.mTabHost, new ArrayList<>()).contains("首页"));
    }

    @Test
    public void withoutATokenTheTabsShowAndTheHintLeadsToLogin() throws Exception {
        Screens.guideSeen();
        MainActivity main = launch();
        // All five tab labels show even without a token.
        assertTrue(texts(main.mTabHost, new ArrayList<>()).containsAll(Arrays.asList("首页", "书刊", "新增", "应用", "我的")));

        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.main_hint_dialog), ((TextView) hint.findViewById(R.id.message)).getText().toString());
        // The hint's negative button is the one that leads to login.
        Screens.clickInDialog(R.id.negativeButton);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withATokenTheHomeTabShowsWhatTheBackendServed() throws Exception {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), "token", "editor-token");
        Screens.guideSeen();
        MainActivity main = launch();
        // Waits for all four texts together, because the sections load separately and reading too
        // soon would miss some.
        Screens.waitFor(() -> texts(main.getWindow().getDecorView(), new ArrayList<>())
                .containsAll(Arrays.asList("名师精讲音频", "《城南旧事》共读课", "2条新动态 | 1条新评论", "共读一本书"))); // each section's answer came
        List<String> shown = texts(main.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("《城南旧事》共读课"));
        assertTrue(shown.contains("2条新动态 | 1条新评论"));
        assertTrue(shown.contains("共读一本书"));
        // Removing every & makes the check hold whether the parameter stands alone or has a
        // separator before or after it.
        assertEquals("typeCode=Android_RAYSAdviser", backend.take("/commoncenter/v1.0/appVersion/getNewOne").query.replace("&", ""));
        assertEquals("editor-token", backend.take("/message/v1.0/backlog/getBacklogListByPage").headers.get("token"));
    }

    @Test
    public void afterARotationEachOpenedTabHasOneFragmentAndOnlyTheCurrentOneShows() throws Exception {
        Screens.guideSeen();
        ActivityController<MainActivity> controller = start();
        // Only the default first tab and tab 3 have been shown before the recreate.
        controller.get().mTabHost.setCurrentTab(3); // 应用
        // recreate() tears the activity down and rebuilds it from saved state, as a rotation does.
        controller.recreate();
        MainActivity main = controller.get();
        List<String> tabs = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments in the tab content container count; the manager may hold others.
            if (f.getId() == android.R.id.tabcontent) {
                tabs.add(f.getTag());
                if (!f.isHidden()) shown.add(f.getTag());
            }
        }
        // There is one fragment per opened tab, with no duplicates from the restored state and
        // none for tabs never opened.
        assertEquals(Arrays.asList("Home", "AppMall"), tabs);
        assertEquals(Arrays.asList(main.mTabHost.getCurrentTabTag()), shown);
    }
}
