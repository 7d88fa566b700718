package com.bp.ads;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bp.util.vip.DeviceCheck;
import com.quanotra.util.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * 插页广告和原生广告的缓存类，对外部的接口一致
 */
public class InterstitialAdHelper {
    /**
     * Keyed by the resolved ad ID. A later put for the same ID replaces the earlier entry,
     * whatever its kind.
     */
    private static final Map<String, CacheEntry> cacheMap = new HashMap<>();

    /**
     * Package-visible hook used by the close handler. Evicting an absent ID does nothing.
     */
    static void evictCache(String adId) {
        removeFromCache(adId);
    }

    /**
     * 检测缓存中是否有我们的广告，不分插页广告和原生广告
     * @param adId 广告ID，这个ID要已经通过AdStringHelper过一遍的
     * @return true 缓存有效或者广告正在加载；false 缓存无效，广告将重新加载
     */
    private static boolean isCacheValid(String adId) {
        // A missing or null entry is invalid. Both kinds expire one hour (3,600,000 ms) after
        // cacheTime: an entry cached 59 minutes ago is reused, one cached 61 minutes ago is
        // reloaded. A native entry is judged by age alone.
        if (cacheMap.containsKey(adId)) {
            CacheEntry entry = cacheMap.get(adId);
            if (entry == null) {
                return false;
            }

            if (entry.interstitialAd != null) { // 插页广告
                Logger.debug("ADManager checkCache ad id=" + adId + "|adMode=" + entry.toString());
                Logger.debug("ADManager checkCache ad isLoaded=" + entry.interstitialAd.isLoaded());
                if (entry.interstitialAd.isLoading()) {
                    Logger.debug("ADManager checkCache ad isLoading return");
                    return true;
                }
                final long now = System.currentTimeMillis();
                final long interval = now - entry.cacheTime;
                Logger.debug("ADManager checkCache ad interval=" + interval / 1000 + " seconds");
                if (entry.interstitialAd.isLoaded() &&  interval < 60 * 60 * 1000) {
                    return true;
                }
            } else if (entry.nativeAd != null) { // 原生广告
                Logger.debug("ADManager checkCache ad id=" + adId + "|adMode=" + entry.toString());
                final long now = System.currentTimeMillis();
                final long interval = now - entry.cacheTime;
                Logger.debug("ADManager checkCache ad interval=" + interval / 1000 + " seconds");
                if (interval < 60 * 60 * 1000) {
                    return true;
                }
            }
        } else {
            Logger.warn("ADManager checkCache ad is null");
        }
        return false;
    }

