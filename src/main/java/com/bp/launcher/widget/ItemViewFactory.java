package com.bp.launcher.widget;

import android.content.Context;
import android.view.View;

import com.bp.core.common.ItemSource;
import com.bp.core.settings.AppSettings;
import com.bp.launcher.model.Item;
import com.bp.launcher.viewutils.DragStateListener;

/**
 * Makes the view of an app or folder item, sized and labelled from the launcher's preferences.
 */
public class ItemViewFactory {

    public static View createView(Context context, DragStateListener listener, ItemSource source, Item item) {
        return new AppItemView.AppItemViewBuilder(context)
                .setIconSize(AppSettings.getPrefs().getIconSize())
                .bindItem(item, source, listener)
                .setLabelVisible(true)
                .build();
    }
}
