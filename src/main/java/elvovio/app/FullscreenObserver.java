package elvovio.app;

import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.lifecycle.Observer;

/**
 * Observer chosen by kind. 17: the playing flag of VideoFullscreenActivity; while it is set the
 * player's fullscreen view is shown in the container, and the activity finishes when it clears.
 */
public final class FullscreenObserver implements Observer {
    public final int kind;
    /** What the kind works on. */
    public final Object target;

    public FullscreenObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // Observer
    public final void onChanged(Object fullscreen) {
        switch (this.kind) {
            case 17:
                VideoFullscreenActivity activity = (VideoFullscreenActivity) this.target;
                if (!Boolean.TRUE.equals(fullscreen)) {
                    activity.finish();
                    return;
                }
                ViewParent parent = activity.videoView.getParent();
                if (parent != activity.container) {
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(activity.videoView);
                    }
                    activity.container.addView(activity.videoView);
                }
                return;
            default:
                return;
        }
    }
}
