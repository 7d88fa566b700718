package com.bp.activity;

import android.app.Activity;
import android.util.SparseArray;

import com.bp.listener.UnlockCallback;
import com.quanotra.util.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.lang.ref.WeakReference;

import live.wallpaper.glittering.diamond.R;

/**
 * Unlocks content by a rewarded video. Each caller listens on its own slot. show(slot) plays a
 * loaded video; while none is loaded it reports loading to that slot and loads one, and the
 * outcome of that load decides: the video is shown, or the slot gets the error. The reward earned
 * before the video closes is a success; closing it earlier is a cancel. A new video is loaded
 * after each one shown.
 */
public class RewardUnlockManager {
    private static final RewardUnlockManager instance = new RewardUnlockManager();

    private final SparseArray<UnlockCallback> listeners = new SparseArray<>();
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private RewardedAd rewardedAd;
    private boolean loading;
    /** The slot waiting for a video to load, or -1. */
    private int pendingSlot = -1;

    public static RewardUnlockManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void addListener(int slot, UnlockCallback callback) {
        listeners.put(slot, callback);
    }

    public void loadAd() {
        Activity activity = activityRef.get();
        if (activity == null || loading || (rewardedAd != null && rewardedAd.isLoaded())) {
            return;
        }
        loading = true;
        final RewardedAd ad = new RewardedAd(activity, activity.getString(R.string.reward_unlock_ad_id));
        rewardedAd = ad;
        ad.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                loading = false;
                int slot = pendingSlot;
                if (slot >= 0) {
                    pendingSlot = -1;
                    UnlockCallback callback = listeners.get(slot);
                    if (callback != null) {
                        callback.onLoadingStop();
                        callback.onUnlockReady();
                    }
                    show(slot);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                loading = false;
                Logger.info("reward ad load failed: " + errorCode);
                int slot = pendingSlot;
                if (slot >= 0) {
                    pendingSlot = -1;
                    UnlockCallback callback = listeners.get(slot);
                    if (callback != null) {
                        callback.onLoadingStop();
                        callback.onUnlockError(errorCode);
                    }
                }
            }
        });
    }

    public void show(final int slot) {
        final UnlockCallback callback = listeners.get(slot);
        Activity activity = activityRef.get();
        if (rewardedAd == null || !rewardedAd.isLoaded() || activity == null) {
            pendingSlot = slot;
            if (callback != null) {
                callback.onLoadingStart();
            }
            loadAd();
            return;
        }
        final RewardedAd ad = rewardedAd;
        rewardedAd = null;
        ad.show(activity, new RewardedAdCallback() {
            private boolean earned;

            @Override
            public void onRewardedAdOpened() {
                if (callback != null) {
                    callback.onUnlockStart();
                }
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                earned = true;
            }

            @Override
            public void onRewardedAdClosed() {
                if (callback != null) {
                    if (earned) {
                        callback.onUnlockSuccess();
                    } else {
                        callback.onUnlockCancel();
                    }
                }
                loadAd();
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                if (callback != null) {
                    callback.onUnlockError(errorCode);
                }
                loadAd();
            }
        });
    }

    /** The user gave up waiting for the video: nothing is shown when it loads. */
    public void cancel() {
        int slot = pendingSlot;
        pendingSlot = -1;
        UnlockCallback callback = slot >= 0 ? listeners.get(slot) : null;
        if (callback != null) {
            callback.onUnlockCancel();
        }
    }
}
