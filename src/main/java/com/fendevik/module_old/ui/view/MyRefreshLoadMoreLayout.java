package com.fendevik.module_old.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.qbw.customview.RefreshLoadMoreLayout;

/**
 * RefreshLoadMoreLayout whose content may hold more than the list: the scroll position that decides
 * between refreshing and loading more is read from the first list or scroll view inside it.
 */
public class MyRefreshLoadMoreLayout extends RefreshLoadMoreLayout {

    public MyRefreshLoadMoreLayout(Context context) {
        super(context);
    }

    public MyRefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getScrollTarget() {
        View content = super.getScrollTarget();
        View scroller = findScroller(content);
        return scroller != null ? scroller : content;
    }

    private static View findScroller(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScroller(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
