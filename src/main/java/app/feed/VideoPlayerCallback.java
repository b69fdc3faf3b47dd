/*
 * Keeps the fullscreen flag in the search view model's repository in step with the player's
 * fullscreen state, and hands the player's fullscreen view to a separate screen. If starting that
 * screen throws, the flag is set back to false and a short snackbar appears on the anchor view.
 */
package app.feed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;

import elvovio.app.FailureSnackbarListener;
import elvovio.app.VideoFullscreenActivity;
import elvovio.app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Fullscreen callbacks for the shared player view. onEnterFullscreen marks playing and opens the
 * fullscreen screen; onExitFullscreen clears playing and restores the inline size.
 */
public final class VideoPlayerCallback implements FullscreenListener {
    public final VideoSearchFragment fragment;
    public final View anchorView;

    public VideoPlayerCallback(VideoSearchFragment fragment, View anchorView) {
        this.fragment = fragment;
        this.anchorView = anchorView;
    }

    @Override // FullscreenListener
    public final void onExitFullscreen() {
        // After fullscreen ends, the width fills the parent and the height wraps the content
        // again, which is the inline size. A null player view is skipped.
        fragment.viewModel.repository.fullscreen.setValue(false);
        View playerView = fragment.playerView;
        if (playerView != null) {
            ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            playerView.setLayoutParams(layoutParams);
        }
    }

    @Override // FullscreenListener
    public final void onEnterFullscreen(View view, Function0<Unit> exitFullscreen) {
        try {
            fragment.viewModel.repository.fullscreen.setValue(true);
            // Stored in the repository so that the view the player supplied for fullscreen can be
            // reached from outside this callback.
            fragment.viewModel.repository.fullscreenView = view;
            fragment.startActivity(new Intent(fragment.requireActivity(), VideoFullscreenActivity.class));
        } catch (Exception e) {
            // Undoes the flag set above, so it does not report fullscreen when no screen opened.
            fragment.viewModel.repository.fullscreen.setValue(false);
            Snackbar snackbar = Snackbar.make(anchorView, anchorView.getResources().getText(R.string.video_fullscreen_error), Snackbar.LENGTH_SHORT);
            snackbar.setAction(android.R.string.ok, new FailureSnackbarListener());
            snackbar.show();
        }
    }
}
