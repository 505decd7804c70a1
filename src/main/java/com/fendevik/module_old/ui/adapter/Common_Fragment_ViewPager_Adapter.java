/*
 * Feeds a ViewPager from two parallel lists, fragments and their tab titles, where index i of one
 * belongs to index i of the other. NotifyData and DestroyAllData replace or clear both lists and
 * notify the pager; addFragment appends to both without notifying.
 */
package com.fendevik.module_old.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class Common_Fragment_ViewPager_Adapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mFragmentsTitles = new ArrayList<>();

    public Common_Fragment_ViewPager_Adapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Leaves the titles empty, so getPageTitle throws IndexOutOfBoundsException for a page unless
     * a title was added later with addFragment.
     */
    public Common_Fragment_ViewPager_Adapter(FragmentManager fm, List<Fragment> mFragments) {
        super(fm);
        this.mFragments.addAll(mFragments);
    }

    public Common_Fragment_ViewPager_Adapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments.clear();
        mFragments.addAll(fragments);
        mFragmentsTitles.clear();
        mFragmentsTitles.addAll(titles);
    }

    public void NotifyData(List<Fragment> fragments, List<String> titles) {
        mFragments.clear();
        mFragments.addAll(fragments);
        mFragmentsTitles.clear();
        mFragmentsTitles.addAll(titles);
        notifyDataSetChanged();
    }

    public void DestroyAllData() {
        mFragments.clear();
        mFragmentsTitles.clear();
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged; call it after adding once a pager is already showing
     * this adapter.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mFragmentsTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Needs a title at every fragment index.
        return mFragmentsTitles.get(position);
    }
}
