/*
 * Applies a new dark-mode choice as soon as the list preference changes. On Android 12 (API 31, S)
 * and later it passes the system UiModeManager along; on older versions null is passed instead.
 */
package elvovio.app;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Build;

import androidx.preference.Preference;

public final class MainSettingsPreferenceListener implements Preference.OnPreferenceChangeListener {

    public final SettingsActivity.MainSettingsFragment fragment;

    public MainSettingsPreferenceListener(SettingsActivity.MainSettingsFragment current) {
        fragment = current;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        final String darkMode = (String)newValue;
        UiModeManager modeManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            modeManager = (UiModeManager) fragment.requireContext().getSystemService(Context.UI_MODE_SERVICE);
        }
        ElvoVioApplication.applyDarkMode(darkMode, modeManager);
        // Returning true lets the preference store the new value.
        return true;
    }
}
