// Part of the stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves:
// the wheel of one column. Five rows show; dragging turns the wheel, a tap on a row brings it to the
// middle, and the middle row is the selection.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the middle row between two divider lines and one extra row past each edge, so rows that
 * are partly scrolled still show. offset is the drag distance in pixels from the selected row. A
 * drag moves the selection one row each time offset passes half a row, and it stops at the ends
 * unless cyclic. A tap within touch slop selects the row under the finger. There is no fling or
 * settling animation: the wheel snaps to its row on release and reports the selection each time,
 * changed or not.
 */
final class WheelView extends View {

    interface OnSelectedListener {
        void onSelected(WheelView wheel, int index);
    }

    private static final int ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private List<String> items = new ArrayList<>();
    private int selected;
    private float offset, downY, lastY;
    boolean cyclic, centerLabel = true;
    String label;
    int colorCenter = 0xff2a2a2a, colorOut = 0xffa8a8a8, dividerColor = 0xffd5d5d5;
    OnSelectedListener listener;

    WheelView(Context context, float textSizeSp) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                getResources().getDisplayMetrics()));
    }

    void setItems(List<String> items, int selected) {
        this.items = items;
        this.selected = Math.max(0, Math.min(selected, items.size() - 1));
        offset = 0;
        invalidate();
    }

    int getSelected() {
        return selected;
    }

    private float rowHeight() {
        return paint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (rowHeight() * ROWS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = rowHeight(), cy = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, paint);
        canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, paint);
        for (int i = -ROWS / 2 - 1; i <= ROWS / 2 + 1; i++) {
            int index = index(selected + i);
            if (index < 0) continue;
            float y = cy + i * h - offset;
            boolean center = Math.abs(y - cy) < h / 2;
            String text = items.get(index);
            if (label != null && (center || !centerLabel)) text += label;
            paint.setColor(center ? colorCenter : colorOut);
            canvas.drawText(text, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    /** The item at a row, wrapped round when cyclic, or -1 past the ends. */
    private int index(int row) {
        int n = items.size();
        if (n == 0) return -1;
        if (cyclic) return ((row % n) + n) % n;
        return row < 0 || row >= n ? -1 : row;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float h = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                // Every half row of travel moves the selection by one.
                while (offset > h / 2 && index(selected + 1) >= 0) {
                    selected = index(selected + 1);
                    offset -= h;
                }
                while (offset < -h / 2 && index(selected - 1) >= 0) {
                    selected = index(selected - 1);
                    offset += h;
                }
                if (index(selected + 1) < 0) offset = Math.min(offset, 0);
                if (index(selected - 1) < 0) offset = Math.max(offset, 0);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    int row = index(selected + Math.round((event.getY() - getHeight() / 2f) / h));
                    if (row >= 0) selected = row;
                }
                offset = 0;
                invalidate();
                if (listener != null) listener.onSelected(this, selected);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
