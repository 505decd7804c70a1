package com.fendevik.module_old.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fendevik.module_old.ui.fragment.ResourceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of the resource list: page i is fragments.get(i) under titles.get(i).
 */
public class ResourceViewPagerAdapter extends Common_Fragment_ViewPager_Adapter {

    public ResourceViewPagerAdapter(FragmentManager fm, List<ResourceFragment> fragments, List<String> titles) {
        super(fm, new ArrayList<Fragment>(fragments), titles);
    }
}
