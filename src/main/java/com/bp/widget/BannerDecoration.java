package com.bp.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotra.util.DensityUtil;

/**
 * Equal space (in dp) on both sides of every page of a horizontal list.
 */
public class BannerDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public BannerDecoration(int dpSpacing) {
        spacing = DensityUtil.dpToPx(dpSpacing);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
