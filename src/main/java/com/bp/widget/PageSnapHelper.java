package com.bp.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Page snapping for the gallery: a forward fling on the last page reports onLastPage.
 */
public class PageSnapHelper extends SnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        int count = layoutManager.getItemCount();
        View current = findSnapView(layoutManager);
        if (velocityX > 0 && count > 0 && current != null && layoutManager.getPosition(current) == count - 1 && listener != null) {
            listener.onLastPage();
        }
        return target;
    }
}
