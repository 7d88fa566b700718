/*
 * Exposes an emoji pack's fields through NotifyResModel; each getter returns its field unchanged,
 * and the icon URL is the picture shown.
 */
package com.bp.model;

/**
 * An emoji pack of the left page's feed.
 */
public class EmojiType implements NotifyResModel {
    public String resId;
    public String title;
    public String pkgName;
    public String iconUrl;

    @Override
    public String getPkgName() {
        return pkgName;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getResId() {
        return resId;
    }

    @Override
    public String getImageUrl() {
        return iconUrl;
    }
}
