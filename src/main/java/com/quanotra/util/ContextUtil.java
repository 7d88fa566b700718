package com.quanotra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks through ConnectivityManager. They need the ACCESS_NETWORK_STATE permission.
 */
public class ContextUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * True when the active network is connected, whatever its type.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Whether the app-search ad may be shown: a network is needed, and after the user closed the
     * ad ("app_search_ad_is_not_show") it stays hidden for "app_search_limit" hours counted from
     * "app_search_limit_last_time".
     */
    public static boolean canShowAd(Context context) {
        if (!isNetworkAvailable(context)) {
            return false;
        }
        if (!Prefs.getBoolean(context, "app_search_ad_is_not_show", false)) {
            return true;
        }
        long closedAt = Prefs.getLong(context, "app_search_limit_last_time", 0L);
        long limit = Prefs.getInt(context, "app_search_limit", 0) * DateUtils.MILLIS_PER_HOUR;
        return System.currentTimeMillis() - closedAt > limit;
    }
}
