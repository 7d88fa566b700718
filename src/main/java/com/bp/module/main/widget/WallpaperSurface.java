package com.bp.module.main.widget;

/**
 * A preview surface of a live wallpaper.
 */
public interface WallpaperSurface {
    /**
     * Shows the wallpaper whose downloaded file is at dataPath; cover is its preview image.
     */
    void showVideo(String cover, String dataPath);
}
