/*
 * Subclasses supply the layout id, the presenter and two init hooks, and onCreate calls them in a
 * fixed order. The views are bound before initView runs, and the presenter exists before either
 * hook runs. onDestroy releases the bindings before the activity is torn down.
 */
package com.bp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;


import lib.mvp.base.BasePresenter;
import lib.mvp.base.BaseView;

/**
 * Base of the screens built on a presenter: sets the layout, binds its views, creates the
 * presenter, then runs initView and initData.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {
    protected P presenter;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding has to follow setContentView, since ButterKnife looks the views up in the
        // content just set.
        unbinder = ButterKnife.bind(this);
        presenter = createPresenter();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The unbinder is null only if onCreate did not get as far as binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /** Opens the screen with param under the extra "param_name". */
    public void startActivity(Class<?> cls, String param) {
        Intent intent = new Intent(this, cls);
        // For example, startActivity(Detail.class, "abc") sends "abc" under param_name.
        intent.putExtra("param_name", param);
        startActivity(intent);
    }

    public void launchActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void goBack() {
        finish();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
