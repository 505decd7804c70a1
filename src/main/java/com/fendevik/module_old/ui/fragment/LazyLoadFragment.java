package com.fendevik.module_old.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendevik.module_old.ui.common.BaseFragment;

/**
 * Base of the tab fragments: the view comes from initView, and initData runs once, the first time
 * the fragment is both created and visible (a ViewPager's user visible hint, or shown after being
 * hidden). A subclass sets isFirst again to have the next lazyLoad request the data anew.
 */
public abstract class LazyLoadFragment extends BaseFragment {

    /** Whether the fragment is visible to the user now. */
    protected boolean isVisible;
    /** Whether the data is still to be loaded. */
    protected boolean isFirst = true;
    private boolean isPrepared;

    public abstract View initView(LayoutInflater inflater);

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater);
        isPrepared = true;
        isVisible = getUserVisibleHint() && !isHidden();
        lazyLoad();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisible) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible = !hidden;
        if (isVisible) {
            lazyLoad();
        }
    }

    /**
     * Loads the data if the view exists, the fragment is visible and nothing was loaded yet.
     */
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        isFirst = false;
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
    }
}
