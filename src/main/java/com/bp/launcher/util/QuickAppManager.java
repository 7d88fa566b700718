/*
 * Keeps a map from quick-app slot index to launcher activity in one preference string, with
 * entries joined by ";". Selecting an app rewrites that string: the slot's old entry is dropped
 * and the new one is appended. getQuickApps matches each saved entry back against the installed
 * app list.
 */
package com.bp.launcher.util;

import android.text.TextUtils;

import com.bp.BpApplication;
import com.bp.core.settings.AppSettings;
import com.bp.launcher.model.App;
import com.bp.model.QuickAppModel;
import com.quanotra.util.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick apps of the left page, saved as "index:package/class" entries; the picker hands it each
 * chosen app, which replaces the app of that slot.
 */
public class QuickAppManager implements QuickAppListener {
    private static final String KEY = "quick_apps";

    @Override
    public void onQuickAppSelected(QuickAppModel app) {
        List<String> entries = new ArrayList<>();
        for (String entry : load()) {
            // The test includes the colon, so picking slot 1 keeps slot 10's entry, because "10:"
            // does not start with "1:".
            if (!entry.startsWith(app.index + ":")) {
                entries.add(entry);
            }
        }
        // The new entry goes last, so the saved order follows the order of selection, not slot
        // index.
        entries.add(app.index + ":" + app.app._packageName + "/" + app.app._className);
        Prefs.putString(BpApplication.getAppContext(), KEY, TextUtils.join(";", entries));
    }

    /** The saved slots whose app is still installed, in saved order. */
    public List<QuickAppModel> getQuickApps() {
        List<App> installed = AppSettings.getAppManager().getApps();
        List<QuickAppModel> apps = new ArrayList<>();
        for (String entry : load()) {
            // load keeps only entries whose colon is past the first character, so colon is at
            // least 1 and both substrings have content on the left.
            int colon = entry.indexOf(':');
            String component = entry.substring(colon + 1);
            // An entry whose app is no longer installed matches nothing and is left out of the
            // result, though it stays saved.
            for (App app : installed) {
                if (component.equals(app._packageName + "/" + app._className)) {
                    QuickAppModel quickApp = new QuickAppModel();
                    quickApp.index = Integer.parseInt(entry.substring(0, colon));
                    quickApp.pkgName = app._packageName;
                    quickApp.app = app;
                    apps.add(quickApp);
                }
            }
        }
        return apps;
    }

    private static List<String> load() {
        List<String> entries = new ArrayList<>();
        for (String entry : Prefs.getString(BpApplication.getAppContext(), KEY, "").split(";")) {
            // Drops empty pieces, such as the single "" that splitting an empty preference yields.
            if (entry.indexOf(':') > 0) {
                entries.add(entry);
            }
        }
        return entries;
    }
}
