package app.feed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public final class FullscreenViewModel extends AndroidViewModel {

    public VideoRepository repository;
    public final MutableLiveData fullscreen;

    public FullscreenViewModel(Application application) {
        super(application);
        repository = VideoRepository.getInstance(application);
        fullscreen = repository.fullscreen;
    }

    /**
     * Clears the repository's fullscreenView and then the reference itself. The view model must not be
     * used afterwards.
     */
    @Override
    public final void onCleared() {
        repository.fullscreenView = null;
        repository = null;
    }
}
