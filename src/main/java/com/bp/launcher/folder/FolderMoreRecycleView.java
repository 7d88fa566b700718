/*
 * A RecyclerView that reports, on each vertical scroll step, whether its content moved up or down.
 */
package com.bp.launcher.folder;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The "more" grid; tells its listener the direction of each vertical scroll.
 */
public class FolderMoreRecycleView extends RecyclerView {

    private OnScrollYListener onScrollYListener;

    public FolderMoreRecycleView(@NonNull Context context) {
        super(context);
    }

    public FolderMoreRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollYListener(OnScrollYListener listener) {
        this.onScrollYListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Steps with a dy of zero, such as purely horizontal ones, are not reported; a negative
        // dy, scrolling back toward the top, is reported as true.
        if (onScrollYListener != null && dy != 0) {
            onScrollYListener.onScrollYChanged(dy < 0);
        }
    }

    public interface OnScrollYListener {
        void onScrollYChanged(boolean scrolledUp);
    }
}
