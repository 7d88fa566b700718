package com.bp.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Page snapping for the gallery: a forward fling of a drag that started on the last page reports
 * onLastPage.
 */
public class PageSnapHelper extends SnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        int count = layoutManager.getItemCount();
        if (velocityX > 0 && count > 0 && dragStartPosition == count - 1 && listener != null) {
            listener.onLastPage();
        }
        return target;
    }
}
