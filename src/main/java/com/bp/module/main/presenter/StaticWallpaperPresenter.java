package com.bp.module.main.presenter;

import lib.mvp.base.BasePresenter;
import lib.mvp.base.BaseView;

/**
 * Presenter of the static wallpaper screen, which loads nothing through a presenter.
 */
public class StaticWallpaperPresenter extends BasePresenter<BaseView> {

    public StaticWallpaperPresenter(BaseView view) {
        super(view);
    }
}
