/*
 * Exercises the tweets page of NavigationHomeActivity against a TwitterStandIn on port 8391. Each
 * test first records tweets on the server through answer or post. openPage then builds the
 * activity, finds the TweetListFragment and waits for its adapter to reach the expected count.
 * Assertions read row views through their TweetViewHolder tags, or the intents that clicks start.
 * Setup and teardown null the repository and database singletons and reset the lifecycle's shared
 * factory, so no test sees the previous test's rows or Application.
 */
package elvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.feed.TweetListFragment;
import app.feed.DbAdapter;
import app.feed.TweetListRepository;
import app.feed.TweetRefreshHandler;
import app.feed.TweetViewHolder;
import standin.TwitterStandIn;

/** The tweets page against the Twitter stand-in (stubs/standin) on the app's default port. */
@RunWith(RobolectricTestRunner.class)
public class TweetsTest {
    /**
     * Started fresh for each test, so the app's calls on that port reach this instance.
     */
    private TwitterStandIn twitter;
    /**
     * Kept so that tearDown can take the activity through pause, stop and destroy.
     */
    private ActivityController<NavigationHomeActivity> controller;

    @Before
    public void startStandIn() throws Exception {
        TweetListRepository.instance = null;
        DbAdapter.tweetInstance = null;
        // lifecycle keeps the first test's Application in a static factory: drop it
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // 8391 is the app's default port; start throws if the port is already taken.
        twitter = (TwitterStandIn) new TwitterStandIn().start(8391);
        // Gives the active network the internet capability so the page's fetches go ahead.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    @After
    public void tearDown() {
        // Runs only when a test opened the page; otherwise controller stays null.
        if (controller != null) controller.pause().stop().destroy();
        if (twitter != null) twitter.stop();
        ImageLoader.getInstance().destroy();
        TweetListRepository.instance = null;
        DbAdapter.tweetInstance = null;
    }

    /**
     * Builds the form parameters a client would send and hands them to the server's POST handling
     * for path; media_url is left out when media is null.
     */
    private void post(String screenName, String name, String path, String status, String media) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("screen_name", screenName);
        params.put("name", name);
        params.put("status", status);
        if (media != null) params.put("media_url", media);
        twitter.answer("POST", path, params, "");
    }

    private void tweet(String status, String media) throws Exception {
        // Posts as the default account through the status update endpoint.
        post("elvovio", "Elvo Vio", "/1.1/statuses/update.json", status, media);
    }

