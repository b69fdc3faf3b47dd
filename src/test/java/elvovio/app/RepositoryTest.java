/*
 * Exercises the feed, tweet and video repositories and their view models against network endpoints
 * run inside the test. A loopback socket serves RSS pages from a map, and the twitter and youtube
 * objects listen on fixed ports. Setup clears the static singletons and makes the active network
 * report internet capability. Each test then seeds pages or answers, starts the work, and polls
 * with await, which drains the main looper until a LiveData value or a row count shows the
 * outcome.
 */
package elvovio.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import app.feed.DataObserver;
import app.feed.FeedItem;
import app.feed.FeedLoadTask;
import app.feed.FeedRepository;
import app.feed.ItemInfo;
import app.feed.VideoSearchViewModel;
import app.feed.SearchViewModel;
import app.feed.TweetSearchViewModel;
import app.feed.StatusItem;
import app.feed.DbAdapter;
import app.feed.TweetListRepository;
import app.feed.VideoItem;
import app.feed.VideoRepository;
import com.nostra13.universalimageloader.core.ImageLoader;
import standin.TwitterStandIn;
import standin.YouTubeStandIn;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    /**
     * The server thread reads this map while tests add pages, so it must be a concurrent map.
     */
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    private final TwitterStandIn twitter = new TwitterStandIn();
    private final YouTubeStandIn youtube = new YouTubeStandIn();
    private ServerSocket feedServer;
    private String host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        FeedRepository.instance = null;
        TweetListRepository.instance = null;
        VideoRepository.instance = null;
        DbAdapter.newsInstance = DbAdapter.tweetInstance = DbAdapter.videoInstance = null;
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The active network is given internet capability so that connectivity checks find a
        // usable network.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        twitter.start(8391);
        youtube.start(8392);
        // Port 0 asks for a free port, and binding to loopback keeps the server local. host
        // carries the chosen port so that every URL and RSS link points back here.
        feedServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        host = "127.0.0.1:" + feedServer.getLocalPort();
        // Every channel built by rss links to these two paths as its homepage and icon.
        pages.put("/", "<html><body>site</body></html>");
        pages.put("/icon.png", "icon");
        // The server runs on its own thread because accept blocks. It ends when tearDown closes
        // the socket.
        new Thread(this::serveFeeds).start();
    }

    @After
    public void tearDown() throws Exception {
        twitter.stop();
        youtube.stop();
        feedServer.close();
        ImageLoader.getInstance().destroy();
    }

    // plain HTTP GET of pages; a TLS hello (FeedLoadTask's https guesses) is refused by closing
    private void serveFeeds() {
        // Closing the server socket makes accept throw. The catch swallows that, and then the loop
        // condition ends the thread.
        while (!feedServer.isClosed()) {
            try (Socket socket = feedServer.accept()) {
                // Only a request whose first byte is 'G', the start of GET, gets an answer. Any
                // other connection is closed as soon as the try block exits.
                if (socket.getInputStream().read() != 'G') continue;
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
                // A request line such as "GET /feed HTTP/1.1" splits into method, path and
                // version, and index 1 is the path. Unknown paths map to an empty page.
                String page = pages.getOrDefault(in.readLine().split(" ")[1], "");
                // Headers are read up to the blank line before the response is written.
                while (!in.readLine().isEmpty()) { }
                // An empty page is answered with 404 and a zero length. Content-Length uses the
                // character count, which equals the UTF-8 byte count for these ASCII pages.
                socket.getOutputStream().write(((page.isEmpty() ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Length: "
                        + page.length() + "\r\nConnection: close\r\n\r\n" + page).getBytes(UTF_8));
            } catch (Exception e) {
                // closed
            }
        }
    }

    /**
     * Builds an RSS 2.0 channel whose homepage and icon point at this server. Each item's link
     * joins its index and its title's hash, so items differ by both position and title. The day
     * number is i + 1 with a leading zero, so each later item is one day newer; for example, the
     * second item gets day 02.
     */
    private String rss(String title, String... items) {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>" + title
                + "</title><link>http://" + host + "/</link><image><url>http://" + host + "/icon.png</url></image>");
        for (int i = 0; i < items.length; i++) {
            rss.append("<item><title>").append(items[i]).append("</title><link>http://").append(host).append("/").append(i)
                    .append(items[i].hashCode()).append("</link><pubDate>0").append(i + 1)
                    .append(" Jan 2024 10:00:00 +0000</pubDate><description>text</description></item>");
        }
        return rss.append("</channel></rss>").toString();
    }

    /**
     * Inserts a feed row directly, bypassing any loading task. It returns the row id from
     * SQLiteDatabase.insert, which is -1 if the insert fails.
     */
    private long addFeed(DbAdapter db, String path, String title, int enabled) throws Exception {
        ItemInfo feed = new ItemInfo();
        feed.url = new URL("http://" + host + path);
        feed.homepage = new URL("http://" + host + "/");
        feed.title = title;
        feed.enabled = enabled;
        return db.database.insert("feeds", null, DbAdapter.feedValues(feed));
    }

    /**
     * Waits up to 60 s of wall time, draining main-looper tasks between checks so that posted
     * LiveData values arrive.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private ItemInfo addSource(FeedRepository repository, String address) throws InterruptedException {
        // The previous result is cleared first so the wait cannot be satisfied by the value left
        // from an earlier call.
        repository.addedSourceLiveData.setValue(null);
        ElvoVioApplication.submitTask(new FeedLoadTask(repository, address, 1), new DataObserver(repository, 0));
        await(() -> repository.addedSourceLiveData.getValue() != null);
        return (ItemInfo) repository.addedSourceLiveData.getValue();
    }

    @Test
    public void addingASourceStoresItsFeedItemsAndIconAndRefusesNoFeedOrADuplicate() throws Exception {
        FeedRepository repository = FeedRepository.getInstance(app);
        pages.put("/news.xml", rss("Direct", "Direct one", "Direct two"));
        pages.put("/feed", rss("Site", "Site one"));
        ItemInfo direct = addSource(repository, "http://" + host + "/news.xml");
        ItemInfo site = addSource(repository, host);
        // The direct feed URL yields its two items.
        assertEquals(2, repository.adapter.getItemsForFeed(direct.itemId).size());
        // The bare host, given with no scheme or path, resolves to the feed at /feed and stores
        // its single item.
        assertEquals(1, repository.adapter.getItemsForFeed(site.itemId).size());
        // The icon bytes come from /icon.png, named in the channel's image element.
        assertEquals("icon", new String(repository.adapter.getFeed(site.itemId).iconBytes, UTF_8));
        // Every path here answers 404, so no feed is found and the result carries item id -1.
        assertEquals(-1, addSource(repository, host + "/nothing").itemId);
        // Adding a feed that is already stored is refused with the same -1 id.
        assertEquals(-1, addSource(repository, "http://" + host + "/news.xml").itemId);
    }

    @Test
    public void refreshingAllFeedsStoresOnlyNewItemsSkipsDisabledFeedsAndEndsTheRefresh() throws Exception {
        FeedRepository repository = FeedRepository.getInstance(app);
        // All existing feeds are removed so that only the two added below are refreshed.
        repository.adapter.database.delete("feeds", null, null);
        long on = addFeed(repository.adapter, "/on.xml", "On", 1);
        long off = addFeed(repository.adapter, "/off.xml", "Off", 0);
        pages.put("/on.xml", rss("On", "Apple pie", "Banana split"));
        pages.put("/off.xml", rss("Off", "Cherry tart"));
        // The first pass stores 2 items. The page then grows to three items that include the first
        // two, and the second pass expects 3, not 5, so items already stored are not inserted
        // again.
        for (int expected = 2; expected <= 3; expected++) {
            // Setting TRUE first means only a refresh that has finished can produce the FALSE that
            // await looks for.
            repository.refreshingLiveData.setValue(Boolean.TRUE);
            repository.refreshFeeds();
            await(() -> Boolean.FALSE.equals(repository.refreshingLiveData.getValue()));
            assertEquals(expected, repository.adapter.getItemsForFeed(on).size());
            // The feed with enabled 0 stays empty on both passes.
            assertEquals(0, repository.adapter.getItemsForFeed(off).size());
            pages.put("/on.xml", rss("On", "Apple pie", "Banana split", "Cranberry juice"));
        }
    }

    @Test
    public void aTwoWordNewsSearchFindsItemsMatchingEitherWordInTheTitleOrTheFeed() throws Exception {
        SearchViewModel viewModel = new SearchViewModel(app);
        DbAdapter db = viewModel.repository.adapter;
        // Each pair holds a feed title and its one item title. "Alpha" appears only as a feed
        // title and "gamma" only as an item title, so each word must match through a different
        // column.
        String[][] feeds = {{"Alpha News", "Zebra crossing"}, {"Beta", "Gamma rays"}, {"Beta", "Delta blues"}, {"Other", "Quiet day"}};
        for (String[] feed : feeds) {
            FeedItem item = new FeedItem();
            item.title = feed[1];
            item.link = new URL("http://" + host + "/" + feed[1].hashCode());
            item.guid = item.link.toString();
            item.pubDate = new Date();
            db.insertItem(addFeed(db, "/" + feed[1].hashCode(), feed[0], 1), item);
        }
        // The initial load must finish before the query is set, so that its result cannot be
        // mistaken for the search result.
        await(() -> Boolean.FALSE.equals(viewModel.loadingLiveData.getValue()));
        viewModel.setQuery("alpha gamma");
        await(() -> Boolean.FALSE.equals(viewModel.searchingLiveData.getValue()));
        Set<String> titles = new HashSet<>();
        Cursor cursor = (Cursor) viewModel.cursorLiveData.getValue();
        while (cursor.moveToNext()) titles.add(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        // Delta blues and Quiet day match neither word, and the lowercase query matches
        // capitalised words.
        assertEquals(Set.of("Zebra crossing", "Gamma rays"), titles);
    }

    /**
     * Passes twitter.answer a POST to the given path with a form of screen_name and status, adding
     * media_url only when media is given.
     */
    private void tweet(String screenName, String path, String text, String media) throws Exception {
        Map<String, String> form = new HashMap<>(Map.of("screen_name", screenName, "status", text));
        if (media != null) form.put("media_url", media);
        twitter.answer("POST", path, form, "");
    }

    /**
     * Counts every row in the named table of the adapter's database.
     */
    private static long rows(DbAdapter db, String table) {
        return DatabaseUtils.queryNumEntries(db.database, table);
    }

    @Test
    public void aTweetsRefreshStoresTheTimelineWithRetweetOriginalsOnceAndASearchListsNewestFirst() throws Exception {
        String update = "/1.1/statuses/update.json";
        tweet("elvovio", update, "Storm warning #weather http://example.com/w", null);
        tweet("bob", update, "Storm chasers report", null);
        tweet("elvovio", update, "Calm after the storm", "http://example.com/p.jpg");
        // Path id 2 is the status being retweeted, and the test expects its author to be bob.
        tweet("elvovio", "/1.1/statuses/retweet/2.json", "", null);
        tweet("elvovio", update, "Sunny day", null);
        TweetSearchViewModel viewModel = new TweetSearchViewModel(app);
        TweetListRepository repository = viewModel.repository;
        await(() -> viewModel.tweets.getValue() != null);
        List<StatusItem> tweets = (List<StatusItem>) viewModel.tweets.getValue();
        assertEquals(4, tweets.size());
        // The timeline has four entries, but the table holds five rows, because the retweeted
        // original is stored as a row of its own.
        assertEquals(5, rows((DbAdapter) repository.dbHelper, "tweet"));
        // The list is newest first: Sunny day at 0, the retweet at 1, the media tweet at 2 and the
        // first storm tweet at 3.
        StatusItem retweet = tweets.get(1);
        assertTrue(retweet.isRetweet);
        assertEquals("bob", retweet.originalTweet.screenName);
        assertEquals("http://example.com/p.jpg", tweets.get(2).mediaEntities[0].getMediaURLHttps());
        assertEquals("weather", tweets.get(3).hashtagEntities[0].getText());
        assertEquals("http://example.com/w", tweets.get(3).urlEntities[0].getExpandedURL());

        viewModel.tweets.setValue(null);
        repository.refreshTweets();
        await(() -> viewModel.tweets.getValue() != null);
        // A second refresh leaves the row count at 5, so tweets already stored are not duplicated.
        assertEquals(5, rows((DbAdapter) repository.dbHelper, "tweet"));

        viewModel.tweets.setValue(null);
        viewModel.search("storm");
        await(() -> viewModel.tweets.getValue() != null);
        List<Long> ids = new ArrayList<>();
        for (StatusItem found : (List<StatusItem>) viewModel.tweets.getValue()) ids.add(found.tweetId);
        // The search returns ids in descending order, newest first, with each id once.
        assertEquals(List.of(4L, 3L, 1L), ids);
    }

    @Test
    public void aVideosRefreshStoresTheChannelsVideosWithTheBestThumbnailPresent() throws Exception {
        youtube.answer("POST", "/youtube/v3/channels", Map.of(), "{'id':'elvovio','snippet':{'thumbnails':{'default':{'url':'c.png'}}}}");
        youtube.answer("POST", "/youtube/v3/videos", Map.of(), "{'id':'one','snippet':{'title':'One','channelId':'elvovio',"
                + "'publishedAt':'2024-01-01T00:00:00Z','thumbnails':{'default':{'url':'d'},'high':{'url':'h'},'medium':{'url':'m'}}}}");
        // This video has no publishedAt and no thumbnails. The third video belongs to a different
        // channel.
        youtube.answer("POST", "/youtube/v3/videos", Map.of(), "{'id':'two','snippet':{'title':'Two','channelId':'elvovio'}}");
        youtube.answer("POST", "/youtube/v3/videos", Map.of(), "{'id':'three','snippet':{'title':'Three','channelId':'other'}}");
        VideoSearchViewModel viewModel = new VideoSearchViewModel(app);
        await(() -> viewModel.videos.getValue() != null);
        List<VideoItem> videos = (List<VideoItem>) viewModel.videos.getValue();
        // Only the two videos of the channel named in the channel answer are kept.
        assertEquals(2, videos.size());
        // The video without a publish time comes first, and with no thumbnails its thumbUrl stays
        // null.
        assertEquals("two", videos.get(0).videoId);
        assertNull(videos.get(0).thumbUrl);
        // Of the default, medium and high thumbnails, high is chosen.
        assertEquals("h", videos.get(1).thumbUrl);
        // The icon comes from the channel's default thumbnail, not from the video.
        assertEquals("c.png", videos.get(1).iconUrl);
    }

    @Test
    public void overSixThousandRowsEachCleanupTrimsItsTable() throws Exception {
        TweetListRepository tweets = new TweetSearchViewModel(app).repository;
        VideoRepository videos = VideoRepository.getInstance(app);
        DbAdapter tweetDb = (DbAdapter) tweets.dbHelper;
        // Thousands of single inserts are grouped into one transaction for each database and
        // committed together once the loop ends.
        tweetDb.database.beginTransaction();
        videos.videoDb.database.beginTransaction();
        for (int i = 1; i <= 6002; i++) {
            StatusItem tweet = new StatusItem();
            tweet.tweetId = i;
            tweet.createdAt = new Date();
            // The second argument is true only for the final tweet.
            tweetDb.insertTweet(tweet, i == 6002);
            VideoItem video = new VideoItem();
            video.videoId = "v" + i;
            // Zero-padding to five digits makes the text order of upload dates match the numeric
            // order of i.
            video.uploadedDate = String.format("%05d", i);
            // This leaves 6001 videos against 6002 tweets.
            if (i <= 6001) videos.videoDb.insertVideo(video);
        }
        tweetDb.database.setTransactionSuccessful();
        tweetDb.database.endTransaction();
        videos.videoDb.database.setTransactionSuccessful();
        videos.videoDb.database.endTransaction();
        tweets.refreshTweets();
        videos.refreshVideos();
        // After the refreshes, both tables, starting from 6002 tweets and 6001 videos, end at 5001
        // rows.
        await(() -> rows(tweetDb, "tweet") == 5001 && rows(videos.videoDb, "video") == 5001);
    }
}
