/*
 * Reacts to views joining or leaving the window, with behavior chosen by kind. VideoFeedAdapter
 * registers kind 0 on each inflated video row, with the adapter as owner and the row holder as
 * target. Kind 0 acts only on detach: if the shared player view sits in that row's thumbnail area,
 * it is paused and removed. Kind 1 forwards the attach call to its owner. On attach, the default
 * kind moves a fragment to its expected state and then finishes the pending operations of its
 * container.
 */
package app.feed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.ads.Rf;
import com.google.android.gms.internal.ads.Sd;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import fragment.FragmentLayoutInflaterFactory;
import fragment.FragmentStateManager;
import fragment.SpecialEffectsController;

public final class ViewAttachListener implements View.OnAttachStateChangeListener {
    public final int kind;
    public final Object owner;
    public final Object target;

    public ViewAttachListener(Object owner, int kind, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    private final void clearAttachedView(View view) {
    }

    private final void resetAttachedView(View view) {
    }

    private final void refreshAttachedView(View view) {
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        Object owner = this.owner;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                // Kind 0 does nothing on attach; getView puts the player back when the playing row
                // is bound.
                return;
            case 1:
                ((Rf) owner).a0(view, (Sd) target, 10);
                return;
            default:
                // For the default kind, target must be a FragmentStateManager and owner a
                // FragmentLayoutInflaterFactory, or the casts throw.
                FragmentStateManager manager = (FragmentStateManager) target;
                Fragment fragment = manager.fragment;
                // The state move runs before completion is forced, so the operations that get
                // finished include any the move just queued.
                manager.moveToExpectedState();
                SpecialEffectsController.getOrCreateController((ViewGroup) fragment.getView().getParent(), ((FragmentLayoutInflaterFactory) owner).fragmentManager).forceCompleteAllOperations();
                return;
        }
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        Object owner = this.owner;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                // Stops and detaches the shared player when its row leaves the window
                VideoFeedAdapter videoFeedAdapter = (VideoFeedAdapter) owner;
                ViewParent parent = videoFeedAdapter.fragment.playerView.getParent();
                // The parent check limits this to the one row that holds the player, so detaching
                // any other row leaves the player alone. currentVideoId is not cleared here, so
                // the player returns when this video's row is bound again.
                if ((parent instanceof ViewGroup) && parent == ((FeedVideoViewHolder) target).thumbnailLayout) {
                    VideoSearchFragment searchFragment = videoFeedAdapter.fragment;
                    YouTubePlayer player = searchFragment.player;
                    // The pause is sent only when a player exists and is playing. The view is
                    // removed either way.
                    if (player != null && searchFragment.tracker.getState() == PlayerConstants.PlayerState.PLAYING) {
                        player.pause();
                    }
                    ((ViewGroup) parent).removeView(searchFragment.playerView);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
