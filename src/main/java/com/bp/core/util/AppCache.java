package com.bp.core.util;

import com.bp.core.base.app.AppContext;
import com.bp.launcher.model.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher apps AppLoader last loaded. Once cleared, the next AppLoader.loadApps asks the
 * package manager again even when not forced.
 */
public class AppCache {
    private static AppCache instance;
    private final Object application;
    private List<App> apps = new ArrayList<>();

    private AppCache(Object application) {
        this.application = application;
    }

    /** One cache per application, so a new application never sees another one's apps. */
    public static synchronized AppCache getInstance() {
        if (instance == null || instance.application != AppContext.get()) {
            instance = new AppCache(AppContext.get());
        }
        return instance;
    }

    public List<App> getApps() {
        return apps;
    }

    public void setApps(List<App> apps) {
        this.apps = apps;
    }

    public void clear() {
        apps = new ArrayList<>();
    }
}
