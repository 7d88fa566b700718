/*
 * Calls AdLoader's banner, interstitial and native helpers under Robolectric, where the ad network
 * returns no ad, and records what reaches the caller. Each test idles the main looper so the SDK's
 * result callbacks run before the assertions. The banner helper is expected to put its AdView in
 * place of what the container held and to report nothing on failure. The interstitial helper hands
 * back its unloaded ad and passes error 3 to the listener, and the native helper reports only the
 * failure.
 */
package com.bp.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What each loader does for its caller when the ad network has no ad (no fill, code 3). */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Test
    public void bannerTakesTheContainerAndStaysSilentWithoutAnAd() {
        FrameLayout container = new FrameLayout(context);
        // A placeholder child lets the test tell whether the banner replaces the container's
        // contents or is added next to them: the count stays at 1.
        container.addView(new View(context));
        AdLoader.loadBannerAd(context, AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, 360),
                "banner/1", container, new AdLoader.BannerCallback() {
                    public void onAdClosed() { events.add("closed"); }
                    public void onAdLoaded() { events.add("loaded"); }
                    public void onAdOpened() { events.add("opened"); }
                });
        // The load result arrives through the main looper, so callbacks fire only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        // BannerCallback has no failure method, so with no fill nothing is recorded.
        assertTrue(events.isEmpty());
    }

    @Test
    public void interstitialReportsTheFailureAndStaysUnloaded() {
        InterstitialAd ad = AdLoader.loadInterstitialAd(context, "inter/1", new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                events.add("failed " + errorCode);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The ad object is returned at once, already set to the given unit id, before its load has
        // finished.
        assertEquals("inter/1", ad.getAdUnitId());
        assertFalse(ad.isLoaded());
        assertEquals(List.of("failed 3"), events);
    }

    @Test
    public void nativeReportsTheFailureOnly() {
        AdLoader.loadNativeAd(context, "native/1", new AdLoader.AdLoadListener() {
            public void onAdFailedToLoad(int i) { events.add("failed " + i); }
            public void onNativeAdLoaded(UnifiedNativeAd nativeAd) { events.add("loaded"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Only the failure is recorded: onNativeAdLoaded never runs when the network has no ad.
        assertEquals(List.of("failed 3"), events);
    }
}
