/*
 * Hosts the settings screens. On a fresh start onCreate installs MainSettingsFragment; a
 * preference that names a fragment opens it through onPreferenceStartFragment, which replaces the
 * container and adds to the back stack, so Up and back return to the previous screen. The title
 * follows each opened preference and is saved and restored across recreation.
 * NewsFeedSettingsFragment builds one switch per news source, with disabled ones last, and wires
 * the add-source field to a loader and to an observer that appends the new switch.
 */
package elvovio.app;

import app.feed.FeedViewModel;
import app.feed.ItemInfo;
import app.feed.SettingsBackStackListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.lifecycle.ViewModelProvider;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;


import java.util.ArrayList;
import java.util.Objects;

/**
 * The main Settings Activity.  Used to manage the Settings we'll be using for the App
 */

public class SettingsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    @Override
    public final boolean onSupportNavigateUp() {
        // Up first unwinds nested settings screens; only with an empty back stack does the default
        // Up behaviour apply.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        }
        return super.onSupportNavigateUp();
    }

    @Override
    public final boolean onPreferenceStartFragment(final PreferenceFragmentCompat caller, final Preference preference) {
        final Bundle args = preference.getExtras();
        FragmentFactory factory = getSupportFragmentManager().getFragmentFactory();
        // The class named by the preference's fragment attribute is created through the manager's
        // factory, and the preference extras become its arguments.
        Fragment fragment = factory.instantiate(getClassLoader(), preference.getFragment());
        // set fragment args and the target
        fragment.setArguments(args);
        fragment.setTargetFragment(caller, 0);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Replace the existing Fragment with the new Fragment
        transaction.replace(R.id.settings, fragment);
        // add the transaction to the back stack
        if (!transaction.isAddToBackStackAllowed()) {
            // Adding to the back stack is what lets onSupportNavigateUp pop back to the caller
            // screen.
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        transaction.addToBackStack(null);
        transaction.commit();
        setTitle(preference.getTitle());
        // True tells the preference library the navigation was handled here.
        return true;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        Objects.requireNonNull(ab);
        ab.setDisplayHomeAsUpEnabled(true);
        // After recreation the fragment manager restores the shown fragment itself, so only the
        // title saved under "SettingsActivity" is restored.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.settings, new MainSettingsFragment());
            transaction.commit();
        } else {
            setTitle(savedInstanceState.getCharSequence("SettingsActivity"));
        }
        FragmentManager backStackManager = getSupportFragmentManager();
        SettingsBackStackListener backStackListener = new SettingsBackStackListener(this);
        // Registered on every creation, including recreation.
        backStackManager.addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("SettingsActivity", getTitle());
    }

    public static class MainSettingsFragment extends PreferenceFragmentCompat {
        @Override
        public final void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
            setPreferencesFromResource(R.xml.settings_fragment, rootKey);
            PreferenceManager manager = getPreferenceManager();
            Preference found = null;
            if (manager != null) {
                PreferenceGroup screen = manager.getPreferenceScreen();
                if (screen != null) {
                    found = screen.findPreference("darkmode");
                }
            }
            // The cast assumes "darkmode" is declared as a list preference; if it is absent, no
            // listener is attached.
            ListPreference darkModePreference = (ListPreference) found;
            if (darkModePreference != null) {
                darkModePreference.setOnPreferenceChangeListener(new MainSettingsPreferenceListener(this));
            }
        }
    }

    public static class NewsFeedSettingsFragment extends PreferenceFragmentCompat {

        // instance of the ViewModel to access repository
        public FeedViewModel viewModel;

        @Override
        public final void onDestroy() {
            // Dropped so the fragment holds no ViewModel reference after destruction.
            viewModel = null;
            super.onDestroy();
        }

        // builds the news source preferences
        @Override
        public final void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
            setPreferencesFromResource(R.xml.news_sources_settings, rootKey);
            // get a handle to our ViewModel (allows access to repository and database)
            viewModel = new ViewModelProvider(this).get(FeedViewModel.class);
            // Each source's enabled field decides where it is placed and whether its switch starts
            // checked.
            final ArrayList<ItemInfo> sources = viewModel.repository.getSources();
            // move disabled sources to the end of the list
            for (int i = sources.size() - 1; i >=0; i--) {
                if (sources.get(i).enabled == 0) {
                    sources.add(sources.remove(i));
                }
            }

            final Context context = getPreferenceManager().getContext();

            Preference foundCategory = null;
            PreferenceGroup screen;
            if (getPreferenceManager() != null && (screen = getPreferenceManager().getPreferenceScreen()) != null) {
                foundCategory = screen.findPreference("news_sources_list_category");
            }
            // May be null if the layout lacks this category; addSourcePreference then skips
            // adding.
            final PreferenceCategory newsSourceListCategory = (PreferenceCategory) foundCategory;

            for (ItemInfo currSource : sources) {
                addSourcePreference(context, currSource, newsSourceListCategory);
            }

            Preference foundAddSource = null;
            if (getPreferenceManager() != null) {
                PreferenceGroup group = getPreferenceManager().getPreferenceScreen();
                if (group != null) {
                    foundAddSource = group.findPreference("add_source");
                }
            }
            final EditTextPreference addSource = (EditTextPreference) foundAddSource;

            if (addSource != null) {
                // The change listener starts loading the entered source; the observer then adds
                // its switch once the repository reports the result.
                addSource.setOnBindEditTextListener(new NoOpPreferenceListener());
                addSource.setOnPreferenceChangeListener(new NewsSourceChangeListener(this));
                // Register observer to retrieve callback after data is added to database
                viewModel.addedSource.observe(this, new SourceAddObserver(this, context, newsSourceListCategory, addSource));
            }
        }

        public final void addSourcePreference(Context context, ItemInfo info, PreferenceCategory category) {
            final long sourceId = info.itemId;
            final byte[] sourceImageByte = info.iconBytes;
            final String sourceName = info.title;
            BitmapDrawable sourceDrawable = null;
            // create a preference (like a list item), sets it to be enabled or not based on DB value
            final SwitchPreference sourceSwitchPreference = new SwitchPreference(context, null);
            // The source id becomes the key, so each switch's stored state and its listener are
            // tied to one source.
            sourceSwitchPreference.setKey(Long.toString(sourceId));
            // apply the name of the source
            if (!TextUtils.equals(sourceName, sourceSwitchPreference.getTitle())) {
                sourceSwitchPreference.setTitle(sourceName);
            }
            // Only an enabled value of exactly 1 shows the switch as on.
            sourceSwitchPreference.setChecked(info.enabled == 1);
            final DisplayMetrics metrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // scale the source image to 24dp
            if (sourceImageByte != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inScaled = false decodes at the icon's true pixel size, so the scale below is
                // computed from its real dimensions.
                options.inScaled = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeByteArray(sourceImageByte, 0, sourceImageByte.length, options);
                if (bitmap != null) {
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    Matrix matrix = new Matrix();
                    if (height > 0 && width > 0) {
                        // The longer side is fitted to 24dp, truncated to whole pixels. Example:
                        // at density 2.0 the target is 48px, so a 96x64 icon gets scale 0.5 and
                        // becomes 48x32. A zero-sized bitmap is used unscaled, and bytes that fail
                        // to decode leave the switch without an icon.
                        float scale = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0F, metrics)
                                / (width >= height ? (float) width : height);
                        matrix.setScale(scale, scale);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    }
                    sourceDrawable = new BitmapDrawable(ElvoVioApplication.appContext.getResources(), bitmap);
                }
            }
            // apply the image of the source
            if (sourceDrawable != null) {
                sourceSwitchPreference.setIcon(sourceDrawable);
            }
            // listener for toggling the source
            sourceSwitchPreference.setOnPreferenceChangeListener(new NewsSwitchListener(this));
            // add this newly created entry at the end of the news_sources_list_category listing
            if (category != null)
                category.addPreference(sourceSwitchPreference);
        }
    }
}
