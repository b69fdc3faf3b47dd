package app.feed;

import android.view.View;

import androidx.lifecycle.Observer;

/**
 * Observes a Boolean loading flag. Both kinds behave the same way.
 */
public final class VisibilityObserver implements Observer {
    public final int kind;
    public final VideoSearchFragment fragment;

    public VisibilityObserver(VideoSearchFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    // Shows the loading view and hides the empty view while loading, else hides the loading view
    @Override // Observer
    public final void onChanged(Object obj) {
        // The observed value must be a non-null Boolean; null fails on unboxing.
        boolean loading = ((Boolean) obj).booleanValue();
        VideoSearchFragment searchFragment = this.fragment;
        View view = null;
        switch (this.kind) {
            case 0:
                if (loading) {
                    searchFragment.binding.loadingView.setVisibility(View.VISIBLE);
                    view = searchFragment.binding.emptyView;
                } else {
                    view = searchFragment.binding.loadingView;
                }
                // On false only the loading view is hidden. This observer never makes the empty
                // view visible again.
                view.setVisibility(View.GONE);
                return;
            default:
                if (loading) {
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
