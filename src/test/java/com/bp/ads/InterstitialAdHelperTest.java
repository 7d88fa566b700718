/*
 * Tests InterstitialAdHelper's static per-unit cache, which is read by reflection and cleared
 * before each test because a static map would otherwise carry ads from one test into the next. An
 * interstitial is handed out again while its load is pending and is replaced once the load fails.
 * When an ad closes, its entry is dropped before the caller's own onAdClosed runs, so a reload
 * from inside that callback builds a fresh ad. A cached native ad younger than an hour is
 * delivered straight away; an older one is loaded again, which here fails with no fill.
 */
package com.bp.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The per-unit ad cache: one hour, shared while loading, emptied when an ad closes. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdHelperTest {
    private static final long MINUTE = 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> delivered = new ArrayList<>();
    private Map<String, CacheEntry> cache;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        Field field = InterstitialAdHelper.class.getDeclaredField("cacheMap");
        field.setAccessible(true);
        // The field is static, so it is read with a null instance; the map is shared with every
        // later call in the test.
        cache = (Map<String, CacheEntry>) field.get(null);
        cache.clear();
    }

    @Test
    public void loadingInterstitialIsSharedUntilItFails() {
        InterstitialAd first = InterstitialAdHelper.getInterstitialAd(context, "inter/1", null);
        // The load is still pending, so the second request for the same unit gets the same object
        // back.
        assertSame(first, InterstitialAdHelper.getInterstitialAd(context, "inter/1", null));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling delivers the no-fill failure, which drops the entry, so the next request builds a
        // new ad.
        assertNotSame(first, InterstitialAdHelper.getInterstitialAd(context, "inter/1", null));
    }

    @Test
    public void closingAnAdEvictsItBeforeTheCallerHearsOfIt() {
        InterstitialAd[] reloaded = new InterstitialAd[1];
        InterstitialAd shown = InterstitialAdHelper.getInterstitialAd(context, "inter/2", new AdListener() {
            @Override
            public void onAdClosed() {
                // This runs inside the caller's close callback; it receives a new ad only if the
                // old entry was removed before the callback was called.
                reloaded[0] = InterstitialAdHelper.getInterstitialAd(context, "inter/2", null);
            }
        });
        // Calling the listener that the helper set on the ad stands in for the SDK's close event.
        shown.getAdListener().onAdClosed();
        assertNotSame(shown, reloaded[0]);
        // The ad requested during the close callback is the one now cached under the unit id.
        assertSame(reloaded[0], cache.get("inter/2").interstitialAd);
    }

    @Test
    public void nativeAdIsReusedForAnHourThenLoadedAnew() {
        UnifiedNativeAd ad = new TestNativeAd();
        CacheEntry entry = new CacheEntry(ad);
        cache.put("native/1", entry);
        AdLoader.AdLoadListener listener = new AdLoader.AdLoadListener() {
            public void onAdFailedToLoad(int i) { delivered.add(i); }
            public void onNativeAdLoaded(UnifiedNativeAd nativeAd) { delivered.add(nativeAd); }
        };

        // Fifty-nine minutes old is within the hour, so the cached ad is delivered at once without
        // idling the looper.
        entry.cacheTime = System.currentTimeMillis() - 59 * MINUTE;
        InterstitialAdHelper.getNativeAd(context, "native/1", listener);
        assertEquals(List.of(ad), delivered);

        // Sixty-one minutes old is past the hour, so a new load starts; its no-fill code 3 arrives
        // only after the idle, after the earlier ad in the list.
        entry.cacheTime = System.currentTimeMillis() - 61 * MINUTE;
        InterstitialAdHelper.getNativeAd(context, "native/1", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(ad, 3), delivered);
    }

    /**
     * A minimal native ad with fixed texts, no icon and a destroy that does nothing, enough to be
     * stored and delivered from the cache.
     */
    private static class TestNativeAd extends UnifiedNativeAd {
        public NativeAd.Image getIcon() { return null; }
        public String getHeadline() { return "headline"; }
        public String getBody() { return "body"; }
        public String getCallToAction() { return "install"; }
        public void destroy() { }
    }
}
