package com.bp.module.search.presenter;

import android.util.Log;

import lib.mvp.base.BasePresenter;

import com.bp.api.ApiClient;
import com.bp.api.ApiService;
import com.bp.base.BaseObserver;
import com.bp.model.ThemeBean;
import com.lwp.mvp.exception.ApiException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchResultPresenter extends BasePresenter<SearchResultView> {

    private boolean isRefreshing;

    public SearchResultPresenter(SearchResultView view) {
        super(view);
    }

    /**
     * Allows only one request at a time; a call made while one is in flight is refused through
     * onApiError with code -1 and is not queued.
     */
    public void search(String keyword, int page) {
        if(isRefreshing) {
            view.onApiError(new ApiException(new Exception("REFRESH IS GOING"), -1));
            return;
        }
        isRefreshing = true;
        final BaseObserver<List<ThemeBean>> baseObserver = new BaseObserver<List<ThemeBean>>(view){

            @Override
            protected void onSuccess(List<ThemeBean> list) {
                super.onSuccess(list);
                // The flag is cleared before the view is told, so the view can start the next page
                // from inside showResults.
                isRefreshing = false;
                SearchResultPresenter.this.view.showResults(list);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                isRefreshing = false;
                SearchResultPresenter.this.view.showError();
                Log.i("SearchLog", "onError: ");
            }
        };
        ApiClient.getInstance()
                .create(ApiService.class)
                .searchThemes(page, keyword)
                .K(Schedulers.a())
                .B(AndroidSchedulers.mainThread())
                .l(baseObserver::onComplete)
                .as(baseObserver.getAutoDisposeConverter())
                .a(baseObserver);
    }
}
