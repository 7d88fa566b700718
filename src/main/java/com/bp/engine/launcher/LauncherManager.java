package com.bp.engine.launcher;

import com.bp.core.settings.AppSettings;
import com.bp.launcher.activity.HomeActivity;
import com.quanotra.util.Analytics;

/**
 * The home screen's start-up duties and back key: once the apps are loaded it reports the number
 * of installed apps when package collection is pending and allowed, and back returns to the home
 * pages before anything else.
 */
public class LauncherManager {
    private final HomeActivity home;
    /** Set on first launch and when the first-launch popup closes; the next resume reports. */
    public boolean collectPending;

    public LauncherManager(HomeActivity home) {
        this.home = home;
    }

    public boolean isReady() {
        return AppSettings.getAppManager().iconsLoaded;
    }

    public void onResume() {
        if (collectPending && isReady()) {
            collectPending = false;
            if (AppSettings.getPrefs().isPackageCollectionEnabled()) {
                Analytics.logEvent("L_DeskTop", "PackageCount", home.getPackageName(),
                        AppSettings.getAppManager().getApps().size());
            }
        }
    }

    public void onPause() {
    }

    /** Back from the left page or another desktop page goes to the home page; true when it did. */
    public boolean handleBack() {
        if (home.getMainPager().getCurrentItem() != 1) {
            home.setMainPage(1);
            return true;
        }
        int homePage = AppSettings.getPrefs().getHomePage();
        if (home.getDesktop().getCurrentItem() != homePage) {
            home.getDesktop().setCurrentItem(homePage);
            return true;
        }
        return false;
    }

    /** It shows nothing of its own. */
    public boolean isShowing() {
        return false;
    }

    public void dismiss() {
    }
}
