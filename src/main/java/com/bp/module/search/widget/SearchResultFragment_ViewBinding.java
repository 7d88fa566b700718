/*
 * Connects SearchResultFragment's view fields to the views in its layout by id, and clears them
 * again on unbind. The constructor looks up each id in the given root view, and every lookup is
 * required and must match the declared type. unbind nulls the same five fields and may run only
 * once per binding.
 */
package com.bp.module.search.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import live.wallpaper.glittering.diamond.R;

public class SearchResultFragment_ViewBinding implements Unbinder {
    private SearchResultFragment target;

    @UiThread
    public SearchResultFragment_ViewBinding(SearchResultFragment target, View source) {
        this.target = target;

        // Fails with a message naming the field when the id is absent or the view has another
        // type.
        target.swipeTarget = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'swipeTarget'", RecyclerView.class);
        target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SmartRefreshLayout.class);
        target.mainAdLayout = Utils.findRequiredViewAsType(source, R.id.rl_linear, "field 'mainAdLayout'", FrameLayout.class);
        target.ivNoData = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoData'", ImageView.class);
        target.classicsHeader = Utils.findRequiredViewAsType(source, R.id.classics_header, "field 'classicsHeader'", ClassicsHeader.class);
    }

    @Override
    public void unbind() {
        SearchResultFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so the binding no longer holds the fragment.
        this.target = null;

        target.swipeTarget = null;
        target.swipeToLoadLayout = null;
        target.mainAdLayout = null;
        target.ivNoData = null;
        target.classicsHeader = null;
    }
}
