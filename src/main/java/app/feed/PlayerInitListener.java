package app.feed;

public final class PlayerInitListener {
    public final VideoItemClickListener parent;

    public PlayerInitListener(VideoItemClickListener videoItemClickListener) {
        this.parent = videoItemClickListener;
    }

    /**
     * Runs once the player is ready. It records the player on the fragment and passes whether the
     * view lifecycle is RESUMED, the video id and 0.0.
     */
    public final void attachPlayer(O2.a_2 player) {
        VideoItemClickListener videoItemClickListener = this.parent;
        SearchFragment3 searchFragment = videoItemClickListener.adapter.activity;
        searchFragment.playerAdapter = player;
        f0.K_2 viewLifecycleOwner = searchFragment.s();
        viewLifecycleOwner.e();
        androidx.lifecycle.u_2 lifecycle = viewLifecycleOwner.i;
        e3.e_2.e(player, "<this>");
        e3.e_2.e(lifecycle, "lifecycle");
        String videoId = videoItemClickListener.videoId;
        e3.e_2.e(videoId, "videoId");
        x1.a_2.x(player, lifecycle.c == androidx.lifecycle.n_2.RESUMED, videoId, 0.0F);
        // This is set last, so getView puts the player back into this video's row when rows are
        // rebuilt.
        videoItemClickListener.adapter.currentVideoId = videoId;
    }
}
