package com.fendevik.module_old.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Arrays;
import java.util.List;

/**
 * Tabs of the live resource screen. Page i holds the LiveResourceFragment of type i (0 text,
 * 1 images, 2 PDF), and its tab title names that type.
 */
public class LiveResourceViewPagerAdapter extends Common_Fragment_ViewPager_Adapter {

    public LiveResourceViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments, Arrays.asList("文本", "图片", "PDF"));
    }
}
