package app.feed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public final class SettingsViewModel extends AndroidViewModel {
    public final FeedRepository repository;

    public SettingsViewModel(Application application) {
        super(application);
        // The repository comes from FeedRepository.getInstance for this application.
        this.repository = FeedRepository.getInstance(application);
    }
}
