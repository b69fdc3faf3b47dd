// Stand-in for an internal class of the Google Mobile Ads SDK (an ad service, not rebuilt;
// no ad is served): only the members that app.feed.RepositoryTask uses.
package com.google.android.gms.internal.ads;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/** A future that is set once. */
public class Ce {
    public final CompletableFuture e = new CompletableFuture();

    public void a(Runnable listener, Executor executor) {
        e.whenComplete((value, error) -> executor.execute(listener));
    }

    public void b(Object value) {
        e.complete(value);
    }
}
