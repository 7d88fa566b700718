/*
 * Stores home-screen items in one SQLite table and rebuilds Item objects from its rows. Every
 * write goes through save, which updates the row whose id matches the item and inserts a new row
 * only when none matched. Every read goes through query and read, which order rows by location,
 * page, y and x. Visibility is written on insert or through setItemVisibility, so a plain saveItem
 * keeps an existing row's visibility. Reading a folder looks each member up by id, so a member
 * shows in its folder only while it has a row of its own.
 */
package com.bp.engine.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.bp.core.common.ItemLocation;
import com.bp.core.common.ItemVisibility;
import com.bp.launcher.model.Item;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * The home-screen items in SQLite, one row an item: where it sits, what it starts and whether it
 * shows on its own. A folder's row lists its members' ids; the members have rows of their own and
 * are Hidden while inside it.
 */
public class ItemRepository extends SQLiteOpenHelper {
    private static final String TABLE = "items";

    public ItemRepository(Context context) {
        // The file name and schema version 1 go to SQLiteOpenHelper, which calls onCreate when the
        // database is first created.
        super(context, "launcher_items.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column data holds something different for each type (an intent URI, a widget value or
        // member ids), and visibility holds an ItemVisibility name as text; read turns both back
        // into fields.
        db.execSQL("create table " + TABLE + " (id integer primary key, type text, label text, data text,"
                + " x integer, y integer, span_x integer, span_y integer, page integer, location text, visibility text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the item where its fields place it; a new item is stored Visible. */
    public synchronized void saveItem(Item item) {
        // Passing false leaves the stored visibility of an existing row as it is; Visible is used
        // only when save ends up inserting.
        save(item, ItemVisibility.Visible, false);
    }

    public void saveItem(Item item, int page, ItemLocation location) {
        // Changes the caller's item object before saving, so the item in memory and its row agree
        // on page and location.
        item._page = page;
        item._location = location;
        saveItem(item);
    }

    public synchronized void setItemVisibility(Item item, ItemVisibility visibility) {
        // When the item has no row yet, this inserts it with the given visibility instead of
        // Visible.
        save(item, visibility, true);
    }

    /**
     * Deletes the item; with deleteSubItems, a folder also takes along the members still Hidden
     * in it.
     */
    public synchronized void deleteItem(Item item, boolean deleteSubItems) {
        SQLiteDatabase db = getWritableDatabase();
        // The item's own row goes first; the folder's member rows are removed one by one
        // afterwards.
        db.delete(TABLE, "id = ?", new String[]{String.valueOf(item._id)});
        if (deleteSubItems && item._type == Item.Type.GROUP) {
            for (Item member : item.getGroupItems()) {
                // Only members still stored Hidden are removed; a member whose row is Visible
                // survives.
                db.delete(TABLE, "id = ? and visibility = ?",
                        new String[]{String.valueOf(member._id), ItemVisibility.Hidden.name()});
            }
        }
    }

    /** The stored copy of the item, or null when it is not stored. */
    public Item findItem(Item item) {
        return findItemById(item._id);
    }

    public synchronized Item findItemById(int id) {
        // id is the primary key, so at most one row matches.
        List<Item> items = query("id = ?", new String[]{String.valueOf(id)});
        return items.isEmpty() ? null : items.get(0);
    }

    /** The Visible folders, each with its members, by place on the desktop and then the dock. */
    public synchronized List<Item> getItems() {
        // Returns whole folder items; read fills each one's members from their own rows.
        return query("type = ? and visibility = ?", new String[]{Item.Type.GROUP.name(), ItemVisibility.Visible.name()});
    }

    /** The Visible items on the desktop or in the dock, by page, row and column. */
    public synchronized List<Item> getItems(ItemLocation location) {
        return query("location = ? and visibility = ?", new String[]{location.name(), ItemVisibility.Visible.name()});
    }

    private void save(Item item, ItemVisibility visibility, boolean setVisibility) {
        ContentValues values = new ContentValues();
        values.put("type", item._type.name());
        values.put("label", item._label);
        values.put("x", item._x);
        values.put("y", item._y);
        values.put("span_x", item._spanX);
        values.put("span_y", item._spanY);
        values.put("page", item._page);
        // A null location is stored as SQL NULL and read back as null.
        values.put("location", item._location == null ? null : item._location.name());
        if (item._type == Item.Type.APP) {
            // toUri(0) turns the intent into a string that Intent.parseUri(data, 0) in read turns
            // back into an intent.
            values.put("data", item._intent == null ? null : item._intent.toUri(0));
        } else if (item._type == Item.Type.WIDGET) {
            values.put("data", String.valueOf(item._widgetValue));
        } else {
            // Any type other than APP and WIDGET is stored as a folder: members with ids 4 and 9
            // become "4,9", and a folder with no members becomes an empty string.
            List<String> ids = new ArrayList<>();
            for (Item member : item.getGroupItems()) {
                ids.add(String.valueOf(member._id));
            }
            values.put("data", TextUtils.join(",", ids));
        }
        if (setVisibility) {
            values.put("visibility", visibility.name());
        }
        SQLiteDatabase db = getWritableDatabase();
        // update returns how many rows changed; zero means no row has this id, so the row is
        // inserted under the item's id, always with a visibility, which an update only sets when
        // setVisibility is true.
        if (db.update(TABLE, values, "id = ?", new String[]{String.valueOf(item._id)}) == 0) {
            values.put("id", item._id);
            values.put("visibility", visibility.name());
            db.insert(TABLE, null, values);
        }
    }

    private List<Item> query(String selection, String[] args) {
        List<Item> items = new ArrayList<>();
        // Ordering by the location text, then page, y and x gives the page, row and column order
        // the getters describe.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, "location, page, y, x");
        try {
            while (cursor.moveToNext()) {
                items.add(read(cursor));
            }
        } finally {
            // Closing in finally frees the cursor even when read throws.
            cursor.close();
        }
        return items;
    }

    private Item read(Cursor cursor) {
        // valueOf throws for a stored type name that is not in Item.Type.
        Item item = new Item(Item.Type.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("type"))));
        item._id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        item._label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
        item._x = cursor.getInt(cursor.getColumnIndexOrThrow("x"));
        item._y = cursor.getInt(cursor.getColumnIndexOrThrow("y"));
        item._spanX = cursor.getInt(cursor.getColumnIndexOrThrow("span_x"));
        item._spanY = cursor.getInt(cursor.getColumnIndexOrThrow("span_y"));
        item._page = cursor.getInt(cursor.getColumnIndexOrThrow("page"));
        String location = cursor.getString(cursor.getColumnIndexOrThrow("location"));
        item._location = location == null ? null : ItemLocation.valueOf(location);
        String data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
        if (item._type == Item.Type.APP && data != null) {
            try {
                // A URI that does not parse is logged and leaves _intent unset.
                item._intent = Intent.parseUri(data, 0);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (item._type == Item.Type.WIDGET) {
            item._widgetValue = Integer.parseInt(data);
        } else if (item._type == Item.Type.GROUP && !TextUtils.isEmpty(data)) {
            for (String id : data.split(",")) {
                // findItemById takes this object's lock again on the same thread, which Java's
                // reentrant locks allow; ids with no row are skipped, so a deleted member drops
                // out of the folder.
                Item member = findItemById(Integer.parseInt(id));
                if (member != null) {
                    item.getGroupItems().add(member);
                }
            }
        }
        return item;
    }
}
