package app.feed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public final class FeedViewModel extends AndroidViewModel {
    public FeedRepository repository;
    public final MutableLiveData store;

    public FeedViewModel(Application app) {
        super(app);
        // Every view model shares the repository returned by getInstance, and store is that
        // repository's liveData.
        this.repository = FeedRepository.getInstance(app);
        this.store = this.repository.liveData;
    }

    @Override
    public final void onCleared() {
        // Only the repository reference is dropped; store stays set.
        this.repository = null;
    }
}
