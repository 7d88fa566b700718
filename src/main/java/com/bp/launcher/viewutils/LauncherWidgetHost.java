package com.bp.launcher.viewutils;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The home screen's app-widget host, under the host id the home screen gives it.
 */
public class LauncherWidgetHost extends AppWidgetHost {

    public LauncherWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }
}
