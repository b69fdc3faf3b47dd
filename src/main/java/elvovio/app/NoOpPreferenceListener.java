/*
 * Binds the add-source edit field without changing it in any way.
 */
package elvovio.app;

import android.widget.EditText;

import androidx.preference.EditTextPreference;

public final class NoOpPreferenceListener implements EditTextPreference.OnBindEditTextListener {

    @Override
    public final void onBindEditText(EditText editText) {}
}
