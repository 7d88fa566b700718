/*
 * Selects which wallpaper setWallpaper changes: home screen, lock screen, or both.
 */
package com.quanotra.util;

public enum WallpaperTarget {HOME, LOCK, HOME_LOCK}
