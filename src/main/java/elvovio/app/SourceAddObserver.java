package elvovio.app;

import app.feed.ItemInfo;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.A_2;
import androidx.lifecycle.B_2;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceCategory;

import o2.m_2;

public final class SourceAddObserver implements B_2 {

    public final SettingsActivity.NewsFeedSettingsFragment fragment;
    public final Context context;
    public final PreferenceCategory category;
    public final EditTextPreference preference;

    public SourceAddObserver(SettingsActivity.NewsFeedSettingsFragment current, Context currentContext, PreferenceCategory currentCategory, EditTextPreference currentPreference) {
        fragment = current;
        context = currentContext;
        category = currentCategory;
        preference = currentPreference;
    }

    @Override
    public final void C(final Object o) {
        ItemInfo newSource = (ItemInfo)o;
        m_2 snackbar;
        if (newSource != null) {
            final View contextView = fragment.Q().findViewById(android.R.id.content);
            if (newSource.itemId != -1L) {
                // Add source to list immediately after we know it is successfully added
                // to the database.
                fragment.addSourcePreference(context, newSource, category);
                // Notify user that process has finished
                snackbar = m_2.h(contextView, "Successfully added source", 0);
                snackbar.i(new SuccessSnackbarListener());
                snackbar.j();
                // We've entered the field, so we need to reset it
                // so that it displays "Enter text" the next time
                preference.x("");
            } else {
                snackbar = m_2.h(contextView, "Unsuccessful. Must enter a valid RSS URL that hasn't already been added", -2);
                snackbar.i(new FailureSnackbarListener());
                snackbar.j();
            }
            // clear the add result
            ((A_2) fragment.viewModel.repository.addedSource).i(null);
        }

    }
}
