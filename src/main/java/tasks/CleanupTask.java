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
                DbAdapter tweets = (DbAdapter) ((TweetListRepository) repository).dbHelper;
                synchronized (tweets) {
                    try (Cursor cursor = tweets.getTweetDocIds()) {
                        while (cursor.moveToNext()) tweets.deleteTweet(cursor.getLong(0));
                    }
                    tweets.pruneOrphanedOriginals();
                }
                return;
            default:
                DbAdapter videos = ((VideoRepository) repository).videoDb;
                synchronized (videos) {
                    try (Cursor cursor = videos.getVideoDocIds()) {
                        while (cursor.moveToNext()) videos.deleteVideo(cursor.getLong(0));
                    }
                }
        }
    }
}
