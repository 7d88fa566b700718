package com.bp.callback;

/**
 * Result of setting a wallpaper. Both methods are called on the worker thread that did the set.
 */
public interface WallpaperCallback {
    void onSetWallpaperSuccess();

    void onSetWallpaperFailure();
}
