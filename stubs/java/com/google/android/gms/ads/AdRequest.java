// Stand-in for Google Mobile Ads (play-services-ads 19.x, not served whole): no ad service is
// reached, every load ends in no fill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** An ad request. It carries nothing: this stand-in answers every request with no fill. */
public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Delivers a load's outcome on the main thread, later, as the ad service would. */
    static void answerLater(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
