/*
 * Drives the home activity under Robolectric and checks what the user sees: the news page with
 * stored items, search filtering, drawer navigation between pages, the settings menu item and the
 * back key. Each test starts from two news items stored in a fresh news database and an activity
 * taken through setup, and waits until the news list shows both items. Static repository and
 * database singletons are cleared before and after every test, so a test never sees another test's
 * data. Asynchronous work is awaited by stepping the main looper in waitFor rather than by fixed
 * sleeps.
 */
package elvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URL;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.feed.FeedItem;
import app.feed.FeedRepository;
import app.feed.SearchFragment;
import app.feed.DbAdapter;
import app.feed.TweetListRepository;
import app.feed.VideoRepository;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private ActivityController<NavigationHomeActivity> controller;
    private NavigationHomeActivity activity;

    @Before
    public void storeItemsAndOpen() throws Exception {
        resetRepositories();
        Context context = RuntimeEnvironment.getApplication();
        // The news database singleton is replaced before the activity is built, so the activity
        // reads these two items rather than any earlier data.
        DbAdapter.newsInstance = new DbAdapter(context, 0);
        // The pub dates 2000 ms and 1000 ms make the blizzard item the newer one, which the
        // opening test expects on the first row.
        DbAdapter.newsInstance.insertItem(1, item("Blizzard warning for tonight", 2000));
        DbAdapter.newsInstance.insertItem(1, item("Sunny weekend ahead", 1000));
        controller = Robolectric.buildActivity(NavigationHomeActivity.class).setup();
        activity = controller.get();
        // The list fills asynchronously after setup. Checking for null first prevents getCount
        // from being called on an adapter that is not set yet.
        waitFor(() -> news().getListAdapter() != null && news().getListAdapter().getCount() == 2);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // ImageLoader is a process-wide singleton. Destroying it stops its state from carrying
        // into the next test's activity.
        ImageLoader.getInstance().destroy();
        resetRepositories();
    }

    /**
     * These static fields outlive a single test, so they are nulled both before the activity opens
     * and after it is destroyed.
     */
    private static void resetRepositories() {
        FeedRepository.instance = null;
        TweetListRepository.instance = null;
        VideoRepository.instance = null;
        DbAdapter.newsInstance = null;
        DbAdapter.tweetInstance = null;
        DbAdapter.videoInstance = null;
    }

    private static FeedItem item(String title, long pubDate) throws Exception {
        FeedItem item = new FeedItem();
        item.link = new URL("http://127.0.0.1/article");
        // The title doubles as the guid, so the two items stay distinct even though they share one
        // link.
        item.guid = title;
        item.title = title;
        item.pubDate = new Date(pubDate);
        return item;
    }

    /**
     * Returns the first SearchFragment the activity holds. If there is none, it throws
     * AssertionError so the test fails with a clear message instead of a NullPointerException.
     */
    private SearchFragment news() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchFragment) {
                return (SearchFragment) fragment;
            }
        }
        throw new AssertionError("no news page");
    }

    /**
     * Polls up to 200 times. Each round moves the main looper clock by 50 ms, running any tasks
     * due, and sleeps 10 ms of real time for background threads. The limit is therefore about 10 s
     * of looper time and at least 2 s of wall time.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is checked once more so that running out of rounds fails the test rather
        // than passing silently.
        assertTrue(condition.getAsBoolean());
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void opensOnTheNewsPageListingStoredItemsNewestFirst() {
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals("News", title());
        // Row 0 must be the item with the later pub date, which shows the list is ordered newest
        // first.
        View row = news().getListAdapter().getView(0, null, news().getListView());
        assertEquals("Blizzard warning for tonight", ((TextView) row.findViewById(R.id.news_title)).getText().toString());
        assertEquals(View.GONE, news().binding.emptyView.getVisibility());
    }

    @Test
    public void searchNarrowsTheListAndNoMatchShowsTheEmptyView() throws Exception {
        SearchFragment news = news();
        // The search bar starts hidden, and the search button reveals it.
        news.binding.searchButton.performClick();
        assertEquals(View.VISIBLE, news.binding.searchBar.getVisibility());
        // The query is not submitted, so filtering must follow the text as it changes. The
        // lowercase "blizzard" matching the capitalised title shows the match ignores case.
        news.binding.searchView.setQuery("blizzard", false);
        waitFor(() -> news.getListAdapter().getCount() == 1);
        // No item contains this word, so the adapter empties and the empty view becomes visible.
        news.binding.searchView.setQuery("xylophone", false);
        waitFor(() -> news.getListAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, news.binding.emptyView.getVisibility());
    }

    @Test
    public void navigationItemsChangePageAndTitle() throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer opens without animation, but picking an item closes it with animation. That
        // closing animation is what the next wait steps through.
        drawer.openDrawer(Gravity.START, false);
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_tweets, 0);
        // the drawer slides on each frame's computeScroll
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.START);
        });
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("Tweets", title());
        // The drawer is already closed here, so draining the main looper is enough for the page
        // and title to change.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_videos, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals("Videos", title());
        assertEquals(R.id.nav_videos, activity.navigationView.getCheckedItem().getItemId());
    }

    @Test
    public void settingsItemOpensSettings() {
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.settings));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // With the drawer open, the first back press only closes it. The activity keeps running
        // until the second press.
        activity.onBackPressed();
        // the drawer slides on each frame's computeScroll
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.START);
        });
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
