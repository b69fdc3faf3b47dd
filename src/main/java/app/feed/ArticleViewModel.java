/*
 * A view model tied to the application that holds the feed repository, so the repository survives
 * configuration changes of its screen.
 */
package app.feed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public final class ArticleViewModel extends AndroidViewModel {
    public final FeedRepository repository;

    public ArticleViewModel(Application application) {
        // AndroidViewModel keeps the application rather than an activity, so no activity context
        // is held here.
        super(application);
        // The repository comes from FeedRepository.getInstance for this application.
        this.repository = FeedRepository.getInstance(application);
    }
}