    /**
     * Wraps the caller's listener so every event is logged and then forwarded, but only when
     * listener is non-null.
     */
    @NonNull
    private static AdListener createAdListener(Context context, String adId,
                                        final AdListener listener,
                                        final InterstitialAd interstitialAd) {
        return new AdListener() {
            public void onAdClicked() {
                super.onAdClicked();
                Logger.info("ADManager --> onAdClicked-- ad id is " + adId);

                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            public void onAdClosed() {
                super.onAdClosed();
                Logger.info("ADManager --> onAdClosed-- ad id is " + adId);

                // Eviction runs before the caller's onAdClosed, so a request made from that
                // handler loads a new ad instead of getting the one just shown.
                evictCache(adId);

                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.info("ADManager --> onAdFailedToLoad\uff1a" + errorCode + "-- ad id is " + adId);
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Logger.info("ADManager --> onAdClicked-- ad id is " + adId);
                if (listener != null) {
                    listener.onAdImpression();
                }
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Logger.info("ADManager --> onAdLeftApplication-- ad id is " + adId);
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            }

            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.info("ADManager --> onAdLoaded-- ad id is " + adId);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            public void onAdOpened() {
                super.onAdOpened();
                Logger.info("ADManager --> onAdOpened-- ad id is " + adId);
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        };
    }

    /**
     * 创建并加载一个新的插页广告和创建广告监听器类
     * @param context 上下文
     * @param adId 广告id
     * @param listener 原始的监听器
     * @return 新创建并开始加载的插页广告
     */
    @NonNull
    private static InterstitialAd loadNewInterstitial(Context context, String adId, AdListener listener) {
        Logger.debug("ADManager has no cache ad id is=" + adId);
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        adId = AdStringHelper.resolveAdUnitId(adId, 2);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(createAdListener(context, interstitialAd.getAdUnitId(), listener, interstitialAd));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        Logger.debug("ADManager get new ad hashCode=" + interstitialAd.hashCode());
        // The entry is stored as soon as loading starts, so requests during the load find it in
        // the cache. The hour limit counts from this moment, not from when loading finishes.
        putInterstitialCache(adId, interstitialAd);
        return interstitialAd;
    }

    /**
     * 创建并加载一个新的原生广告
     * @param context 上下文
     * @param adId 广告id
     * @param listener 原始的监听器
     */
    private static void loadNewNative(Context context, String adId, final AdLoader.AdLoadListener listener) {
        Logger.debug("ADManager has no cache ad id is=" + adId);
        com.google.android.gms.ads.AdLoader.Builder builder =
                new com.google.android.gms.ads.AdLoader.Builder(context.getApplicationContext(), adId);
        // Native ads are cached only after they arrive. A failed load leaves no entry, so the next
        // call tries again.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                Logger.debug("ADManager get new ad hashCode=" + ad.hashCode());
                putNativeCache(adId, ad);
                if (listener != null) {
                    listener.onNativeAdLoaded(ad);
                }
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (listener instanceof AdLoader.ImpressionNativeCallback) {
                    ((AdLoader.ImpressionNativeCallback) listener).onImpression();
                }
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns null for VIP users, a null context or an empty ID. On a cache hit the same instance
     * is returned with a new listener, which replaces the one the previous caller set.
     */
    public static InterstitialAd getInterstitialAd(Context context, String adId, AdListener listener) {
        if(DeviceCheck.isVip()) return null;

        if (context == null || TextUtils.isEmpty(adId)) {
            return null;
        }

        adId = AdStringHelper.resolveAdUnitId(adId, 2);
        if (isCacheValid(adId)) {
            Logger.debug("ADManager get cache ad id is=" + adId);
            final InterstitialAd interstitialAd = cacheMap.get(adId).interstitialAd;
            Logger.debug("ADManager get cache ad hashCode=" + interstitialAd.hashCode());
            interstitialAd.setAdListener(createAdListener(context, adId, listener, interstitialAd));
            return interstitialAd;
        }
        return loadNewInterstitial(context, adId, listener);
    }

    public static void getNativeAd(Context context, String adId, AdLoader.AdLoadListener listener) {
        if(DeviceCheck.isVip()) return;

        if (context == null || TextUtils.isEmpty(adId)) {
            return;
        }

        adId = AdStringHelper.resolveAdUnitId(adId, 1);
        if (isCacheValid(adId)) {
            Logger.debug("ADManager get cache ad id is=" + adId);
            UnifiedNativeAd nativeAd = cacheMap.get(adId).nativeAd;
            Logger.debug("ADManager get cache ad hashCode=" + nativeAd.hashCode());
            // A cached native ad is not removed on use. Every caller within the hour receives the
            // same instance.
            if (listener != null) {
                listener.onNativeAdLoaded(nativeAd);
            }
            return;
        }
        loadNewNative(context, adId, listener);
    }

    /**
     * Empty IDs are never stored, so such requests always load anew.
     */
    private static void putInterstitialCache(String adId, InterstitialAd interstitialAd) {
        if (!TextUtils.isEmpty(adId)) {
            Logger.debug("ADManager put cache ad is=" + adId);
            cacheMap.put(adId, new CacheEntry(interstitialAd));
        }
    }

    private static void putNativeCache(String adId, UnifiedNativeAd nativeAd) {
        if (!TextUtils.isEmpty(adId)) {
            Logger.debug("ADManager put cache ad is=" + adId);
            cacheMap.put(adId, new CacheEntry(nativeAd));
        }
    }

    /**
     * Removing an absent key would also do nothing; the containsKey check only gates the log line.
     */
    private static void removeFromCache(String adId) {
        if (cacheMap.containsKey(adId)) {
            cacheMap.remove(adId);
            Logger.debug("ADManager removeCache ad is=" + adId);
        }
    }
}
