/*
 * Reads and writes launcher settings through Prefs against the application context from
 * AppContext, one key per setting. Each getter returns a fixed default until a value has been
 * stored under its key. The shared instance holds no state of its own, so every call reads the
 * stored value anew, and a setter's value is seen by the next getter call.
 */
package com.bp.engine.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.bp.core.base.app.AppContext;
import com.bp.launcher.util.MinibarItems;
import com.quanotra.util.Prefs;

import java.util.ArrayList;

/**
 * The launcher's saved preferences (look, home page, first launch, minibar, weather location),
 * kept in the app's preferences file.
 */
public class LauncherPrefs {
    private static final LauncherPrefs instance = new LauncherPrefs();

    public static LauncherPrefs getInstance() {
        return instance;
    }

    private static Context context() {
        // Looked up on every call rather than kept in a field.
        return AppContext.get();
    }

    public boolean isFirstLaunch() {
        // True until setFirstLaunch(false) has been stored.
        return Prefs.getBoolean(context(), "launcher_first_launch", true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        Prefs.putBoolean(context(), "launcher_first_launch", firstLaunch);
    }

    /** Whether the desktop and dock have had their first-launch apps placed. */
    public boolean isDesktopFilled() {
        return Prefs.getBoolean(context(), "launcher_desktop_filled", false);
    }

    public void setDesktopFilled(boolean filled) {
        Prefs.putBoolean(context(), "launcher_desktop_filled", filled);
    }

    public int getHomePage() {
        // Page 0 until setHomePage stores another.
        return Prefs.getInt(context(), "launcher_home_page", 0);
    }

    public void setHomePage(int page) {
        Prefs.putInt(context(), "launcher_home_page", page);
    }

    /** The state the desktop option view opens in. */
    public int getOptionState() {
        return Prefs.getInt(context(), "launcher_option_state", 0);
    }

    public boolean isPackageCollectionEnabled() {
        return Prefs.getBoolean(context(), "launcher_package_collection", false);
    }

    public boolean isIndicatorVisible() {
        return Prefs.getBoolean(context(), "launcher_indicator_visible", true);
    }

    public boolean isDockVisible() {
        return Prefs.getBoolean(context(), "launcher_dock_visible", true);
    }

    public boolean isNavigationBarVisible() {
        return Prefs.getBoolean(context(), "launcher_navigation_visible", true);
    }

    public boolean isFullscreen() {
        return Prefs.getBoolean(context(), "launcher_fullscreen", false);
    }

    public boolean isDesktopLocked() {
        return Prefs.getBoolean(context(), "launcher_desktop_locked", false);
    }

    public int getDesktopBackgroundColor() {
        // Defaults to Color.TRANSPARENT until a colour is stored under this key.
        return Prefs.getInt(context(), "launcher_desktop_color", Color.TRANSPARENT);
    }

    public int getDockBackgroundColor() {
        return Prefs.getInt(context(), "launcher_dock_color", Color.TRANSPARENT);
    }

    public int getSystemBarColor() {
        return Prefs.getInt(context(), "launcher_system_bar_color", Color.TRANSPARENT);
    }

    /** The most lines an icon's label may take. */
    public int getLabelConfig() {
        return Prefs.getInt(context(), "launcher_label_lines", 1);
    }

    /** Icon size in dp. */
    public int getIconSize() {
        return Prefs.getInt(context(), "launcher_icon_size", 52);
    }

    /** Animation durations are this times 20 ms. */
    public int getAnimationSpeed() {
        // The default 15 gives 15 × 20 = 300 ms per animation.
        return Prefs.getInt(context(), "launcher_animation_speed", 15);
    }

    public void setGameUrl(String url) {
        Prefs.putString(context(), "launcher_game_url", url);
    }

    public String getGameUrl() {
        // The empty default is what GameRepository takes as no game page stored.
        return Prefs.getString(context(), "launcher_game_url", "");
    }

    public void setDefaultLauncherClicked(boolean clicked) {
        Prefs.putBoolean(context(), "launcher_default_clicked", clicked);
    }

    public boolean isLauncherThemeEnabled() {
        return Prefs.getBoolean(context(), "launcher_theme_enabled", false);
    }

    public long getLocationUpdateTime() {
        // 0 until setLocationUpdateTime has stored a time.
        return Prefs.getLong(context(), "launcher_location_time", 0L);
    }

    public void setLocationUpdateTime(long time) {
        Prefs.putLong(context(), "launcher_location_time", time);
    }

    public void setCity(String city) {
        Prefs.putString(context(), "launcher_city", city);
    }

    public boolean isMinibarEnabled() {
        return Prefs.getBoolean(context(), "launcher_minibar_enabled", true);
    }

    public void setMinibarEnabled(boolean enabled) {
        Prefs.putBoolean(context(), "launcher_minibar_enabled", enabled);
    }

    /** The enabled minibar entries in their saved order; all entries until a list is saved. */
    public ArrayList<MinibarItems.MinibarItem> getMinibarItems() {
        ArrayList<MinibarItems.MinibarItem> items = new ArrayList<>();
        // A null default tells a never-saved list apart from a saved one.
        String saved = Prefs.getString(context(), "launcher_minibar_items", null);
        if (saved == null) {
            // Copies into a new list, so changes the caller makes do not reach
            // MinibarItems.allItems.
            items.addAll(MinibarItems.allItems);
            return items;
        }
        // The outer loop runs over the saved ids, so the result follows the saved order: saved
        // "2,0" yields the entry whose id prints as 2, then the one whose id prints as 0. Ids with
        // no matching entry are dropped, and an id saved twice adds its entry twice.
        for (String id : TextUtils.split(saved, ",")) {
            for (MinibarItems.MinibarItem item : MinibarItems.allItems) {
                // Ids are compared as strings through toString, the same form setMinibarItems
                // joins and stores.
                if (item.id.toString().equals(id)) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    public void setMinibarItems(ArrayList<String> ids) {
        // Ids are joined with commas and split on commas when read, so an id containing a comma
        // would come back as several ids.
        Prefs.putString(context(), "launcher_minibar_items", TextUtils.join(",", ids));
    }
}
