/*
 * Checks ContextUtil's network and ad rules by swapping the active NetworkInfo on Robolectric's
 * ConnectivityManager shadow. connect builds an info of the given type whose state and connected
 * flag both follow one boolean. The ad test also writes the Prefs keys that mark a closed ad with
 * its limit, and moves the last-close time back to see the block lift.
 */
package com.quanotra.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network rules that the background refresh and the ad slots rest on. */
@RunWith(RobolectricTestRunner.class)
public class ContextUtilTest {
    private Context context;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void connect(int type, boolean connected) {
        // Arguments are state, type, subtype 0, available true and the connected flag, so
        // "disconnected" still reports the network as available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        shadowOf(connectivity).setActiveNetworkInfo(info);
    }

    @Test
    public void networkTypeDecidesWifiOrMobile() {
        connect(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(ContextUtil.isWifiConnected(context));
        assertFalse(ContextUtil.isMobileConnected(context));
        connect(ConnectivityManager.TYPE_MOBILE, true);
        assertFalse(ContextUtil.isWifiConnected(context));
        assertTrue(ContextUtil.isMobileConnected(context));
        connect(ConnectivityManager.TYPE_MOBILE, false);
        // A disconnected mobile network counts as no network at all, not only as "not mobile".
        assertFalse(ContextUtil.isNetworkAvailable(context));
        assertFalse(ContextUtil.isMobileConnected(context));
    }

    @Test
    public void closedAdStaysHiddenForItsLimit() {
        connect(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(ContextUtil.canShowAd(context));
        Prefs.putBoolean(context, "app_search_ad_is_not_show", true);
        Prefs.putInt(context, "app_search_limit", 2);
        Prefs.putLong(context, "app_search_limit_last_time", System.currentTimeMillis());
        // A closed ad with limit 2 and a close just now stays hidden even on Wi-Fi.
        assertFalse(ContextUtil.canShowAd(context));
        Prefs.putLong(context, "app_search_limit_last_time", System.currentTimeMillis() - 3 * DateUtils.MILLIS_PER_HOUR);
        // With the close moved three hours back, limit 2 no longer blocks and the ad shows again.
        assertTrue(ContextUtil.canShowAd(context));
        connect(ConnectivityManager.TYPE_WIFI, false);
        // With no connection the ad is hidden even though the close limit has passed.
        assertFalse(ContextUtil.canShowAd(context));
    }
}
