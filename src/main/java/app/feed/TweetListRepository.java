/*
 * Holds the tweet feed's shared state as LiveData holders for tweets, loading, refreshing and an
 * error message, plus a database helper and a native ad loader, and starts fetches. The
 * application constructor marks loading as TRUE and immediately calls refreshTweets, which, when
 * the network is up, may queue a database cleanup and then submits the fetch task with an ad load
 * listener. Fields are typed Object, so callers cast them back, for example to MutableLiveData or
 * DbAdapter.
 */
package app.feed;

import android.app.Application;
import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import elvovio.app.ElvoVioApplication;
import elvovio.app.R;
import cache.ValueCache;
import client.RequestClient;
import data.CallableTask;
import events.EventDispatcher;
import listeners.AdLoadListener;
import settings.SettingsStore;
import tasks.CleanupTask;

import java.util.concurrent.locks.ReentrantLock;

public final class TweetListRepository {
    public static TweetListRepository instance;

    public final Object dbHelper;
    public final Object tweets;
    public final Object loading;
    public final Object refreshing;
    public final Object errorMessage;

    public String query;

    public final Object adLoader;

    public TweetListRepository(Application application) {
        Context applicationContext = application.getApplicationContext();
        // If we have already created the database helper, use that, so that we don't
        // ever create more than 1
        if (DbAdapter.tweetInstance == null) {
            DbAdapter.tweetInstance = new DbAdapter(applicationContext, 1);
        }
        this.dbHelper = DbAdapter.tweetInstance;
        this.tweets = new MutableLiveData();
        this.loading = new MutableLiveData();
        this.refreshing = new MutableLiveData();
        this.errorMessage = new MutableLiveData();
        this.query = "";
        this.adLoader = new NativeAdLoader(application.getApplicationContext(), application.getString(R.string.native_ad_unit_id));
        ((MutableLiveData) this.loading).setValue(Boolean.TRUE);
        refreshTweets();
    }

    /**
     * Does nothing offline, leaving the loading and refreshing flags as they were.
     */
    public void refreshTweets() {
        if (ElvoVioApplication.isNetworkAvailable()) {
            final boolean purge;
            // More than 6000 rows in the tweet table schedules a CleanupTask before the fetch:
            // 6000 rows does not, 6001 does. The count is taken inside a block synchronized on
            // dbHelper.
            synchronized (this.dbHelper) {
                final long numTweets = DatabaseUtils.queryNumEntries(((DbAdapter) this.dbHelper).database, "tweet");
                Log.i("TwitterDbAdapter", "numTweets: " + numTweets);
                purge = numTweets > 6000L;
            }
            if (purge) {
                ElvoVioApplication.executor.execute(new CleanupTask(13, this));
            }
            ElvoVioApplication.submitTask(new CallableTask(1, this), new AdLoadListener(14, this));
        }
    }

    /**
     * Stores each argument straight into its field, with no database helper lookup, no ad loader
     * creation and no initial refresh.
     */
    public TweetListRepository(String query, SettingsStore tweets, RequestClient loading, String dbHelper, ValueCache refreshing, EventDispatcher errorMessage, ReentrantLock adLoader) {
        this.query = query;
        this.tweets = tweets;
        this.loading = loading;
        this.refreshing = refreshing;
        this.errorMessage = errorMessage;
        this.adLoader = adLoader;
        this.dbHelper = dbHelper;
    }
}
