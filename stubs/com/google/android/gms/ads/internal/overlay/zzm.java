// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.ClickDispatcher uses.
package com.google.android.gms.ads.internal.overlay;

import android.app.Activity;

public class zzm {
    public int z;
    public Activity e;
}
