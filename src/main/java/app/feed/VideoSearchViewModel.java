/*
 * Keeps the video search page's state on top of the shared VideoRepository: videos, loading,
 * refreshing and searching are the repository's own LiveData, so the page sees whatever the
 * repository posts. A kind-15 QueryResultListener observes the repository's ad loader for the
 * model's whole life and appends each non-null ad to pendingAds. search starts a background
 * RepositoryTask only when the query really changes, and a kind-14 listener then writes the result
 * into the repository's videos and turns loading and searching off.
 */
package app.feed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import elvovio.app.ElvoVioApplication;
import common.QueryResultListener;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

public final class VideoSearchViewModel extends AndroidViewModel {

    public VideoRepository repository;
    public HashMap adsById;
    public LinkedList<NativeAd> pendingAds;
    public QueryResultListener adListener;
    public final NativeAdLoader adLoader;
    public final MutableLiveData videos;
    public final MutableLiveData loading;
    public final MutableLiveData refreshing;
    public final MutableLiveData searching;

    public VideoSearchViewModel(Application application) {
        super(application);
        repository = VideoRepository.getInstance(application);
        adsById = new HashMap<>(8, 0.75F);
        pendingAds = new LinkedList<>();
        adListener = new QueryResultListener(15, this);
        adLoader = repository.adLoader;
        // The same listener instance is removed again in onCleared().
        adLoader.observeForever(adListener);
        videos = repository.videos;
        loading = repository.loading;
        refreshing = repository.refreshing;
        searching = repository.searching;
    }

    @Override
    public final void onCleared() {
        // Ads are destroyed before the collections are nulled. repository is cleared last because
        // search("") still reads it.
        releaseAds();
        adLoader.removeObserver(adListener);
        adListener = null;
        adsById = null;
        pendingAds = null;
        search("");
        repository = null;
    }

    /**
     * Throws NullPointerException once onCleared has nulled both collections.
     */
    public final void releaseAds() {
        // Each held ad is destroyed before both collections are cleared.
        for (NativeAd ad : (Collection<NativeAd>) adsById.values()) ad.destroy();
        for (NativeAd ad : pendingAds) ad.destroy();
        adsById.clear();
        pendingAds.clear();
    }

    public final void search(String query) {
        // Worked cases against repository.query: "" to "cats" reloads, "cats" to "cats" does not,
        // "cats" to "" reloads, and "" to "" does not, so onCleared's search("") reloads only when
        // a query was set.
        boolean isEmpty = query.equals("");
        boolean fromEmpty = repository.query.equals("");
        // Reload only when the query actually changes
        boolean changed = (fromEmpty && !isEmpty) || (!fromEmpty && !repository.query.equals(query));
        if (changed) {
            repository.query = query;
            // setValue must run on the main thread, so search must be called from it.
            repository.searching.setValue(Boolean.TRUE);
            ElvoVioApplication.submitTask(
                new RepositoryTask(repository, 2, repository.query), new QueryResultListener(14, repository));
        }
    }
}
