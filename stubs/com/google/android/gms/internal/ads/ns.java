// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.RepositoryTask uses.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public class ns {
    public final String json;
    public final int kind;
    public final Bundle extras;

    public ns(String json, int kind, Bundle extras) {
        this.json = json;
        this.kind = kind;
        this.extras = extras;
    }
}
