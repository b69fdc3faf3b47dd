/*
 * Stores and reads three kinds of content in SQLite: feed items with their enclosures, tweets, and
 * videos, with each adapter bound to one database chosen by a type code. Writers turn model
 * objects into ContentValues through the static helpers, and readers map cursor rows back into
 * objects. Tweet entity arrays are kept as Java-serialized blobs. Most lookups use MATCH on a
 * column, and rows are addressed by docid. Batch inserts check existence first so duplicates are
 * skipped, and every instance method except tweetExists and videoExists is synchronized on the
 * adapter.
 */
package app.feed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import twitter4j.HashtagEntity;
import twitter4j.MediaEntity;
import twitter4j.TweetEntity;
import twitter4j.URLEntity;

/** Simple helper to update the local feed, Twitter and video databases */
public final class DbAdapter {

  // Shared instances
  public static DbAdapter newsInstance;
  public static DbAdapter tweetInstance;
  public static DbAdapter videoInstance;

  /**
   * Opened writable once in the constructor and used by every method; cursors returned by the
   * getXxxDocIds methods read through this same handle.
   */
  public final SQLiteDatabase database;

  /**
   * Type 1 opens twitter.db and type 2 opens video.db; any other value, such as 0 or 7, opens the
   * news feed database.
   */
  public DbAdapter(Context context, int type) { 
    switch (type) {
      case 1:
        database = new NamedDbHelper(context, "twitter.db", null, 1, 0).getWritableDatabase();
        break;
      case 2:
        database = new NamedDbHelper(context, "video.db", null, 1, 1).getWritableDatabase();
        break;
      default:
        database = new NewsFeedDbHelper(context).getWritableDatabase();
    }
  }

  //
  // General Utilities
  //

  public static byte[] serializeEntities(TweetEntity[] entities) throws IOException {
    // Writes the whole array with a single writeObject, so the blob keeps the runtime array type
    // (for example HashtagEntity[]), and cursorToTweet relies on that for its casts.
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(bos);
    try {
      oos.writeObject(entities);
      // ObjectOutputStream buffers its output, so it must be flushed before toByteArray or the
      // returned bytes could be cut short.
      oos.flush();
      return bos.toByteArray();
    } finally {
      oos.close();
      bos.close();
    }
  }

  /**
   * Copies the stream in 4096-byte chunks until read returns no more bytes, and closes the input
   * even when a read fails. A 10,000-byte icon needs at least three reads (4096, 4096, 1808). An
   * empty stream gives an empty array, which fetchFavicon treats as a miss.
   */
  public static byte[] readAll(InputStream is) throws IOException {
    byte[] rc = null;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buff = new byte[4096];
    try {
      int count = is.read(buff);
      while(count > 0) {
        bos.write(buff, 0, count);
        count = is.read(buff);
      }
    } finally {
      is.close();
    }
    rc = bos.toByteArray();
    bos.close();
    return rc;
  }

  /**
   * Reverses serializeEntities. The result has the array type that was written, so callers may
   * cast it to the concrete entity array type.
   */
  public static TweetEntity[] deserializeEntities(byte[] bytes) throws IOException, ClassNotFoundException {
    ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
    ObjectInputStream ois = new ObjectInputStream(bis);
    try {
      @SuppressWarnings("unchecked")
      TweetEntity[] rc = (TweetEntity[]) ois.readObject();
      return rc;
    } finally {
      ois.close();
      bis.close();
    }
  } 

  /** General method to assist with boilerplate conversions from objects to SQLite.ContentValues */
  public static ContentValues feedValues(ItemInfo feed) {
    // Only keys that are put are written, so when updateFeed uses these values, any column left
    // out keeps its stored value.
    ContentValues values = new ContentValues();
    values.put("url", feed.url.toString());
    String host = feed.url.getHost();
    URL homepage = feed.homepage;
    // A missing or empty homepage leaves the key out, so the stored homepage is not overwritten.
    if (homepage != null && !homepage.toString().isEmpty()) {
      values.put("homepage", homepage.toString());
      host = homepage.getHost();
    }
    // A null or empty title is left out for the same reason. Type, by contrast, is written as NULL
    // when missing, so an update clears it.
    if (feed.title != null && !feed.title.equals("")) values.put("title", feed.title);
    if (feed.type == null) values.putNull("type");
    else values.put("type", feed.type);
    // -1 means the enabled state is unset, and the column is then left unchanged.
    if (feed.enabled != -1) values.put("enabled", feed.enabled);
    return values;
  }

