/*
 * A grid that tells a listener when a finished tap lands on empty space between or around its
 * items. Every touch is still passed on to the normal RecyclerView handling.
 */
package com.bp.launcher.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A folder page's grid; a tap that lands on no item is reported as a touch outside the content.
 */
public class FolderContentRecycleView extends RecyclerView {

    private OnTouchOtherAreaListener onTouchOtherAreaListener;

    public FolderContentRecycleView(@NonNull Context context) {
        super(context);
    }

    public FolderContentRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchOtherAreaListener(OnTouchOtherAreaListener listener) {
        this.onTouchOtherAreaListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only a finger lift while the grid is not scrolling counts, so the end of a drag or fling
        // is not taken for a tap; findChildViewUnder returns null when no item is under the point.
        if (e.getAction() == MotionEvent.ACTION_UP && onTouchOtherAreaListener != null
                && getScrollState() == SCROLL_STATE_IDLE && findChildViewUnder(e.getX(), e.getY()) == null) {
            onTouchOtherAreaListener.onTouchOtherArea();
        }
        // The event still goes to super, so scrolling and item taps keep working.
        return super.onTouchEvent(e);
    }

    public interface OnTouchOtherAreaListener {
        void onTouchOtherArea();
    }
}
