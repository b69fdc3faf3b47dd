package elvovio.app;

import android.util.Log;

import java.util.concurrent.Callable;

import app.feed.ResultCallback;

/**
 * The app's own runnable behind ElvoVioApplication.submitTask.
 * Kind 19 runs the Callable target on the executor thread and posts its result, null when the
 * task failed, to the main thread, where any other kind hands it to the ResultCallback target.
 */
public final class BackgroundTaskRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object argument;

    public BackgroundTaskRunnable(Object target, int kind, Object argument) {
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
                ElvoVioApplication.mainHandler.post(new BackgroundTaskRunnable(this.argument, 20, result));
                return;
            default:
                ((ResultCallback) this.target).onResult(this.argument);
        }
    }
}
