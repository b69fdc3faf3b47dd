/*
 * Serves a SearchFragment both as a Boolean LiveData observer and as its swipe-refresh listener.
 * For either kind, onChanged shows the loading view and hides the empty view when the value is
 * true, and hides only the loading view when it is false. onRefresh releases the current ads and
 * clears the ad loader before reloading ads, then starts a feed refresh.
 */
package app.feed;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class NewsVisibilityObserver
    implements SwipeRefreshLayout.OnRefreshListener, Observer {
  public final int kind;
  public final SearchFragment fragment;

  public NewsVisibilityObserver(final SearchFragment fragment, final int kind) {
    super();
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public void onChanged(final Object obj) {
    switch (kind) {
      case 0:
        final boolean loading = ((Boolean) obj).booleanValue();
        if (loading) {
          fragment.binding.loadingView.setVisibility(View.VISIBLE);
          fragment.binding.emptyView.setVisibility(View.GONE);
          break;
        } else {
          fragment.binding.loadingView.setVisibility(View.GONE);
          break;
        }
      default:
        final boolean isLoading = ((Boolean) obj).booleanValue();
        if (isLoading) {
          fragment.binding.loadingView.setVisibility(View.VISIBLE);
          fragment.binding.emptyView.setVisibility(View.GONE);
        } else {
          fragment.binding.loadingView.setVisibility(View.GONE);
        }
        break;
    }
  }

  @Override
  public void onRefresh() {
    SearchViewModel searchViewModel = fragment.viewModel;
    searchViewModel.releaseAds();
    NativeAdLoader nativeAdLoader = searchViewModel.repository.adLoader;
    // Clearing the held value before loadAds ensures the earlier ads are no longer delivered while
    // new ones load.
    nativeAdLoader.setValue(null);
    nativeAdLoader.loadAds(nativeAdLoader.context, false);
    final FeedRepository repository = searchViewModel.repository;
    // The refreshing flag is set before refreshFeeds runs, so its observers see the spinner state
    // before any result arrives.
    repository.refreshingLiveData.setValue(true);
    repository.refreshFeeds();
  }
}
