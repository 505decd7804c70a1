package com.fendevik.module_old.ui.view;

import android.content.Context;

/**
 * The support library's divider decoration, under the name the screens import.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
