/*
 * Drives AdAppOpenManager's foreground hook onStart with a fake AppOpenAd put into its private
 * fields by reflection; the fake records each activity it is shown on and keeps the full-screen
 * callback it was given. setUp zeroes the static skip counter and reports an ordinary activity as
 * resumed, so every test begins with a current screen and no pending skips. tearDown dismisses any
 * ad still on screen, so one test's open ad cannot hold back the next test's show. The tests cover
 * counted skips, home screens, an ad loaded hours ago, and that one ad is shown at most once.
 */
package com.bp.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bp.BpApplication;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** When the app-open ad is shown on coming back to the foreground, and when it is skipped. */
@RunWith(RobolectricTestRunner.class)
public class AdAppOpenManagerTest {
    private static final long HOUR = 3600 * 1000L;
    private final List<Activity> shownOn = new ArrayList<>();
    private FullScreenContentCallback callback;
    private AdAppOpenManager manager;

    /** A screen whose name puts it among those the ad never covers. */
    public static class HomeActivity extends Activity {
    }

    @Before
    public void setUp() {
        // noDisplayCount is static, so a value left by another test would carry over unless it is
        // reset here.
        AdAppOpenManager.noDisplayCount = 0;
        manager = new AdAppOpenManager((BpApplication) RuntimeEnvironment.getApplication());
        // The ordinary activity is reported as resumed before any onStart call, so the manager has
        // a screen to show on.
        manager.onActivityResumed(Robolectric.buildActivity(Activity.class).get());
    }

    @After
    public void tearDown() {
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }

    /**
     * The fake's show stores the callback and fires onAdShowedFullScreenContent at once, so the
     * manager sees the ad as showing until the test calls dismiss; loadTime is pushed back by
     * loadedAgo milliseconds to set the ad's age.
     */
    private void holdAd(long loadedAgo) throws Exception {
        set("appOpenAd", new AppOpenAd() {
            @Override
            public void show(Activity activity, FullScreenContentCallback fullScreenContentCallback) {
                shownOn.add(activity);
                callback = fullScreenContentCallback;
                callback.onAdShowedFullScreenContent();
            }
        });
        set("loadTime", System.currentTimeMillis() - loadedAgo);
    }

    /**
     * The name must match a declared field of AdAppOpenManager exactly, or getDeclaredField throws
     * NoSuchFieldException and the test errors out.
     */
    private void set(String name, Object value) throws Exception {
        Field field = AdAppOpenManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(manager, value);
    }

    @Test
    public void eachCountedReturnIsSkippedThenTheAdShows() throws Exception {
        holdAd(0);
        // Trace: with the count at 2, the first onStart skips and leaves 1, the second skips and
        // leaves 0, and the third shows the ad.
        AdAppOpenManager.noDisplayCount = 2;
        manager.onStart();
        manager.onStart();
        assertTrue(shownOn.isEmpty());
        assertEquals(0, AdAppOpenManager.noDisplayCount);
        manager.onStart();
        assertEquals(1, shownOn.size());
    }

    @Test
    public void homeScreensAndStaleAdsAreSkipped() throws Exception {
        holdAd(0);
        // Starting HomeActivity makes it the current screen, and the test expects no show while it
        // is there.
        manager.onActivityStarted(Robolectric.buildActivity(HomeActivity.class).get());
        manager.onStart();
        assertTrue(shownOn.isEmpty());

        // A plain activity is resumed again, so in the second half only the ad's age can stop the
        // show.
        manager.onActivityResumed(Robolectric.buildActivity(Activity.class).get());
        // An ad loaded five hours ago counts as stale and is not shown.
        holdAd(5 * HOUR);
        manager.onStart();
        assertTrue(shownOn.isEmpty());
    }

    @Test
    public void oneShowAtATimeAndTheAdIsUsedOnce() throws Exception {
        holdAd(0);
        manager.onStart();
        // The first show was never dismissed, so this second onStart must not show the ad again.
        manager.onStart();
        assertEquals(1, shownOn.size());

        // The callback is cleared after the dismissal so tearDown does not dismiss twice; the
        // later onStart still shows nothing because the ad has already been used.
        callback.onAdDismissedFullScreenContent();
        callback = null;
        manager.onStart();
        assertEquals(1, shownOn.size());
    }
}
