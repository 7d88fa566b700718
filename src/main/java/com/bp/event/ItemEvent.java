package com.bp.event;

import com.bp.launcher.model.Item;

/**
 * Posted on the EventBus to place an item on the desktop page it names.
 */
public class ItemEvent {
    public Item item;

    public ItemEvent(Item item) {
        this.item = item;
    }
}
