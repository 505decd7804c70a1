/*
 * Draws one dot for each page of the attached ViewPager and colours the current page's dot
 * differently, redrawing whenever a page is selected.
 */
package com.fendevik.module_old.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, with the current page's dot filled in.
 */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scaled by screen density in the constructor: a 3 dp radius and 8 dp between dots.
     */
    private final float radius, gap;
    private ViewPager viewPager;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Redraws only on page selection; a change in the adapter's page count shows at the next
        // draw.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing until a pager with an adapter has been set.
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        float step = 2 * radius + gap;
        // Centres the row, whose dots span count * step - gap. At density 2 (radius 6, gap 16,
        // step 28), three dots in 200 px land at 72, 100 and 128.
        float x = (getWidth() - count * step + gap) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? 0xff2f7de1 : 0xffcccccc);
            canvas.drawCircle(x + i * step, y, radius, paint);
        }
    }
}
