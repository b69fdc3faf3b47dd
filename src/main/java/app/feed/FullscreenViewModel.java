package app.feed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public final class FullscreenViewModel extends AndroidViewModel {

    public VideoRepository repository;
    public final MutableLiveData playing;

    public FullscreenViewModel(Application application) {
        super(application);
        repository = VideoRepository.getInstance(application);
        playing = repository.playing;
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
