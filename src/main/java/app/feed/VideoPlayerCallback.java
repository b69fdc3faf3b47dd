package app.feed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import elvovio.app.VideoFullscreenActivity;

/**
 * Fullscreen callbacks for the shared player view. b() marks playing and opens the fullscreen
 * screen; a() clears playing and restores the inline size.
 */
public final class VideoPlayerCallback implements P2.b_2 {
    public final SearchFragment3 fragment;
    public final View anchorView;

    public VideoPlayerCallback(SearchFragment3 searchFragment, View view) {
        this.fragment = searchFragment;
        this.anchorView = view;
    }

    @Override // P2.b_2
    public final void a() {
        SearchFragment3 searchFragment = this.fragment;
        searchFragment.viewModel.repository.isPlaying.i(false);
        View playerView = searchFragment.playerView;
        if (playerView != null) {
            ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT: full width, natural height.
            layoutParams.width = -1;
            layoutParams.height = -2;
            playerView.setLayoutParams(layoutParams);
        }
    }

    @Override // P2.b_2
    public final void b(View view, S2.g_2 exitFullscreen) {
        SearchFragment3 searchFragment = this.fragment;
        try {
            searchFragment.viewModel.repository.isPlaying.i(true);
            searchFragment.viewModel.repository.videoView = view;
            searchFragment.Y(new Intent(searchFragment.Q(), VideoFullscreenActivity.class));
        } catch (Exception e) {
            searchFragment.viewModel.repository.isPlaying.i(false);
            int[] styleAttrs = o2.m_2.E;
            View view2 = this.anchorView;
            o2.m_2 snackbar = o2.m_2.h(view2, view2.getResources().getText(2131886186), -1);
            snackbar.i(new SnackbarCallback(2));
            snackbar.e();
            snackbar.j();
        }
    }
}
