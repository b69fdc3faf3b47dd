// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.RepositoryTask uses.
package com.google.android.gms.ads.internal;

import com.google.android.gms.common.util.Clock;

public class zzu {
    private static final Clock clock = new Clock();

    public static Clock zzB() {
        return clock;
    }
}
