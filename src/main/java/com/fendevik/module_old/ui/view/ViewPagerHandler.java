package com.fendevik.module_old.ui.view;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.lang.ref.WeakReference;

/**
 * Turns the home carousel. Message 1 moves to the next page and comes back after 3 s; 2 stops the
 * turning while the user drags; 4 records the page now shown (arg1), so the next turn starts from
 * it. The carousel is the fragment's public field viewPager (HomeFragment's, SelectionFragment's).
 * Once the fragment is gone, messages do nothing.
 */
public class ViewPagerHandler extends Handler {

    private static final int MSG_UPDATE_IMAGE = 1;
    private static final int MSG_KEEP_SILENT = 2;
    private static final int MSG_PAGE_CHANGED = 4;
    private static final long DELAY = 3000;

    private final WeakReference<? extends Fragment> weakReference;
    private int currentItem;

    public ViewPagerHandler(WeakReference<? extends Fragment> weakReference) {
        this.weakReference = weakReference;
    }

    @Override
    public void handleMessage(Message msg) {
        Fragment fragment = weakReference.get();
        if (fragment == null) return;
        ViewPager viewPager;
        try {
            viewPager = (ViewPager) fragment.getClass().getField("viewPager").get(fragment);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (viewPager == null) return;
        switch (msg.what) {
            case MSG_UPDATE_IMAGE:
                // One turn at a time: a turn queued meanwhile (by the pager coming to rest) is
                // dropped, this one queues the next.
                removeMessages(MSG_UPDATE_IMAGE);
                currentItem++;
                viewPager.setCurrentItem(currentItem);
                sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, DELAY);
                break;
            case MSG_KEEP_SILENT:
                removeMessages(MSG_UPDATE_IMAGE);
                break;
            case MSG_PAGE_CHANGED:
                currentItem = msg.arg1;
                break;
        }
    }
}
