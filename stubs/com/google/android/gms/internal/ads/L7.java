// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.RepositoryTask uses.
package com.google.android.gms.internal.ads;

public class L7 {
    /** Age in milliseconds after which a cached entry is rebuilt. */
    public static final l7 a = new l7(3600000L);
}
