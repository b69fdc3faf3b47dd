package app.feed;

import android.view.View;

import androidx.lifecycle.Observer;

/**
 * Both type values behave the same: while the value is true the loading view shows and the empty
 * view is hidden.
 */
public final class LoadingVisibilityObserver implements Observer {
    public final int type;
    public final TweetListFragment fragment;

    public LoadingVisibilityObserver(final TweetListFragment fragment, final int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(final Object o) {
        switch (this.type) {
            case 0: {
                // o must be non-null, since unboxing a null Boolean throws.
                final Boolean b = (Boolean) o;
                final boolean booleanValue = b;
                final TweetListFragment fragment = this.fragment;
                if (booleanValue) {
                    fragment.binding.loadingView.setVisibility(View.VISIBLE);
                    fragment.binding.emptyView.setVisibility(View.GONE);
                    return;
                }
                // Hiding the loading view leaves the empty view as it was.
                fragment.binding.loadingView.setVisibility(View.GONE);
                return;
            }
            default: {
                final Boolean b2 = (Boolean) o;
                final boolean booleanValue2 = b2;
                final TweetListFragment fragment2 = this.fragment;
                if (booleanValue2) {
                    fragment2.binding.loadingView.setVisibility(View.VISIBLE);
                    fragment2.binding.emptyView.setVisibility(View.GONE);
                    return;
                }
                fragment2.binding.loadingView.setVisibility(View.GONE);
            }
        }
    }
}
