/*
 * Sets up process-wide state when the application starts. onCreate stores the application context,
 * applies the saved dark-mode preference, and loads three Roboto typefaces from assets. It then
 * configures Universal Image Loader with disk and memory caches and creates a cached thread pool
 * and a main-thread Handler. The static helpers read these fields, so they depend on onCreate
 * having run first: submitTask needs executor, and createS3Client, isNetworkAvailable and
 * highlightMatches need appContext. highlightMatches marks query words inside a title with
 * background-colour spans.
 */
package elvovio.app;

import android.app.ActivityManager;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.android.material.color.MaterialColors;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import app.feed.PoolThreadFactory;
import app.feed.ResultCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ElvoVioApplication extends Application {
    public static Context appContext;
    public static Typeface fontLight;
    public static Typeface fontRegular;
    public static Typeface fontMedium;
    public static ExecutorService executor;
    public static Handler mainHandler;

    public static void submitTask(final Callable task, final ResultCallback callback){
        // If this is called before onCreate assigns executor, it throws NullPointerException.
        executor.execute(new BackgroundTaskRunnable(task, 19, callback));
    }

    /**
     * Below API 31 the mode goes through AppCompatDelegate. From API 31 on it goes through
     * uiModeManager, and only when that is non-null. Any value other than "light" or "dark"
     * follows the system on API 29 and later, and falls back to light on API 28 and earlier. A
     * null darkmode throws NullPointerException in the string switch.
     */
    public static void applyDarkMode(String darkmode, UiModeManager uiModeManager) {
        final int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.S) {
            switch (darkmode) {
                case "light":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                case "dark":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
                default:
                    if (sdkInt >= Build.VERSION_CODES.Q) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    } else {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    }
            }
        } else if (uiModeManager != null) {
            switch (darkmode) {
                case "light":
                    uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_NO);
                    break;
                case "dark":
                    uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_YES);
                    break;
                default: uiModeManager.setApplicationNightMode(UiModeManager.MODE_NIGHT_AUTO);
            }
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                this
        );
        // Because null is passed, this startup call changes nothing on API 31 and later. The
        // default "system_default" takes the default branch.
        applyDarkMode(
                prefs.getString("darkmode", "system_default"), null
        );
        System.setProperty("http.agent", "");
        AssetManager assetManager = getAssets();
        fontLight = Typeface.createFromAsset(assetManager, "fonts/Roboto-Light.ttf");
        fontRegular = Typeface.createFromAsset(assetManager, "fonts/Roboto-Regular.ttf");
        fontMedium = Typeface.createFromAsset(assetManager, "fonts/Roboto-Medium.ttf");
        //Setup the ImageLoader.
        final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
        final Context applicationContext = getApplicationContext();
        final File baseCacheDir = StorageUtils.getCacheDirectory(applicationContext, false);
        final File imageCacheDir = new File(baseCacheDir, "uil-images");
        // Images use the "uil-images" subfolder when it exists or can be created, and otherwise
        // the base cache folder itself.
        final File reserveCacheDir = imageCacheDir.exists() || imageCacheDir.mkdir() ? imageCacheDir : baseCacheDir;
        // This call passes true where the call above passes false, so the primary disk cache may
        // land in a different folder from the reserve one.
        final File cacheDir = StorageUtils.getCacheDirectory(applicationContext, true);
        final ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        // For a memory class of 256, the cache below gets 256 * 1048576 / 8 = 33,554,432 bytes,
        // which is 32 MB.
        final int memoryClass = activityManager.getMemoryClass();
        // an eighth of the app's memory class, in bytes; the large class when the app asks for a large heap
        final int memoryCacheSize = ((applicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0
                ? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(applicationContext)
                .diskCache(new UnlimitedDiskCache(cacheDir, reserveCacheDir, new Md5FileNameGenerator()))
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        final ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, and init must run before any image is displayed
        // through it.
        imageLoader.init(config);
        // The cached pool creates threads from PoolThreadFactory as tasks arrive and reuses idle
        // ones.
        executor = Executors.newCachedThreadPool(new PoolThreadFactory());
        // Bound to the main looper, so anything posted through mainHandler runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * refresh() fetches the Cognito credentials before the client is built. Any exception along
     * the way is logged and turns into a null return, so every caller must check for null.
     */
    public static AmazonS3Client createS3Client() {
        AmazonS3Client s3;
        try {
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    appContext,
                    "YOUR_AWS_ACCOUNT_ID",
                    "YOUR_IDENTITY_POOL_ID",
                    "arn:aws:iam::YOUR_AWS_ACCOUNT_ID:role/YOUR_UNAUTH_ROLE",
                    "arn:aws:iam::YOUR_AWS_ACCOUNT_ID:role/YOUR_AUTH_ROLE",
                    Regions.US_EAST_1
            );
            credentialsProvider.refresh();
            s3 = new AmazonS3Client(credentialsProvider);
        } catch (Exception e) {
            Log.e("BaseBallApplication", "Uh-oh... Problems with aws init...", e);
            s3 = null;
        }
        return s3;
    }

    /**
     * Returns false when the connectivity service or the active network is missing. On API 23 and
     * later it checks for the INTERNET capability, and on older releases it checks whether the
     * active network is connected.
     */
    public static boolean isNetworkAvailable() {
        final ConnectivityManager cm = (ConnectivityManager) appContext.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //For 23+
            final NetworkCapabilities capabilities;
            // The assignment inside the condition runs only after cm is known to be non-null,
            // because && short-circuits.
            return cm != null &&
                    (capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork())) != null &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        else {
            //Up to 22
            final NetworkInfo networkInfo;
            return cm != null && (networkInfo = cm.getActiveNetworkInfo()) != null &&
                    networkInfo.isConnected();
        }
    }
    
    /**
     * Words come from queryText and are searched in the lowercased titleText. Spans use title
     * offsets, so stringBuilder must hold the title text.
     */
    public static void highlightMatches(final View view, final String queryText, final String titleText, final
            SpannableStringBuilder stringBuilder) {
        // The "highlight" preference defaults to true. When it is off, stringBuilder is left
        // untouched.
        if (PreferenceManager.getDefaultSharedPreferences(
                appContext).getBoolean("highlight", true)) {
            final String titleTextLowerCase = titleText.toLowerCase();
            // The query is split only on single spaces, so tabs and other whitespace stay inside a
            // word.
            final TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(' ');
            splitter.setString(queryText);
            // Query words are not lowercased, so a word with capitals never matches.
            for (final String word : splitter) {
                // an empty word (from repeated spaces) would match forever
                if (word.isEmpty()) {
                    continue;
                }
                // every word is searched from the start of the text
                int start = 0;
                String remainingText = titleTextLowerCase;
                // Stops once the text after the last match no longer holds the word. For title "a
                // ba" and word "a", spans land at 0–1 and 3–4, and then the remainder is empty.
                while (remainingText.contains(word)) {
                    final int startInTitle = titleTextLowerCase.indexOf(word, start);
                    start = startInTitle + word.length();
                    // The highlight colour is read from the view's theme for each match, so it
                    // follows the view's current context.
                    if (startInTitle >= 0 && start <= titleTextLowerCase.length()) {
                        stringBuilder.setSpan(
                                new BackgroundColorSpan(MaterialColors.getColor(view, android.R.attr.textColorHighlight)),
                                startInTitle, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }
                    // The search resumes after the end of the match, so overlapping matches are
                    // not marked. For title "aaa" and word "aa", only 0–2 is spanned, and the
                    // remainder "a" ends the loop.
                    remainingText = titleTextLowerCase.substring(start);
                }
            }
        }
    }
}
