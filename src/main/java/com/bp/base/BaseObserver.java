package com.bp.base;

import com.lwp.mvp.exception.ApiException;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.ScopeProvider;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import lib.mvp.base.BaseView;
import retrofit2.HttpException;

/**
 * Observes one server call: each answer goes to onSuccess, a failure to the view's onApiError (when
 * there is a view).
 */
public abstract class BaseObserver<T> implements Observer<T> {
    private final BaseView view;

    public BaseObserver() {
        this(null);
    }

    public BaseObserver(BaseView view) {
        this.view = view;
    }

    protected void onSuccess(T data) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    @Override
    public void onError(Throwable e) {
        if (view != null) {
            int code = e instanceof HttpException ? ((HttpException) e).code() : -1;
            view.onApiError(new ApiException(e, code));
        }
    }

    @Override
    public void onComplete() {
    }

    /** Ends the call with the view; without a view the call runs to its end. */
    public AutoDisposeConverter<T> getAutoDisposeConverter() {
        return view != null ? view.<T>bindAutoDispose() : AutoDispose.<T>autoDisposable(ScopeProvider.UNBOUND);
    }
}
