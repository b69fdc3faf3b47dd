package elvovio.app;

import app.feed.DataObserver;
import app.feed.FeedLoadTask;
import app.feed.FeedRepository;

import android.view.View;

import androidx.preference.Preference;

import o2.m_2;

public final class NewsSourceChangeListener implements l0.h {

    public final SettingsActivity.NewsFeedSettingsFragment fragment;

    public NewsSourceChangeListener(SettingsActivity.NewsFeedSettingsFragment current) {
        fragment = current;
    }

    @Override
    public final void a(final Preference preference, final Object o) {
        final String newSource = (String)o;
        if (!newSource.equals("")) {
            // Load the new source in the background when the network is available
            if (ElvoVioApplication.isNetworkAvailable()) {
                FeedRepository repository = fragment.viewModel.repository;
                ElvoVioApplication.runInBackground(new FeedLoadTask(repository, newSource, 1), new DataObserver(repository, 0));
            // Notify user that there is no network connection
            } else {
                View contextView = fragment.Q().findViewById(android.R.id.content);
                m_2 snackbar;
                snackbar = m_2.h(contextView, contextView.getResources().getText(R.string.no_network_connection), 0);
                // assign listener
                snackbar.i(new NoNetworkSnackbarListener());
                snackbar.j();
            }
        }
    }
}
