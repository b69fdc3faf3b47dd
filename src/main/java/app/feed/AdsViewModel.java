package app.feed;

import android.app.Application;

public final class AdsViewModel extends androidx.lifecycle.a_2 {

    public VideoRepository repository;
    public final androidx.lifecycle.A_2 statusLiveData;

    public AdsViewModel(Application application) {
        super(application);
        repository = VideoRepository.getInstance(application);
        statusLiveData = repository.quotaState;
    }

    /**
     * Clears the repository's anchorView and then the reference itself. The view model must not be
     * used afterwards.
     */
    @Override
    public final void b() {
        repository.anchorView = null;
        repository = null;
    }
}
