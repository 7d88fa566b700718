package com.bp.launcher.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the given pixels below every item of a vertical list but the last.
 */
public class DividerHorizontal extends RecyclerView.ItemDecoration {
    private final int space;

    public DividerHorizontal(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (parent.getAdapter() != null && pos < parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}
