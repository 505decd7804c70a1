package com.fendevik.module_old.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fendevik.module_old.ui.fragment.ResourceFragment;

import java.util.List;

/**
 * Tabs of the resource list: page i is fragments.get(i) under titles.get(i).
 */
public class ResourceViewPagerAdapter extends FragmentPagerAdapter {
    private List<ResourceFragment> fragments;
    private List<String> titles;

    public ResourceViewPagerAdapter(FragmentManager fm, List<ResourceFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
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
        return titles.get(position);
    }
}
