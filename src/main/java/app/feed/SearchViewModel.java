/*
 * Wraps the shared FeedRepository singleton. The constructor exposes the repository's four
 * LiveData objects directly and subscribes an ad listener to the repository's ad loader. setQuery
 * stores the query in the repository, raises the searching flag and refreshes when the query
 * changes. onCleared destroys the native ads, removes the forever observer and resets the query;
 * setQuery runs before repository is nulled, and that order must be kept.
 */
package app.feed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public final class SearchViewModel extends AndroidViewModel {

    public FeedRepository repository;
    public HashMap adCache;
    public LinkedList pendingAds;
    public listeners.AdLoadListener adListener;
    public final NativeAdLoader adLoader;
    public final MutableLiveData cursorLiveData;
    public final MutableLiveData loadingLiveData;
    public final MutableLiveData refreshingLiveData;
    public final MutableLiveData searchingLiveData;

    public SearchViewModel(Application application) {
        super(application);

        this.repository = FeedRepository.getInstance(application);
        // Initial capacity 8 with the default load factor.
        this.adCache = new HashMap(8, 0.75f);
        this.pendingAds = new LinkedList();

        this.adListener = new listeners.AdLoadListener(13, this);
        adLoader = this.repository.adLoader;
        // The loader keeps this listener until onCleared() removes it.
        adLoader.observeForever(adListener);

        // hook LiveData
        this.cursorLiveData = this.repository.cursorLiveData;
        this.loadingLiveData = this.repository.loadingLiveData;
        this.refreshingLiveData = this.repository.refreshingLiveData;
        this.searchingLiveData = this.repository.searchingLiveData;
    }

    @Override
    public final void onCleared() {
        // Release the ads, unregister the listener and drop the references.
        this.releaseAds();
        adLoader.removeObserver(adListener);
        adListener = null;
        adCache = null;
        pendingAds = null;
        // Resets the shared query. For example, with repository.query "cats" this sets "" and
        // refreshes, and with "" it does nothing.
        setQuery("");
        repository = null;
    }

    /**
     * Destroys all cached and pending native ads and clears both collections.
     */
    public final void releaseAds() {
        // The raw collections are cast, so every stored value must be a NativeAd.
        for (NativeAd ad : (Collection<NativeAd>) adCache.values()) {
            ad.destroy();
        }
        for (NativeAd ad : (Collection<NativeAd>) pendingAds) {
            ad.destroy();
        }
        // The ads are cleared only after destroying them, so no destroyed ad remains cached.
        adCache.clear();
        pendingAds.clear();
    }

    /**
     * Refreshes exactly when query differs from repository.query: "" to "a" refreshes, "a" to ""
     * refreshes, and "a" to "a" or "" to "" does not. query and repository must be non-null.
     */
    public final void setQuery(String query) {
        // Only refresh when the query actually changes
        if ((repository.query.equals("") && !query.equals("")) || (!repository.query.equals("") && !repository.query.equals(query))) {
            repository.query = query;

            repository.searchingLiveData.setValue(Boolean.TRUE);

            repository.refresh();
        }
    }
}
