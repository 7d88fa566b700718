package com.bp.core.common;

import android.content.ClipData;
import android.view.View;

import com.bp.launcher.model.Item;
import com.bp.launcher.viewutils.DragStateListener;

/**
 * Item moves: starting an item's drag (the desktop and dock take the drop) and making a folder
 * when an app is dropped on another app.
 */
public class ItemActions {

    /** What a drag carries as its local state. */
    public static class DragState {
        public final Item item;
        public final ItemSource source;
        public final DragStateListener listener;

        public DragState(Item item, ItemSource source, DragStateListener listener) {
            this.item = item;
            this.source = source;
            this.listener = listener;
        }
    }

    /** Starts dragging the item's view; the listener is told the item now and the end later. */
    public static void startItemDrag(View view, Item item, ItemSource source, DragStateListener listener) {
        if (listener != null) {
            listener.setDragItem(item, view);
        }
        view.startDragAndDrop(ClipData.newPlainText("item", String.valueOf(item.getId())),
                new View.DragShadowBuilder(view), new DragState(item, source, listener), 0);
    }

    /**
     * The item that stands where dropped was dropped on target: target itself with dropped added
     * when target is a folder, else a new folder in target's place holding both; null when the two
     * can't share a cell.
     */
    public static Item mergeItems(Item target, Item dropped) {
        if (dropped.getType() != Item.Type.APP || target.getType() == Item.Type.WIDGET || target.equals(dropped)) {
            return null;
        }
        if (target.getType() == Item.Type.GROUP) {
            target.getGroupItems().add(dropped);
            return target;
        }
        Item group = new Item(Item.Type.GROUP);
        group._x = target._x;
        group._y = target._y;
        group._page = target._page;
        group._location = target._location;
        group.getGroupItems().add(target);
        group.getGroupItems().add(dropped);
        return group;
    }
}
