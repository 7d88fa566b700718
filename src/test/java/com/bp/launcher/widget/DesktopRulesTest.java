/*
 * Exercises the desktop's layout rules without a launcher screen: the cell search of a
 * CellContainer, merging of dropped items by ItemActions.mergeItems, and AppUpdateReceiver's
 * removal of uninstalled apps from the item repository. place() puts a view of the given span at a
 * cell, and app() builds an app item whose package, label and activity derive from one name.
 */
package com.bp.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;

import com.bp.core.common.ItemActions;
import com.bp.core.common.ItemLocation;
import com.bp.core.settings.AppSettings;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;
import com.bp.launcher.receivers.AppUpdateReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the desktop's pages and items rest on. */
@RunWith(RobolectricTestRunner.class)
public class DesktopRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private View place(CellContainer page, int x, int y, int spanX, int spanY) {
        View view = new View(context);
        // The first two arguments are zero; the cell position and span follow in x, y, spanX,
        // spanY order.
        view.setLayoutParams(new CellContainer.LayoutParams(0, 0, x, y, spanX, spanY));
        page.addCell(view);
        return view;
    }

    private Item app(String packageName) {
        // Label and package share the name, and the activity is that name plus ".Main".
        return Item.newAppItem(new App(packageName, packageName, packageName + ".Main", null));
    }

    @Test
    public void freeCellSearchSkipsCoveredCellsRowByRowAndFailsWhenNothingFits() {
        CellContainer page = new CellContainer(context);
        // Four columns and two rows, eight cells in all.
        page.setGridSize(4, 2);
        View wide = place(page, 0, 0, 3, 1);
        // The three-wide view covers columns 0 to 2 of row 0, leaving (3,0) as the only free cell
        // in that row.
        assertEquals(new Point(3, 0), page.findFreeSpace(1, 1));
        // Two cells side by side fit nowhere in row 0, so the search moves on to row 1 and finds
        // column 0.
        assertEquals(new Point(0, 1), page.findFreeSpace(2, 1));
        assertSame(wide, page.coordinateToChildView(new Point(2, 0)));

        place(page, 1, 1, 1, 1);
        // With (1,1) now covered, the first 2×1 gap in row 1 starts at column 2.
        assertEquals(new Point(2, 1), page.findFreeSpace(2, 1));
        assertNull(page.findFreeSpace(3, 1));
        // Three rows tall cannot fit in a two-row grid.
        assertNull(page.findFreeSpace(1, 3));
    }

    @Test
    public void anAppDroppedOnAnAppMakesAFolderInItsPlaceAndOnAFolderJoinsIt() {
        Item target = app("com.example.a");
        target._x = 2;
        target._y = 3;
        target._location = ItemLocation.Desktop;
        Item folder = ItemActions.mergeItems(target, app("com.example.b"));
        assertEquals(Item.Type.GROUP, folder.getType());
        // The folder takes the target's cell (2,3).
        assertEquals(new Point(2, 3), new Point(folder._x, folder._y));
        assertEquals(2, folder.getGroupItems().size());

        // Dropping onto a folder adds to that same folder instead of making a new one.
        assertSame(folder, ItemActions.mergeItems(folder, app("com.example.c")));
        assertEquals(3, folder.getGroupItems().size());
        // A widget is no merge target, so no result comes back.
        assertNull(ItemActions.mergeItems(Item.newWidgetItem(7), app("com.example.d")));
    }

    @Test
    public void aRemovedAppLeavesTheDesktopAndDockButAnUpdatedOneStays() {
        Item removed = app("com.example.gone");
        Item updated = app("com.example.kept");
        AppSettings.getItemRepository().saveItem(removed, 0, ItemLocation.Dock);
        AppSettings.getItemRepository().saveItem(updated, 0, ItemLocation.Desktop);

        new AppUpdateReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:com.example.kept")).putExtra(Intent.EXTRA_REPLACING, true));
        new AppUpdateReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:com.example.gone")));

        assertTrue(AppSettings.getItemRepository().getItems(ItemLocation.Dock).isEmpty());
        assertEquals(updated, AppSettings.getItemRepository().getItems(ItemLocation.Desktop).get(0));
    }
}
