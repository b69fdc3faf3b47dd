package elvovio.app;

import app.feed.ItemInfo;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceCategory;

import com.google.android.material.snackbar.Snackbar;

public final class SourceAddObserver implements Observer {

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
    public final void onChanged(final Object value) {
        ItemInfo newSource = (ItemInfo)value;
        Snackbar snackbar;
        if (newSource != null) {
            final View contextView = fragment.requireActivity().findViewById(android.R.id.content);
            if (newSource.itemId != -1L) {
                // Add source to list immediately after we know it is successfully added
                // to the database.
                fragment.addSourcePreference(context, newSource, category);
                // Notify user that process has finished
                snackbar = Snackbar.make(contextView, "Successfully added source", Snackbar.LENGTH_LONG);
                snackbar.setAction(android.R.string.ok, new SuccessSnackbarListener());
                snackbar.show();
                // We've entered the field, so we need to reset it
                // so that it displays "Enter text" the next time
                preference.setText("");
            } else {
                snackbar = Snackbar.make(contextView, "Unsuccessful. Must enter a valid RSS URL that hasn't already been added", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(android.R.string.ok, new FailureSnackbarListener());
                snackbar.show();
            }
            // clear the add result
            fragment.viewModel.repository.addedSourceLiveData.setValue(null);
        }

    }
}
