/*
 * Switches a list screen to its placeholder state by showing the empty layout and its text and
 * removing the list view from layout with GONE. refreshEmpty and refreshError make the same
 * changes, so the empty and error states look identical.
 */
package me.jessyan.armscomponent.commonsdk.utils;

import android.view.View;

public class CommonRefreshUtils {

    /**
     * 刷新为空
     */
    public static void refreshEmpty(View emptyLayout,View textEmpty,View recyclerView){

        emptyLayout.setVisibility(View.VISIBLE);
        textEmpty.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

    }

    /**
     * 刷新错误
     */
    public static void refreshError(View emptyLayout,View textEmpty,View recyclerView){

        emptyLayout.setVisibility(View.VISIBLE);
        textEmpty.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

}
