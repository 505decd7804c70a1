/*
 * Pages fragments in a ViewPager from two parallel lists, one of fragments and one of tab titles.
 * The lists are filled by a constructor, addFragment or NotifyData. getPageTitle reads the title
 * list at the same index as the fragment, so both lists need matching lengths whenever titles are
 * shown. getItemPosition returns POSITION_NONE, so after notifyDataSetChanged the pager discards
 * and rebuilds every page.
 */
package com.fendevik.module_old.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class QRCodeResource_ViewPager_Adapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mFragmentsTitles = new ArrayList<>();

    public QRCodeResource_ViewPager_Adapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * No titles are stored here, so the title list has no entry for any position.
     */
    public QRCodeResource_ViewPager_Adapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments.addAll(fragments);
    }

    public QRCodeResource_ViewPager_Adapter(FragmentManager fm, List<Fragment> fragments, List<String> fragmentsTitles) {
        super(fm);
        this.mFragments.clear();
        // The passed lists are copied into the internal ones, so later changes to the caller's
        // lists do not reach the pager.
        this.mFragments.addAll(fragments);
        this.mFragmentsTitles.clear();
        this.mFragmentsTitles.addAll(fragmentsTitles);
    }

    // 更新数据
    public void NotifyData(List<Fragment> fragments, List<String> fragmentsTitles) {
        this.mFragments.clear();
        this.mFragments.addAll(fragments);
        this.mFragmentsTitles.clear();
        this.mFragmentsTitles.addAll(fragmentsTitles);
        notifyDataSetChanged();	// 刷新数据
    }

    // 销毁数据
    public void DestroyAllData() {
        // Empties both lists. With POSITION_NONE, the notify that follows removes all pages.
        this.mFragments.clear();
        this.mFragmentsTitles.clear();
        notifyDataSetChanged();	// 刷新数据
    }

    /**
     * Does not notify, so calls made after the pager is attached need a notifyDataSetChanged from
     * the caller.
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
    public int getItemPosition(Object object) {
        // Treating every fragment as gone makes notifyDataSetChanged recreate pages, so a replaced
        // list actually shows.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentsTitles.get(position);
    }
}
