/*
 * Robolectric tests of the article screen. Each test stores one feed and one item in the news
 * database, opens ItemViewActivity with the item's docid, and checks the text views, the page
 * loaded into the WebView, the intents that clicks start, and the screen left for an unknown id.
 * tearDown destroys the image loader and clears the repository and adapter singletons, so every
 * test starts on a new database.
 */
package elvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateFormat;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.feed.FeedItem;
import app.feed.FeedRepository;
import app.feed.ItemInfo;
import app.feed.DbAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URL;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    private static final String LINK = "https://www.example.org/news/first";
    /**
     * The tests only compare this URL string; none waits for the image itself to load.
     */
    private static final String IMAGE = "http://127.0.0.1:1/first.png";

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
        // Clearing both singletons makes the next getInstance build a new adapter instead of
        // reusing one from an earlier test.
        FeedRepository.instance = null;
        DbAdapter.newsInstance = null;
    }

    // Stores a feed and one item as FeedLoadTask does, and returns the item's docid
    private long storeItem(String image) throws Exception {
        DbAdapter db = FeedRepository.getInstance(RuntimeEnvironment.getApplication()).adapter;
        ItemInfo feed = new ItemInfo();
        feed.url = new URL("https://www.example.org/rss");
        feed.homepage = new URL("https://www.example.org/");
        feed.title = "Example";
        feed.enabled = 1;
        // The row id returned by the insert becomes the feed id, which links the saved item to
        // this feed and lets getItemsForFeed read it back.
        feed.itemId = db.database.insert("feeds", null, DbAdapter.feedValues(feed));
        FeedItem item = new FeedItem();
        item.link = new URL(LINK);
        item.guid = LINK;
        item.title = "First pitch";
        item.content = "<p>Opening day story</p>";
        item.image = image == null ? null : new URL(image);
        item.pubDate = new Date(1700000000000L);
        feed.items.add(item);
        db.saveNewItems(feed);
        // The returned value is the stored item's database docid, which the activity needs, not
        // the URL guid.
        return db.getItemsForFeed(feed.itemId).get(0).itemId;
    }

    private ItemViewActivity open(long docId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemViewActivity.class);
        // The activity reads the docid from this extra; an id with no stored item gives the blank
        // screen that the last test checks.
        intent.putExtra("elvovio.app.docid", docId);
        return Robolectric.buildActivity(ItemViewActivity.class, intent).setup().get();
    }

    private String text(ItemViewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredItem() throws Exception {
        ItemViewActivity activity = open(storeItem(IMAGE));
        assertEquals("First pitch", text(activity, R.id.title_text));
        assertEquals("example.org / ", text(activity, R.id.source_text));
        // The expected date is built with the app's own date_format resource, so the test follows
        // whatever pattern the resources hold.
        assertEquals(DateFormat.format(activity.getString(R.string.date_format), new Date(1700000000000L)).toString(),
                text(activity, R.id.date_text));
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("<p>Opening day story</p>"));
        // Besides the item's html, the loaded page carries an inline iframe style and an embed
        // script.
        assertTrue(page.data.contains("<style type=\"text/css\">iframe {display: inline;"));
        assertTrue(page.data.contains("platform.twitter.com/widgets.js"));
    }

    @Test
    public void linkImageAndShareStartIntents() throws Exception {
        ItemViewActivity activity = open(storeItem(IMAGE));
        activity.findViewById(R.id.link_button).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LINK, view.getDataString());

        activity.findViewById(R.id.image_view).performClick();
        assertEquals(IMAGE, shadowOf(activity).getNextStartedActivity().getDataString());

        // clickMenuItem is true only when the menu item was handled. Share goes through a chooser,
        // so the ACTION_SEND intent is taken out of its EXTRA_INTENT.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("First pitch\n\n" + LINK));
    }

    @Test
    public void aFeedWithoutHomepageIsNamedByItsTitle() throws Exception {
        long docId = storeItem(IMAGE);
        // Once the homepage is cleared, the feed title takes the host's place in the source line.
        DbAdapter.newsInstance.database.execSQL("UPDATE feeds SET homepage = NULL");
        assertEquals("Example / ", text(open(docId), R.id.source_text));
    }

    @Test
    public void itemWithoutImageShowsNone() throws Exception {
        ItemViewActivity activity = open(storeItem(null));
        ImageView image = activity.findViewById(R.id.image_view);
        assertNull(image.getDrawable());
        // With no click listener on the image, no image intent can be started.
        assertFalse(image.hasOnClickListeners());
    }

    @Test
    public void unknownDocIdLeavesViewsEmpty() {
        // No test stores docid 4242, so the activity stays open with blank views and loads no
        // page.
        ItemViewActivity activity = open(4242L);
        assertEquals("", text(activity, R.id.title_text));
        assertEquals("", text(activity, R.id.date_text));
        assertNull(shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL());
        assertFalse(activity.isFinishing());
    }
}
