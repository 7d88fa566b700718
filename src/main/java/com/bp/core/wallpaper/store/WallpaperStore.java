package com.bp.core.wallpaper.store;

import android.content.Context;

import com.quanotra.util.Prefs;

/**
 * What the live wallpaper shows: the file of the applied wallpaper, the file being previewed in
 * the system preview, whether an apply is pending, and whether video wallpapers play their sound.
 */
public class WallpaperStore {

    private static WallpaperStore instance;

    private final Context context;

    private WallpaperStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WallpaperStore getInstance(Context context) {
        if (instance == null) {
            instance = new WallpaperStore(context);
        }
        return instance;
    }

    /** The file of the applied wallpaper, or with preview the one in the system preview. */
    public String getAppliedPath(boolean preview) {
        return Prefs.getString(context, preview ? "wallpaper_preview_path" : "wallpaper_applied_path", null);
    }

    public void setAppliedPath(boolean preview, String path) {
        Prefs.putString(context, preview ? "wallpaper_preview_path" : "wallpaper_applied_path", path);
    }

    /** Set while the system preview is open, cleared once it was applied. */
    public void setPending(boolean pending) {
        Prefs.putBoolean(context, "wallpaper_pending", pending);
    }

    /** Off unless turned on: a wallpaper plays muted. */
    public boolean isSoundOn() {
        return Prefs.getBoolean(context, "wallpaper_sound_on", false);
    }
}
