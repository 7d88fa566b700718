package com.bp.launcher.util;

import android.text.TextUtils;

import com.bp.BpApplication;
import com.bp.core.settings.AppSettings;
import com.bp.launcher.model.App;
import com.quanotra.util.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The apps last started from the drawer, latest first, saved as "package/class" entries; an app
 * started again moves to the front, and only the latest MAX are kept.
 */
public class RecentAppsManager {
    private static final String KEY = "recent_apps";
    private static final int MAX = 10;

    public void addRecentApp(App app) {
        String component = app._packageName + "/" + app._className;
        List<String> entries = load();
        entries.remove(component);
        entries.add(0, component);
        while (entries.size() > MAX) {
            entries.remove(entries.size() - 1);
        }
        Prefs.putString(BpApplication.getAppContext(), KEY, TextUtils.join(";", entries));
    }

    /** The recent apps that are still installed, latest first. */
    public List<App> getRecentApps() {
        List<App> installed = AppSettings.getAppManager().getApps();
        List<App> apps = new ArrayList<>();
        for (String component : load()) {
            for (App app : installed) {
                if (component.equals(app._packageName + "/" + app._className)) {
                    apps.add(app);
                }
            }
        }
        return apps;
    }

    private static List<String> load() {
        String saved = Prefs.getString(BpApplication.getAppContext(), KEY, "");
        return saved.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split(";")));
    }
}
