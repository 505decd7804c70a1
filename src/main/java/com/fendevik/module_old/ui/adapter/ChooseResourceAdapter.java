package com.fendevik.module_old.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Tabs of the resource chooser: page i is fragments.get(i) under titles.get(i).
 */
public class ChooseResourceAdapter extends Common_Fragment_ViewPager_Adapter {

    public ChooseResourceAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
