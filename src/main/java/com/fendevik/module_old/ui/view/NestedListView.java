package com.fendevik.module_old.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ListView to nest in a scrolling parent: it is as tall as all its rows, so the parent does the
 * scrolling.
 */
public class NestedListView extends NoScrollListView {

    public NestedListView(Context context) {
        super(context);
    }

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
