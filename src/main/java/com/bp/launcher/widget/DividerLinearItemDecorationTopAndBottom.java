/*
 * Puts a fixed 1 dp gap above and below every item, so neighbouring items end up 2 dp apart.
 */
package com.bp.launcher.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanotra.util.DensityUtil;

/** Spacing above and below every item of a vertical list. */
public class DividerLinearItemDecorationTopAndBottom extends RecyclerView.ItemDecoration {
    private final int space = DensityUtil.dpToPx(1);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;
        outRect.bottom = space;
    }
}
