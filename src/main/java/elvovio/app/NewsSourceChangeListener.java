/*
 * Reacts to text entered in the add-source preference. A non-empty entry starts a background
 * FeedLoadTask on the fragment's repository when a network is available, with a DataObserver
 * receiving the result; otherwise a long Snackbar reports that there is no connection.
 */
package elvovio.app;

import app.feed.DataObserver;
import app.feed.FeedLoadTask;
import app.feed.FeedRepository;

import android.view.View;

import androidx.preference.Preference;

import com.google.android.material.snackbar.Snackbar;

public final class NewsSourceChangeListener implements Preference.OnPreferenceChangeListener {

    public final SettingsActivity.NewsFeedSettingsFragment fragment;

    public NewsSourceChangeListener(SettingsActivity.NewsFeedSettingsFragment current) {
        fragment = current;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        final String newSource = (String)newValue;
        // An empty entry starts nothing but still reaches the return below.
        if (!newSource.equals("")) {
            // Load the new source in the background when the network is available
            if (ElvoVioApplication.isNetworkAvailable()) {
                // Depends on the fragment having created its viewModel in onCreatePreferences
                // before this listener can fire.
                FeedRepository repository = fragment.viewModel.repository;
                ElvoVioApplication.submitTask(new FeedLoadTask(repository, newSource, 1), new DataObserver(repository, 0));
            // Notify user that there is no network connection
            } else {
                View contextView = fragment.requireActivity().findViewById(android.R.id.content);
                Snackbar snackbar;
                snackbar = Snackbar.make(contextView, contextView.getResources().getText(R.string.no_network_connection), Snackbar.LENGTH_LONG);
                // assign listener
                snackbar.setAction(android.R.string.ok, new NoNetworkSnackbarListener());
                snackbar.show();
            }
        }
        // Always true, so the entered text is stored whether or not loading started.
        return true;
    }
}
