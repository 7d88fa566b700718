/*
 * Callbacks the detail presenter calls on the main thread: the loaded theme, its recommendations,
 * and whether applying the wallpaper worked.
 */
package com.bp.module.themestore.mvp;

import com.bp.model.ThemeBean;

import java.util.List;

import lib.mvp.base.BaseView;

public interface ThemeDetailView extends BaseView {
    void onThemeLoaded(ThemeBean themeBean);

    void onRecommendThemesLoaded(List<ThemeBean> themeList);

    void onWallpaperSetSuccess();

    void onWallpaperSetFailed();
}
