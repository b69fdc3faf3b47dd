// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.RepositoryTask uses.
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.internal.ads.l7;

public class zzba {
    private static final zzba settings = new zzba();

    public static zzba zzc() {
        return settings;
    }

    public Object a(l7 setting) {
        return setting.r();
    }
}
