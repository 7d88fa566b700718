/*
 * Every cell gets space below it. A cell narrower than a full row also gets left and right insets
 * that total the same in every column, so all columns keep equal width. Only a GridLayoutManager
 * with grid layout params gets side insets; any other manager gets just the bottom space.
 */
package com.bp.widget.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of a grid of spanCount columns: space pixels between columns and below each
 * row. A cell spanning the whole row gets no side spacing.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;

    public GridDividerItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.bottom = space;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        int spans = ((GridLayoutManager) manager).getSpanCount();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.getSpanSize() >= spans) {
            return;
        }
        // Maps the span index to one of spanCount columns. With spanCount 3, space 30 and 3 spans:
        // column 0 gets 0 and 20, column 1 gets 10 and 10, column 2 gets 20 and 0.
        int column = params.getSpanIndex() * spanCount / spans;
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
    }
}
