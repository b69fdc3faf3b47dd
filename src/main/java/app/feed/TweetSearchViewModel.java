package app.feed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import elvovio.app.ElvoVioApplication;

import com.google.android.gms.ads.nativead.NativeAd;

import common.QueryResultListener;
import listeners.AdLoadListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * View model for the tweet search fragment and its native ads
 */
public final class TweetSearchViewModel extends AndroidViewModel {

	// Repository instance
	public TweetListRepository repository;
	public final MutableLiveData tweets,
			errorMessage, refreshing,
			loading;
	
	public TweetSearchViewModel(Application app) {
		super(app);
		// lazily create the shared repository
		if (TweetListRepository.instance == null) {
			// Double-checked creation, so all view models share one TweetListRepository.
			synchronized (TweetListRepository.class) {
				if (TweetListRepository.instance == null) {
					TweetListRepository.instance = new TweetListRepository(app);
				}
			}
		}
		repository = TweetListRepository.instance;

		// initialize map data
		adCache = new HashMap<>(8,
				0.75f);
		pendingAds = new LinkedList<>();
		// Set the event listener on the ad data
		adListener = new AdLoadListener(15,
				this);
		adLoader = (NativeAdLoader) repository.adLoader;
		adLoader.observeForever(adListener);

		// these data fields are shared with the repository
		tweets = (MutableLiveData) repository.tweets;
		errorMessage = (MutableLiveData) repository.errorMessage;
		refreshing = (MutableLiveData) repository.refreshing;
		loading = (MutableLiveData) repository.loading;
	}

    public HashMap adCache;
    public LinkedList pendingAds;
    public AdLoadListener adListener;
    public final NativeAdLoader adLoader;

    @Override
	public final void onCleared() {
		// Ads are destroyed while the collections still exist. The listener is removed before it
		// is nulled.
		destroyAds();
		adLoader.removeObserver(adListener);
		adListener = null;
		adCache = null;
		pendingAds = null;
		// forcefully clear the repository
		search("");
		repository = null;
	}

	// destroys cached and pending ads
	public final void destroyAds() {
		// Both collections must be non-null, so this cannot run after onCleared().
		Iterator iterator = adCache.values().iterator();

		while (iterator.hasNext()) {
			((NativeAd) iterator.next()).destroy();
		}

		iterator = pendingAds.iterator();

		while (iterator.hasNext()) {
			((NativeAd) iterator.next()).destroy();
		}
		adCache.clear();
		pendingAds.clear();
	}

	public final void search(final String query) {

		final TweetListRepository repository = this.repository;
			// only request again when the query changed
			if (repository.query.equals("") && !query.equals("") ||
					!repository.query.equals("") && !repository.query.equals(query)) {

				// swap the old query
				repository.query = query;

				((MutableLiveData) repository.loading).setValue(Boolean.TRUE);

				// Submit a background job to retrieve the feed
				ElvoVioApplication.submitTask(new RepositoryTask(repository, 1, repository.query),
						new QueryResultListener(13, repository));
			}
	}
}
