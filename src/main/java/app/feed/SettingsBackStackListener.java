package app.feed;

import elvovio.app.R;
import elvovio.app.SettingsActivity;

import androidx.fragment.app.FragmentManager;

/**
 * Holds the SettingsActivity it was built with; the reference never changes.
 * Listens to its back stack and restores the title when the stack empties.
 */
public final class SettingsBackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final SettingsActivity activity;

    public SettingsBackStackListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onBackStackChanged() {
        if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            activity.setTitle(R.string.title_activity_settings);
        }
    }
}
