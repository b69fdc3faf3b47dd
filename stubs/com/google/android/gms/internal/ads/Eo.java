// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.RepositoryTask uses.
package com.google.android.gms.internal.ads;

import com.google.android.gms.common.internal.BaseGmsClient;

public class Eo {
    public final Object f = new Object();
    public boolean g;
    public final Ce e = new Ce();
    public zzbvb i;
    public BaseGmsClient j;
    public Object l, m;

    public Ce d(zzbvb request) {
        i = request;
        return e;
    }
}
