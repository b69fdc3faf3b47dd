// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.RepositoryTask uses.
package com.google.android.gms.internal.ads;

public class U3 implements DE {
    public byte[] bytes;

    public void a(byte[] bytes, xE registry) {
        this.bytes = bytes;
    }
}
