package com.bp.model;

/**
 * One item of the left page's feed (icon pack, wallpaper, emoji pack or recommended app).
 */
public interface NotifyResModel {
    String getPkgName();

    String getTitle();

    String getResId();

    /** The picture shown for the item. */
    String getImageUrl();
}
