// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.RepositoryTask uses.
package com.google.android.gms.internal.ads;

import android.content.Context;

public class ae {
    /** No measurement service runs here: nothing to report. */
    public Object i(Context context, String method) {
        return null;
    }

    public Object zzg(Context context) {
        return null;
    }
}
