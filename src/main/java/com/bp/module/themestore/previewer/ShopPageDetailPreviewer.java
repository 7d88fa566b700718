/*
 * Base for the detail page's previews: it inflates the layout named by the config and keeps the
 * activity for subclasses that build views or load images.
 */
package com.bp.module.themestore.previewer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A store detail preview inflated from the layout its config names.
 */
public class ShopPageDetailPreviewer {
    protected final Activity activity;
    protected final View view;

    public ShopPageDetailPreviewer(Activity activity, PreviewerConfig config) {
        this.activity = activity;
        // With a null parent, the layout's root layout_ attributes are not applied until a caller
        // adds this view to a container.
        view = LayoutInflater.from(activity).inflate(config.layoutId, null);
    }

    public View getView() {
        return view;
    }

    /**
     * layoutId must be set before the config reaches the constructor, since inflation happens
     * there.
     */
    public static class PreviewerConfig {
        public int layoutId;
    }
}
