package com.bp.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bp.util.vip.DeviceCheck;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * 广告加载通用静态类,该类只是广告加载的逻辑，没有缓存
 */
public class AdLoader {

    /**
     * Banner广告，直接显示在容器中
     *
     * @param context  上下文环境
     * @param adSize   广告显示大小
     * @param adId     传入广告源ID
     * @param adLayout 显示广告的容器
     */
    public static void loadBannerAd(Context context, AdSize adSize, String adId, ViewGroup adLayout, BannerCallback callback) {
        // VIP users get nothing: no view is added and the callback is never called.
        if(DeviceCheck.isVip()) return;

        final AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adId = AdStringHelper.resolveAdUnitId(adId, 3);
        adView.setAdUnitId(adId);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // With a null container the ad still loads but is never attached. A non-null container has
        // its previous children replaced.
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.addView(adView,layoutParams);
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }

            public void onAdOpened() {
                super.onAdOpened();
                if (callback != null) {
                    callback.onAdOpened();
                }
            }

            public void onAdClicked() {
                super.onAdClicked();
            }

            public void onAdClosed() {
                super.onAdClosed();
                if (callback != null) {
                    callback.onAdClosed();
                }
            }
        });

        adView.loadAd(adRequest);
    }

    /**
     * Returns null for VIP users, so callers must check. The ad is built on the application
     * context and loading starts before it is returned, so it may not be ready yet.
     */
    public static InterstitialAd loadInterstitialAd(Context context, String adId, AdListener listener) {
        if(DeviceCheck.isVip()) return null;

        final InterstitialAd interstitialAd = new InterstitialAd(context.getApplicationContext());
        adId = AdStringHelper.resolveAdUnitId(adId, 2);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(listener);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        return interstitialAd;
    }

    /**
     * 原生广告加载，结果通过回调函数回调回来
     * @param context 上下文环境
     * @param adId  广告源ID
     * @param listener 回调函数
     */
    public static void loadNativeAd(Context context, String adId, AdLoadListener listener) {
        // VIP users get no callback at all, not even a failure. The listener is used without a
        // null check here.
        if(DeviceCheck.isVip()) return;

        com.google.android.gms.ads.AdLoader.Builder builder =
                new com.google.android.gms.ads.AdLoader.Builder(context.getApplicationContext(), adId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                listener.onNativeAdLoaded(ad);
            }
        });
        builder.withAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // Impressions reach only listeners that also implement ImpressionNativeCallback. A
                // plain AdLoadListener never sees them.
                if (listener instanceof ImpressionNativeCallback) {
                    ((ImpressionNativeCallback) listener).onImpression();
                }
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Each method is invoked from the banner's AdListener, and only when a callback was passed.
     */
    public interface BannerCallback {
        void onAdClosed();

        void onAdLoaded();

        void onAdOpened();
    }

    public interface AdLoadListener {
        void onAdFailedToLoad(int errorCode);

        void onNativeAdLoaded(UnifiedNativeAd nativeAd);
    }

    public interface ImpressionNativeCallback extends AdLoadListener {
        void onImpression();
    }
}
