/*
 * Exposes a recommended app's fields through NotifyResModel. The package name serves as both the
 * package and the resource id, and the preview URL, not the icon, is the picture shown.
 */
package com.bp.model;

/**
 * A recommended app of the left page's feed.
 */
public class APPCommModel implements NotifyResModel {
    public String name;
    public String title;
    public String pkgName;
    public String iconUrl;
    public String preUrl;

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
        return pkgName;
    }

    @Override
    public String getImageUrl() {
        return preUrl;
    }
}
