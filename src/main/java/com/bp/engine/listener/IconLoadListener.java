package com.bp.engine.listener;

import com.bp.launcher.model.App;

import java.util.List;

/**
 * Told the loaded apps once AppLoader has loaded them with their icons; returning true unregisters
 * it.
 */
public interface IconLoadListener {
    boolean onLoaded(List<App> apps);
}
