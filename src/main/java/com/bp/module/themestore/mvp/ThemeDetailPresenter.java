/*
 * Presenter for the theme detail screen, reporting every result to the ThemeDetailView that
 * BasePresenter holds as view. A theme is fetched through the shared ThemeRepository, and a page
 * of recommendations comes straight from ApiService, run on the io scheduler and delivered on the
 * main thread. applyTheme branches on whether the theme's package is installed: if it is not, the
 * store page opens and nothing else happens; if it is, the background picture is downloaded and
 * set as the system wallpaper off the main thread.
 */
package com.bp.module.themestore.mvp;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.bp.api.ApiClient;
import com.bp.api.ApiService;
import com.bp.base.BaseObserver;
import com.bp.model.ThemeBean;
import com.bp.module.themestore.data.ThemeRepository;
import com.bumptech.glide.Glide;
import com.quanotra.util.AppUtils;
import com.quanotra.util.Logger;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import lib.mvp.base.BasePresenter;

/**
 * Loads a theme's details and its recommended themes, and applies a theme: an installed theme
 * package's picture becomes the wallpaper, any other theme opens its store page.
 */
public class ThemeDetailPresenter extends BasePresenter<ThemeDetailView> {

    public ThemeDetailPresenter(ThemeDetailView view) {
        super(view);
    }

    public void loadThemeDetail(String pkgName) {
        // Only onSuccess is overridden, so a failed load never reaches the view here and is left
        // to whatever BaseObserver does with errors.
        ThemeRepository.getInstance().loadTheme(pkgName, new BaseObserver<ThemeBean>(view) {
            @Override
            protected void onSuccess(ThemeBean data) {
                view.onThemeLoaded(data);
            }
        });
    }

    /**
     * page and pkgName go to the server unchanged, and the list is handed to the view as returned,
     * empty or not.
     */
    public void loadRecommendThemes(int page, String pkgName) {
        BaseObserver<List<ThemeBean>> observer = new BaseObserver<List<ThemeBean>>(view) {
            @Override
            protected void onSuccess(List<ThemeBean> data) {
                view.onRecommendThemesLoaded(data);
            }
        };
        // The request runs on the io pool, and the result is moved to the main thread where view
        // callbacks belong; as() applies the observer's auto-dispose converter before subscribing.
        ApiClient.getInstance().create(ApiService.class)
                .getRecommendThemes(page, pkgName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(observer.getAutoDisposeConverter())
                .subscribe(observer);
    }

    public void applyTheme(ThemeBean theme, int themeType) {
        // The application context is taken because the callable below uses it later on an io
        // thread, after this method has returned.
        final Context context = view.getContext().getApplicationContext();
        if (!AppUtils.isAppInstalled(theme.pkgName)) {
            // The third argument is built from themeType, so a themeType of 2 gives
            // "theme_detail_2".
            AppUtils.openPlayStoreApp(view.getContext(), theme.pkgName, "theme_detail_" + themeType);
            return;
        }
        // fromCallable defers the work until subscription, and submit().get() blocks until Glide
        // has fetched and decoded the picture, which is why subscribeOn(io) must stay.
        Observable.fromCallable(() -> {
            Bitmap bitmap = Glide.with(context).asBitmap().load(theme.getBgPath()).submit().get();
            WallpaperManager.getInstance(context).setBitmap(bitmap);
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> view.onWallpaperSetSuccess(), e -> {
                    // Any exception from the download, the decode or setBitmap lands here, is
                    // logged, and the view is told the wallpaper was not set.
                    Logger.error(e);
                    view.onWallpaperSetFailed();
                });
    }
}
