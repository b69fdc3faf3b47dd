// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.RepositoryTask uses.
package com.google.android.gms.internal.ads;

public class Sn {
    public final Ce e = new Ce(), p = new Ce();
}
