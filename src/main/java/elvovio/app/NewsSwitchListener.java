package elvovio.app;

import app.feed.ItemInfo;
import app.feed.DbAdapter;

import androidx.preference.Preference;

/**
 * Enables or disables the news source of a switch (its key is the feed id) in the db.
 */
public final class NewsSwitchListener implements Preference.OnPreferenceChangeListener {

    public final SettingsActivity.NewsFeedSettingsFragment fragment;

    public NewsSwitchListener(SettingsActivity.NewsFeedSettingsFragment current) {
        fragment = current;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        DbAdapter adapter = fragment.viewModel.repository.adapter;
        ItemInfo source = adapter.getFeed(Long.parseLong(preference.getKey()));
        if (source == null) {
            return false;
        }
        source.enabled = (Boolean) newValue ? 1 : 0;
        adapter.updateFeed(source);
        return true;
    }
}
