package com.bp.launcher.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.bp.launcher.widget.AppDrawerController;

import live.wallpaper.glittering.diamond.R;

/**
 * Connects the layout's drawer controller view to the activity field.
 */
public class AllAppsActivity_ViewBinding implements Unbinder {
    private AllAppsActivity target;

    @UiThread
    public AllAppsActivity_ViewBinding(AllAppsActivity target, View source) {
        this.target = target;

        // Looks up the view by id and casts it, failing if it is missing or of another type.
        target.appDrawerController = c_2.c(source, R.id.appDrawerController, "field 'appDrawerController'", AppDrawerController.class);
    }

}
