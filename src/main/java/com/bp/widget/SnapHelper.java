package com.bp.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list one page at a time and reports paging to its listener: a drag starting
 * (onPageScroll), the page it came to rest on (onPageSelect) and an attempt to page past the last
 * one (onLastPage, reported by the subclass that detects it).
 */
public abstract class SnapHelper extends PagerSnapHelper {

    public interface PageChangeListener {
        void onLastPage();

        void onPageScroll();

        void onPageSelect(int position);
    }

    protected PageChangeListener listener;
    /** The page the last drag started on. */
    protected int dragStartPosition = RecyclerView.NO_POSITION;

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (listener == null) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    View start = findSnapView(rv.getLayoutManager());
                    dragStartPosition = start == null ? RecyclerView.NO_POSITION : rv.getLayoutManager().getPosition(start);
                    listener.onPageScroll();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    // still idle after the snap's own listener ran: the list has come to rest
                    RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                    View view = layoutManager == null ? null : findSnapView(layoutManager);
                    if (view != null) {
                        listener.onPageSelect(layoutManager.getPosition(view));
                    }
                }
            }
        });
    }
}
