/*
 * Robolectric tests of the data layer against a local HTTP server. They cover RSS and Atom
 * parsing, and the storing, reading back and deleting of news items, tweets and videos in the
 * three databases that DbAdapter's second argument selects. They also cover submitTask's hand-off
 * to the main thread, title highlighting, the spring maths and the line iterator. startServer
 * serves fixed feeds on a free port before each test, and tearDown stops the server and destroys
 * the image loader.
 */
package elvovio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import animation.SpringForce;
import app.feed.FeedEnclosure;
import app.feed.FeedHandler;
import app.feed.FeedItem;
import app.feed.ItemInfo;
import app.feed.StatusItem;
import app.feed.DbAdapter;
import app.feed.VideoItem;
import lines.iterable.SwitchIterable;
import motion.MotionState;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the system pick a free port, and base is built from the port it actually
        // chose once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StringBuilder big = new StringBuilder("<rss version=\"2.0\"><channel><title>Big</title>");
        // The loop writes 201 items, one more than the parser keeps, so the /big feed exercises
        // the cutoff.
        for (int i = 0; i < 201; i++) {
            big.append("<item><title>n").append(i).append("</title><link>http://127.0.0.1/").append(i)
                    .append("</link><pubDate>Tue, 15 Dec 2026 10:00:00 +0000</pubDate></item>");
        }
        // The RSS item carries an escaped description, an audio enclosure and a media:content
        // image, and each is read into a different FeedItem field.
        serve("/rss", "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
                + "<title>Local news</title><link>http://127.0.0.1/home</link>"
                + "<item><title>Rain &amp; snow</title><link>http://127.0.0.1/a1</link><guid>a1</guid>"
                + "<pubDate>Tue, 15 Dec 2026 10:00:00 +0000</pubDate><description>&lt;p&gt;Cold day&lt;/p&gt;</description>"
                + "<enclosure url=\"http://127.0.0.1/a1.mp3\" type=\"audio/mpeg\"/>"
                + "<media:content url=\"http://127.0.0.1/a1.jpg\" medium=\"image\"/></item></channel></rss>");
        // The Atom entry's html holds a 120x100 img, large enough to become the item image. Its
        // enclosure link is typed image/png.
        serve("/atom", "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Atom notes</title>"
                + "<link rel=\"alternate\" type=\"text/html\" href=\"http://127.0.0.1/blog\"/>"
                + "<entry><title>First note</title><link rel=\"alternate\" href=\"http://127.0.0.1/n1\"/><id>n1</id>"
                + "<published>2026-12-15T10:00:00+0000</published><content type=\"html\">&lt;p&gt;Hi&lt;img src=\"http://127.0.0.1/n1.png\" "
                + "width=\"120\" height=\"100\"&gt;&lt;/p&gt;</content>"
                + "<link rel=\"enclosure\" type=\"image/png\" href=\"http://127.0.0.1/e.png\"/></entry></feed>");
        serve("/big", big.append("</channel></rss>").toString());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Sending the exact byte count gives the client a fixed-length body to read, not a
            // chunked one.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            // Closing the exchange ends the response; without it the client would keep waiting for
            // the body to finish.
            exchange.close();
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void newsDbIsCreatedWithTheBundledFeeds() {
        // Kind 0 opens the news database, and a new one already holds three bundled feeds, the
        // third of them disabled.
        DbAdapter db = new DbAdapter(context, 0);
        assertEquals(3, DatabaseUtils.queryNumEntries(db.database, "feeds"));
        ItemInfo feed = db.getFeed(1);
        assertEquals("World News", feed.title);
        assertEquals("https://news.example.com/world/rss.xml", feed.url.toString());
        assertEquals(1, feed.enabled);
        assertEquals(0, db.getFeed(3).enabled);
    }

    @Test
    public void feedHandlerParsesRssAtomAndStopsAtTheItemLimit() throws Exception {
        // type records which format the parser detected: "rss" here and "atom" below.
        ItemInfo rss = new FeedHandler().parseFeed(new URL(base + "/rss"));
        assertEquals("rss", rss.type);
        FeedItem item = (FeedItem) rss.items.get(0);
        assertEquals("Rain & snow", item.title);
        assertEquals("http://127.0.0.1/a1", item.link.toString());
        // The RSS date and the Atom date name the same instant in different formats, so both tests
        // assert the same epoch milliseconds.
        assertEquals(1797328800000L, item.pubDate.getTime());
        assertTrue(item.content.contains("<p>Cold day</p>"));
        assertEquals("http://127.0.0.1/a1.jpg", item.image.toString());
        FeedEnclosure enc = (FeedEnclosure) item.enclosures.get(0);
        assertEquals("audio/mpeg", enc.mime);
        assertEquals("http://127.0.0.1/a1.mp3", enc.url.toString());

        ItemInfo atom = new FeedHandler().parseFeed(new URL(base + "/atom"));
        assertEquals("atom", atom.type);
        assertEquals("http://127.0.0.1/blog", atom.homepage.toString());
        FeedItem entry = (FeedItem) atom.items.get(0);
        assertEquals("First note", entry.title);
        assertEquals(1797328800000L, entry.pubDate.getTime());
        // the first image of 100x100 or more becomes the item image and leaves the content
        assertEquals("http://127.0.0.1/n1.png", entry.image.toString());
        assertTrue(entry.content.contains("Hi") && !entry.content.contains("<img"));
        assertEquals("image/png", ((FeedEnclosure) entry.enclosures.get(0)).mime);
        // toString prints a field even when it is null, as " link=null" and " URL=null" show.
        assertTrue(new FeedItem().toString().contains(" link=null") && new FeedEnclosure().toString().contains(" URL=null"));

        // the 201st item stops the parse, and the first 200 are returned
        assertEquals(200, new FeedHandler().parseFeed(new URL(base + "/big")).items.size());
    }

    @Test
    public void itemsAreStoredOnceReadBackWithEnclosuresAndDeleted() throws Exception {
        DbAdapter db = new DbAdapter(context, 0);
        ItemInfo feed = new FeedHandler().parseFeed(new URL(base + "/rss"));
        // The parsed feed has no id, so 1 is set here to link the stored items to the first
        // bundled feed.
        feed.itemId = 1;
        db.saveNewItems(feed);
        // Saving the same parsed feed a second time adds nothing; the item is found as existing
        // and stored once.
        db.saveNewItems(feed);
        List<FeedItem> stored = db.getItemsForFeed(1);
        assertEquals(1, stored.size());
        FeedItem item = stored.get(0);
        assertTrue(db.itemExists((FeedItem) feed.items.get(0)));
        assertEquals("Rain & snow", item.title);
        FeedEnclosure enc = (FeedEnclosure) item.enclosures.get(0);
        assertEquals("http://127.0.0.1/a1.mp3", enc.url.toString());
        // The enclosure row carries the docid of the item it belongs to.
        assertEquals(item.itemId, enc.itemId);

        // Deleting the item also removes its enclosures, and itemExists no longer finds the item.
        db.deleteItem(item.itemId);
        assertNull(db.getItem(item.itemId));
        assertTrue(db.getEnclosures(item.itemId).isEmpty());
        assertFalse(db.itemExists((FeedItem) feed.items.get(0)));
    }

    @Test
    public void submitTaskHandsTheResultToItsCallbackOnTheMainThread() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Thread> callbackThread = new AtomicReference<>();
        // The callable runs on the pool and returns its own thread's name, and the callback
        // records the thread it runs on.
        ElvoVioApplication.submitTask(() -> Thread.currentThread().getName(), r -> {
            callbackThread.set(Thread.currentThread());
            result.set(r);
        });
        // Up to 200 rounds of 10 ms give the pool about two seconds. Each round idles the paused
        // main looper so that the posted result gets delivered.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The name prefix shows the callable ran on the app's pool, and the next assert shows the
        // callback ran on the main thread.
        assertTrue(((String) result.get()).startsWith("elvovio.app.pool-"));
        assertSame(Looper.getMainLooper().getThread(), callbackThread.get());
    }

    @Test
    public void highlightMatchesMarksEachTitleWordFoundInTheQuery() {
        View view = new View(context);
        String title = "Rain in Spain and rain";
        SpannableStringBuilder text = new SpannableStringBuilder(title);
        // The query words are rain, spain and snow; the double space must not produce an empty
        // word that matches. Case is ignored, so "Rain" at 0-4, "Spain" at 8-13 and "rain" at
        // 18-22 are marked, while "in" and "and" are not.
        ElvoVioApplication.highlightMatches(view, "rain  spain snow", title, text);
        List<String> marked = new ArrayList<>();
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
            marked.add(text.getSpanStart(span) + "-" + text.getSpanEnd(span));
        }
        // The strings sort as text, so "18-22" comes before "8-13" in the expected list.
        marked.sort(null);
        assertEquals(Arrays.asList("0-4", "18-22", "8-13"), marked);

        // With the highlight preference off, no span is added at all.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("highlight", false).commit();
        SpannableStringBuilder off = new SpannableStringBuilder(title);
        ElvoVioApplication.highlightMatches(view, "rain", title, off);
        assertEquals(0, off.getSpans(0, off.length(), BackgroundColorSpan.class).length);
    }

    private static StatusItem tweet(long tweetId, String text) {
        StatusItem tweet = new StatusItem();
        tweet.tweetId = tweetId;
        tweet.text = text;
        tweet.userId = "7";
        tweet.createdAt = new Date(1797328800000L);
        return tweet;
    }

    @Test
    public void retweetIsStoredWithItsOriginalAndOrphanedOriginalsArePruned() {
        // Kind 1 opens the tweet database.
        DbAdapter db = new DbAdapter(context, 1);
        StatusItem retweet = tweet(200, "RT");
        retweet.isRetweet = true;
        retweet.originalTweet = tweet(100, "original text");
        db.insertTweets(new ArrayList<>(Arrays.asList(retweet, tweet(300, "plain"))));
        // Three rows are stored: the retweet, the original kept beside it, and the plain tweet.
        assertEquals(3, DatabaseUtils.queryNumEntries(db.database, "tweet"));

        StatusItem stored;
        // The tweet table is searched with MATCH, and docid has to be selected explicitly for
        // cursorToTweet to read it.
        try (Cursor c = db.database.rawQuery("SELECT docid, * FROM tweet WHERE tweet_id MATCH '200'", null)) {
            assertTrue(c.moveToFirst());
            stored = db.cursorToTweet(c);
        }
        assertTrue(stored.isRetweet);
        assertEquals(100, stored.originalTweet.tweetId);
        assertEquals("original text", stored.originalTweet.text);

        // While the retweet exists, the prune keeps its original. Once the retweet is deleted, the
        // next prune removes the original and leaves the unrelated plain tweet.
        db.pruneOrphanedOriginals();
        assertTrue(db.tweetExists(retweet.originalTweet));
        db.deleteTweet(stored.id);
        db.pruneOrphanedOriginals();
        assertFalse(db.tweetExists(retweet.originalTweet));
        assertTrue(db.tweetExists(tweet(300, "plain")));
    }

    @Test
    public void videosAreStoredOnce() {
        // Kind 2 opens the video database.
        DbAdapter db = new DbAdapter(context, 2);
        VideoItem video = new VideoItem();
        video.videoId = "abc";
        video.title = "Match highlights";
        video.uploadedDate = "2026-12-15T10:00:00Z";
        video.thumbUrl = "http://127.0.0.1/t.jpg";
        video.iconUrl = "";
        // The same video twice in one batch and again in a second batch still leaves a single row.
        db.insertVideos(new ArrayList<>(Arrays.asList(video, video)));
        db.insertVideos(new ArrayList<>(Arrays.asList(video)));
        try (Cursor c = db.database.rawQuery("SELECT docid, * FROM video", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            VideoItem stored = db.cursorToVideo(c);
            assertEquals("abc", stored.videoId);
                assertEquals("http://127.0.0.1/t.jpg", stored.thumbUrl);
            // The empty icon URL is read back as null.
            assertNull(stored.iconUrl);
        }
    }

    @Test
    public void springForceFollowsTheClosedFormMotion() {
        // The start is 3 above the rest position 1, with velocity -2, over 0.05 s (the 50 ms
        // passed below). The natural frequency 20 is the square root of stiffness 400, which holds
        // because the closed forms treat the mass as 1.
        double x0 = 3, v0 = -2, w = 20, t = 0.05;
        // The three damping ratios cover the under-damped, critically damped and over-damped
        // cases, each checked against its own closed-form solution.
        for (double zeta : new double[] {0.5, 1.0, 1.25}) {
            SpringForce spring = new SpringForce(1f);
            spring.setStiffness(400f);
            spring.dampingRatio = zeta;
            // updateState takes the current position, the velocity and the elapsed time in
            // milliseconds.
            MotionState state = spring.updateState(1 + x0, v0, 50);
            double x, v;
            if (zeta < 1) {
                // Under-damped with zeta 0.5: wd = 20 * sqrt(0.75), about 17.32, gives a cosine
                // and sine mix inside a decaying exponential.
                double wd = w * Math.sqrt(1 - zeta * zeta), b = (v0 + zeta * w * x0) / wd, e = Math.exp(-zeta * w * t);
                x = e * (x0 * Math.cos(wd * t) + b * Math.sin(wd * t));
                v = -zeta * w * x + e * wd * (b * Math.cos(wd * t) - x0 * Math.sin(wd * t));
            } else if (zeta == 1) {
                // Critically damped: the offset follows (x0 + b t) e^(-w t) with b = -2 + 60 = 58.
                double b = v0 + w * x0, e = Math.exp(-w * t);
                x = (x0 + b * t) * e;
                v = (b - w * (x0 + b * t)) * e;
            } else {
                // Over-damped with zeta 1.25: sqrt(0.5625) = 0.75, so r1 = -20 * 0.5 = -10 and r2
                // = -20 * 2 = -40, and the motion is the sum of two exponentials.
                double r1 = -w * (zeta - Math.sqrt(zeta * zeta - 1)), r2 = -w * (zeta + Math.sqrt(zeta * zeta - 1));
                double a = (v0 - r2 * x0) / (r1 - r2), b = x0 - a;
                x = a * Math.exp(r1 * t) + b * Math.exp(r2 * t);
                v = a * r1 * Math.exp(r1 * t) + b * r2 * Math.exp(r2 * t);
            }
            // x is the offset from the final position, so the expected position is 1 + x. The
            // tolerances are 1e-4 for position and 1e-3 for velocity.
            assertEquals("position, damping " + zeta, 1 + x, state.value, 1e-4);
            assertEquals("velocity, damping " + zeta, v, state.velocity, 1e-3);
        }
        try {
            // A spring built without a final position must refuse to update with
            // IllegalStateException.
            new SpringForce().updateState(0, 0, 16);
            fail("an unset final position must be refused");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void lineSequenceReadsEveryLineOnce() {
        // Kind 0 iterates the reader's lines, and the blank third line comes back as an empty
        // string.
        SwitchIterable lines = new SwitchIterable(0, new BufferedReader(new StringReader("one\ntwo\n\nfour")));
        List<Object> read = new ArrayList<>();
        for (Iterator<?> it = lines.iterator(); it.hasNext();) read.add(it.next());
        assertEquals(Arrays.asList("one", "two", "", "four"), read);
        // The first pass drained the reader, so a second iterator has nothing left to return.
        assertFalse(lines.iterator().hasNext());
    }
}
