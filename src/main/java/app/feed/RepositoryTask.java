/*
 * Dispatches on mode to one of several background jobs, each casting source and argument to the
 * types its mode expects, so a mismatched pairing fails with ClassCastException. Mode 0 re-parses
 * a stored feed and updates its rows; modes 1 and 2 run prefix full-text searches over tweets and
 * videos and return lists of rows. Modes 3 to 10 and the default work with ad-library types,
 * several of them blocking on futures, and the default builds a JSON payload from a list of
 * pending results. The database jobs hold their adapter's lock for the whole query.
 */
package app.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.zzu;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.internal.ads.A4;
import com.google.android.gms.internal.ads.Be;
import com.google.android.gms.internal.ads.Ce;
import com.google.android.gms.internal.ads.DE;
import com.google.android.gms.internal.ads.Do;
import com.google.android.gms.internal.ads.Eo;
import com.google.android.gms.internal.ads.Ho;
import com.google.android.gms.internal.ads.L7;
import com.google.android.gms.internal.ads.N4;
import com.google.android.gms.internal.ads.PE;
import com.google.android.gms.internal.ads.Sn;
import com.google.android.gms.internal.ads.So;
import com.google.android.gms.internal.ads.U3;
import com.google.android.gms.internal.ads.ae;
import com.google.android.gms.internal.ads.eF;
import com.google.android.gms.internal.ads.fE;
import com.google.android.gms.internal.ads.kd;
import com.google.android.gms.internal.ads.l7;
import com.google.android.gms.internal.ads.ld;
import com.google.android.gms.internal.ads.lv;
import com.google.android.gms.internal.ads.md;
import com.google.android.gms.internal.ads.mp;
import com.google.android.gms.internal.ads.nd;
import com.google.android.gms.internal.ads.np;
import com.google.android.gms.internal.ads.ns;
import com.google.android.gms.internal.ads.q7;
import com.google.android.gms.internal.ads.rp;
import com.google.android.gms.internal.ads.xE;
import com.google.android.gms.internal.ads.yo;
import com.google.android.gms.internal.ads.zzbvb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public final class RepositoryTask implements Callable {
    public final int mode;
    /**
     * source is the object a mode acts on and argument is its input; their types depend on mode.
     */
    public final Object source, argument;

    public RepositoryTask(Object src, int mode, Object argument) {
        this.mode = mode;
        this.source = src;
        this.argument = argument;
    }

    /**
     * Differs from the other constructor only in parameter order; the boolean is not stored.
     */
    public RepositoryTask(Object argument, Object src, int mode, boolean ignored) {
        this.mode = mode;
        this.argument = argument;
        this.source = src;
    }

    private Object queryVideos() {
            List<Object> videos = new ArrayList<>();
            String selection = null;
            String[] selectionArgs = null;
            Cursor cursor = null;
            // Locks videoDb so the query and row conversion do not interleave with other code
            // locking the same adapter.
            synchronized (((VideoRepository) source).videoDb) {
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("video");
                String[] columnsToReturn = new String[]{
                        "docid", "*"
                };

                // Same prefix transform as the other searches: "a b" becomes "a* OR b*", and a
                // single word gets a trailing "*".
                String processedSearchTerm = ((String) argument).trim().toLowerCase();

                if (!TextUtils.isEmpty(processedSearchTerm)) {
                    if (processedSearchTerm.matches("(.*?)\\s(.*?)")) {
                        processedSearchTerm = processedSearchTerm.replaceAll("\\s+", "* OR ");
                    }
                    processedSearchTerm = processedSearchTerm + "*";
                    // With a blank term selection stays null, so every video is returned, newest
                    // uploaded_date first.
                    selection = "video MATCH ?";
                    selectionArgs = new String[]{processedSearchTerm};
                }
                try {
                    cursor = builder.query(((VideoRepository) source).videoDb.database,
                            columnsToReturn, selection, selectionArgs, null, null, "uploaded_date DESC");
                    // An empty result goes to the generic catch and is only logged, so the caller
                    // gets an empty list rather than an error.
                    if (!cursor.moveToFirst()) {
                        throw new Exception("...");
                    }
                    while (!cursor.isAfterLast()) {
                        videos.add(((VideoRepository) source).videoDb.cursorToVideo(cursor));
                        cursor.moveToNext();
                    }
                } catch (SQLException e) {
                    Log.e("VideoDbAdapter", "...", e);
                } catch (Exception e) {
                    Log.e("VideoDbAdapter", "Uh-oh...", e);
                } finally {

                    // Rows were copied out through cursorToVideo, so the cursor can be closed
                    // before returning.
                    if (cursor != null) cursor.close();
                }
            }
            return videos;
    }

    private Object flushPending() throws InterruptedException, ExecutionException {
        {
            // get() on k runs before j is read, so if it throws, the method ends before anything
            // is written.
            if (((N4) argument).k != null) {
                ((N4) argument).k.get();
            }

            fE payload = ((N4) argument).j;
            if (payload != null) {
                try {
                    // The write into source happens under source's own lock; PE and
                    // NullPointerException are swallowed, and null is returned either way.
                    synchronized ((U3) source) {
                        DE target = (U3) source;
                        byte[] bytes = payload.d();
                        xE ignoredRegistry = xE.a;
                        eF ignoredConfig = eF.c;
                        target.a(bytes, xE.b);
                    }
                } catch (PE | NullPointerException e) {
                    // ignored
                }
            }


            return null;
        }
    }

    private Object awaitAvailable() throws InterruptedException, ExecutionException, TimeoutException {
        {
            Eo connector = (Eo) ((S0.i_2) argument).h;
            zzbvb request = (zzbvb) source;
            Ce pending;
            // Under f's lock only the first call finds g false, sets it, stores the request and
            // runs the setup; every later call just reuses e.
            synchronized (connector.f) {
                if (connector.g) {
                    pending = connector.e;
                } else {
                    connector.g = true;
                    connector.i = request;
                    connector.j.checkAvailabilityAndConnect();
                    connector.e.a(new Do(0, connector), Be.f);
                    Ho.b(connector.l, connector.e, connector.m);
                    pending = connector.e;
                }
            }
            l7 timeoutFlag = q7.U4;
            // The wait limit is read from a config flag and applied in seconds.
            long timeout = ((Integer) zzba.zzc().a(timeoutFlag)).intValue();
            // get throws a TimeoutException once the time is over
            return (So) pending.e.get(timeout, TimeUnit.SECONDS);
        }
    }

    @Override
    public Object call() throws InterruptedException, ExecutionException, TimeoutException {
        switch (mode) {
            case 0:
                FeedRepository feedRepo = ((FeedRepository) source);
                ItemInfo feed = (ItemInfo) argument;
                FeedHandler feedHandler = new FeedHandler();

                // Keeps the stored id, because the freshly parsed ItemInfo does not carry it and
                // updateFeed needs it.
                long feedId = feed.itemId;
                String message;
                Exception error;
                try {
                    ItemInfo parsed = feedHandler.parseFeed(feed.url);
                    parsed.itemId = feedId;
                    feedRepo.adapter.updateFeed(parsed);
                    // Items are saved only for enabled feeds, but the feed row and favicon are
                    // refreshed regardless.
                    if (feed.enabled == 1) {
                        feedRepo.adapter.saveNewItems(parsed);
                    }
                    feedRepo.adapter.fetchFavicon(parsed, feed.homepage);
                    return true;
                } catch (IOException e) {
                    error = e;
                    message = "Uh-oh... db Problems in UpdateFeedTasks for feed with ID: " + feedId;
                } catch (SAXException e) {
                    error = e;
                    message = "Uh-oh... SAX Problems in UpdateFeedTasks for feed with ID: " + feedId;
                } catch (ParserConfigurationException e) {
                    error = e;
                    message = "Uh-oh... parsing problems in UpdateFeedTasks for feed with ID: " + feedId;
                }
                // Each caught failure is logged with the feed id and reported as false.
                Log.e("NewsFeedDataRepository", message, error);
                return false;
            case 1:
                DbAdapter dbAdapter = (DbAdapter)
                        ((TweetListRepository) source).dbHelper;
                List<Object> tweets = new ArrayList<>();
                Cursor cursor = null;
                // Locks the adapter for the query and the copy into the list, as queryVideos does
                // with videoDb.
                synchronized (dbAdapter) {
                    String[] selectionArgs = null;
                    StringBuilder query = new StringBuilder(
                            "SELECT docid, * FROM tweet WHERE is_origin_of_retweet MATCH '0'");
                    String searchTerm = ((String) argument).trim().toLowerCase();
                    if (!TextUtils.isEmpty(searchTerm)) {
                        if (searchTerm.matches("(.*?)\\s(.*?)")) {
                            searchTerm = searchTerm.replaceAll("\\s+", "* OR ");
                        }
                        searchTerm += "*";
                        // The term is bound wrapped in single quotes: "a b" becomes "'a* OR b*'".
                        selectionArgs = new String[]{"'" + searchTerm + "'",};
                        // The INTERSECT keeps only non-origin rows that also match the term; the
                        // ORDER BY then sorts the combined result by descending docid.
                        query.append(" INTERSECT SELECT docid, * FROM tweet WHERE tweet MATCH ?");
                    }
                    String orderBy = " ORDER BY docid DESC";
                    query.append(orderBy);
                    try {
                        cursor = dbAdapter.database.rawQuery(query.toString(), selectionArgs);
                        // No rows means an exception that is only logged, so an empty list is
                        // returned.
                        if (!cursor.moveToFirst()) {
                            throw new Exception("...");
                        }
                        while (!cursor.isAfterLast()) {
                            tweets.add(dbAdapter.cursorToTweet(cursor));
                            cursor.moveToNext();
                        }
                    } catch (SQLException e) {
                        Log.e("TwitterDbAdapter", "...", e);
                    } catch (Exception e) {
                        Log.e("TwitterDbAdapter", "...", e);
                    } finally {
                        // Make sure to close the cursor
                        if (cursor != null) cursor.close();
                    }
                }
                return tweets;
	        case 2:
                return queryVideos();
	        case 3:
		        return flushPending();
            case 4:
                // Keyed by Context in a WeakHashMap, so an entry can disappear once its context is
                // no longer otherwise referenced.
                nd cache = (nd) source;
                WeakHashMap weakHashMap = cache.a;
                Context context = (Context) argument;
                md entry = (md) weakHashMap.get(context);
                ld info;
                if (entry != null) {
                    long maxAgeMillis = ((Long) L7.a.r()).longValue();
                    ((Clock) zzu.zzB()).getClass();
                    long currentTimeMillis = System.currentTimeMillis();
                    long cachedAt = entry.a;
                    // For example cachedAt 1000, maxAgeMillis 500 and now 1600 gives 1500 < 1600,
                    // so kd is built without the cached b.
                    if (cachedAt + maxAgeMillis < currentTimeMillis) {
                        info = new kd(context).a();
                    } else {
                        info = new kd(context, entry.b).a();
                    }
                } else {
                    info = new kd(context).a();
                }

                // Every branch stores a new entry for this context, replacing any older one.
                cache.a.put(context, new md(info));
                return info;
            case 5:
                // Passes the method name "getAppInstanceId" and the source context to i, and
                // returns its result as a String.
                return (String) ((ae) argument).i((Context) source, "getAppInstanceId");
            case 6:
                Sn session = (Sn) argument;
                // Sets e to TRUE before calling v(true) on the view, then hands zzm's result to p;
                // the job returns null.
                session.e.b(Boolean.TRUE);
                lv view = (lv) source;
                view.v(true);
                session.p.b(view.zzm());
                return null;
            case 7:
                return awaitAvailable();
            case 8:
                return ((A4) argument).b.zzg((Context) source);
            case 9:
                // Waits at most the same configured number of seconds as awaitAvailable, throwing
                // TimeoutException if it runs out.
                return (So) ((Ce) ((yo) argument).d.d((zzbvb) source)).e.get(
                        ((Integer) zzba.zzc().a(q7.U4)).intValue(),
                        TimeUnit.SECONDS);
            case 10:
                // Blocks on the argument future and on the source future, whose get() is called
                // twice, before building np.
                return new np(
                        (rp) ((Future) ((u2.a_2) argument)).get(),
                        ((mp) ((Future) ((u2.a_2) source)).get()).b,
                        ((mp) ((Future) ((u2.a_2) source)).get()).a);
            default:
                // get() blocks on each pending entry in list order, and only non-null results are
                // added; for three entries with one null result the array holds two.
                JSONArray array = new JSONArray();
                for (u2.a_2 pending : (List<u2.a_2>) argument) {
                    JSONObject js = ((JSONObject) pending.get());
                    if (js != null) {
                        array.put(pending.get());
                    }
                }
                // Returns null when no entry produced a result; otherwise it wraps the JSON text
                // with 3 and the source Bundle.
                return (array.length() == 0) ?
                        null :
                        new ns(array.toString(), 3, ((Bundle) source));
        }
    }
}
