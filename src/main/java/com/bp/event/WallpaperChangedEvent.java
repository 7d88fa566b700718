package com.bp.event;

/**
 * Posted on EventBus after a new wallpaper or theme has been applied.
 */
public class WallpaperChangedEvent {
}
