/*
 * Butter Knife binding for AllAppsActivity. The constructor finds the view with id
 * appDrawerController in source and stores it in the activity's field; unbind clears that field
 * and refuses a second call.
 */
package com.bp.launcher.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bp.launcher.widget.AppDrawerController;

import live.wallpaper.glittering.diamond.R;

public class AllAppsActivity_ViewBinding implements Unbinder {
    private AllAppsActivity target;

    @UiThread
    public AllAppsActivity_ViewBinding(AllAppsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the view is absent or is not an AppDrawerController,
        // and names the field in the message.
        target.appDrawerController = Utils.findRequiredViewAsType(source, R.id.appDrawerController, "field 'appDrawerController'", AppDrawerController.class);
    }

    @Override
    public void unbind() {
        AllAppsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appDrawerController = null;
    }

}
