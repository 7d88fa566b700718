package com.bp;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bp.ads.AdAppOpenManager;
import com.bp.launcher.activity.HomeActivity;
import com.bp.launcher.activity.AllAppsActivity;
import com.bp.launcher.util.QuickAppListener;
import com.bp.launcher.util.QuickAppManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quanotra.util.Logger;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import live.wallpaper.glittering.diamond.R;

/**
 * The application: holds the process-wide state (storage paths, launch source, spin count) and the
 * parameters every server request carries.
 */
public class BpApplication extends Application {
    private static BpApplication instance;

    /** When set, home does not reload the app list on resume. */
    public static boolean skipAppRefresh;
    /** Spins of the lucky wheel since the last reward, counted modulo 3. */
    public static int luckyBoxSpins;
    /** Root of the app's own files; wallpapers live under rootPath/wallpapers. */
    public static String rootPath;
    /** Where downloaded wallpaper files are kept. */
    public static String storageDir;
    /** Names the file of a downloaded URL. */
    public static final FileNameGenerator fileNameGenerator = new FileNameGenerator();
    /** The left page's quick apps; the quick-app picker hands its choice to quickAppListener. */
    public static QuickAppManager quickAppManager = new QuickAppManager();
    public static QuickAppListener quickAppListener = quickAppManager;
    /** The open app drawer screen, which the drawer's store, launcher and recent-app calls go to. */
    private static AllAppsActivity launcherActivity;

    /** Where the app was opened from (a notification or push); null for a normal launch. */
    private static Object launchSource;
    /** The remote flags, read after a fetch; until one succeeds they hold the defaults set here. */
    private static FirebaseRemoteConfig remoteConfig;
    private static HomeActivity homeActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.debugMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        rootPath = getFilesDir().getAbsolutePath();
        storageDir = getWallpaperDir();
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(getRemoteConfigDefaults());
        new AdAppOpenManager(this);
    }

    /** The flags' values before any fetch: the same as the screens' own initial values. */
    private static HashMap<String, Object> getRemoteConfigDefaults() {
        HashMap<String, Object> defaults = new HashMap<String, Object>();
        defaults.put("isShowSetting", true);
        defaults.put("showForbidToast", false);
        defaults.put("showBilling", false);
        defaults.put("showListNativeAds", false);
        defaults.put("showLuckyboxNativeAds", true);
        defaults.put("app_search_limit", 0);
        return defaults;
    }

    public static BpApplication getInstance() {
        return instance;
    }

    public static BpApplication getApp() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static AllAppsActivity getLauncherActivity() {
        return launcherActivity;
    }

    public static void setLauncherActivity(AllAppsActivity activity) {
        launcherActivity = activity;
    }

    public static FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    /** The home screen while it is resumed or paused; null once it is destroyed. */
    public static HomeActivity getHomeActivity() {
        return homeActivity;
    }

    public static void setHomeActivity(HomeActivity activity) {
        homeActivity = activity;
    }

    public static Object getLaunchSource() {
        return launchSource;
    }

    /** The app type code that the server's URLs and requests name. */
    public String getAppType() {
        return getString(R.string.default_type_code);
    }

    public String getWallpaperDir() {
        return rootPath + File.separator + "wallpapers";
    }

    /**
     * The parameters every request starts from: the app's package, type and version.
     */
    public HashMap<String, String> getDefaultParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pkgName", getPackageName());
        params.put("appType", getAppType());
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            params.put("versionCode", String.valueOf(info.versionCode));
            params.put("versionName", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return params;
    }

    /** A file name from a URL: the hex MD5 of the URL. */
    public static class FileNameGenerator {
        public String generate(String url) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
                return String.format("%032x", new BigInteger(1, digest));
            } catch (NoSuchAlgorithmException e) {
                return String.valueOf(url.hashCode());
            }
        }
    }
}
