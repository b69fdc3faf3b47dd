// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.RepositoryTask uses.
package com.google.android.gms.internal.ads;

public class Do implements Runnable {
    public final int kind;
    public final Object owner;

    public Do(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public void run() {
    }
}
