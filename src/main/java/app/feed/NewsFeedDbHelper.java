/*
 * Manages the SQLite database newsfeed.db at schema version 17. On creation it builds feeds and
 * items as FTS4 virtual tables, plus a plain enclosures table with an item_id index. It seeds
 * feeds from the bundled XML resource by reading its outline elements. Any version change, up or
 * down, drops all four objects and calls onCreate again, so every stored row is discarded.
 */
package app.feed;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import elvovio.app.R;

public final class NewsFeedDbHelper extends SQLiteOpenHelper {

    public final Resources resources;

    public NewsFeedDbHelper(final Context context) {
        // Changing this version number triggers onUpgrade or onDowngrade, and both of them wipe
        // the data.
        super(context, "newsfeed.db", null, 17);
        resources = context.getResources();
    }

    /**
     * Each element must be an ItemInfo whose url and homepage are non-null, or toString throws. A
     * failed insert returns -1 and is only logged, and the loop goes on with the next feed.
     */
    public static void insertFeeds(final SQLiteDatabase db, final ArrayList feeds) {
        ItemInfo feed;
        ContentValues values;
        for (final Object object : feeds) {
            feed = (ItemInfo) object;
            values = new ContentValues();
            values.put("url", feed.url.toString());
            values.put("homepage", feed.homepage.toString());
            values.put("title", feed.title);
            values.put("type", feed.type);
            values.put("enabled", feed.enabled);
            // insert feed
            if (db.insert("feeds", null, values) == -1L) {
                Log.e("NewsFeedDbAdapter", "..." );
            }
        }
    }

    public final ArrayList readOpmlFeeds() throws IOException, XmlPullParserException {
        final ArrayList feeds = new ArrayList();
        final XmlResourceParser parser = resources.getXml(R.xml.feeds);
        // Starting at -1 enters the loop and advances with next() before any check, so the first
        // real event is read on the second pass.
        for (int event = -1; event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (parser.getName().equals("outline")) {
                    // Only outline tags with at least five attributes become feeds, so outline
                    // tags with fewer attributes are skipped.
                    if (parser.getAttributeCount() >= 5) {
                        final ItemInfo feed = new ItemInfo();
                        feed.title = parser.getAttributeValue(null, "title");
                        // A malformed htmlUrl or xmlUrl throws MalformedURLException, an
                        // IOException, which ends the whole read.
                        feed.homepage = new URL(parser.getAttributeValue(null, "htmlUrl"));
                        feed.url = new URL(parser.getAttributeValue(null, "xmlUrl"));
                        feed.type = parser.getAttributeValue(null, "type");
                        // A missing enabled attribute yields 0.
                        feed.enabled = parser.getAttributeIntValue(null, "enabled", 0);
                        feeds.add(feed);
                    }
                }
            }
        }
        parser.close();
        return feeds;
    }

    @Override
    public void onConfigure(final SQLiteDatabase db) {
        super.onConfigure(db);
        // enable the foreign key constraint
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The feeds table is created and seeded before items, and a failure to read the resource
        // is only logged. In that case the database is still created, with an empty feeds table.
        String sql = "CREATE VIRTUAL TABLE IF NOT EXISTS feeds USING fts4 (" +
                "title TEXT NOT NULL,"+
                "url TEXT NOT NULL,"+
                "homepage TEXT,"+
                "type TEXT,"+
                "icon BLOB," +
                "enabled INTEGER NOT NULL);";

        // execute query
        db.execSQL(sql);

        // inserts initial feeds from the bundled OPML resource
        try {
            // read feeds from OPML file
            final ArrayList feeds = readOpmlFeeds();
            // insert feeds into database
            insertFeeds(db, feeds);
        } catch (final XmlPullParserException | IOException e) {
            Log.e("NewsFeedDbAdapter", "...", e);
        }

        // items table
        sql = "CREATE VIRTUAL TABLE IF NOT EXISTS items USING fts4 (" +
                "_id INTEGER NOT NULL," +
                "feed_id INTEGER NOT NULL," +
                "link TEXT NOT NULL," +
                "guid TEXT NOT NULL," +
                "title TEXT NOT NULL," +
                "content TEXT," +
                "image TEXT," +
                "pubdate INTEGER NOT NULL," +
                "read INTEGER NOT NULL);";

        // execute query
        db.execSQL(sql);

        // enclosures table
        sql = "CREATE TABLE enclosures (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mime TEXT NOT NULL," +
                "URL TEXT NOT NULL," +
                "item_id INTEGER NOT NULL);";
        db.execSQL(sql);
        // Indexes item_id so that enclosures can be looked up per item without a full scan.
        sql = "CREATE INDEX IF NOT EXISTS item_id_index ON enclosures (item_id);";
        db.execSQL(sql);

    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // A downgrade is handled the same way as an upgrade: the schema is dropped and rebuilt.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // The index is dropped before its table, and all four objects are removed so that onCreate
        // starts from an empty schema.
        db.execSQL("DROP INDEX IF EXISTS item_id_index;");
        db.execSQL("DROP TABLE IF EXISTS enclosures");
        db.execSQL("DROP TABLE IF EXISTS items");
        db.execSQL("DROP TABLE IF EXISTS feeds");
        onCreate(db);
    }

}
