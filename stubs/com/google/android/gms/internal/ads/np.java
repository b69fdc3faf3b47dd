// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.RepositoryTask uses.
package com.google.android.gms.internal.ads;

public class np {
    public final rp response;
    public final Object b, a;

    public np(rp response, Object b, Object a) {
        this.response = response;
        this.b = b;
        this.a = a;
    }
}
