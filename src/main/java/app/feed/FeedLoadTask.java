/*
 * Runs one of two background jobs chosen by mode. Mode 0 runs a full-text search over stored feed
 * items joined with their feeds and returns the open Cursor, or null on an SQL error. Any other
 * mode treats input as a URL or a bare host, probes candidate feed addresses through fetchFeed
 * until one parses with items, then inserts that feed unless a feed with the same url is already
 * stored. Both jobs hold the repository's DbAdapter lock while they touch the database, so they do
 * not interleave with other code that locks the same adapter.
 */
package app.feed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public final class FeedLoadTask implements Callable {
    /**
     * Holds the search term in mode 0 and a URL or host to probe in every other mode.
     */
    public final String input;
    public final FeedRepository repository;
    /**
     * Mode 0 selects the item search; any other value selects feed discovery and insertion.
     */
    public final int mode;

    public FeedLoadTask(FeedRepository repository, String input, int mode) {
        this.mode = mode;
        this.repository = repository;
        this.input = input;
    }

    /**
     * Initiates the query that searches the feed items given the searchterm
     */
    private Object queryItems() {
            DbAdapter adapter = repository.adapter;
            Cursor cursor;
            synchronized (adapter) {
                StringBuilder query = new StringBuilder("SELECT " +
                        "items.docid, " +
                        "items._id, " +
                        "items.image, " +
                        "items.title, " +
                        "items.pubdate, " +
                        "feeds.icon " +
                        "FROM items " +
                        "INNER JOIN feeds " +
                        "ON items.feed_id = feeds.docid");
                String[] selectionArgs = null;
                // Builds a prefix query for MATCH: "Cats  Dogs" is lowered to "cats  dogs", the
                // whitespace run becomes "* OR " giving "cats* OR dogs", and the final "*" gives
                // "cats* OR dogs*". A single word such as "news" becomes "news*". A blank term
                // adds no WHERE clause, so every item is returned.
                String processedSearch = input.trim().toLowerCase();
                if (!TextUtils.isEmpty(processedSearch)) {
                    // After trim() only interior whitespace remains, so this matches only
                    // multi-word terms.
                    if (processedSearch.matches("(.*?)\\s(.*?)")) {
                        processedSearch = processedSearch.replaceAll("\\s+", "* OR ");
                    }
                    processedSearch += "*";

                    // The same term is bound twice, so an item is selected when either its own
                    // text or its feed's text matches.
                    query
                            .append(" WHERE ")
                            .append("items.docid IN (SELECT items.docid FROM items WHERE items MATCH ?")
                            .append(") OR feeds.docid IN (SELECT feeds.docid FROM feeds WHERE feeds MATCH ?")
                            .append(")");
                    selectionArgs = new String[]{processedSearch, processedSearch};
                }
                query.append(" ORDER BY items.pubdate DESC");
                try {
                    // The cursor is returned open, so the caller owns it and must close it.
                    cursor = adapter.database.rawQuery(query.toString(), selectionArgs);
                } catch (SQLException e) {
                    Log.e("NewsFeedDbAdapter", "...", e);
                    cursor = null;
                }
            }
            return cursor;
    }

    /**
     * Fetches a given feed.
     *
     * @param url the feed URL
     * @return the feed contents
     */
    public static ItemInfo fetchFeed(String url) {
        // Starting from an empty ItemInfo means every failure path returns that object instead of
        // null; callers treat a result without items as failure.
        FeedHandler handler = new FeedHandler();
        ItemInfo result = new ItemInfo();
        String errorMessage;
        Exception error;
        // Each exception below is logged at debug level and swallowed, so fetchFeed never throws
        // any of these checked exceptions.
        try {
            URL parsedUrl = new URL(url);
            result = handler.parseFeed(parsedUrl);
        } catch (MalformedURLException e) {
            error = e;
            errorMessage = "Uh-oh... inputUrl is not a valid url";
            Log.d("NewsFeedDataRepository", errorMessage, error);
        } catch (IOException e) {
            error = e;
            errorMessage = "Uh-oh... IO exception";
            Log.d("NewsFeedDataRepository", errorMessage, error);
        } catch (ParserConfigurationException e) {
            error = e;
            errorMessage = "Uh-oh... Parser exception";
            Log.d("NewsFeedDataRepository", errorMessage, error);
        } catch (SAXException e) {
            error = e;
            errorMessage = "Uh-oh... Sax exception";
            Log.d("NewsFeedDataRepository", errorMessage, error);
        }
        return result;
    }

    @Override
    public Object call() {
        // Any mode other than 0 runs feed discovery; the returned object is a Cursor in mode 0 and
        // an ItemInfo or null otherwise.
        switch (mode) {
            case 0:
                return queryItems();
            default:
                // small protocols to add to the inputUrl in case no protocol was given
                String[] guessedProtocols = new String[]{"https", "http"};
                // variations on paths for feeds
                String[] feedPaths = new String[]{"", "/feed", "/rss"};

                // Stays null when no probe runs: an input that contains "://" but fails the
                // WEB_URL pattern skips every loop and null is returned.
                ItemInfo result = null;
                boolean success = false;

                // the input looks like a web url, so try to find a feed at it
                if (Patterns.WEB_URL.matcher(input).matches()) {
                    // Swaps the scheme: for an input beginning "http:" the colon is at index 4,
                    // and the https variant of the remainder is tried before the http one.
                    int colon = input.indexOf(":");
                    // try possible protocols
                    if (colon != -1) {
                        for (String guessedProtocol : guessedProtocols) {
                            // just concatenate protocols with rest of url
                            String newUrl = guessedProtocol + input.substring(colon);
                            result = fetchFeed(newUrl);
                            if (!result.items.isEmpty()) {
                                success = true;
                                break;
                            }
                        }
                    }
                    // didn't get a feed, so now try possible feed urls
                    if (!success) {
                        // for the different variations, check hosts and urls
                        try {
                            // Throws for an input without a scheme; the catch only logs it, so
                            // control falls through to the bare-input probing below.
                            URL url = new URL(input);
                            // The first candidate is the host alone, i.e. the site root; the
                            // second keeps the authority plus the path and query.
                            String[] toCheckUrls = new String[]{url.getHost(), url.getAuthority() + url.getFile()};
                            // Breaking to this label ends all three loops at the first feed with
                            // items, leaving that feed in result.
                            outer:
                            for (String toCheckUrl : toCheckUrls) {
                                for (String guessedProtocol : guessedProtocols) {
                                    for (String feedPath : feedPaths) {
                                        // Makes at most 2 candidates × 2 protocols × 3 paths = 12
                                        // fetches, tried in that nesting order.
                                        result = fetchFeed(guessedProtocol + "://" + toCheckUrl + feedPath);
                                        if (!result.items.isEmpty()) {
                                            success = true;
                                            break outer;
                                        }
                                    }
                                }
                            }
                        } catch (MalformedURLException e) {
                            Log.e("NewsFeedDataRepository", "Uh-oh", e);
                        }
                    }
                }
                // Only inputs without a scheme are probed as bare hosts, with up to 6 fetches:
                // https with "", "/feed" and "/rss", then the same with http.
                if (!success && !input.contains("://")) {
                    outer:
                    for (String guessedProtocol : guessedProtocols) {
                        //...and each feedpath
                        for (String feedPath : feedPaths) {
                            result = fetchFeed(guessedProtocol + "://" + input + feedPath);
                            if (!result.items.isEmpty()) {
                                success = true;
                                break outer;
                            }
                        }
                    }
                }
                // A failed search returns the last probe's item-less result, or null, without
                // writing anything.
                if (success) {
                    // create the new feed in the db
                    result.enabled = 1;
                    DbAdapter adapter = repository.adapter;
                    ContentValues values = DbAdapter.feedValues(result);
                    // look up whether a feed with this url is already stored
                    boolean feedExists = true;
                    // Stays -1 when the feed exists or the lookup fails; SQLiteDatabase.insert
                    // also returns -1 on error.
                    long id = -1;
                    // The lookup and the insert hold the same lock, so a feed is stored once.
                    synchronized (adapter) {
                        String feedUrl = result.url.toString();
                        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                        builder.setTables("feeds");
                        try (Cursor cursor = builder.query(adapter.database, new String[]{"docid"}, "url MATCH ?",
                                new String[]{"'\"" + feedUrl + "\"'"}, null, null, null)) {
                            // An SQL error in the lookup leaves feedExists true, so the insert is
                            // skipped rather than risking a duplicate.
                            feedExists = cursor.moveToFirst();
                        } catch (SQLException e) {
                            Log.e("NewsFeedDbAdapter", "...", e);
                        }

                        if (!feedExists) {
                            id = adapter.database.insert("feeds", null, values);
                        }
                    }
                    // itemId carries the new feeds row id, or -1 when nothing was inserted.
                    result.itemId = id;
                    if (id != -1) {
                        // Items are saved and the favicon fetched only for a newly inserted feed.
                        repository.adapter.saveNewItems(result);
                        result.iconBytes = repository.adapter.fetchFavicon(result, null);
                    } else {
                        // Marks the result as not stored, either because the url was already
                        // present or because the insert failed.
                        result.enabled = -1;
                    }
                }
                return result;
        }
    }
}
