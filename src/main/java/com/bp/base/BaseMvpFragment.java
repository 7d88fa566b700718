/*
 * onCreateView runs the whole inflate, bind, presenter, register and init sequence on each view
 * creation, so a fragment whose view is recreated gets a new presenter. onDestroyView clears the
 * loaded flag, so lazyLoad runs again on the first resume after the view returns. Whether to
 * register on EventBus is decided by reflection over the runtime class.
 */
package com.bp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import lib.mvp.base.BasePresenter;
import lib.mvp.base.BaseView;

/**
 * Base of the fragments built on a presenter: inflates and binds the layout, creates the
 * presenter, runs initView and initData, and calls lazyLoad the first time the fragment is shown.
 * A fragment with @Subscribe methods is registered on EventBus while its view exists.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends Fragment implements BaseView {
    protected P presenter;
    protected Context context;
    private Unbinder unbinder;
    /**
     * True once lazyLoad has run for the current view.
     */
    private boolean loaded;

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    protected void initView() {
    }

    protected void initData() {
    }

    /** The first load; runs once, when the fragment is first resumed. */
    protected void lazyLoad() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // launchActivity and showToast use this context, so they need the fragment to be attached.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        presenter = createPresenter();
        // EventBus throws when a class without @Subscribe methods is registered, or when an object
        // is registered twice, so both are checked first.
        if (hasSubscribers() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Reset so that a view created later gets its own lazyLoad.
        loaded = false;
        super.onDestroyView();
    }

    private boolean hasSubscribers() {
        // Only the methods declared on the runtime class itself are checked; @Subscribe methods
        // inherited from a superclass do not count.
        for (Method method : getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    public void launchActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        // Null extras are skipped, so the intent carries none.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** A presenter's load has ended. */
    public void onComplete() {
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }
}
