/*
 * Holds a fixed table of the minibar's entries, each pairing an Action value with display text, a
 * summary and an icon.
 */
package com.bp.launcher.util;

import java.util.Arrays;
import java.util.List;

/**
 * The entries the launcher's minibar can show; LauncherPrefs keeps which are enabled, by id, and
 * in what order.
 */
public class MinibarItems {

    public enum Action {
        APPS, SEARCH, THEMES, WIDGETS
    }

    public static class MinibarItem {
        public final Action id;
        public final String title;
        public final String summary;
        /**
         * A drawable resource id from the Android framework's own resources.
         */
        public final int icon;

        public MinibarItem(Action id, String title, String summary, int icon) {
            this.id = id;
            this.title = title;
            this.summary = summary;
            this.icon = icon;
        }
    }

    /**
     * A fixed-size list from Arrays.asList: entries can be replaced, but adding or removing one
     * throws UnsupportedOperationException. Its order matches the declaration order of the Action
     * values.
     */
    public static final List<MinibarItem> allItems = Arrays.asList(
            new MinibarItem(Action.APPS, "All apps", "Open the app drawer", android.R.drawable.ic_menu_agenda),
            new MinibarItem(Action.SEARCH, "Search", "Search apps and themes", android.R.drawable.ic_menu_search),
            new MinibarItem(Action.THEMES, "Themes", "Browse launcher themes", android.R.drawable.ic_menu_gallery),
            new MinibarItem(Action.WIDGETS, "Widgets", "Add a widget to the desktop", android.R.drawable.ic_menu_add));
}
