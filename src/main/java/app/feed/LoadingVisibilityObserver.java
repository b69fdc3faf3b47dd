/*
 * Observes a Boolean loading flag and mirrors it onto the fragment's binding: true shows the
 * loading view and hides the empty view, false hides only the loading view. The type given at
 * construction picks a switch branch, and both branches apply the same mapping.
 */
package app.feed;

import android.view.View;

import androidx.lifecycle.Observer;

public final class LoadingVisibilityObserver implements Observer {
    public final int type;
    public final TweetListFragment fragment;

    public LoadingVisibilityObserver(final TweetListFragment fragment, final int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(final Object value) {
        switch (this.type) {
            case 0: {
                // value must be non-null, since unboxing a null Boolean throws.
                final Boolean b = (Boolean) value;
                final boolean loading = b;
                if (loading) {
                    fragment.binding.loadingView.setVisibility(View.VISIBLE);
                    fragment.binding.emptyView.setVisibility(View.GONE);
                    return;
                }
                // On false the empty view keeps whatever visibility it already had; this observer
                // never makes it visible.
                fragment.binding.loadingView.setVisibility(View.GONE);
                return;
            }
            default: {
                final Boolean b = (Boolean) value;
                final boolean loading = b;
                if (loading) {
                    fragment.binding.loadingView.setVisibility(View.VISIBLE);
                    fragment.binding.emptyView.setVisibility(View.GONE);
                    return;
                }
                fragment.binding.loadingView.setVisibility(View.GONE);
            }
        }
    }
}
