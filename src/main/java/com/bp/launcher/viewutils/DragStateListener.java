package com.bp.launcher.viewutils;

import android.view.View;

import com.bp.launcher.model.Item;

/**
 * Told about an item drag it started: the dragged item and view, whether the item may drop at a
 * position of its own, and the end of the drag, with whether it was dropped.
 */
public interface DragStateListener {
    void setDragItem(Item item, View dragView);

    boolean canDrop(Item item, int position);

    void onDragEnd(boolean dropped);
}
