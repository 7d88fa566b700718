package com.bp.launcher.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bp.core.common.ItemActions;
import com.bp.core.common.ItemLocation;
import com.bp.core.settings.AppSettings;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.model.Item;
import com.bp.launcher.util.MinibarItems;

/**
 * The dock: one row of SIZE items under the desktop pages, kept in ItemRepository with their slot
 * as x, and the app drawer's entry in the cell after them.
 */
public class Dock extends CellContainer {
    public static final int SIZE = 4;
    private HomeActivity home;

    public Dock(Context context) {
        this(context, null);
    }

    public Dock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGridSize(SIZE + 1, 1);
        setOnDragListener(new OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (!(event.getLocalState() instanceof ItemActions.DragState)) {
                    return false;
                }
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    Item item = ((ItemActions.DragState) event.getLocalState()).item;
                    Point cell = touchPosToCoordinate(event.getX(), event.getY());
                    return item.getType() != Item.Type.WIDGET && cell.x < SIZE && Desktop.dropItem(home, Dock.this, 0, ItemLocation.Dock,
                            cell, item);
                }
                return true;
            }
        });
    }

    public void setHome(HomeActivity home) {
        this.home = home;
    }

    /** Shows the stored dock items and the app drawer's entry. */
    public void initDockItems() {
        removeAllViews();
        for (Item item : AppSettings.getItemRepository().getItems(ItemLocation.Dock)) {
            show(item);
        }
        View drawer = home.createMinibarEntry(MinibarItems.allItems.get(0), AppSettings.getPrefs().getIconSize());
        drawer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, SIZE, 0, 1, 1));
        addCell(drawer);
    }

    private void show(Item item) {
        View view = Desktop.createItemView(home, item);
        if (view != null) {
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, item._x, 0, 1, 1));
            addCell(view);
        }
    }

    /** Stores the item in slot x and shows it there. */
    public void addItem(Item item, int x, int y) {
        item._x = x;
        item._y = y;
        AppSettings.getItemRepository().saveItem(item, 0, ItemLocation.Dock);
        show(item);
    }

    public void removeItemView(View view, boolean animate) {
        detachItemView(view, animate);
    }

    /** Takes the view out of the dock; the repository is not touched. */
    public void detachItemView(View view, boolean animate) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
