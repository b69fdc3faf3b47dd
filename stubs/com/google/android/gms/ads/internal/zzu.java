// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.RepositoryTask uses.
package com.google.android.gms.ads.internal;

public class zzu {
    private static final w1.b_2 clock = new w1.b_2();

    public static w1.b_2 zzB() {
        return clock;
    }
}
