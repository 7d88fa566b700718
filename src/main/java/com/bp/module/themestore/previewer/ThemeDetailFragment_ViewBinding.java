/*
 * Wires a ThemeDetailFragment to its layout: each required view is looked up in source and stored
 * in a fragment field, and four of them also get a click listener that forwards to
 * target.onViewClicked. unbind reverses this by clearing every field and listener, and it can run
 * only once per binding.
 */
package com.bp.module.themestore.previewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bp.module.themestore.widget.ScrollViewForStoreDetail;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import live.wallpaper.glittering.diamond.R;

/**
 * Binds the detail page's views into ThemeDetailFragment and sends the apply, download and "More"
 * taps to onViewClicked.
 */
public class ThemeDetailFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses it to detect a second call.
     */
    private ThemeDetailFragment target;

    /**
     * The four clickable views are kept so that unbind can remove their listeners after the
     * fragment fields are nulled.
     */
    private View applyView;
    private View downloadView;
    private View moreView;
    private View arrowView;

    /**
     * findRequiredView and findRequiredViewAsType fail at once if an id is absent or of the wrong
     * class, so a layout change that drops one of these ids breaks the fragment here instead of
     * leaving a null field.
     */
    @UiThread
    public ThemeDetailFragment_ViewBinding(final ThemeDetailFragment target, View source) {
        this.target = target;

        View view;
        target.actionbar_background = Utils.findRequiredView(source, R.id.actionbar_background, "field 'actionbar_background'");
        target.actionbar_title = Utils.findRequiredViewAsType(source, R.id.actionbar_title, "field 'actionbar_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bt_wallpaper_apply, "field 'bt_wallpaper_apply' and method 'onViewClicked'");
        target.bt_wallpaper_apply = Utils.castView(view, R.id.bt_wallpaper_apply, "field 'bt_wallpaper_apply'", Button.class);
        applyView = view;
        // DebouncingOnClickListener drops taps that come right after another, so a quick double
        // tap on apply reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.buffer = Utils.findRequiredView(source, R.id.buffer, "field 'buffer'");
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
        target.containerPreviewer = Utils.findRequiredViewAsType(source, R.id.containerPreviewer, "field 'containerPreviewer'", LinearLayout.class);
        // The arrow, the download area and the "More" text reuse the same pattern: cast, remember
        // the view, forward the tap to the same onViewClicked, which must tell them apart by the
        // view passed in.
        view = Utils.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow' and method 'onViewClicked'");
        target.ivArrow = Utils.castView(view, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
        arrowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_download, "field 'll_download' and method 'onViewClicked'");
        target.ll_download = Utils.castView(view, R.id.ll_download, "field 'll_download'", LinearLayout.class);
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.recommendThemeBar = Utils.findRequiredView(source, R.id.recommendThemeBar, "field 'recommendThemeBar'");
        target.rl_more = Utils.findRequiredViewAsType(source, R.id.rl_more, "field 'rl_more'", RecyclerView.class);
        target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", ViewGroup.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollViewForStoreDetail.class);
        target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onViewClicked'");
        target.tvMore = Utils.castView(view, R.id.tv_more, "field 'tvMore'", TextView.class);
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvRecommend = Utils.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tvRecommend'", TextView.class);
    }

    @Override
    public void unbind() {
        ThemeDetailFragment target = this.target;
        // A second unbind finds target already null and throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the field resets below so that the guard above holds even if a later line
        // throws.
        this.target = null;

        target.actionbar_background = null;
        target.actionbar_title = null;
        target.bt_wallpaper_apply = null;
        target.buffer = null;
        target.container = null;
        target.containerPreviewer = null;
        target.ivArrow = null;
        target.ll_bottom = null;
        target.ll_download = null;
        target.recommendThemeBar = null;
        target.rl_more = null;
        target.root_view = null;
        target.scrollView = null;
        target.swipeToLoadLayout = null;
        target.tvMore = null;
        target.tvRecommend = null;

        // Listeners are removed so the views no longer hold the anonymous classes that reference
        // the fragment.
        applyView.setOnClickListener(null);
        applyView = null;
        arrowView.setOnClickListener(null);
        arrowView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
        moreView.setOnClickListener(null);
        moreView = null;
    }
}
