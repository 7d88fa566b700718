/*
 * Binds SearchResultActivity's three views by id in the constructor and clears them in unbind. A
 * missing or mistyped view makes the lookup throw, naming the quoted field.
 */
package com.bp.module.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.wallpaper.glittering.diamond.R;

public class SearchResultActivity_ViewBinding implements Unbinder {
    private SearchResultActivity target;

    @UiThread
    public SearchResultActivity_ViewBinding(SearchResultActivity target, View source) {
        this.target = target;
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_search_more_back, "field 'ivBack'",
                ImageView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search_more, "field 'etSearch'",
                EditText.class);
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivSearch'",
                ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target already null and throws, so each binding is released only
        // once.
        SearchResultActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivBack = null;
        target.etSearch = null;
        target.ivSearch = null;
    }
}
