/*
 * Receives the ready player for a tapped video row, stores it on the search fragment and starts
 * that video at 0 seconds. Because the player is stored, later taps and row detaches can pause it.
 * Recording the video id in the adapter lets row binding put the player view back into this row.
 */
package app.feed;

import androidx.lifecycle.Lifecycle;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;

public final class PlayVideoCallback implements YouTubePlayerCallback {
    public final VideoItemClickListener parent;

    public PlayVideoCallback(VideoItemClickListener videoItemClickListener) {
        this.parent = videoItemClickListener;
    }

    @Override
    public final void onYouTubePlayer(YouTubePlayer player) {
        VideoItemClickListener videoItemClickListener = this.parent;
        VideoSearchFragment searchFragment = videoItemClickListener.adapter.fragment;
        searchFragment.player = player;
        androidx.lifecycle.LifecycleOwner viewLifecycleOwner = searchFragment.getViewLifecycleOwner();
        Lifecycle lifecycle = viewLifecycleOwner.getLifecycle();
        String videoId = videoItemClickListener.videoId;
        // Loads the video when the view lifecycle is RESUMED, else only cues it.
        YouTubePlayerUtils.loadOrCueVideo(player, lifecycle, videoId, 0.0F);
        // Compared with each video row's id whenever the list binds a row.
        videoItemClickListener.adapter.currentVideoId = videoId;
    }
}
