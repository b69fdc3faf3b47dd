package app.feed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.material.snackbar.Snackbar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import elvovio.app.FailureSnackbarListener;

/**
 * Tap handler for a video row. It moves the single shared player view into the tapped row, or
 * stops it when its own row is tapped again.
 */
public final class VideoItemClickListener implements View.OnClickListener {
    public final VideoFeedAdapter adapter;
    public final ViewGroup container;
    public final String videoId;

    public VideoItemClickListener(VideoFeedAdapter videoFeedAdapter, ViewGroup viewGroup, String str) {
        this.adapter = videoFeedAdapter;
        this.container = viewGroup;
        this.videoId = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        VideoFeedAdapter videoFeedAdapter = this.adapter;
        try {
            ViewParent parent = videoFeedAdapter.fragment.playerView.getParent();
            boolean isViewGroup = parent instanceof ViewGroup;
            VideoSearchFragment videoSearchFragment = videoFeedAdapter.fragment;
            ViewGroup container = this.container;
            // A second tap on the playing row stops the video and removes the player
            if (isViewGroup && parent == container) {
                YouTubePlayer player = videoSearchFragment.player;
                // The pause is sent only if a player exists and is playing. The view is removed
                // regardless.
                if (player != null && videoSearchFragment.tracker.getState() == PlayerConstants.PlayerState.PLAYING) {
                    player.pause();
                }
                ((ViewGroup) parent).removeView(videoSearchFragment.playerView);
                // Clearing the id keeps getView from putting the player back into this row.
                videoFeedAdapter.currentVideoId = "";
                return;
            }
            // A view can have only one parent. The player must leave its previous row first, or
            // addView throws IllegalStateException.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(videoSearchFragment.playerView);
            }
            container.addView(videoSearchFragment.playerView);
            // Loads the video now if the player is ready, otherwise once it has initialized
            videoSearchFragment.playerView.getYouTubePlayerWhenReady(new PlayVideoCallback(this));
            return;
        } catch (Exception e) {
            // falls through to the error message below
        }
        // Any exception in the block above ends here with a long "Unable to load video" message on
        // the activity's content view.
        Snackbar snackbar = Snackbar.make(videoFeedAdapter.fragment.requireActivity().findViewById(android.R.id.content), "Unable to load video", Snackbar.LENGTH_LONG);
        snackbar.setAction(android.R.string.ok, new FailureSnackbarListener());
        snackbar.show();
    }
}
