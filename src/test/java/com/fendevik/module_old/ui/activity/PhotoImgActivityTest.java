/*
 * Opens PhotoImgActivity on two picture URLs and feeds raw touch events to its ViewPager. A drag
 * from x 400 to x 100 pages without finishing, while a down and up at the same x counts as a tap
 * and finishes the activity. touch builds every event at y 300 with zero times and zero meta
 * state, so the two gestures differ in x alone.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A resource's pictures full screen: swipe between them, a tap closes. */
public class PhotoImgActivityTest extends JobTest {

    private static void touch(ViewPager pages, int action, float x) {
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 300, 0));
    }

    @Test
    public void pagesThroughThePicturesAndATapCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoImgActivity.class).putExtra("fileUrls",
                new ArrayList<>(Arrays.asList("https://files.example/c.png", "https://files.example/d.png")));
        PhotoImgActivity activity = Robolectric.buildActivity(PhotoImgActivity.class, intent).setup().get();
        ViewPager pages = activity.findViewById(R.id.photo_img_vr);
        assertEquals(2, pages.getAdapter().getCount());
        // A 300-pixel drag to the left is a swipe, so the activity must stay open.
        touch(pages, MotionEvent.ACTION_DOWN, 400);
        touch(pages, MotionEvent.ACTION_MOVE, 100);
        touch(pages, MotionEvent.ACTION_UP, 100);
        assertFalse(activity.isFinishing());
        // Down and up at the same x with no move in between is the tap.
        touch(pages, MotionEvent.ACTION_DOWN, 400);
        touch(pages, MotionEvent.ACTION_UP, 400);
        assertTrue(activity.isFinishing());
    }
}
