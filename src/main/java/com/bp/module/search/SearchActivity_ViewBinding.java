/*
 * Connects SearchActivity to its layout. The constructor finds each bound view in source by id,
 * checks its type and stores it in the activity's matching field. unbind clears those fields
 * again. The binding holds the activity in target from construction until unbind.
 */
package com.bp.module.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bp.module.search.widget.FlowLayout;
import com.google.android.flexbox.FlexboxLayout;

import live.wallpaper.glittering.diamond.R;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is missing or the view has
        // another type, so every one of these views must exist in the layout.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_search_more_back, "field 'ivBack'",
                ImageView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search_more, "field 'etSearch'",
                EditText.class);
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivSearch'",
                ImageView.class);
        target.llHistory =
                Utils.findRequiredViewAsType(source, R.id.ll_search_history, "field 'llHistory'",
                        LinearLayout.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_search_delete, "field 'ivDelete'",
                ImageView.class);

        target.llHotSearch =
                Utils.findRequiredViewAsType(source, R.id.ll_hot_search, "field 'llHotSearch'",
                        LinearLayout.class);

        target.flHot = Utils.findRequiredViewAsType(source, R.id.fl_search_hot, "field 'flHot'",
                FlexboxLayout.class);

        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rl_ad_container, "field 'rlAds'",
                RelativeLayout.class);

        target.flowLayout = Utils.findRequiredViewAsType(source, R.id.fl_search, "field 'flowLayout'",
                FlowLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is copied to a local and cleared before the fields are nulled, so a second unbind
        // finds it null and throws.
        SearchActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling each view field drops the activity's references to the layout's views.
        target.ivBack = null;
        target.etSearch = null;
        target.ivSearch = null;

        target.llHistory = null;
        target.ivDelete = null;
        target.llHotSearch = null;
        target.flHot = null;
        target.rlAds = null;
        target.flowLayout = null;
    }
}
