package tasks;

import android.database.Cursor;

import app.feed.DbAdapter;
import app.feed.TweetListRepository;
import app.feed.VideoRepository;

/**
 * Trims a table that has grown over 6000 rows, chosen by kind: 13 deletes the 1000 oldest fetched
 * tweets, then the originals that no stored retweet refers to any more; 14 the 1000 oldest videos.
 */
public final class CleanupTask implements Runnable {
    public final int kind;
    public final Object repository;

    public CleanupTask(int kind, Object repository) {
        this.kind = kind;
        this.repository = repository;
    }

    @Override
    public void run() {
        switch (kind) {
            case 13:
                DbAdapter tweetDb = (DbAdapter) ((TweetListRepository) repository).dbHelper;
                synchronized (tweetDb) {
                    try (Cursor cursor = tweetDb.getTweetDocIds()) {
                        while (cursor.moveToNext()) tweetDb.deleteTweet(cursor.getLong(0));
                    }
                    tweetDb.pruneOrphanedOriginals();
                }
                return;
            default:
                DbAdapter videoDb = ((VideoRepository) repository).videoDb;
                synchronized (videoDb) {
                    try (Cursor cursor = videoDb.getVideoDocIds()) {
                        while (cursor.moveToNext()) videoDb.deleteVideo(cursor.getLong(0));
                    }
                }
        }
    }
}
