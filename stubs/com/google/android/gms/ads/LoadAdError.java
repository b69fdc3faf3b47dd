// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no ad is ever served.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Tells the listener, on the main thread as the SDK does, that no ad was served (code 3, no fill). */
    static void reportNoFill(AdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(new LoadAdError(3, "No ad served: ads stand-in")));
        }
    }
}
