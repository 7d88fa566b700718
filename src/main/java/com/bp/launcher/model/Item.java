package com.bp.launcher.model;

import android.content.Intent;

import com.bp.core.common.ItemLocation;
import com.bp.engine.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A home-screen item: an app, a widget or a group (folder) of items. It covers _spanX by _spanY
 * cells from cell _x, _y of desktop page _page, or slot _x of the dock. Items are equal when their
 * ids are, so a copy read back from ItemRepository matches the item on screen.
 */
public class Item {
    private static final Random random = new Random();

    public int _id;
    public Type _type;
    public String _label = "";
    /** The launch intent of an app item. */
    public Intent _intent;
    public int _x;
    public int _y;
    public int _spanX = 1;
    public int _spanY = 1;
    public int _page;
    public ItemLocation _location;
    /** The app widget id of a widget item. */
    public int _widgetValue;
    public List<Item> _items = new ArrayList<>();

    public enum Type {
        APP, WIDGET, GROUP
    }

    public Item(Type type) {
        _id = random.nextInt();
        _type = type;
    }

    public static Item newAppItem(App app) {
        Item item = new Item(Type.APP);
        item._label = app.getLabel();
        item._intent = ScreenUtil.getLaunchIntent(app);
        return item;
    }

    public static Item newWidgetItem(int widgetId) {
        Item item = new Item(Type.WIDGET);
        item._widgetValue = widgetId;
        return item;
    }

    public int getId() {
        return _id;
    }

    public Type getType() {
        return _type;
    }

    public int getPage() {
        return _page;
    }

    public int getWidgetValue() {
        return _widgetValue;
    }

    /** The folder's members, in order; changes to this list are kept by ItemRepository.saveItem. */
    public List<Item> getGroupItems() {
        return _items;
    }

    public int getX() {
        return _x;
    }

    public int getY() {
        return _y;
    }

    public void setX(int x) {
        _x = x;
    }

    public void setY(int y) {
        _y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Item && ((Item) o)._id == _id;
    }

    @Override
    public int hashCode() {
        return _id;
    }
}
