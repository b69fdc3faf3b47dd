/*
 * Connects the feed's swipe-to-refresh gesture to the repository. As an Observer it mirrors the
 * refreshing flag onto the SwipeRefreshLayout spinner, treating null as false; as the refresh
 * listener it resets and reloads native ads, then starts a tweet refresh unless one is already
 * flagged as running.
 */
package app.feed;

import elvovio.app.ElvoVioApplication;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class TweetRefreshHandler implements SwipeRefreshLayout.OnRefreshListener, Observer {
    public final TweetListFragment fragment;

    public TweetRefreshHandler(final TweetListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(final Object value) {
        final Boolean refreshing = (Boolean) value;
        if (refreshing != null) {
            fragment.binding.swipeRefresh.setRefreshing((boolean) refreshing);
        }
        else {
            fragment.binding.swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        final TweetSearchViewModel viewModel = this.fragment.viewModel;
        // The ad reset runs on every swipe, online or offline, before the network check.
        viewModel.destroyAds();
        final NativeAdLoader adLoader = (NativeAdLoader) viewModel.repository.adLoader;
        // Clears the loader's current value before asking it to load again.
        adLoader.setValue(null);
        adLoader.loadAds(adLoader.context, Boolean.FALSE);

        final TweetListRepository repository = viewModel.repository;
        if (ElvoVioApplication.isNetworkAvailable()) {
            final MutableLiveData refreshingLiveData = (MutableLiveData) repository.refreshing;
            final Object value = refreshingLiveData.getValue();
            final boolean refreshing;
            // Only TRUE counts as a refresh in progress. Null (no value yet) does not.
            if (value != null) {
                refreshing = value != null && (Boolean) value;
            }
            else {
                refreshing = false;
            }
            if (refreshing) {
                return;
            }
            // Setting the flag before refreshTweets makes a second swipe during the fetch hit the
            // early return above instead of starting another fetch.
            refreshingLiveData.setValue(Boolean.TRUE);
            repository.refreshTweets();
        } else {
            // offline nothing is fetched: the spinner the swipe started shows the flag again
            onChanged(((MutableLiveData) repository.refreshing).getValue());
        }
    }
}
