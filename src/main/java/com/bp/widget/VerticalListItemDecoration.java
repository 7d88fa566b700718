/*
 * Sets only outRect.bottom, the same pixel gap for each row. The dp value is converted to pixels
 * once, in the constructor.
 */
package com.bp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotra.util.DensityUtil;

/**
 * Space (in dp) below every row of a vertical list.
 */
public class VerticalListItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public VerticalListItemDecoration(Context context, int dpSpacing) {
        spacing = DensityUtil.dpToPx(context, dpSpacing);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The last row gets the gap as well.
        outRect.bottom = spacing;
    }
}
