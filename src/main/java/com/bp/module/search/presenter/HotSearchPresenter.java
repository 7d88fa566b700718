/*
 * Fetches hot search words from the "v1/search/hotWord" endpoint. The request runs on the io
 * scheduler and the result is delivered on the main thread to the view's showHotSearches. Errors
 * go only to BaseObserver's own handling, and the view gets no callback for them. doFinally calls
 * the observer's onComplete once the stream ends, whether it succeeded or failed.
 */
package com.bp.module.search.presenter;

import lib.mvp.base.BasePresenter;

import com.bp.api.ApiClient;
import com.bp.api.ApiService;
import com.bp.base.BaseObserver;
import com.bp.module.search.model.HotSearchBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HotSearchPresenter extends BasePresenter<HotSearchView> {

    public HotSearchPresenter(HotSearchView view) {
        super(view);
    }

    public void loadHotSearches() {
        final BaseObserver<List<HotSearchBean>> baseObserver = new BaseObserver<List<HotSearchBean>>() {

            @Override
            protected void onSuccess(List<HotSearchBean> list) {
                super.onSuccess(list);
                HotSearchPresenter.this.view.showHotSearches(list);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        ApiClient.getInstance()
                .create(ApiService.class)
                .getHotWords("v1/search/hotWord")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(baseObserver::onComplete)
                .subscribe(baseObserver);
    }
}
