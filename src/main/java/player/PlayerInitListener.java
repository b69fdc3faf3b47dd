/*
 * Handles the YouTube player's ready event by kind; kind 2 gives the owning VideoSearchFragment
 * the player and a tracker listening to it.
 */
package player;

import app.feed.VideoSearchFragment;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;

/**
 * Player listener chosen by kind. 2: the videos page keeps the ready player and a tracker of its
 * state.
 */
public final class PlayerInitListener extends AbstractYouTubePlayerListener {
    public final int kind;
    /**
     * For kind 2 this must be a VideoSearchFragment, else onReady throws ClassCastException.
     */
    public final Object owner;

    public PlayerInitListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReady(YouTubePlayer player) {
        switch (this.kind) {
            case 2:
                VideoSearchFragment fragment = (VideoSearchFragment) this.owner;
                YouTubePlayerTracker tracker = new YouTubePlayerTracker();
                // Registered before the fragment sees the tracker, so the tracker receives the
                // player's later state events.
                player.addListener(tracker);
                fragment.tracker = tracker;
                fragment.player = player;
                return;
            // Any kind other than 2 ignores the ready player.
            default:
                return;
        }
    }
}
