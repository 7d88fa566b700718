/*
 * Offers a single shared instance that requests one theme's details by package name.
 */
package com.bp.module.themestore.data;

import com.bp.api.ApiClient;
import com.bp.api.ApiService;
import com.bp.base.BaseObserver;
import com.bp.model.ThemeBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches one theme's details from the server; the answer arrives on the main thread.
 */
public class ThemeRepository {
    private static final ThemeRepository instance = new ThemeRepository();

    public static ThemeRepository getInstance() {
        return instance;
    }

    public void loadTheme(String pkgName, BaseObserver<ThemeBean> observer) {
        // The request runs on the io scheduler and the result is delivered on the main thread. The
        // observer's AutoDispose converter ends the subscription when its scope ends.
        ApiClient.getInstance().create(ApiService.class)
                .getThemeDetail(pkgName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(observer.getAutoDisposeConverter())
                .subscribe(observer);
    }
}
