package app.feed;

import android.app.Application;

public final class SettingsViewModel extends androidx.lifecycle.a_2 {
    public final FeedRepository repository;

    public SettingsViewModel(Application application) {
        super(application);
        // The repository comes from FeedRepository.getInstance for this application.
        this.repository = FeedRepository.getInstance(application);
    }
}
