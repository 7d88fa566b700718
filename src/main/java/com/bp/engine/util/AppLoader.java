package com.bp.engine.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.bp.core.listener.AppListListener;
import com.bp.core.util.AppCache;
import com.bp.core.util.AppGrouper;
import com.bp.engine.listener.IconLoadCallback;
import com.bp.engine.listener.IconLoadListener;
import com.bp.launcher.model.App;
import com.bp.launcher.model.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The launcher's app manager: loads the launcher activities from the package manager, keeps them
 * in AppCache sorted by label, and tells its listeners when the list changes and when the home
 * screen's load has finished.
 */
public class AppLoader {
    private static AppLoader instance;

    /** Set once load has run; the home screen loads again while it is false. */
    public boolean iconsLoaded;
    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AppListListener> appListListeners = new ArrayList<>();
    private final List<IconLoadListener> iconLoadListeners = new ArrayList<>();
    private final List<IconLoadCallback> iconLoadCallbacks = new ArrayList<>();

    private AppLoader(Context context) {
        this.context = context;
    }

    /** One loader per application. */
    public static synchronized AppLoader getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new AppLoader(application);
        }
        return instance;
    }

    /** The home activity that refresh and load query the apps for. */
    public void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    /** Drops the home activity's listeners and callbacks. */
    public void release() {
        iconLoadListeners.clear();
        iconLoadCallbacks.clear();
    }

    /** The kept apps, loaded first when none are kept. */
    public List<App> getApps() {
        return loadApps(context, false);
    }

    /** Asks the package manager when forced or when no apps are kept; otherwise the kept list. */
    public synchronized List<App> loadApps(Context context, boolean force) {
        AppCache cache = AppCache.getInstance();
        if (force || cache.getApps().isEmpty()) {
            cache.setApps(queryApps(context));
        }
        return cache.getApps();
    }

    public Map<String, List<App>> loadAppGroups(Context context, boolean force) {
        return AppGrouper.groupByLetter(loadApps(context, force));
    }

    /** The installed app that an app item starts, or null. */
    public App findApp(Item item) {
        ComponentName component = item._intent == null ? null : item._intent.getComponent();
        if (component == null) {
            return null;
        }
        for (App app : getApps()) {
            if (app._packageName.equals(component.getPackageName()) && app._className.equals(component.getClassName())) {
                return app;
            }
        }
        return null;
    }

    /** Loads the apps again and tells the app-list listeners if they changed. */
    public void refresh() {
        List<App> old = AppCache.getInstance().getApps();
        List<App> apps = loadApps(context, true);
        if (!apps.equals(old)) {
            for (AppListListener listener : new ArrayList<>(appListListeners)) {
                if (listener.onAppsChanged(apps)) {
                    appListListeners.remove(listener);
                }
            }
        }
    }

    /**
     * After the given delay in milliseconds, loads the apps on the main thread, marks them loaded
     * and tells the icon-load listeners.
     */
    public void load(int delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
                iconsLoaded = true;
                List<App> apps = AppCache.getInstance().getApps();
                for (IconLoadListener listener : new ArrayList<>(iconLoadListeners)) {
                    if (listener.onLoaded(apps)) {
                        iconLoadListeners.remove(listener);
                    }
                }
            }
        }, delayMillis);
    }

    /** A listener already added is not added again, so it is told of each change once. */
    public void addAppListListener(AppListListener listener) {
        if (!appListListeners.contains(listener)) {
            appListListeners.add(listener);
        }
    }

    public void removeAppListListener(AppListListener listener) {
        appListListeners.remove(listener);
    }

    public void addIconLoadListener(IconLoadListener listener) {
        iconLoadListeners.add(listener);
    }

    public void addIconLoadCallback(IconLoadCallback callback) {
        iconLoadCallbacks.add(callback);
    }

    private static List<App> queryApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<App> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            apps.add(new App(info.loadLabel(pm).toString(), info.activityInfo.packageName,
                    info.activityInfo.name, info.loadIcon(pm)));
        }
        Collections.sort(apps, new Comparator<App>() {
            @Override
            public int compare(App a, App b) {
                return a.getLabel().compareToIgnoreCase(b.getLabel());
            }
        });
        return apps;
    }
}
