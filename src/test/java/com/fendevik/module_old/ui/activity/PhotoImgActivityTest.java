package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.fendevik.module_old.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A resource's pictures full screen: swipe between them, a tap closes. */
@RunWith(RobolectricTestRunner.class)
public class PhotoImgActivityTest {

    @Test
    public void pagesThroughThePicturesAndATapCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoImgActivity.class).putExtra("fileUrls",
                new ArrayList<>(Arrays.asList("https://files.example/c.png", "https://files.example/d.png")));
        PhotoImgActivity activity = Robolectric.buildActivity(PhotoImgActivity.class, intent).setup().get();
        ViewPager pages = activity.findViewById(R.id.photo_img_vr);
        assertEquals(2, pages.getAdapter().getCount());

        long t = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        assertFalse(activity.isFinishing());

        pages.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 200, MotionEvent.ACTION_DOWN, 400, 300, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 250, MotionEvent.ACTION_UP, 400, 300, 0));
        assertTrue(activity.isFinishing());
    }
}
