/*
 * Adds spacing only between grid cells, never on the outer edges: a left gap before every column
 * but the first, and a top gap above every row but the first.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotra.util.DensityUtil;

/**
 * Gaps of the given dp between the columns and the rows of a grid.
 */
public class NotifyGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;

    public NotifyGridItemDecoration(Context context, int horizontalDp, int verticalDp) {
        horizontal = DensityUtil.dpToPx(context, horizontalDp);
        vertical = DensityUtil.dpToPx(context, verticalDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int span = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        // The column is pos % span. For example, with span 3, pos 4 is column 1 of row 1 and gets
        // both gaps. Without a GridLayoutManager the span is 1, which gives only top gaps. A
        // position of -1 gets no gaps.
        if (pos % span > 0) {
            outRect.left = horizontal;
        }
        if (pos >= span) {
            outRect.top = vertical;
        }
    }
}
