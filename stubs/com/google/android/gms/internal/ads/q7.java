// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.RepositoryTask uses.
package com.google.android.gms.internal.ads;

public class q7 {
    /** Timeout in seconds. */
    public static final l7 U4 = new l7(10);
}