  /** General method to assist with boilerplate conversions from objects to SQLite.ContentValues */
  public static ContentValues itemValues(long feedId, FeedItem item) {
    // item.link and item.pubDate must be non-null, because both are dereferenced here without a
    // check.
    ContentValues values = new ContentValues();
    values.put("feed_id", feedId);
    values.put("link", item.link.toString());
    values.put("guid", item.guid);
    values.put("title", item.title);
    if (item.content == null) values.putNull("content");
    else values.put("content", item.content);
    if (item.image == null) values.putNull("image");
    else values.put("image", item.image.toString());
    // pubdate is stored as epoch milliseconds. getItem rebuilds it with new Date(long), and
    // getLatestItem sorts on it numerically.
    values.put("pubdate", item.pubDate.getTime());
    // The boolean is stored as 0 or 1, and getItem treats only 1 as read.
    if (item.read) values.put("read", 1);
    else values.put("read", 0);
    return values;
  }

  /** General method to assist with boilerplate conversions from objects to SQLite.ContentValues */
  public static ContentValues videoValues(VideoItem item) {
    // uploaded_date is stored as given. getVideoDocIds sorts on this column, so its ordering
    // follows the stored values.
    ContentValues values = new ContentValues();
    values.put("video_id", item.videoId);
    values.put("uploaded_date", item.uploadedDate);
    values.put("title", item.title);
    // An empty thumbnail or icon URL is stored as NULL, so cursorToVideo returns null rather than
    // "" for it.
    if (item.thumbUrl == null || item.thumbUrl.equals("")) values.putNull("thumb_url");
    else values.put("thumb_url", item.thumbUrl);

    if (item.iconUrl == null || item.iconUrl.equals("")) values.putNull("icon_url");
    else values.put("icon_url", item.iconUrl);

    return values;
  }

  //
  // DELETE
  //

  public synchronized void deleteTweet(long id) {
    // The argument is the row docid, not the tweet id. pruneOrphanedOriginals passes docids here.
    database.delete("tweet", "docid=?", new String[] { Long.toString(id) });
  }

  public synchronized void deleteVideo(long id) {
    database.delete("video", "docid=?", new String[] { Long.toString(id) });
  }

     
  //
  // UPDATE
  //

