/*
 * Connects ThemeMoreFragment's four view fields to the views of its inflated layout, and later
 * releases them. The constructor looks each view up by id as a required view of the given type, so
 * an absent or mismatched view fails at binding time. unbind nulls those fields and the stored
 * target, so a second unbind throws.
 */
package com.bp.module.themestore;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import live.wallpaper.glittering.diamond.R;

public class ThemeMoreFragment_ViewBinding implements Unbinder {
    private ThemeMoreFragment target;

    @UiThread
    public ThemeMoreFragment_ViewBinding(ThemeMoreFragment target, View source) {
        this.target = target;
        target.swipeTarget = Utils.findRequiredViewAsType(source, R.id.swipe_target,
                "field 'swipeTarget'", RecyclerView.class);
        target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout,
                "field 'swipeToLoadLayout'", SmartRefreshLayout.class);
        target.mainAdLayout = Utils.findRequiredViewAsType(source, R.id.rl_linear,
                "field 'mainAdLayout'",  FrameLayout.class);

        target.classicsHeader = Utils.findRequiredViewAsType(source, R.id.classics_header,
                "field 'classicsHeader'",ClassicsHeader.class);
    }

    @Override
    public void unbind() {
        ThemeMoreFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target here is what sends a repeat call into the exception above.
        this.target = null;

        target.swipeTarget = null;
        target.swipeToLoadLayout = null;
        target.mainAdLayout = null;
        target.classicsHeader = null;
    }
}
