package com.bp.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bp.BpApplication;
import com.bp.util.vip.DeviceCheck;
import com.quanotra.util.Analytics;
import com.quanotra.util.DateUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import live.wallpaper.glittering.diamond.R;

/**
 * Shows an app-open ad when the process returns to the foreground, using the last started or
 * resumed activity as host. Callbacks are registered only when an ad unit ID is configured and the
 * user is not VIP. Otherwise nothing fires and every field stays unset.
 */
public class AdAppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static boolean isShowingAd = false;

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;

    private BpApplication application;
    private static String adUnitId = "";

    private long loadTime = 0;

    /**
     * Each positive count suppresses exactly one foreground show and is decremented by it. For
     * example, setting 2 skips the next two ON_START events.
     */
    public static int noDisplayCount = 0;



    public AdAppOpenManager(BpApplication bpApplication) {

        String adOpenId = bpApplication.getString(R.string.app_open_ad_id);

        if (!TextUtils.isEmpty(adOpenId) && !DeviceCheck.isVip()) {
            this.application = bpApplication;
            application.registerActivityLifecycleCallbacks(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            adUnitId = AdStringHelper.resolveAdUnitId(adOpenId, 5);
        }

    }

    /**
     * This is the process-wide ON_START, not a per-activity one, so a show is tried once per
     * return from the background.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AdAppOpenManager", "onStart");
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Returns true when no activity is tracked. Only the three listed screens are blocked, matched
     * by substring of the local class name.
     */
    private boolean isActivityCanShow() {
        if (currentActivity != null) {
            String localClassName = currentActivity.getLocalClassName();
            if (localClassName.contains("HomeActivity")
                    || localClassName.contains("AllAppsActivity")
                    || localClassName.contains("ActSplashActivity")
            ) {
                return false;
            }
        }
        return true;

    }

    /**
     * For example, hours = 4 gives a window of 14,400,000 ms after loadTime.
     */
    private boolean isLoadedWithinHours(long hours) {
        return new Date().getTime() - loadTime < hours * DateUtils.MILLIS_PER_HOUR;
    }

    /**
     * Request an ad.
     */
    public void loadAd() {
        // Skips the request while a fresh ad is held, so repeated calls do not stack loads. A
        // failed load is retried only when a later show attempt finds no ad.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("AdAppOpenManager", "onAppOpenAdFailedToLoad : " + loadAdError.toString());
                    }

                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = new Date().getTime();
                        Log.d("AdAppOpenManager", "onAppOpenAdLoaded");
                    }
                };
        AdRequest request = createAdRequest();
        AppOpenAd.load(
                application, adUnitId, request,
                1, loadCallback);
    }


    /**
     * Check if ad exists and was loaded within the last 4 hours.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && isLoadedWithinHours(4);
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // The skip counter is consumed before the VIP and availability checks, so a skipped start
        // does not trigger a load either.
        if (noDisplayCount > 0) {
            Log.d("AdAppOpenManager", "Can not show ad : noDisplayCount = " + noDisplayCount);
            noDisplayCount--;
            return;
        }

        if (DeviceCheck.isVip()) {
            Log.d("AdAppOpenManager", "Can not show ad : user is VIP");
            return;
        }


        // If the app open ad is already showing, do not show the ad again.
        if (!isShowingAd
                && isAdAvailable()
                && isActivityCanShow()
        ) {
            Log.d("AdAppOpenManager", "Will show ad.");
            Analytics.logEvent("AdShow", "app_open", "", 0);

            // Set the fullscreen callback.
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        // Also clears the showing flag and starts the next load, so each held ad
                        // is shown from here at most once.
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        // An ad that failed to show is dropped and a fresh one loaded.
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            loadAd();
                        }

                        // This flag blocks a second show until the handler above resets it.
                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            Log.d("AdAppOpenManager",
                    "Can not show ad : "
                            + "isShowingAd = " + isShowingAd
                            + ", isAdAvailable = " + isAdAvailable()
                            + ", isActivityCanShow = " + isActivityCanShow());
            // Any unmet condition starts a load, so a later foreground may find an ad ready.
            loadAd();
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Any destroy clears the host, even if another activity is current. The next start or
        // resume sets it again.
        currentActivity = null;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstance) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }


}
