// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.RepositoryTask uses.
package com.google.android.gms.internal.ads;

/** A setting with its value. */
public class l7 {
    private final Object value;

    public l7(Object value) {
        this.value = value;
    }

    public Object r() {
        return value;
    }
}
