/*
 * Receiver for a loaded page of store themes.
 */
package com.bp.module.themestore.previewer;

import com.bp.model.ThemeBean;

import java.util.List;

import lib.mvp.base.BaseView;

public interface ThemeListView extends BaseView {
    void showThemes(List<ThemeBean> themeBeans);
}
