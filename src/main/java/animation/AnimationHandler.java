/*
 * Holds the scheduling state for animation frames: a thread-local slot, a callback map and list, a
 * frame runnable built with this handler, a running flag and a frame source.
 */
package animation;

import java.util.ArrayList;

import androidx.collection.SimpleArrayMap;

import listeners.AdLoadListener;
import progress.ProgressData;

public final class AnimationHandler {
    public static final ThreadLocal threadHandler = new ThreadLocal();
    public final SimpleArrayMap callbackMap = new SimpleArrayMap();
    public final ArrayList callbacks = new ArrayList();
    public final AdLoadListener frameRunnable = new AdLoadListener(18, this);
    public boolean running = false;
    public ProgressData frameSource;
}
