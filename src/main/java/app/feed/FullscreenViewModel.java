package app.feed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public final class FullscreenViewModel extends AndroidViewModel {

    public VideoRepository repository;
    public final MutableLiveData statusLiveData;

    public FullscreenViewModel(Application application) {
        super(application);
        repository = VideoRepository.getInstance(application);
        statusLiveData = repository.quotaState;
    }

    /**
     * Clears the repository's anchorView and then the reference itself. The view model must not be
     * used afterwards.
     */
    @Override
    public final void onCleared() {
        repository.anchorView = null;
        repository = null;
    }
}
