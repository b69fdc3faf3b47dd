package app.feed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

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
            ViewParent parent = videoFeedAdapter.activity.playerView.getParent();
            boolean isViewGroup = parent instanceof ViewGroup;
            SearchFragment3 searchFragment3 = videoFeedAdapter.activity;
            ViewGroup container = this.container;
            // A second tap on the playing row stops the video and removes the player
            if (isViewGroup && parent == container) {
                O2.a_2 player = searchFragment3.playerAdapter;
                // The pause is sent only if a player exists and the flow state is 4. The view is
                // removed regardless.
                if (player != null && searchFragment3.flowController.a == 4) {
                    S2.k_2 webPlayer = (S2.k_2) player;
                    webPlayer.a(webPlayer.a, "pauseVideo", new Object[0]);
                }
                ((ViewGroup) parent).removeView(searchFragment3.playerView);
                // Clearing the id keeps getView from putting the player back into this row.
                videoFeedAdapter.currentVideoId = "";
                return;
            }
            // A view can have only one parent. The player must leave its previous row first, or
            // addView throws IllegalStateException.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(searchFragment3.playerView);
            }
            container.addView(searchFragment3.playerView);
            S2.o_2 playerView = searchFragment3.playerView;
            PlayerInitListener playerInitListener = new PlayerInitListener(this);
            S2.e_2 innerPlayerView = playerView.f;
            // Loads the video now if the player is ready, otherwise once it has initialized
            if (innerPlayerView.h) {
                playerInitListener.attachPlayer(innerPlayerView.e.getYoutubePlayer$core_release());
                return;
            }
            innerPlayerView.j.add(playerInitListener);
            return;
        } catch (Exception e) {
            // falls through to the error message below
        }
        // Any exception in the block above ends here with a long "Unable to load video" message on
        // the activity's content view.
        o2.m_2 snackbar = o2.m_2.h(videoFeedAdapter.activity.Q().findViewById(android.R.id.content), "Unable to load video", 0);
        snackbar.i(new SnackbarCallback(4));
        snackbar.e();
        snackbar.j();
    }
}
