/*
 * Opens a SQLite database holding one FTS4 virtual table, picked by variant: 0 gives the tweet
 * schema and any other value gives the video schema. onCreate builds that table only if it does
 * not exist yet. onUpgrade finds the same table through tableName(), so the name it drops always
 * matches the schema onCreate rebuilds.
 */
package app.feed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a named db holding one FTS4 table: variant 0 the "tweet" table, variant 1 the "video"
 * table. A version change drops the table and creates it anew.
 */
public final class NamedDbHelper extends SQLiteOpenHelper {

    /**
     * Chooses both the schema in onCreate and the table that onUpgrade drops; any value other than
     * 0 is treated like 1.
     */
    public final int variant;

    public NamedDbHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version, final int variant) {
        super(context, name, factory, version);
        this.variant = variant;
    }

    public final String tableName() {
        return variant == 0 ? "tweet" : "video";
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        switch (variant) {
            case 0:
                db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS tweet USING fts4 (" +
                        "tweet_id INTEGER NOT NULL," +
                        "user_id TEXT," +
                        "created_at INTEGER NOT NULL," +
                        "avatar_url TEXT," +
                        "text TEXT," +
                        "name TEXT," +
                        "screen_name TEXT," +
                        "is_retweet INTEGER NOT NULL," +
                        "original_tweet_id INTEGER NOT NULL," +
                        "is_origin_of_retweet INTEGER NOT NULL," +
                        "hashtag_entities BLOB," +
                        "media_entities BLOB," +
                        "url_entities BLOB);");
                break;
            default:
                db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS video USING fts4 (" +
                        "video_id TEXT NOT NULL," +
                        "uploaded_date TEXT," +
                        "title TEXT," +
                        "thumb_url TEXT," +
                        "icon_url TEXT);");
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Dropping discards every stored row, so after an upgrade the table starts out empty.
        db.execSQL("DROP TABLE IF EXISTS " + tableName());
        onCreate(db);
    }
}
