/*
 * Fetches one page of themes for the given package from ApiService on the io scheduler and passes
 * the list to ThemeListView.showThemes on the main thread.
 */
package com.bp.module.themestore.previewer;

import com.bp.api.ApiClient;
import com.bp.api.ApiService;
import com.bp.base.BaseObserver;
import com.bp.model.ThemeBean;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import lib.mvp.base.BasePresenter;

/**
 * Loads one page of the store's themes other than pkgName's.
 */
public class ThemeListPresenter extends BasePresenter<ThemeListView> {

    public ThemeListPresenter(ThemeListView view) {
        super(view);
    }

    /**
     * Note the argument order: pkgName comes first here, while the detail presenter's
     * recommendation call takes page first.
     */
    public void loadThemeList(String pkgName, int page) {
        BaseObserver<List<ThemeBean>> observer = new BaseObserver<List<ThemeBean>>(view) {
            @Override
            protected void onSuccess(List<ThemeBean> data) {
                view.showThemes(data);
            }
        };
        // Only success reaches showThemes; errors go to BaseObserver, and the auto-dispose
        // converter governs how long the subscription lives.
        ApiClient.getInstance().create(ApiService.class)
                .getThemeList(pkgName, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(observer.getAutoDisposeConverter())
                .subscribe(observer);
    }
}