    // opens the app and waits until the tweets page lists count tweets
    private TweetListFragment openPage(int count) throws Exception {
        controller = Robolectric.buildActivity(NavigationHomeActivity.class).setup();
        TweetListFragment page = null;
        // If several TweetListFragment instances are present, the last one found is used.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TweetListFragment) page = (TweetListFragment) fragment;
        }
        // Copied into an effectively final local so the lambda can read it.
        TweetListFragment tweets = page;
        waitFor(() -> tweets.adapter.getCount() == count);
        return tweets;
    }

    private static TweetViewHolder row(TweetListFragment page, int position) {
        // A null convertView makes the adapter build a new row; the row's tag holds its
        // TweetViewHolder.
        return (TweetViewHolder) page.adapter.getView(position, null, page.getListView()).getTag();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each advancing the main looper by 50 ms and sleeping 10 ms for
        // background threads, which is up to 10 s of looper time. The final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private String opened(View view) {
        view.performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the activity
        // started by this click.
        return shadowOf(controller.get()).getNextStartedActivity().getDataString();
    }

    @Test
    public void listsStoredTweetsNewestFirst() throws Exception {
        tweet("First pitch at seven", null);
        tweet("Rain delay in the third", null);
        // The later of the two tweets is expected in row 0.
        TweetViewHolder row = row(openPage(2), 0);
        assertEquals("Elvo Vio", row.displayName.getText().toString());
        assertEquals("@elvovio", row.handle.getText().toString());
        assertEquals("Rain delay in the third", row.body.getText().toString());
        // The tweet was just posted, so its age shows as "right now".
        assertEquals("right now", row.timestamp.getText().toString());
        assertEquals(View.GONE, row.retweetLabel.getVisibility());
    }

    @Test
    public void retweetShowsLabelAndTheOriginal() throws Exception {
        post("mlb", "MLB", "/1.1/statuses/update.json", "Opening day is here", null);
        // Retweets status 1, the post above, from the other account. The row must show the
        // original author, with a label naming the retweeter.
        post("elvovio", "Elvo Vio", "/1.1/statuses/retweet/1.json", null, null);
        TweetViewHolder row = row(openPage(1), 0);
        assertEquals(View.VISIBLE, row.retweetLabel.getVisibility());
        assertEquals("  Elvo Vio retweeted", row.retweetLabel.getText().toString());
        assertEquals("MLB", row.displayName.getText().toString());
        assertEquals("@mlb", row.handle.getText().toString());
        assertEquals("Opening day is here", row.body.getText().toString());
        // Reply targets the original tweet's id 1, not the retweet.
        assertEquals("https://twitter.com/intent/tweet?in_reply_to=1", opened(row.replyButton));
    }

    @Test
    public void spansButtonsAvatarAndBodyOpenTheTweetsIntents() throws Exception {
        // another account's tweet takes id 1, so the row id (1) and the tweet id (2) differ
        post("mlb", "MLB", "/1.1/statuses/update.json", "Warm up", null);
        tweet("Go #Tigers https://example.com/a https://example.com/b", "https://example.com/m.jpg");
        TweetViewHolder row = row(openPage(1), 0);
        Spanned body = (Spanned) row.body.getText();
        // Links show without their scheme and the text ends in a space; the media URL does not
        // appear in the body.
        assertEquals("Go #Tigers example.com/a example.com/b ", body.toString());
        ClickableSpan[] spans = body.getSpans(0, body.length(), ClickableSpan.class);
        // One span for the hashtag and one for each link.
        assertEquals(3, spans.length);
        for (ClickableSpan span : spans) {
            span.onClick(row.body);
            String url = shadowOf(controller.get()).getNextStartedActivity().getDataString();
            // Span starts: "Go " puts #Tigers at 3, and "Go #Tigers " puts the first link at 11,
            // so the second link starts at 25.
            if (body.getSpanStart(span) == 3) {
                assertEquals("http://twitter.com/search?q=%23Tigers&src=hash", url);
            } else {
                assertEquals(body.getSpanStart(span) == 11 ? "https://example.com/a" : "https://example.com/b", url);
            }
        }
        assertEquals("https://twitter.com/intent/tweet?in_reply_to=2", opened(row.replyButton));
        assertEquals("https://twitter.com/intent/retweet?tweet_id=2", opened(row.retweetButton));
        assertEquals("https://twitter.com/intent/favorite?tweet_id=2", opened(row.likeButton));
        // The expected id is the absolute value of the screen name's hash taken as a long.
        // Widening first keeps Integer.MIN_VALUE positive, whereas Math.abs of that int stays
        // negative.
        long userId = Math.abs((long) "elvovio".hashCode());
        assertEquals("https://twitter.com/intent/user?user_id=" + userId, opened(row.avatar));
        // A tap on the body outside any span opens the tweet's status page.
        assertEquals("https://twitter.com/elvovio/status/2", opened(row.body));
        assertEquals("https://example.com/m.jpg", opened(row.mediaImage));
    }

    @Test
    public void aLinkCutFromATruncatedTweetGetsNoSpan() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("screen_name", "elvovio");
        // post returns the stored tweet, and its text is then overwritten with a cut version
        // ending in an ellipsis, as a truncated tweet would arrive.
        twitter.post(params, "Long story https://example.com/a", null).put("text", "Long story https://exa\u2026");
        Spanned body = (Spanned) row(openPage(1), 0).body.getText();
        assertEquals("Long story https://exa\u2026", body.toString());
        assertEquals(0, body.getSpans(0, body.length(), ClickableSpan.class).length);
    }

    @Test
    public void pullToRefreshFetchesAndListsTheNewTweet() throws Exception {
        tweet("Lineup is out", null);
        TweetListFragment page = openPage(1);
        tweet("Walk-off homer!", null);
        // Calls the refresh callback directly, as a swipe would.
        new TweetRefreshHandler(page).onRefresh();
        waitFor(() -> page.adapter.getCount() == 2);
        assertEquals("Walk-off homer!", row(page, 0).body.getText().toString());
        // The spinner must be off once the new tweet is listed.
        assertFalse(page.binding.swipeRefresh.isRefreshing());
        // offline a swipe starts the spinner and nothing is fetched: it stops again
        ConnectivityManager cm = (ConnectivityManager) page.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        // Sets the spinner as a swipe does; onRefresh must clear it at once, with no idling of the
        // looper in between.
        page.binding.swipeRefresh.setRefreshing(true);
        new TweetRefreshHandler(page).onRefresh();
        assertFalse(page.binding.swipeRefresh.isRefreshing());
    }
}
