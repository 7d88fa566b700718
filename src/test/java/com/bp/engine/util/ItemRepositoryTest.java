/*
 * Saves Items through an ItemRepository on the test application and reads them back by id or by
 * item, checking that type, widget value, page, location, position, span and intent survive and
 * that deleting one item leaves the others. appItem stores each app on desktop page 0 first, so it
 * exists in the store before it is moved or put into a folder. The second test covers folders:
 * members are hidden so that only the folder is listed, a member taken out is dropped when the
 * folder is saved again, and deleting a folder keeps a last member that was made visible but
 * removes members still inside it.
 */
package com.bp.engine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Intent;

import com.bp.core.common.ItemLocation;
import com.bp.core.common.ItemVisibility;
import com.bp.launcher.model.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** Placing, reading back and removing desktop items and folders through the item store. */
@RunWith(RobolectricTestRunner.class)
public class ItemRepositoryTest {
    private ItemRepository repository;

    @Before
    public void setUp() {
        repository = new ItemRepository(RuntimeEnvironment.getApplication());
    }

    private Item appItem(String label) {
        Item item = new Item(Item.Type.APP);
        item._label = label;
        item._intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("pkg." + label, "pkg." + label + ".Main"));
        // Saving here gives the item its stored identity, which the later saves and lookups in
        // both tests depend on.
        repository.saveItem(item, 0, ItemLocation.Desktop);
        return item;
    }

    @Test
    public void placedItemsReadBackWhereTheyWereSavedUntilDeleted() {
        Item widget = Item.newWidgetItem(42);
        widget._spanX = 3;
        widget._spanY = 2;
        widget._x = 1;
        widget._y = 4;
        // The page argument passed to saveItem is what getPage reads back: 2 here.
        repository.saveItem(widget, 2, ItemLocation.Desktop);
        Item app = appItem("mail");
        app._x = 3;
        // Saving the same app again moves it to the Dock at its new x; the stored copy reflects
        // the last save.
        repository.saveItem(app, 0, ItemLocation.Dock);

        Item storedWidget = repository.findItemById(widget.getId());
        assertEquals(Item.Type.WIDGET, storedWidget.getType());
        assertEquals(42, storedWidget.getWidgetValue());
        assertEquals(2, storedWidget.getPage());
        assertEquals(ItemLocation.Desktop, storedWidget._location);
        // The order is x, y, spanX, spanY: 1, 4, 3, 2 as set above.
        assertEquals(Arrays.asList(1, 4, 3, 2), Arrays.asList(storedWidget._x, storedWidget._y, storedWidget._spanX, storedWidget._spanY));
        Item storedApp = repository.findItem(app);
        assertEquals(ItemLocation.Dock, storedApp._location);
        assertEquals(3, storedApp.getX());
        assertEquals(new ComponentName("pkg.mail", "pkg.mail.Main"), storedApp._intent.getComponent());

        // Only the deleted widget disappears; the app saved alongside it is still found.
        repository.deleteItem(widget, true);
        assertNull(repository.findItem(widget));
        assertNotNull(repository.findItem(app));
    }

    @Test
    public void foldersKeepTheirMembersAndTakeOnlyHiddenOnesAlongWhenDeleted() {
        Item mail = appItem("mail");
        Item maps = appItem("maps");
        Item folder = new Item(Item.Type.GROUP);
        folder._label = "Tools";
        folder.getGroupItems().addAll(Arrays.asList(mail, maps));
        repository.setItemVisibility(mail, ItemVisibility.Hidden);
        // Both members are hidden before the folder is saved, which is why getItems lists the
        // folder alone.
        repository.setItemVisibility(maps, ItemVisibility.Hidden);
        repository.saveItem(folder, 1, ItemLocation.Desktop);

        // Only visible folders are listed, with their members in order.
        assertEquals(Collections.singletonList(folder), repository.getItems());
        assertEquals(Arrays.asList(mail, maps), repository.getItems().get(0).getGroupItems());

        // A member taken out is shown again and the saved folder no longer holds it.
        folder.getGroupItems().remove(mail);
        repository.setItemVisibility(mail, ItemVisibility.Visible);
        // The one-argument saveItem stores the folder again with its changed member list.
        repository.saveItem(folder);
        assertEquals(Collections.singletonList(maps), repository.findItem(folder).getGroupItems());

        // The folder collapses onto its last member: made visible first, that member survives.
        repository.setItemVisibility(maps, ItemVisibility.Visible);
        repository.deleteItem(folder, true);
        assertNull(repository.findItem(folder));
        assertNotNull(repository.findItem(maps));
        // mail was made visible when it left the folder, so it also survives the folder's
        // deletion.
        assertNotNull(repository.findItem(mail));
        assertEquals(0, repository.getItems().size());

        // Deleting a folder removes the members still inside it.
        Item other = new Item(Item.Type.GROUP);
        other.getGroupItems().add(mail);
        // mail is hidden again and sits inside the new folder, so deleting that folder takes it
        // along.
        repository.setItemVisibility(mail, ItemVisibility.Hidden);
        repository.saveItem(other);
        repository.deleteItem(other, true);
        assertNull(repository.findItem(mail));
    }
}
