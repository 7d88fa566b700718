package com.bp.module.themestore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The detail page's scroll view: it reports each scroll to a listener, can stop flings, and
 * rests at a default scroll position once its content is laid out.
 */
public class ScrollViewForStoreDetail extends ScrollView {
    private ScrollListener scrollListener;
    private boolean enableFling = true;
    private int defaultScrollY = -1;

    public ScrollViewForStoreDetail(Context context) {
        super(context);
    }

    public ScrollViewForStoreDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setEnableFling(boolean enableFling) {
        this.enableFling = enableFling;
    }

    /** Scrolls to y at the next layout. */
    public void setDefaultScrollY(int y) {
        defaultScrollY = y;
        requestLayout();
    }

    @Override
    public void fling(int velocityY) {
        if (enableFling) {
            super.fling(velocityY);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (defaultScrollY >= 0) {
            scrollTo(0, defaultScrollY);
            defaultScrollY = -1;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface ScrollListener {
        boolean onScrollChanged(ScrollViewForStoreDetail scrollView, int l, int t, int oldl, int oldt);
    }
}
