package com.bp.core.settings;

import android.content.Context;
import android.graphics.Color;

import com.bp.core.base.app.AppContext;
import com.bp.engine.util.AppLoader;
import com.bp.engine.util.ItemLauncher;
import com.bp.engine.util.ItemRepository;
import com.bp.engine.util.LauncherPrefs;
import com.quanotra.util.Prefs;

/**
 * The launcher's setup in one place: the app manager, the preferences, the item store and the
 * item launcher, and (through getInstance) the drawer and flow settings.
 */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();
    private static final ItemLauncher itemLauncher = new ItemLauncher();
    private static ItemRepository itemRepository;
    private static Context repositoryContext;

    public static AppSettings getInstance() {
        return instance;
    }

    public static Context getContext() {
        return AppContext.get();
    }

    public static AppLoader getAppManager() {
        return AppLoader.getInstance(getContext());
    }

    public static LauncherPrefs getPrefs() {
        return LauncherPrefs.getInstance();
    }

    /** One store per application. */
    public static synchronized ItemRepository getItemRepository() {
        if (itemRepository == null || repositoryContext != getContext()) {
            repositoryContext = getContext();
            itemRepository = new ItemRepository(repositoryContext);
        }
        return itemRepository;
    }

    public static ItemLauncher getItemLauncher() {
        return itemLauncher;
    }

    /** Whether app list rows put the icon above a centred label. */
    public boolean isCenterLayout() {
        return Prefs.getBoolean(getContext(), "settings_center_layout", false);
    }

    /** Whether an app-list change loads the list again from the package manager. */
    public boolean isAutoRefresh() {
        return Prefs.getBoolean(getContext(), "settings_auto_refresh", false);
    }

    /** Whether applying a theme goes through the loading page before the home screen. */
    public boolean isLoadPageEnabled() {
        return Prefs.getBoolean(getContext(), "settings_load_page", false);
    }

    /** Whether applying a wallpaper opens the theme's detail page. */
    public boolean isThemeDetailEnabled() {
        return Prefs.getBoolean(getContext(), "settings_theme_detail", true);
    }

    /** Whether the app drawer shows pages of app grids instead of the lettered list. */
    public boolean isDrawerPaged() {
        return Prefs.getBoolean(getContext(), "settings_drawer_paged", false);
    }

    public int getDrawerRows() {
        return Prefs.getInt(getContext(), "settings_drawer_rows", 5);
    }

    public int getDrawerColumns() {
        return Prefs.getInt(getContext(), "settings_drawer_columns", 4);
    }

    public boolean isDrawerCardEnabled() {
        return Prefs.getBoolean(getContext(), "settings_drawer_card", false);
    }

    public int getDrawerCardColor() {
        return Prefs.getInt(getContext(), "settings_drawer_card_color", Color.WHITE);
    }
}