  public synchronized void updateFeed(ItemInfo feed) {
    // The values come from feedValues, so fields that are unset on the feed leave the row's
    // columns as they are.
    ContentValues values = feedValues(feed);
    database.beginTransaction();
    try {
      database.update("feeds", values, "docid=?", new String[] { Long.toString(feed.itemId) });
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /** Fetches a favicon for the feed and stores it in the feed row. Tried in order:
   * - the feed's own icon URL, if any.
   *
   * - /favicon.ico on the host of the homepage (or of the given URL when there is no homepage).
   *
   * - /favicon.ico on the host of the feed URL.
   *
   * - the duckduckgo.com/ip3/ icon service for the homepage (or feed) host.
   *
   * - the https://www.google.com/s2/favicons?sz=32&domain= service for the same host.
   */
    public synchronized byte[] fetchFavicon(ItemInfo feed, URL hUrl) {
        // isEmpty stays true until some fetch returns without an exception. Each later step also
        // checks rc.length, so a fetch that returns zero bytes still moves on to the next source.
        boolean isEmpty = true;
        byte[] rc = null;
        ContentValues values = new ContentValues();
        URL iconUrl = feed.iconUrl;
        URL homepage = feed.homepage;
        // A stored homepage always takes precedence over the URL the caller passed in.
        if (homepage != null) hUrl = homepage;
        String host = null;

        if (iconUrl != null) {
            try {
              rc = readAll(iconUrl.openStream());
              isEmpty = false;
            } catch (IOException e) {
              rc = null;
            }
        }

        // When isEmpty is true, the || stops before rc.length is read. rc can be null at that
        // point, but it is only dereferenced after a read succeeded.
        if ((isEmpty || rc.length == 0) && hUrl != null) {
          try {
            host = hUrl.getHost();
            hUrl = new URL(hUrl.getProtocol() + "://" + host + "/favicon.ico");
            rc = readAll(hUrl.openStream());
            isEmpty = false;
          } catch (MalformedURLException e) {
            Log.e("NewsFeedDbAdapter", "...");
          } catch (IOException e) {
            Log.i("NewsFeedDbAdapter", "...");
          }
        }

        if (isEmpty || rc.length == 0) {
          // feed.url must be non-null here; this step is reached whenever the earlier steps
          // produced nothing.
          hUrl = feed.url;
          try {
            hUrl = new URL(hUrl.getProtocol() + "://" + hUrl.getHost() + "/favicon.ico");
            rc = readAll(hUrl.openStream());
            isEmpty = false;
          } catch (MalformedURLException e) {
            Log.e("NewsFeedDbAdapter", "Feed's URL based FavIconURL is malformed...", e);
          } catch (IOException e) {
            Log.i("NewsFeedDbAdapter", "Feed with ID " + feed.itemId + " could not find a favicon, so trying api services instead", e);
          }
        }

        if (isEmpty || rc.length == 0) {
          try {
            // The host comes from the feed's own homepage or URL, not from the hUrl parameter.
            host = (homepage != null ? homepage : feed.url).getHost();
            String imgURL = "https://icons.duckduckgo.com/ip3/" + host + ".ico";
            rc = readAll((new URL(imgURL)).openStream());
            isEmpty = false;
          } catch (MalformedURLException e) {
            Log.e("NewsFeedDbAdapter", "Could not create a URL for duckduckgo favicon service", e);
          } catch (IOException e) {
            Log.i("NewsFeedDbAdapter", "Could not serialize favicon from duckduckgo service, so trying googles instead", e);
          }
        }

        if (isEmpty || rc.length == 0) {
          try {
            host = (homepage != null ? homepage : feed.url).getHost();
            String imgURL = "https://www.google.com/s2/favicons?sz=32&domain=" + host;
            rc = readAll((new URL(imgURL)).openStream());
            isEmpty = false;
          } catch (MalformedURLException e) {
            Log.e("NewsFeedDbAdapter", "...");
          } catch (IOException e) {
            Log.i("NewsFeedDbAdapter", "...");
          }
        }

        // Only a non-empty icon is written. When every source fails, the stored icon is left
        // unchanged, and the method returns null or an empty array.
        if (rc != null && rc.length != 0) values.put("icon", rc);
        else values = null;

        if (values != null) database.update("feeds", values, "docid=?", new String[] { Long.toString(feed.itemId) });

        return rc;
    }

  /**
   * Persist parsed items in the SQLite DB (it ignores duplicate items).
   *
   * Only items newer than the latest stored item of the feed are inserted.
   */
    public synchronized void saveNewItems(ItemInfo feed) {
      // Every item needs a non-null pubDate, because the comparison below dereferences it.
      long feedId = feed.itemId;
      List<FeedItem> list = feed.items;
      if (list != null) {
        // The newest stored item is read once, before the loop, so items inserted during this call
        // do not move the cutoff.
        FeedItem last = getLatestItem(feedId);
        for (Iterator<FeedItem> li = list.listIterator(); li.hasNext();) {
          FeedItem item = li.next();
          // The date test uses strict after. With a stored latest item at 10:00, an incoming item
          // at 09:00 or at exactly 10:00 is skipped, and one at 11:00 is inserted, provided
          // itemExists finds no match for its title or link.
          if (!itemExists(item) && (last == null || item.pubDate.after(last.pubDate))) insertItem(feedId, item);
        }
      }
    }

   //
   // Cursor mappings
   //

  /** Returns a StatusItem from a row cursor. */
  public synchronized StatusItem cursorToTweet(Cursor cursor) {
    StatusItem rc = new StatusItem();
    // The cursor must contain is_retweet, docid and every other column read below. The nested
    // query therefore projects "docid" together with "*".
    boolean isRetweet = cursor.getInt(cursor.getColumnIndexOrThrow("is_retweet")) == 1;
    rc.isRetweet = isRetweet;
    StatusItem retweetedTweet = null;
    if (isRetweet) {
      long originalTweetId = cursor.getLong(cursor.getColumnIndexOrThrow("original_tweet_id"));
      // insertTweet stores 0 for non-retweets, so 0 means there is no original to look up.
      if (originalTweetId != 0) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("tweet");
        // Quoting the id makes MATCH compare it as one whole token rather than as a free query.
        Cursor originalCursor = builder.query(database, new String[] { "docid", "*" }, "tweet_id MATCH ?", new String[] { "\"" + originalTweetId + "\"" }, null, null, null);
        if (originalCursor.moveToFirst()) {
          // Only a row that is not itself a retweet is mapped, so the recursion goes at most one
          // level deep.
          if (originalCursor.getInt(originalCursor.getColumnIndexOrThrow("is_retweet")) == 0) retweetedTweet = cursorToTweet(originalCursor);
        }
        originalCursor.close();
      }
    }
    rc.originalTweet = retweetedTweet;
    rc.id = cursor.getLong(cursor.getColumnIndexOrThrow("docid"));
    rc.tweetId = cursor.getLong(cursor.getColumnIndexOrThrow("tweet_id"));
    // created_at holds the epoch milliseconds written by insertTweet.
    rc.createdAt = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("created_at")));
    rc.text = cursor.getString(cursor.getColumnIndexOrThrow("text"));
    rc.avatarUrl = cursor.getString(cursor.getColumnIndexOrThrow("avatar_url"));
    rc.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
    rc.screenName = cursor.getString(cursor.getColumnIndexOrThrow("screen_name"));
    rc.userId = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
    HashtagEntity[] hashtags = null;
    try {
      // Each entity array is decoded separately. A failure leaves only that field null, and the
      // rest of the tweet is still filled in.
      hashtags = (HashtagEntity[])deserializeEntities(cursor.getBlob(cursor.getColumnIndexOrThrow("hashtag_entities")));
    } catch (IOException | ClassNotFoundException e) {
      Log.e("TwitterDbAdapter", "...");
    }
    rc.hashtagEntities = hashtags;
    MediaEntity[] media = null;
    try {
      media = (MediaEntity[])deserializeEntities(cursor.getBlob(cursor.getColumnIndexOrThrow("media_entities")));
    } catch (IOException | ClassNotFoundException e) {
      Log.e("TwitterDbAdapter", "...");
    }
    rc.mediaEntities = media;
    URLEntity[] urls = null;
    try {
      urls = (URLEntity[])deserializeEntities(cursor.getBlob(cursor.getColumnIndexOrThrow("url_entities")));
    } catch (IOException | ClassNotFoundException e) {
      Log.e("TwitterDbAdapter", "...");
    }
    rc.urlEntities = urls;
    return rc;
  }

  /** Returns an VideoItem parsed from a row cursor. */
  public synchronized VideoItem cursorToVideo(Cursor cursor) {
    VideoItem rc = new VideoItem();
    rc.id = 0;
    rc.videoId = null;
    rc.uploadedDate = null;
    rc.title = null;
    rc.thumbUrl = null;
    rc.iconUrl = null;
    // docid must be projected explicitly by the query that produced this cursor.
    rc.id = cursor.getLong(cursor.getColumnIndexOrThrow("docid"));
    rc.videoId = cursor.getString(cursor.getColumnIndexOrThrow("video_id"));
    rc.uploadedDate = cursor.getString(cursor.getColumnIndexOrThrow("uploaded_date"));
    rc.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
    rc.thumbUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumb_url"));
    rc.iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("icon_url"));
    return rc;
  }
     
  // Enclosures (named media attachments like podcast)
         
  /**
   * Return the enclosures of a feed item.
  */
  public synchronized ArrayList<FeedEnclosure> getEnclosures(long feedItemId) {
    ArrayList<FeedEnclosure> rc = new ArrayList<>();
    Cursor rs = null;
    try {
      // Ordering by _id returns the enclosures in the order they were inserted.
      rs = database.query("enclosures", null, "item_id=?", new String[] { Long.toString(feedItemId) }, null, null, "_id ASC");
      for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
        FeedEnclosure enclosure = new FeedEnclosure();
        enclosure.id = rs.getLong(rs.getColumnIndexOrThrow("_id"));
        enclosure.itemId = rs.getLong(rs.getColumnIndexOrThrow("item_id"));
        enclosure.mime = rs.getString(rs.getColumnIndexOrThrow("mime"));
        // A malformed URL ends the loop. Enclosures read before it are still returned, and later
        // ones are dropped.
        enclosure.url = new URL(rs.getString(rs.getColumnIndexOrThrow("URL")));
        rc.add(enclosure);
      }
    } catch (MalformedURLException e) {
      Log.e("NewsFeedDbAdapter", "..." + e);
    }
    rs.close();
    return rc;
  }

  /**
   * Return a Feed given the id.
  */
  public synchronized ItemInfo getFeed(long feedId) {
      ItemInfo rc = null;
      SQLiteQueryBuilder mQueryBuilder = new SQLiteQueryBuilder();
      mQueryBuilder.setTables("feeds");
      String[] projection = { "docid", "url", "homepage", "title", "icon", "enabled" };
      Cursor rs = null;
      try {
        // rowid and docid name the same key, so feedId is the docid returned in rc.itemId.
        rs = mQueryBuilder.query(database, projection, "rowid = ?", new String[] { Long.toString(feedId) }, null, null, null);
        // The exception is caught below, so a feed id with no row yields null after a log entry.
        if (!rs.moveToFirst()) throw new Exception("...");

        rc = new ItemInfo();
        // rowid is unique, so this loop body runs at most once.
        while (!rs.isAfterLast()) {
          rc.itemId = rs.getLong(rs.getColumnIndexOrThrow("docid"));
          rc.url = new URL(rs.getString(rs.getColumnIndexOrThrow("url")));
          // An invalid homepage throws here. After the log, the partly filled rc is still
          // returned.
          String homepage = rs.getString(rs.getColumnIndexOrThrow("homepage"));
          rc.homepage = homepage == null ? null : new URL(homepage);
          rc.title = rs.getString(rs.getColumnIndexOrThrow("title"));
          // The icon blob is whatever fetchFavicon stored and may be null if none was ever
          // fetched.
          rc.iconBytes = rs.getBlob(rs.getColumnIndexOrThrow("icon"));
          rc.enabled = rs.getInt(rs.getColumnIndexOrThrow("enabled"));
          // All items are loaded eagerly. Each one costs a getItem query plus an enclosure query,
          // so a feed with 50 items runs about 100 extra queries.
          ArrayList<FeedItem> list = getItemsForFeed(feedId);
          rc.items = list;
          rs.moveToNext();
        }
      } catch (Exception e) {
        Log.e("NewsFeedDbAdapter", "Uh-oh...", e);
      }
      if (rs != null) rs.close();
      return rc;
    }

  /**
   * Return a Feed item with the given id.
  */
  public synchronized FeedItem getItem(long itemId) {
      FeedItem rc = null;
      SQLiteQueryBuilder mQueryBuilder = new SQLiteQueryBuilder();
      mQueryBuilder.setTables("items");
      // The single string is passed through as the column list, giving docid followed by all
      // columns.
      String[] projection = { "docid, *" };
      Cursor rs = null;
      try {
        rs = mQueryBuilder.query(database, projection, "rowid = ?", new String[] { Long.toString(itemId) }, null, null, null);
        if (!rs.moveToFirst()) throw new Exception("...");

        rc = new FeedItem();
        while (!rs.isAfterLast()) {
          rc.itemId = rs.getLong(rs.getColumnIndexOrThrow("docid"));
          rc.feedId = rs.getLong(rs.getColumnIndexOrThrow("feed_id"));
          rc.link = new URL(rs.getString(rs.getColumnIndexOrThrow("link")));
          rc.guid = rs.getString(rs.getColumnIndexOrThrow("guid"));
          rc.title = rs.getString(rs.getColumnIndexOrThrow("title"));
          // A NULL content or image leaves the FeedItem's default value in place instead of
          // setting a value.
          if (!rs.isNull(rs.getColumnIndexOrThrow("content"))) rc.content = rs.getString(rs.getColumnIndexOrThrow("content"));
          if (!rs.isNull(rs.getColumnIndexOrThrow("image"))) rc.image = new URL(rs.getString(rs.getColumnIndexOrThrow("image")));
          rc.pubDate = new Date(rs.getLong(rs.getColumnIndexOrThrow("pubdate")));
          if (rs.getInt(rs.getColumnIndexOrThrow("read")) == 1) rc.read = true;
          else rc.read = false;
          // Enclosures are looked up by the requested id, which equals this row's docid.
          rc.enclosures = getEnclosures(itemId);
          rs.moveToNext();
        }
      } catch (Exception e) {
        Log.e("NewsFeedDbAdapter", "...", e);
      }
      if (rs != null) rs.close();
      return rc;
    }

  /**
   * Return a list of feed items for a single feed
  */
  public synchronized ArrayList<FeedItem> getItemsForFeed(long feedId) {
      ArrayList<FeedItem> rc = new ArrayList<>();
      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
      builder.setTables("items");
      String[] projection = { "docid" };
      Cursor rs = null;
      try {
        // -1 is rejected before any query; the exception is logged and an empty list is returned.
        if (feedId == -1L) throw new Exception("...");
        // Only docids are fetched here. Each full item, with its enclosures, is then loaded
        // through getItem in docid order.
        rs = builder.query(database, projection, "feed_id MATCH ?", new String[] { Long.toString(feedId) }, null, null, "docid ASC");
        for (rs.moveToFirst(); !rs.isAfterLast(); rs.moveToNext()) {
          FeedItem item = getItem(rs.getLong(rs.getColumnIndexOrThrow("docid")));
          // getItem returns null for rows it could not map, and those rows are left out of the
          // list.
          if (item != null) rc.add(item);
        }
      } catch (Exception e) {
        Log.e("NewsFeedDbAdapter", "Uh-oh...", e);
      }
      if (rs != null) rs.close();
      return rc;
    }

    public synchronized FeedItem getLatestItem(long feedId) {
      FeedItem rc = null;
      SQLiteQueryBuilder mQueryBuilder = new SQLiteQueryBuilder();
      mQueryBuilder.setTables("items");
      String[] projection = { "docid" };
      // Sorting by pubdate descending with a limit of 1 returns the single newest item, or no row
      // for an empty feed, in which case null is returned.
      Cursor rs = mQueryBuilder.query(database, projection, "feed_id MATCH ?", new String[] { Long.toString(feedId) }, null, null, "pubdate DESC", "1");
      if (rs.moveToFirst()) rc = getItem(rs.getLong(rs.getColumnIndexOrThrow("docid")));
      rs.close();
      return rc;
    }

    /**
     * Returns up to 1000 docids, oldest first, as an open cursor that the caller must close.
     */
    public synchronized Cursor getItemDocIds() {
      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
      builder.setTables("items");
      String[] projection = { "docid" };
      Cursor rs = builder.query(database, projection, null, null, null, null, "pubdate ASC", "1000");
      return rs;
    }

    public synchronized Cursor getTweetDocIds() {
      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
      builder.setTables("tweet");
      String[] projection = { "docid" };
      // Originals stored only because of a retweet (flag 1) are excluded, so only tweets saved in
      // their own right are listed.
      Cursor rs = builder.query(database, projection, "is_origin_of_retweet MATCH '0'", null, null, null, "docid ASC", "1000");
      return rs;
    }

    public synchronized Cursor getVideoDocIds() {
      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
      builder.setTables("video");
      String[] projection = { "docid" };
      // Returns up to 1000 docids ordered by uploaded_date, as an open cursor that the caller must
      // close.
      Cursor rs = builder.query(database, projection, null, null, null, null, "uploaded_date ASC", "1000");
      return rs;
    }

  //
  // EXISTS
  //

  public synchronized boolean itemExists(FeedItem item) {
    // rc starts true, so an SQL error reports the item as existing, and saveNewItems then skips
    // it.
    boolean rc = true;
    Cursor c = null;
    try {
      // A match on either the title or the link counts as an existing item; UNION merges the two
      // docid sets.
      c = database.rawQuery("SELECT docid FROM items WHERE title MATCH ? UNION SELECT docid FROM items WHERE link MATCH ?",
        new String[] { "'\""+item.title+"\"'", "'\""+item.link.toString()+"\"'" } );
      rc = c.moveToFirst();
    } catch(SQLException e) {
      Log.e("NewsFeedDbAdapter", "Uh-oh...", e);
    }
    if (c != null) c.close();
    return rc;
  }

  /**
   * Unlike most methods here, this one is not synchronized. An SQL error counts as existing, so
   * insertTweets skips that tweet.
   */
  public boolean tweetExists(StatusItem tweet) {
    long id = tweet.tweetId;
    boolean rc;
    SQLiteQueryBuilder mQueryBuilder = new SQLiteQueryBuilder();
    mQueryBuilder.setTables("tweet");
   try (Cursor rs = mQueryBuilder.query(database, new String[] { "docid" }, "tweet_id MATCH ?", new String[] { "\""+id+"\"" }, null, null, null)) {
     rc = rs.moveToFirst();
   } catch(SQLException e) {
     Log.e("TwitterDbAdapter", "...", e);
     rc = true;
   }
   return rc;
 }

  /**
   * Looks the video up by video_id as a quoted token. As in tweetExists, an SQL error counts as
   * existing.
   */
  public boolean videoExists(VideoItem video) {
    String id = video.videoId;
    boolean rc;
    SQLiteQueryBuilder mQueryBuilder = new SQLiteQueryBuilder();
    mQueryBuilder.setTables("video");
    try (Cursor rs = mQueryBuilder.query(database, new String[] { "docid" }, "video_id MATCH ?", new String[] { '"'+id+'"' }, null, null, null)) {
      rc = rs.moveToFirst();
    } catch(SQLException e) {
      Log.e("VideoDbAdapter", "...", e);
      rc = true;
    }
    return rc;
  }

  //
  // INSERT
  //

  public synchronized void insertEnclosure(long itemId, FeedEnclosure enc) {
    ContentValues values = new ContentValues();
    values.put("item_id", itemId);
    values.put("mime", enc.mime);
    values.put("URL", enc.url.toString());
    // The insert result is not checked, so a failed enclosure row does not stop the remaining
    // enclosures from being inserted.
    database.insert("enclosures", null, values);
  }

 /** 
   * Inserts a feed item and its enclosures in a single transaction.
   */
  public synchronized void insertItem(long feedId, FeedItem item) {
    List<FeedEnclosure> encs = item.enclosures;
    ContentValues values = itemValues(feedId, item);
    database.beginTransaction();
    try {
      // insert returns -1 on failure, and in that case neither the _id copy nor the enclosures are
      // written.
      long itemId = database.insert("items", null, values);
      if (itemId != -1) {
        values.put("_id", itemId); // mirror the new rowid into _id
        database.update("items", values, "docid=?", new String[] { Long.toString(itemId) });
      }
      // item.enclosures must be non-null, because isEmpty is called on it directly.
      if (!encs.isEmpty() && itemId != -1) {
        for (Iterator<FeedEnclosure> li = encs.listIterator(); li.hasNext();) {
          insertEnclosure(itemId, li.next());
        }
      }
      // The transaction is committed even when the item insert returned -1, which commits an empty
      // change.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /** Inserts a tweet; for a retweet the original is stored first if missing. */
  public synchronized void insertTweet(StatusItem tweet, boolean isOriginOfRetweet) throws IOException {
   ContentValues values = new ContentValues();

   if (tweet.isRetweet) {
    // An original must not itself be a retweet. This keeps the recursion through the original to a
    // single level.
    if (isOriginOfRetweet) throw new IOException("...");
    values.put("is_retweet", 1);
    StatusItem original = tweet.originalTweet;
    long originalTweetId = original.tweetId;
    values.put("original_tweet_id", originalTweetId);
    // The original is stored first, with flag 1. If that fails, the method returns without storing
    // the retweet, so a retweet row never points at an original this call failed to insert.
    boolean exists = tweetExists(original);
    if (!exists) {
      try {
        insertTweet(original, true);
      } catch (IOException ex) {
        Log.e("TwitterDbAdapter", "..." + ex);
        return;
      }
    }
   } else {
    values.put("is_retweet", 0);
    values.put("original_tweet_id", 0);
   }

   // Flag 1 marks a tweet kept only as a retweet's original. getTweetDocIds hides these rows, and
   // pruneOrphanedOriginals removes them once no retweet refers to them.
   values.put("is_origin_of_retweet", (isOriginOfRetweet) ? 1 : 0);
   values.put("tweet_id", tweet.tweetId);
   values.put("user_id", tweet.userId);
   values.put("created_at", tweet.createdAt.getTime());

   if (tweet.avatarUrl != null) values.put("avatar_url", tweet.avatarUrl);
   else values.putNull("avatar_url");

   if (tweet.text != null) values.put("text", tweet.text);
   else values.putNull("text");

   values.put("name", tweet.name);
   values.put("screen_name", tweet.screenName);

   try {
     values.put("hashtag_entities", serializeEntities(tweet.hashtagEntities));
   } catch (IOException e) {
     Log.e("TwitterDbAdapter", "..." + e);
     values.putNull("hashtag_entities");
   }
   try {
     values.put("media_entities", serializeEntities(tweet.mediaEntities));
   } catch (IOException e) {
     Log.e("TwitterDbAdapter", "..." + e);
     values.putNull("media_entities");
   }
   try {
    values.put("url_entities", serializeEntities(tweet.urlEntities));
   } catch (IOException e) {
    Log.e("TwitterDbAdapter", "..." + e);
    values.putNull("url_entities");
   }

   long inserted = database.insert("tweet", null, values);
   // The exception reaches insertTweets, which then ends the transaction without marking it
   // successful. This rolls back the original inserted above as well.
   if (inserted == -1) throw new IOException("...");
 }

 /** Inserts the tweets not yet stored, each in its own transaction. */
 public synchronized void insertTweets(ArrayList<StatusItem> tweets) {
    for (StatusItem tweet : tweets) {
      // Each tweet gets its own transaction, so a failure discards only that tweet and its
      // original while the others are kept.
      if (!tweetExists(tweet)) {
        database.beginTransaction();
        try {
          insertTweet(tweet, false);
          database.setTransactionSuccessful();
        } catch (SQLException e) {
          Log.e("TwitterDbAdapter", "..." + tweet);
        } catch (IOException e) {
          Log.e("TwitterDbAdapter", "..." + tweet);
        } finally {
          database.endTransaction();
        }
      }
    }
 }

 public synchronized void insertVideo(VideoItem video) throws IOException {
    ContentValues values = videoValues(video);
    long inserted = database.insert("video", null, values);
    if (inserted == -1) throw new IOException("...");
 }

  /** Inserts the videos not yet stored, each in its own transaction. */
  public synchronized void insertVideos(ArrayList<VideoItem> videos) {
    for (VideoItem video : videos) {
      // Videos follow the same per-item pattern: a failed insert rolls back only that video.
      if (!videoExists(video)) {
        database.beginTransaction();
        try {
          insertVideo(video);
          database.setTransactionSuccessful();
        } catch (SQLException e) {
          Log.e("VideoDbAdapter", "..." + video);
        } catch (IOException e) {
          Log.e("VideoDbAdapter", "..." + video);
        } finally {
          database.endTransaction();
        }
      }
    }
  }

  //
  // CLEANSORS
  //

  /** 
   * Deletes stored originals of retweets that no stored retweet refers to anymore. */
  public synchronized void pruneOrphanedOriginals() {
    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    builder.setTables("tweet");
    String[] projection = { "docid", "tweet_id" };
    // Scans every row flagged as an original kept for a retweet.
    Cursor c = builder.query(database, projection, "is_origin_of_retweet MATCH '1'", null, null, null, "docid ASC");
    try {
      while (c.moveToNext()) {
        long docid = c.getLong(c.getColumnIndexOrThrow("docid"));
        long tweet_id = c.getLong(c.getColumnIndexOrThrow("tweet_id"));
        // Any remaining retweet whose original_tweet_id matches this tweet_id keeps the original;
        // if there is none, the row is deleted by its docid.
        Cursor rs = builder.query(database, new String[] { "docid" }, "original_tweet_id MATCH ?", new String[] { "\""+tweet_id+"\"" }, null, null, null);
        if (!rs.moveToFirst()) deleteTweet(docid);
        rs.close();
      }
    } finally {
      c.close();
    }
  }

  public synchronized void deleteEnclosures(long itemId) {
    database.delete("enclosures", "item_id=?", new String[] { Long.toString(itemId) });
  }

  public synchronized void deleteItem(long itemId) {
    // Enclosures are deleted first, keyed by the item id, and then the item row itself is removed.
    deleteEnclosures(itemId);
    database.delete("items", "docid=?", new String[] { Long.toString(itemId) });
  }
}
