package app.feed;

import android.app.Application;
import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;

import common.QueryResultListener;

import elvovio.app.ElvoVioApplication;
import elvovio.app.R;

import java.util.ArrayList;

/**
 * Singleton repository of the news page: the news db, the query, the item cursor, the loading and
 * refresh flags, the source just added and the native ads.
 */
public final class FeedRepository {
    public static FeedRepository instance;

    // get singleton instance of this repository
    public static FeedRepository getInstance(Application app) {
        if (instance == null) {
            synchronized (FeedRepository.class) {
                if (instance == null) {
                    instance = new FeedRepository(app);
                }
            }
        }
        return instance;
    }

    public final DbAdapter adapter;
    public String query = "";
    public final NativeAdLoader adLoader;
    // the item cursor of the query
    public final MutableLiveData cursorLiveData = new MutableLiveData();
    // loading flags: the first query, and a changed query
    public final MutableLiveData loadingLiveData = new MutableLiveData();
    public final MutableLiveData searchingLiveData = new MutableLiveData();
    // the refresh of all feeds
    public final MutableLiveData refreshingLiveData = new MutableLiveData();
    // the source just added (itemId -1 when refused)
    public final MutableLiveData addedSourceLiveData = new MutableLiveData();
    // feeds whose refresh has not ended yet
    public int pendingCount;

    public FeedRepository(Application application) {
        if (DbAdapter.newsInstance == null) {
            DbAdapter.newsInstance = new DbAdapter(application.getApplicationContext(), 0);
        }
        adapter = DbAdapter.newsInstance;
        adLoader = new NativeAdLoader(application.getApplicationContext(), application.getString(R.string.native_ad_unit_id));
        loadingLiveData.setValue(Boolean.TRUE);
        refresh();
    }

    // queries the stored items and publishes the cursor
    public void refresh() {
        ElvoVioApplication.submitTask(new FeedLoadTask(this, query, 0), new QueryResultListener(16, this));
    }

    // fetches every stored feed; update() ends the refresh after the last one
    public void refreshFeeds() {
        ArrayList<ItemInfo> sources = getSources();
        pendingCount = sources.size();
        for (ItemInfo feed : sources) {
            ElvoVioApplication.submitTask(new RepositoryTask(this, 0, feed), new DataObserver(this, 1));
        }
        if (sources.isEmpty()) update();
    }

    public void update() {
        if (pendingCount <= 0) {
            refreshingLiveData.setValue(Boolean.FALSE);
            refresh();
        }
    }

    public ArrayList<ItemInfo> getSources() {
        ArrayList<ItemInfo> sources = new ArrayList<>();
        synchronized (adapter) {
            try (Cursor cursor = adapter.database.query("feeds", new String[]{"docid"}, null, null, null, null, "docid ASC")) {
                while (cursor.moveToNext()) sources.add(adapter.getFeed(cursor.getLong(0)));
            }
        }
        return sources;
    }
}
