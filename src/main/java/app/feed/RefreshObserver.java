package app.feed;

import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import elvovio.app.ElvoVioApplication;

/**
 * Reloads ads and videos on refresh and mirrors the refreshing state on the swipe layout.
 */
public final class RefreshObserver implements SwipeRefreshLayout.OnRefreshListener, Observer {
	public final VideoSearchFragment fragment;
	
	public RefreshObserver(VideoSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
		final VideoSearchViewModel viewModel = fragment.viewModel;
		// Old ads are released before the loader is reset and asked for new ads.
		viewModel.releaseAds();
		NativeAdLoader adLoader = viewModel.repository.adLoader;
		adLoader.setValue(null);
		adLoader.loadAds(adLoader.context, Boolean.FALSE);
		final VideoRepository repository = viewModel.repository;
		if (ElvoVioApplication.isNetworkAvailable()) {
			Object val = repository.refreshing.getValue();
			// An unset value counts as null. A refresh starts only when the flag is null or false,
			// so repeated swipes do not stack fetches.
			if ((Boolean) val == null || !(boolean) val) {
				// start a refresh unless one is already running
				repository.refreshing.setValue(true);
				repository.refreshVideos();
			}
		} else {
			// offline nothing is fetched: the spinner the swipe started shows the flag again
			onChanged(repository.refreshing.getValue());
		}
	}

	@Override public void onChanged(Object v) {
		Boolean fetching = (Boolean) v;
		
		// A null value stops the spinner.
		if (fetching != null) {
			fragment.binding.swipeRefresh.setRefreshing(fetching);
		} else {
			fragment.binding.swipeRefresh.setRefreshing(false);
		}
	}
}
