/*
 * Holds the application's FeedRepository instance and exposes its addedSourceLiveData as
 * addedSource. onCleared drops the repository reference, while addedSource still refers to the
 * same LiveData.
 */
package app.feed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public final class FeedViewModel extends AndroidViewModel {
    public FeedRepository repository;
    public final MutableLiveData addedSource;

    public FeedViewModel(Application app) {
        super(app);
        this.repository = FeedRepository.getInstance(app);
        this.addedSource = this.repository.addedSourceLiveData;
    }

    @Override
    public final void onCleared() {
        this.repository = null;
    }
}
