package com.bp.ads;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * 不管插页广告还是原生广告，都用这个类缓存
*/
public class CacheEntry {
    /**
     * Each constructor sets exactly one of the two ad fields. cacheTime is fixed at construction,
     * so age counts from when the entry was created.
     */
    public InterstitialAd interstitialAd;
    public long cacheTime;
    public UnifiedNativeAd nativeAd;

    public CacheEntry(InterstitialAd interstitial) {
        interstitialAd = interstitial;
        cacheTime = System.currentTimeMillis();
    }


    public CacheEntry(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        cacheTime = System.currentTimeMillis();
    }

    public String toString() {
        Object adVal = "null";
        if (interstitialAd != null) {
            adVal = interstitialAd.getAdUnitId();
        } else if (nativeAd != null) {
            adVal = nativeAd.hashCode();
        }
        return "ADMode{mad=" + adVal + ", cacheTime=" + cacheTime + '}';
    }

}
