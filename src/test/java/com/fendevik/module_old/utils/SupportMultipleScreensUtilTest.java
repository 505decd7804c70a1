/*
 * Checks that scaling a view to the screen's width tolerates a view that has no layout parameters.
 */
package com.fendevik.module_old.utils;

import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scaling views drawn for the base width to the screen's width. */
@RunWith(RobolectricTestRunner.class)
public class SupportMultipleScreensUtilTest {

    @Test
    public void aViewNotYetInALayoutIsScaledWithoutLayoutParams() {
        View view = new View(RuntimeEnvironment.getApplication());
        SupportMultipleScreensUtil.scale(view);
        // A view never added to a parent has no layout parameters, and scale leaves them null.
        assertNull(view.getLayoutParams());
    }
}
