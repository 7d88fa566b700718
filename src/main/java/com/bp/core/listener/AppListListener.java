package com.bp.core.listener;

import com.bp.launcher.model.App;

import java.util.List;

/**
 * Told the new list when the installed launcher apps change; returning true unregisters it.
 */
public interface AppListListener {
    boolean onAppsChanged(List<App> apps);
}
