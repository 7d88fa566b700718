package lib.mvp.base;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.lwp.mvp.exception.ApiException;
import com.quanotra.util.Logger;
import com.uber.autodispose.AutoDisposeConverter;

import base.frame.mvp.AutoDisposeHelper;

/**
 * A screen that a presenter feeds: it shows data, messages and failed server calls, and binds the
 * calls' lifetime to its own. The defaults suit a screen that is an activity or fragment which
 * shows its data itself.
 */
public interface BaseView {
    Context getContext();

    default void showData(Object data) {
    }

    void showMessage(String message);

    default void hideLoading() {
    }

    default void onApiError(ApiException exception) {
        Logger.error(exception);
    }

    default <T> AutoDisposeConverter<T> bindAutoDispose() {
        return AutoDisposeHelper.bind((LifecycleOwner) this);
    }
}
