// Stands in for the refresh layout of com.qbw.customview, which no registry serves: wraps one
// scrolling child; pulling it down past a header asks the CallBack to refresh, and reaching its end
// (by pulling up, or by scrolling when autoLoadMore is on) asks it to load more. The screens end
// both with the stop calls, telling whether more data is left.
package com.qbw.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Turns touch and scroll events into refresh and load-more requests, with the refreshing,
 * loadingMore and noMoreData flags deciding which may start. A downward drag at the top of the
 * scroll target is intercepted and moves the header and content together; letting go past one
 * header height calls startRefresh, which holds the header open until stopRefresh. An upward drag
 * at the end or, with autoLoadMore, a scroll to the end calls startLoadMore, which shows the
 * footer by giving the content a bottom margin until stopLoadMore. Until init runs, the null
 * CallBack turns both gestures off.
 */
public class RefreshLoadMoreLayout extends FrameLayout {

    public interface CallBack {
        void onRefresh();

        void onLoadMore();
    }

    public static class Config {
        final CallBack callBack;
        boolean canRefresh = true;
        boolean canLoadMore = true;
        boolean autoLoadMore;

        public Config(CallBack callBack) {
            this.callBack = callBack;
        }

        public Config canRefresh(boolean canRefresh) {
            this.canRefresh = canRefresh;
            return this;
        }

        public Config canLoadMore(boolean canLoadMore) {
            this.canLoadMore = canLoadMore;
            return this;
        }

        public Config autoLoadMore() {
            this.autoLoadMore = true;
            return this;
        }
    }

    private CallBack callBack;
    private boolean canRefresh = true, canLoadMore = true, autoLoadMore;
    private boolean refreshing, loadingMore, noMoreData, dragging;
    /** Auto load fires once per arrival at the end; leaving the end arms it again. */
    private boolean autoArmed = true;
    private TextView header, footer;
    private final int barHeight, touchSlop;
    private float downY;
    private int pull;

    private final ViewTreeObserver.OnScrollChangedListener scrollListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    View target = getScrollTarget();
                    if (target == null) return;
                    if (target.canScrollVertically(1)) {
                        autoArmed = true;
                    } else if (autoLoadMore && autoArmed && target.canScrollVertically(-1)) {
                        autoArmed = false;
                        startLoadMore();
                    }
                }
            };

    public RefreshLoadMoreLayout(Context context) {
        this(context, null);
    }

    public RefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (48 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void init(Config config) {
        callBack = config.callBack;
        canRefresh = config.canRefresh;
        canLoadMore = config.canLoadMore;
        autoLoadMore = config.autoLoadMore;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = bar(Gravity.TOP);
        footer = bar(Gravity.BOTTOM);
        footer.setVisibility(GONE);
        setPull(0);
    }

    private TextView bar(int gravity) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(0xff888888);
        bar.setTextSize(13);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, gravity));
        return bar;
    }

    /** The child the layout wraps, besides its own header and footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    /** The view whose scroll position decides whether a pull refreshes or loads more. */
    protected View getScrollTarget() {
        return content();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getScrollTarget();
        if (callBack == null || target == null || refreshing || loadingMore) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canRefresh && !target.canScrollVertically(-1)) {
                    dragging = true;
                    downY = ev.getY();
                    return true;
                }
                if (dy < -touchSlop && !target.canScrollVertically(1)) {
                    startLoadMore();
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, at most two header heights.
                setPull((int) Math.max(0, Math.min(2 * barHeight, (ev.getY() - downY) / 2)));
                header.setText(pull >= barHeight ? "释放立即刷新" : "下拉刷新");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pull >= barHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else {
                    setPull(0);
                }
                break;
        }
        return true;
    }

    private void setPull(int px) {
        pull = px;
        header.setTranslationY(px - barHeight);
        View content = content();
        if (content != null) content.setTranslationY(px);
    }

    private void startRefresh() {
        refreshing = true;
        noMoreData = false;
        showFooter(null);
        setPull(barHeight);
        header.setText("正在刷新...");
        callBack.onRefresh();
    }

    private void startLoadMore() {
        if (callBack == null || !canLoadMore || noMoreData || loadingMore || refreshing) return;
        loadingMore = true;
        showFooter("正在加载...");
        callBack.onLoadMore();
    }

    /** Shows the footer with the text below the content, or hides it for null. */
    private void showFooter(String text) {
        footer.setText(text);
        footer.setVisibility(text == null ? GONE : VISIBLE);
        View content = content();
        if (content != null) {
            ((LayoutParams) content.getLayoutParams()).bottomMargin = text == null ? 0 : barHeight;
            content.requestLayout();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        setPull(0);
    }

    public void stopRefreshNoMoreData(boolean noMoreData) {
        stopRefresh();
        this.noMoreData = noMoreData;
    }

    public void stopLoadMore() {
        loadingMore = false;
        showFooter(noMoreData ? "没有更多了" : null);
    }

    public void stopLoadMoreNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        stopLoadMore();
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    /** Turning load-more on also forgets an earlier "no more data". */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        if (canLoadMore && noMoreData) {
            noMoreData = false;
            if (!loadingMore) showFooter(null);
        }
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }
}
