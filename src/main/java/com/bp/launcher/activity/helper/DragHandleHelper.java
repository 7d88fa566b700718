package com.bp.launcher.activity.helper;

import android.view.DragEvent;
import android.view.View;

import com.bp.core.common.ItemActions;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.widget.Desktop;
import com.bp.launcher.widget.ItemOptionView;

/**
 * The strips at the desktop's left and right edges: an item dragged onto one turns the desktop a
 * page that way (past the last page, onto a new one), and the item's options close once it moves.
 */
public class DragHandleHelper {

    public void attach(final HomeActivity home, View leftHandle, View rightHandle, final ItemOptionView itemOptions) {
        leftHandle.setOnDragListener(new Handle(home, itemOptions, -1));
        rightHandle.setOnDragListener(new Handle(home, itemOptions, 1));
    }

    private static class Handle implements View.OnDragListener {
        private final HomeActivity home;
        private final ItemOptionView itemOptions;
        private final int direction;

        Handle(HomeActivity home, ItemOptionView itemOptions, int direction) {
            this.home = home;
            this.itemOptions = itemOptions;
            this.direction = direction;
        }

        @Override
        public boolean onDrag(View v, DragEvent event) {
            if (!(event.getLocalState() instanceof ItemActions.DragState)) {
                return false;
            }
            if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
                itemOptions.hideOptions();
                Desktop desktop = home.getDesktop();
                int page = desktop.getCurrentItem() + direction;
                if (page >= desktop.getPages().size()) {
                    desktop.addPage(true);
                } else if (page >= 0) {
                    desktop.setCurrentItem(page);
                }
            }
            return true;
        }
    }
}
