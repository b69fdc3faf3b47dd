package elvovio.app;

import B1.j_2;

import app.feed.FeedViewModel;
import app.feed.ItemInfo;
import feed.SettingsBackStackListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import com.google.android.material.appbar.MaterialToolbar;

import f0.A_2;
import f0.F_2;
import f0.s_2;

import g.o_2;

import java.util.ArrayList;
import java.util.Objects;

import l0.n_2;
import l0.t_2;

/**
 * The main Settings Activity.  Used to manage the Settings we'll be using for the App
 */

public class SettingsActivity extends o_2 implements n_2 {

    @Override
    public final boolean D() {
        if (v().R(-1, 0)) {
            return true;
        }
        return super.D();
    }

    public final void F(final l0.o_2 caller, final Preference preference) {
        if (preference.s == null) {
            preference.s = new Bundle();
        }
        final Bundle args = preference.s;
        A_2 factory = v().H();
        s_2 fragment = factory.a(preference.r);
        // set fragment args and the target
        fragment.V(args);
        fragment.W(caller);
        F_2 manager = v();
        f0.a_2 transaction = new f0.a_2(manager);
        // Replace the existing Fragment with the new Fragment
        transaction.e(R.id.settings, fragment, null, 2);
        // add the transaction to the back stack
        if (!transaction.h) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        transaction.g = true;
        transaction.i = null;
        transaction.d(false);
        setTitle(preference.l);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        E((MaterialToolbar) findViewById(R.id.toolbar));
        r3.b_2 ab = u();
        Objects.requireNonNull(ab);
        ab.A0(true);
        if (savedInstanceState == null) {
            F_2 manager = v();
            f0.a_2 transaction = new f0.a_2(manager);
            transaction.e(R.id.settings, new MainSettingsFragment(), null, 2);
            transaction.d(false);
        } else {
            setTitle(savedInstanceState.getCharSequence("SettingsActivity"));
        }
        androidx.fragment.app.c_2 backStackManager = v();
        SettingsBackStackListener backStackListener = new SettingsBackStackListener(this);
        backStackManager.m.add(backStackListener);
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("SettingsActivity", getTitle());
    }

    public static class MainSettingsFragment extends l0.o_2 {
        @Override
        public final void Z(final String savedInstanceState) {
            a0(R.xml.settings_fragment, savedInstanceState);
            t_2 manager = this.d0;
            Preference found = null;
            if (manager != null) {
                PreferenceGroup screen = manager.g;
                if (screen != null) {
                    found = screen.y("darkmode");
                }
            }
            ListPreference darkdeck = (ListPreference) found;
            if (darkdeck != null) {
                darkdeck.i = new MainSettingsPreferenceListener(this);
            }
        }
    }

    public static class NewsFeedSettingsFragment extends l0.o_2 {

        // instance of the ViewModel to access repository
        public FeedViewModel viewModel;

        @Override
        public final void E() {
            viewModel = null;
            super.E();
        }

        // builds the news source preferences
        @Override
        public final void Z(final String savedInstanceState) {
            a0(R.xml.news_sources_settings, savedInstanceState);
            // get a handle to our ViewModel (allows access to repository and database)
            viewModel = (FeedViewModel) new j_2(this).E(FeedViewModel.class);
            final ArrayList<ItemInfo> sources = viewModel.repository.getSources();
            // move disabled sources to the end of the list
            for (int i = sources.size() - 1; i >=0; i--) {
                if (sources.get(i).enabled == 0) {
                    sources.add(sources.remove(i));
                }
            }

            final Context context = d0.a;

            Preference foundCategory = null;
            PreferenceGroup screen;
            if (d0 != null && (screen = d0.g) != null) {
                foundCategory = screen.y("news_sources_list_category");
            }
            final PreferenceCategory newsSourceListCategory = (PreferenceCategory) foundCategory;

            for (ItemInfo currSource : sources) {
                addSourcePreference(context, currSource, newsSourceListCategory);
            }

            Preference foundAddSource = null;
            if (d0 != null) {
                PreferenceGroup group = d0.g;
                if (group != null) {
                    foundAddSource = group.y("add_source");
                }
            }
            final EditTextPreference addSource = (EditTextPreference) foundAddSource;

            if (addSource != null) {
                addSource.Z = new NoOpPreferenceListener();
                addSource.i = new NewsSourceChangeListener(this);
                // Register observer to retrieve callback after data is added to database
                viewModel.sourceStatus.d(this, new SourceAddObserver(this, context, newsSourceListCategory, addSource));
            }
        }

        public final void addSourcePreference(Context context, ItemInfo info, PreferenceCategory category) {
            final long sourceId = info.itemId;
            final byte[] sourceImageByte = info.iconBytes;
            final String sourceName = info.title;
            BitmapDrawable sourceDrawable = null;
            // create a preference (like a list item), sets it to be enabled or not based on DB value
            final SwitchPreference sourceSwitchPreference = new SwitchPreference(context, null);
            final String key = sourceSwitchPreference.p = Long.toString(sourceId);
            if (sourceSwitchPreference.v && TextUtils.isEmpty(key)) {
                if (TextUtils.isEmpty(sourceSwitchPreference.p)) {
                    throw new IllegalStateException("Preference does not have a key assigned.");
                }
                sourceSwitchPreference.v = true;
            }
            // apply the name of the source
            if (!TextUtils.equals(sourceName, sourceSwitchPreference.l)) {
                sourceSwitchPreference.l = sourceName;
                sourceSwitchPreference.g();
            }
            sourceSwitchPreference.x(info.enabled == 1);
            final DisplayMetrics metrics = new DisplayMetrics();
            Q().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // scale the source image to 24dp
            if (sourceImageByte != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeByteArray(sourceImageByte, 0, sourceImageByte.length, options);
                if (bitmap != null) {
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    Matrix matrix = new Matrix();
                    if (height > 0 && width > 0) {
                        float scale = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0F, metrics)
                                / (width >= height ? (float) width : height);
                        matrix.setScale(scale, scale);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    }
                    sourceDrawable = new BitmapDrawable(ElvoVioApplication.appContext.getResources(), bitmap);
                }
            }
            // apply the image of the source
            if (sourceDrawable != null && sourceSwitchPreference.o != sourceDrawable) {
                sourceSwitchPreference.o = sourceDrawable;
                sourceSwitchPreference.n = 0;
                sourceSwitchPreference.g();
            }
            // listener for toggling the source
            sourceSwitchPreference.i = new NewsSwitchListener(this);
            // add this newly created entry at the end of the news_sources_list_category listing
            if (category != null)
                category.x(sourceSwitchPreference);
        }
    }
}
