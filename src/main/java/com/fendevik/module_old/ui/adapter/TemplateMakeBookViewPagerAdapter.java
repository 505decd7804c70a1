package com.fendevik.module_old.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Tabs of the template book screen: page i is fragments.get(i) under titles.get(i).
 */
public class TemplateMakeBookViewPagerAdapter extends Common_Fragment_ViewPager_Adapter {

    public TemplateMakeBookViewPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm, fragments, titles);
    }
}
