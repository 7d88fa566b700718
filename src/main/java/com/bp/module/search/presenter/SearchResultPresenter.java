package com.bp.module.search.presenter;

import android.text.TextUtils;
import android.util.Log;

import lib.mvp.base.BasePresenter;

import com.bp.api.ApiClient;
import com.bp.api.ApiService;
import com.bp.base.BaseObserver;
import com.bp.model.ThemeBean;
import com.lwp.mvp.exception.ApiException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchResultPresenter extends BasePresenter<SearchResultView> {

    private boolean isRefreshing;
    private String keyword;
    private Disposable request;

    public SearchResultPresenter(SearchResultView view) {
        super(view);
    }

    /**
     * Allows only one request at a time; a call for the same keyword made while one is in flight is
     * refused through onApiError with code -1 and is not queued. A call for another keyword drops
     * the one in flight, so the old keyword's results never arrive under the new one.
     */
    public void search(String keyword, int page) {
        if(isRefreshing) {
            if (TextUtils.equals(keyword, this.keyword)) {
                view.onApiError(new ApiException(new Exception("REFRESH IS GOING"), -1));
                return;
            }
            request.dispose();
        }
        isRefreshing = true;
        this.keyword = keyword;
        final BaseObserver<List<ThemeBean>> baseObserver = new BaseObserver<List<ThemeBean>>(view){

            @Override
            public void onSubscribe(Disposable d) {
                request = d;
            }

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
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(baseObserver::onComplete)
                .as(baseObserver.getAutoDisposeConverter())
                .subscribe(baseObserver);
    }
}
