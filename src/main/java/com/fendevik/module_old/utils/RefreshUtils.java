package com.fendevik.module_old.utils;

import android.view.View;

import com.qbw.customview.RefreshLoadMoreLayout;

import java.util.List;

/**
 * The paged lists' shared steps after a load: ending the refresh or load-more, and the empty and
 * error hints. refresh is true for a first load, a pull or a retry, false for a load-more.
 */
public class RefreshUtils {

    /**
     * Stops the indicators after a page came back with pageCount pages in all (-1 for a failed
     * load) and returns the zero-based page to request next: currentPage + 1, or currentPage when
     * that was the last page or the load failed.
     */
    public static int canLoadMore(RefreshLoadMoreLayout layout, int pageCount, int currentPage, boolean refresh) {
        // A failed request may have been either a refresh or a load-more, so both stop.
        if (pageCount == -1) {
            layout.stopRefresh();
            layout.stopLoadMore();
            return currentPage;
        }
        // A refresh turns load-more back on, which an earlier last page may have turned off.
        if (refresh) {
            layout.stopRefresh();
            layout.setCanLoadMore(true);
        }
        if (currentPage + 1 >= pageCount) {
            layout.stopLoadMoreNoMoreData(true);
            layout.setCanLoadMore(false);
            return currentPage;
        }
        layout.stopLoadMore();
        layout.setCanLoadMore(true);
        return currentPage + 1;
    }

    /**
     * Shows the empty hint when a refresh brought no rows, and says so; an empty load-more page
     * changes nothing.
     */
    public static boolean refreshEmpty(View hintLayout, View hintText, List<?> list, boolean refresh) {
        if ((list == null || list.isEmpty()) && refresh) {
            hintLayout.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Shows the retry hint after a failed refresh; a failed load-more keeps the rows shown.
     */
    public static void refreshError(boolean refresh, View hintLayout, View refreshLayout) {
        if (refresh) {
            hintLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }
}
