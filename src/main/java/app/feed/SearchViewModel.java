package app.feed;

import android.app.Application;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Exposes the repository's LiveData and owns the native ads handed to adListener.
 */
public final class SearchViewModel extends androidx.lifecycle.a_2 {

    public FeedRepository repository;
    public HashMap adCache;
    public LinkedList pendingAds;
    public listeners.AdLoadListener adListener;
    public final NativeAdLoader listenerRegistry;
    public final androidx.lifecycle.A_2 adsLiveData;
    public final androidx.lifecycle.A_2 errorLiveData;
    public final androidx.lifecycle.A_2 loadingLiveData;
    public final androidx.lifecycle.A_2 emptyLiveData;


    public SearchViewModel(Application application) {
        super(application);

        this.repository = FeedRepository.getInstance(application);
        // With capacity 8 and load factor 0.75, the map grows once it holds more than 6 ads.
        this.adCache = new HashMap(8, 0.75f);
        this.pendingAds = new LinkedList();

        this.adListener = new listeners.AdLoadListener(13, this);
        listenerRegistry = (NativeAdLoader) this.repository.adLoader;
        // The loader keeps this listener until b() removes it.
        listenerRegistry.observeForever(adListener);

        // hook LiveData
        this.adsLiveData = (androidx.lifecycle.A_2) this.repository.adsLiveData;
        this.errorLiveData = (androidx.lifecycle.A_2) this.repository.errorLiveData;
        this.loadingLiveData = (androidx.lifecycle.A_2) this.repository.loadingLiveData;
        this.emptyLiveData = (androidx.lifecycle.A_2) this.repository.emptyLiveData;
    }

    /**
     * releaseAds must run before the collections are nulled, and setQuery("") before repository is
     * nulled, because both use those fields.
     */
    @Override
    public final void b() {
        // Release the ads, unregister the listener and drop the references.
        this.releaseAds();
        listenerRegistry.removeObserver(adListener);
        adListener = null;
        adCache = null;
        pendingAds = null;
        setQuery("");
        repository = null;
    }

    /**
     * Destroys all cached and pending native ads and clears both collections.
     */
    public final void releaseAds() {
        for (NativeAd ad : (Collection<NativeAd>) adCache.values()) {
            ad.destroy();
        }
        for (NativeAd ad : (Collection<NativeAd>) pendingAds) {
            ad.destroy();
        }
        adCache.clear();
        pendingAds.clear();
    }

    /**
     * A refresh happens only when the query changes. "" to "ab" refreshes, "ab" to "" refreshes,
     * "ab" to "ab" and "" to "" do not. A null query throws while the current query is empty.
     */
    public final void setQuery(String query) {
        // Only refresh when the query actually changes
        if ((repository.query.equals("") && !query.equals("")) || (!repository.query.equals("") && !repository.query.equals(query))) {
            repository.query = query;

            ((androidx.lifecycle.A_2) repository.emptyLiveData).i(Boolean.TRUE);

            repository.refresh();
        }
    }
}
