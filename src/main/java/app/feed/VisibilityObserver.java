package app.feed;

import android.view.View;

import androidx.lifecycle.Observer;

/**
 * Observes a Boolean loading flag. Both kinds behave the same way.
 */
public final class VisibilityObserver implements Observer {
    public final int kind;
    public final VideoSearchFragment fragment;

    public VisibilityObserver(VideoSearchFragment searchFragment, int i) {
        this.kind = i;
        this.fragment = searchFragment;
    }

    // Shows the loading view and hides the content while loading, else hides the loading view
    @Override // Observer
    public final void onChanged(Object obj) {
        int i = this.kind;
        // The observed value must be a non-null Boolean; null fails on unboxing.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        VideoSearchFragment searchFragment = this.fragment;
        View view = null;
        switch (i) {
            case 0:
                if (booleanValue) {
                    searchFragment.binding.loadingView.setVisibility(View.VISIBLE);
                    view = searchFragment.binding.emptyView;
                } else {
                    view = searchFragment.binding.loadingView;
                }
                // On false only the loading view is hidden. This observer never makes the content
                // visible again.
                view.setVisibility(View.GONE);
                return;
            default:
                if (booleanValue) {
                    searchFragment.binding.loadingView.setVisibility(View.VISIBLE);
                    view = searchFragment.binding.emptyView;
                } else {
                    view = searchFragment.binding.loadingView;
                }
                view.setVisibility(View.GONE);
                return;
        }
    }
}
