/*
 * Exercises the videos page of NavigationHomeActivity against a YouTubeStandIn on port 8392. Tests
 * put rows into the video database with store before opening the page, or register a new video on
 * the server before a refresh. openPage switches the pager to the videos page and waits until both
 * the adapter and the list's laid-out children reach the expected count. Playback tests drive the
 * player's WebView by hand: readyPlayer fires network callbacks and the bridge's ready calls, and
 * lastCall reads back the last URL loaded, to see which command was sent. Setup and teardown null
 * the repository and database singletons and destroy the ImageLoader.
 */
package elvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.feed.FeedVideoViewHolder;
import app.feed.RefreshObserver;
import app.feed.VideoSearchFragment;
import app.feed.DbAdapter;
import app.feed.VideoItem;
import app.feed.VideoRepository;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.YouTubeStandIn;

/** The videos page against the YouTube stand-in (stubs/standin) on the app's default port. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    private YouTubeStandIn youtube;
    private ActivityController<NavigationHomeActivity> controller;

    @Before
    public void startStandIn() throws Exception {
        VideoRepository.instance = null;
        DbAdapter.videoInstance = null;
        // The network is marked online before the server starts and before any page opens.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), online);
        youtube = (YouTubeStandIn) new YouTubeStandIn().start(8392);
        // Registers a channel with an id and a title on the server; the video posted in the
        // refresh test names this channel id.
        youtube.answer("POST", "/youtube/v3/channels", new HashMap<>(), "{\"id\":\"elvovio\",\"snippet\":{\"title\":\"Elvo Vio\"}}");
    }

    @After
    public void tearDown() {
        // Runs only when a test opened the page.
        if (controller != null) controller.pause().stop().destroy();
        youtube.stop();
        ImageLoader.getInstance().destroy();
        VideoRepository.instance = null;
        DbAdapter.videoInstance = null;
    }

    private static VideoItem video(String id, String title, String publishedAt) {
        VideoItem video = new VideoItem();
        video.videoId = id;
        video.title = title;
        // The page is expected to order rows newest first by this ISO-8601 instant and to show it
        // as a formatted date.
        video.uploadedDate = publishedAt;
        return video;
    }

    // stores the videos as the fetch does, before the page opens
    private static void store(VideoItem... videos) {
        // Must run before openPage, so the page opens over the rows stored here.
        DbAdapter.videoInstance = new DbAdapter(RuntimeEnvironment.getApplication(), 2);
        // The varargs are copied into an ArrayList for insertVideos.
        DbAdapter.videoInstance.insertVideos(new ArrayList<>(Arrays.asList(videos)));
    }

    // opens the app on the videos page and waits until it lists count rows
    private VideoSearchFragment openPage(int count) throws Exception {
        controller = Robolectric.buildActivity(NavigationHomeActivity.class).setup();
        // The tests treat pager index 2 as the videos page; false switches without the scroll
        // animation.
        controller.get().viewPager.setCurrentItem(2, false);
        VideoSearchFragment page = null;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoSearchFragment) page = (VideoSearchFragment) fragment;
        }
        VideoSearchFragment videos = page;
        // Also waits for the laid-out children, because row reads views straight from the list
        // rather than from the adapter.
        waitFor(() -> videos.adapter.getCount() == count && videos.getListView().getChildCount() == count);
        return videos;
    }

    private static FeedVideoViewHolder row(VideoSearchFragment page, int position) {
        // getChildAt takes a child index, which equals the adapter position only while the first
        // row is at the top, as on a page that was just opened.
        return (FeedVideoViewHolder) page.getListView().getChildAt(position).getTag();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static WebView webView(View view) {
        // Depth-first search of the view tree; returns the first WebView found, or null when there
        // is none.
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    // what the player does on a device: the network comes up, the IFrame API calls the bridge
    private static YouTubePlayerBridge readyPlayer(VideoSearchFragment page) throws Exception {
        ConnectivityManager manager = (ConnectivityManager) page.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Tells every registered network callback that the active network is available.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(manager.getActiveNetwork());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The player registers its bridge with the WebView as the JavaScript interface named
        // YouTubePlayerBridge; calling that object directly takes the place of the page's scripts.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(webView(page.playerView)).getJavascriptInterface("YouTubePlayerBridge");
        // API-ready comes before ready, and the looper is idled after each call so the main-thread
        // work each one posts runs in that order.
        bridge.sendYouTubeIFrameAPIReady();
        shadowOf(Looper.getMainLooper()).idle();
        bridge.sendReady();
        shadowOf(Looper.getMainLooper()).idle();
        return bridge;
    }

    private static String lastCall(VideoSearchFragment page) {
        // Commands to the player show up as the last URL loaded into its WebView, so the tests
        // search this string for a call.
        return shadowOf(webView(page.playerView)).getLastLoadedUrl();
    }

    @Test
    public void listsStoredVideosNewestFirst() throws Exception {
        store(video("a1", "Spring training opens", "2024-02-20T18:00:00Z"), video("b2", "Opening day walk-off", "2024-03-28T21:30:00Z"));
        VideoSearchFragment page = openPage(2);
        // b2 has the later uploadedDate, so it is row 0, and its date string shows as month
        // abbreviation, day and year.
        assertEquals("Opening day walk-off", row(page, 0).titleView.getText().toString());
        assertEquals("Mar 28, 2024", row(page, 0).publishedAtView.getText().toString());
        assertEquals("Spring training opens", row(page, 1).titleView.getText().toString());
        // With rows present, the empty view stays hidden.
        assertEquals(View.GONE, page.binding.emptyView.getVisibility());
    }

    @Test
    public void searchNarrowsAndHighlights() throws Exception {
        store(video("a1", "Spring training opens", "2024-02-20T18:00:00Z"), video("b2", "Opening day walk-off", "2024-03-28T21:30:00Z"));
        VideoSearchFragment page = openPage(2);
        // false sets the query without submitting it; the list must still narrow to the one match.
        page.binding.searchView.setQuery("Walk", false);
        waitFor(() -> page.adapter.getCount() == 1 && page.getListView().getChildCount() == 1);
        Spanned title = (Spanned) row(page, 0).titleView.getText();
        assertEquals("Opening day walk-off", title.toString());
        BackgroundColorSpan[] spans = title.getSpans(0, title.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        // "Walk" matches "walk" in the title regardless of case, and "Opening day " is 12
        // characters long, so the highlight starts at 12.
        assertEquals(12, title.getSpanStart(spans[0]));
    }

    @Test
    public void tapPlaysInTheRowAndSecondTapTakesThePlayerOut() throws Exception {
        store(video("a1", "Spring training opens", "2024-02-20T18:00:00Z"), video("b2", "Opening day walk-off", "2024-03-28T21:30:00Z"));
        VideoSearchFragment page = openPage(2);
        // Row 1 is the older video a1; the tap must move the player view into its thumbnail frame.
        row(page, 1).card.performClick();
        assertSame(row(page, 1).thumbnailLayout, page.playerView.getParent());
        // a tap on another row moves the one player view there
        row(page, 0).card.performClick();
        assertSame(row(page, 0).thumbnailLayout, page.playerView.getParent());
        // Row 1's frame is back to a single child once the player has left it.
        assertEquals(1, row(page, 1).thumbnailLayout.getChildCount());
        YouTubePlayerBridge bridge = readyPlayer(page);
        // The video loaded is b2, from the last row tapped, even though the player became ready
        // only after both taps.
        assertTrue(lastCall(page), lastCall(page).contains("loadVideo('b2'"));
        // Reports playback as running, so the next tap on the same row counts as a second tap.
        bridge.sendStateChange("PLAYING");
        shadowOf(Looper.getMainLooper()).idle();
        row(page, 0).card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second tap detaches the player view and pauses the video.
        assertNull(page.playerView.getParent());
        assertTrue(lastCall(page), lastCall(page).contains("pauseVideo("));
    }

    @Test
    public void fullscreenActivityHoldsTheViewUntilPlayingEnds() throws Exception {
        store(video("b2", "Opening day walk-off", "2024-03-28T21:30:00Z"));
        VideoSearchFragment page = openPage(1);
        row(page, 0).card.performClick();
        readyPlayer(page);
        View fullscreen = new View(page.requireContext());
        // Acts as the WebView asking for fullscreen, with a bare view and a hide callback that
        // does nothing.
        shadowOf(webView(page.playerView)).getWebChromeClient().onShowCustomView(fullscreen, () -> { });
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(VideoFullscreenActivity.class.getName(), started.getComponent().getClassName());
        // Builds the activity from the captured intent, so it runs with the extras the app put in
        // it.
        VideoFullscreenActivity activity = Robolectric.buildActivity(VideoFullscreenActivity.class, started).setup().get();
        // The fullscreen view must end up inside the activity's container.
        assertSame(activity.container, fullscreen.getParent());
        shadowOf(webView(page.playerView)).getWebChromeClient().onHideCustomView();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving fullscreen must finish the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullToRefreshListsTheNewVideo() throws Exception {
        store(video("a1", "Spring training opens", "2024-02-20T18:00:00Z"));
        VideoSearchFragment page = openPage(1);
        // Registers video c3 on the server for the channel set up before the test; its publishedAt
        // is the newest, so it should land in row 0.
        youtube.answer("POST", "/youtube/v3/videos", new HashMap<>(), new JSONObject().put("id", "c3").put("snippet", new JSONObject()
                .put("title", "Grand slam in the ninth").put("channelId", "elvovio").put("publishedAt", "2024-04-02T02:00:00Z")).toString());
        // Calls the refresh callback directly, as a swipe would.
        new RefreshObserver(page).onRefresh();
        waitFor(() -> page.adapter.getCount() == 2 && page.getListView().getChildCount() == 2);
        assertEquals("Grand slam in the ninth", row(page, 0).titleView.getText().toString());
        assertFalse(page.binding.swipeRefresh.isRefreshing());
        // offline a swipe starts the spinner and nothing is fetched: it stops again
        ConnectivityManager manager = (ConnectivityManager) page.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        // Turns the spinner on by hand, as a swipe does; with internet gone, onRefresh must turn
        // it off straight away, without any idling.
        page.binding.swipeRefresh.setRefreshing(true);
        new RefreshObserver(page).onRefresh();
        assertFalse(page.binding.swipeRefresh.isRefreshing());
    }
}
