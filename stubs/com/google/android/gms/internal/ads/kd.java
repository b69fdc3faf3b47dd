// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.RepositoryTask uses.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class kd {
    private final ld info;

    public kd(Context context) {
        this(context, null);
    }

    public kd(Context context, ld info) {
        this.info = info;
    }

    public ld a() {
        return info != null ? info : new ld();
    }
}
