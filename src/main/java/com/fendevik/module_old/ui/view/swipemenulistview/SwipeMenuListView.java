/*
 * Wraps the adapter so every row becomes a SwipeMenuLayout, then drives one row's offset from the
 * touch stream. A down press picks the row under the finger as touchRow and remembers its offset.
 * Once the finger moves sideways past the touch slop, and more than vertically, the list takes the
 * gesture, and each move sets the offset from the distance moved. On release the row snaps open or
 * closed, and the state and swipe listeners are told.
 */
package com.fendevik.module_old.ui.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows slide left under the finger to uncover a menu built by the SwipeMenuCreator.
 * A row slid past half its menu stays open, until the next touch elsewhere; a tap on a menu button
 * is reported to the OnMenuItemClickListener, which closes the row by returning false.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    /**
     * Pixels a finger must travel before a sideways move counts as a swipe.
     */
    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private OnMenuStateChangeListener onMenuStateChangeListener;
    /** The row under the finger, or the one left open. */
    private SwipeMenuLayout touchRow;
    private float downX, downY;
    /**
     * The row's offset at the down press, so a drag that starts on an open row goes on from the
     * menu width.
     */
    private int downOffset;
    /**
     * swiping marks that this gesture slides touchRow; closing marks that this gesture's down only
     * closed an open row, and the rest of the gesture is swallowed.
     */
    private boolean swiping, closing;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        this.onMenuStateChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null clears the adapter; otherwise the ListView sees only the wrapper, and
        // getWrappedAdapter gives back the adapter passed in.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void setOpen(SwipeMenuLayout row, boolean open) {
        // Any offset above 0 counts as open, a half-slid row included; listeners hear only real
        // changes between open and closed.
        boolean wasOpen = row.getOffset() > 0;
        row.setOffset(open ? row.getMenuWidth() : 0);
        if (wasOpen != open && onMenuStateChangeListener != null) {
            if (open) onMenuStateChangeListener.onMenuOpen(row.position);
            else onMenuStateChangeListener.onMenuClose(row.position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                closing = false;
                // Between rows pointToPosition gives -1, so getChildAt gets an index out of range
                // and returns null, and row stays null; header and footer views are not
                // SwipeMenuLayouts and give null too.
                int position = pointToPosition((int) downX, (int) downY);
                View child = getChildAt(position - getFirstVisiblePosition());
                SwipeMenuLayout row = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                if (touchRow != null && touchRow != row && touchRow.getOffset() > 0) {
                    // A touch elsewhere only closes the open row.
                    setOpen(touchRow, false);
                    touchRow = null;
                    closing = true;
                    // Taking the whole gesture keeps the tap from reaching the row or the
                    // item-click handling; onTouchEvent then swallows the rest because closing is
                    // set.
                    return true;
                }
                touchRow = row;
                downOffset = row == null ? 0 : row.getOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepting here sends a cancel to the child that had the down, so a press on
                // the row or a button is dropped once a swipe begins.
                if (startSwipe(ev)) return true;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Whether the finger has moved sideways enough to slide the row under it. */
    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // Needs a row, a sideways move past the slop and more sideways than vertical travel, so
        // vertical moves still scroll the list. The callers stop calling this once it returns
        // true, so onSwipeStart fires once per swipe.
        if (touchRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            swiping = true;
            if (onSwipeListener != null) onSwipeListener.onSwipeStart(touchRow.position);
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The rest of a gesture whose down closed an open row is consumed and does nothing.
        if (closing) return true;
        // Rows that take no touches leave the moves to this view without asking the intercept.
        if (!swiping) {
            if (!(ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev))) {
                return super.onTouchEvent(ev);
            }
            // The ListView had begun handling this gesture as a press or a scroll; a cancel ends
            // that before the row takes over.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A move to the left grows the offset: from closed, a move 60 pixels left gives 0
                // - (-60) = 60, which setOffset then clamps to the menu width.
                touchRow.setOffset(downOffset - (int) (ev.getX() - downX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // A row past half its menu stays open: with a 180-pixel menu an offset of 91 opens
                // it and 90 closes it.
                boolean open = touchRow.getOffset() > touchRow.getMenuWidth() / 2;
                // Going back to the start offset first lets setOpen compare against the state
                // before the drag, so onMenuOpen or onMenuClose fires only when the state really
                // changed.
                touchRow.setOffset(downOffset);
                setOpen(touchRow, open);
                if (onSwipeListener != null) onSwipeListener.onSwipeEnd(touchRow.position);
                break;
        }
        return true;
    }

    /** Wraps each of the adapter's views in a row that carries a menu. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                View content = adapter.getView(position, row.getContentView(), parent);
                if (content != row.getContentView()) row.setContentView(content);
                // A recycled row may have been left open at an earlier position, so it is closed;
                // it keeps the menu built when it was first made.
                row.setOffset(0);
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                // Only new rows call the creator, so each row's menu is built once.
                if (menuCreator != null) menuCreator.create(menu);
                row = new SwipeMenuLayout(adapter.getView(position, null, parent), menu,
                        new SwipeMenuLayout.OnItemClick() {
                            @Override
                            public void onItemClick(SwipeMenuLayout row, int index) {
                                boolean keepOpen = onMenuItemClickListener != null
                                        && onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
                                // The row stays open only when a listener returns true; with no
                                // listener it closes.
                                if (!keepOpen) setOpen(row, false);
                            }
                        });
            }
            // Set on every bind, new or recycled, so the listeners get the row's current position.
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged, so the ListView hands a recycled row only to a
            // position whose content has the same type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
