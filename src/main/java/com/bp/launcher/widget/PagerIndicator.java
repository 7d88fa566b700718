package com.bp.launcher.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bp.engine.util.ScreenUtil;

/**
 * A row of dots, one a page of its pager plus the extra pages in front of it (the home screen's
 * left page); the current page's dot is solid. Mode 0 is the only look.
 */
public class PagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int mode;
    private int extraPageNum;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public PagerIndicator(Context context) {
        super(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setExtraPageNum(int extraPageNum) {
        this.extraPageNum = extraPageNum;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        if (pager.getAdapter() != null) {
            pager.getAdapter().registerDataSetObserver(observer);
        }
        invalidate();
    }

    /** Dots drawn: the pager's pages and the extra ones. */
    public int getDotCount() {
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount() + extraPageNum;
    }

    /** The solid dot: the pager's page behind the extra ones. */
    public int getCurrentDot() {
        return pager == null ? 0 : pager.getCurrentItem() + extraPageNum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getDotCount();
        if (count <= 1) {
            return;
        }
        float radius = ScreenUtil.dpToPx(3);
        float gap = ScreenUtil.dpToPx(12);
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == getCurrentDot() ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(start + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
