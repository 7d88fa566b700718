package lib.mvp.base;

import android.content.Context;

import com.lwp.mvp.exception.ApiException;
import com.uber.autodispose.AutoDisposeConverter;

/**
 * A screen that a presenter feeds: it shows data, messages and failed server calls, and binds the
 * calls' lifetime to its own.
 */
public interface BaseView {
    Context getContext();

    void showData(Object data);

    void showMessage(String message);

    void hideLoading();

    void onApiError(ApiException exception);

    <T> AutoDisposeConverter<T> bindAutoDispose();
}
