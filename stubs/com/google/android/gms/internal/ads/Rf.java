// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.ViewAttachListener uses.
package com.google.android.gms.internal.ads;

import android.view.View;

public class Rf {
    public void a0(View view, Sd target, int kind) {
    }
}
