package app.feed;

import elvovio.app.SettingsActivity;

/**
 * Holds the SettingsActivity it was built with; the reference never changes.
 */
public final class SettingsHolder {
    public final SettingsActivity activity;

    public SettingsHolder(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }
}
