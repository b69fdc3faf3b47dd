package com.google.android.gms.internal.ads;

import android.util.Log;

import java.util.concurrent.Callable;

import app.feed.VideoCallback;
import elvovio.app.ElvoVioApplication;

/**
 * The app's own runnable behind ElvoVioApplication.submitTask (not part of the ads SDK).
 * Kind 19 runs the Callable target on the executor thread and posts its result, null when the
 * task failed, to the main thread, where any other kind hands it to the VideoCallback target.
 */
public final class Mz implements Runnable {
    public final Object target;
    public final int kind;
    public final Object argument;

    public Mz(Object target, int kind, Object argument) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 19:
                Object result = null;
                try {
                    result = ((Callable) this.target).call();
                } catch (Exception e) {
                    Log.e("ElvoVioApplication", "Background task failed", e);
                }
                ElvoVioApplication.mainHandler.post(new Mz(this.argument, 20, result));
                return;
            default:
                ((VideoCallback) this.target).onResult(this.argument);
        }
    }
}
