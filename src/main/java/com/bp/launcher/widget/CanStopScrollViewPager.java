package com.bp.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The home screen's main pager. setScrollEnabled(false) stops swiping between its pages (while a
 * folder is open or an item is dragged) and true allows it again; while the desktop inside it is
 * past its first page, swipes go to the desktop.
 */
public class CanStopScrollViewPager extends ViewPager {
    private boolean scrollEnabled = true;
    private ViewPager subViewPager;

    public CanStopScrollViewPager(Context context) {
        super(context);
    }

    public CanStopScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void setSubViewPager(ViewPager subViewPager) {
        this.subViewPager = subViewPager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled || subViewPager != null && getCurrentItem() == getAdapterLast() && subViewPager.getCurrentItem() > 0) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    private int getAdapterLast() {
        return getAdapter() == null ? 0 : getAdapter().getCount() - 1;
    }
}
