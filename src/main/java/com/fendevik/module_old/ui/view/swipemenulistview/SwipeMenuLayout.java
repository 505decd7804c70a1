/*
 * Lays the adapter's view across the full width and the menu's buttons just beyond the right edge,
 * then slides both by one offset through translationX. setOffset is the only path that changes the
 * offset and clamps it to the menu width; getOffset reads it back from the content view. A tap on
 * a button goes to the OnItemClick given by the list, with this row and the button's index.
 */
package com.fendevik.module_old.ui.view.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of a SwipeMenuListView: the adapter's view, with the menu's buttons waiting beyond its
 * right edge. Sliding moves both left, which brings the buttons into the row.
 */
class SwipeMenuLayout extends FrameLayout {

    interface OnItemClick {
        void onItemClick(SwipeMenuLayout row, int index);
    }

    private View contentView;
    private final LinearLayout menuView;
    final SwipeMenu menu;
    /**
     * The adapter position this row shows; the list sets it on every bind and hands it to its
     * listeners.
     */
    int position;

    SwipeMenuLayout(View contentView, SwipeMenu menu, final OnItemClick onItemClick) {
        super(contentView.getContext());
        this.menu = menu;
        Context context = getContext();
        menuView = new LinearLayout(context);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setBackground(item.getBackground());
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.onItemClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        addView(menuView);
        // Added after the menu but at index 0, so it is drawn first; setContentView must come
        // after menuView exists, since it calls setOffset.
        setContentView(contentView);
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        // When a reused row gets a different content view, the old one is removed first, so the
        // row never holds two.
        if (contentView != null) removeView(contentView);
        contentView = view;
        addView(view, 0);
        // A new content view starts closed, because setOffset moves both children from the new
        // view's translation.
        setOffset(0);
    }

    int getMenuWidth() {
        int width = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) width += item.getWidth();
        return width;
    }

    /** How far the row is slid open, from 0 (closed) to the menu's width (open). */
    void setOffset(int offset) {
        // With two 90-pixel items the menu is 180 wide, so 250 becomes 180 and -30 becomes 0.
        offset = Math.max(0, Math.min(getMenuWidth(), offset));
        contentView.setTranslationX(-offset);
        menuView.setTranslationX(-offset);
    }

    int getOffset() {
        // Rounded because translationX is a float; the content view's translation is the negative
        // of the offset set above.
        return Math.round(-contentView.getTranslationX());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        // The row takes its height from its content, and the menu is measured to that height and
        // to the sum of the item widths.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), contentView.getMeasuredHeight());
        menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentView.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        // Placed from x = width, outside the row, so only a negative translation brings it into
        // view.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
    }
}
