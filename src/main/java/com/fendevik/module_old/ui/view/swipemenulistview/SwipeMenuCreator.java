package com.fendevik.module_old.ui.view.swipemenulistview;

/**
 * Fills in the menu that a row of a SwipeMenuListView uncovers when slid open.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
