package com.fendevik.module_old.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Tabs of the live resource screen. Page i holds the LiveResourceFragment of type i (0 text,
 * 1 images, 2 PDF), and its tab title names that type.
 */
public class LiveResourceViewPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"文本", "图片", "PDF"};
    private List<Fragment> fragments;

    public LiveResourceViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
