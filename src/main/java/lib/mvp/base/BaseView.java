package lib.mvp.base;

import com.lwp.mvp.exception.ApiException;
import com.uber.autodispose.AutoDisposeConverter;

/**
 * A screen that a presenter feeds: it hears of failed server calls, and binds the calls' lifetime
 * to its own.
 */
public interface BaseView {
    void onApiError(ApiException exception);

    <T> AutoDisposeConverter<T> bindAutoDispose();
}
