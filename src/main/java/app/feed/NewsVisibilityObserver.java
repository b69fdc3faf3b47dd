package app.feed;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The kind value has no effect on onChanged: every value runs the same visibility logic.
 */
public final class NewsVisibilityObserver
    implements SwipeRefreshLayout.OnRefreshListener, Observer {
  public final int kind;
  public final SearchFragment owner;

  public NewsVisibilityObserver(final SearchFragment owner, final int kind) {
    super();
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public void onChanged(final Object obj) {
    switch (kind) {
      case 0:
        // obj must be a non-null Boolean, or unboxing throws NullPointerException.
        final boolean booleanValue = ((Boolean) obj).booleanValue();
        final SearchFragment searchFragment = owner;
        if (booleanValue) {
          searchFragment.binding.loadingView.setVisibility(View.VISIBLE);
          // While loading, the empty view is hidden. When loading ends, only the loading view is
          // hidden, and emptyView is left as it was.
          searchFragment.binding.emptyView.setVisibility(View.GONE);
          break;
        } else {
          searchFragment.binding.loadingView.setVisibility(View.GONE);
          break;
        }
      default:
        final boolean booleanValue2 = ((Boolean) obj).booleanValue();
        final SearchFragment searchFragment2 = owner;
        if (booleanValue2) {
          searchFragment2.binding.loadingView.setVisibility(View.VISIBLE);
          searchFragment2.binding.emptyView.setVisibility(View.GONE);
        } else {
          searchFragment2.binding.loadingView.setVisibility(View.GONE);
        }
        break;
    }
  }

  @Override
  public void onRefresh() {
    // Ads are released, their listener is cleared, and they are reloaded before the repository is
    // reset.
    SearchViewModel searchViewModel = owner.viewModel;
    searchViewModel.releaseAds();
    NativeAdLoader nativeAdLoader = searchViewModel.repository.adLoader;
    nativeAdLoader.setValue(null);
    nativeAdLoader.loadAds(nativeAdLoader.context, false);
    final FeedRepository repository = searchViewModel.repository;
    repository.refreshingLiveData.setValue(true);
    repository.reset();
  }
}
