/*
 * Fetches one repository's remote feed and stores it in that repository's database, with the
 * source chosen by kind. Kind 1 loads the account's timeline through twitter4j for the tweets
 * DbAdapter; any other kind reads the channel and its newest videos from the yt_base_url service
 * for the video db. Each path builds its whole list before one insert call, so a failed request
 * inserts nothing and returns Boolean.FALSE after logging.
 */
package data;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.feed.StatusItem;
import app.feed.DbAdapter;
import app.feed.TweetListRepository;
import app.feed.VideoItem;
import app.feed.VideoRepository;
import elvovio.app.ElvoVioApplication;
import elvovio.app.R;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The fetch of a repository, chosen by kind: 1 stores the account's Twitter timeline in the tweets
 * db, 2 the channel's YouTube videos in the video db. Hosts, keys and names are the settings in
 * res/values/repo.xml. Returns whether the fetch succeeded.
 */
public final class CallableTask implements Callable {
    public final int kind;
    public final Object repository;

    public CallableTask(int kind, Object repository) {
        this.kind = kind;
        this.repository = repository;
    }

    @Override
    public Object call() {
        Context context = ElvoVioApplication.appContext;
        switch (kind) {
            case 1:
                ConfigurationBuilder config = new ConfigurationBuilder()
                        .setRestBaseURL(context.getString(R.string.twitter_rest_base_url))
                        .setOAuthConsumerKey(context.getString(R.string.twitter_consumer_key))
                        .setOAuthConsumerSecret(context.getString(R.string.twitter_consumer_secret))
                        .setOAuthAccessToken(context.getString(R.string.twitter_access_token))
                        .setOAuthAccessTokenSecret(context.getString(R.string.twitter_access_token_secret));
                try {
                    // Paging(1, 200) asks for the first page of up to 200 statuses, so older
                    // tweets beyond that are not fetched.
                    ResponseList<Status> timeline = new TwitterFactory(config.build()).getInstance()
                            .getUserTimeline(context.getString(R.string.twitter_screen_name), new Paging(1, 200));
                    ArrayList<StatusItem> tweets = new ArrayList<>();
                    // oldest first, so that newer tweets get higher row ids
                    for (int i = timeline.size() - 1; i >= 0; i--) tweets.add(toStatusItem(timeline.get(i)));
                    ((DbAdapter) ((TweetListRepository) repository).dbHelper).insertTweets(tweets);
                    return Boolean.TRUE;
                } catch (TwitterException e) {
                    // Only TwitterException is caught; any other exception from the request or the
                    // insert escapes call.
                    Log.e("TwitterDbAdapter", "...", e);
                    return Boolean.FALSE;
                }
            default:
                String base = context.getString(R.string.yt_base_url);
                // Uri.encode percent-encodes the id and key, so characters such as & or spaces
                // cannot split the query string.
                String channel = Uri.encode(context.getString(R.string.yt_channel_id));
                String key = "&key=" + Uri.encode(context.getString(R.string.yt_key));
                try {
                    JSONArray channels = getJson(base + "channels?part=snippet&id=" + channel + key).getJSONArray("items");
                    // The channel's thumbnail becomes every video's iconUrl; it is null when the
                    // channel lookup returns no items.
                    String icon = channels.length() == 0 ? null : bestThumbnail(channels.getJSONObject(0).getJSONObject("snippet"));
                    // order=date with maxResults=50 returns at most the 50 newest videos, newest
                    // first, which the loop below reverses.
                    JSONArray results = getJson(base + "search?part=snippet&type=video&order=date&maxResults=50&channelId=" + channel + key).getJSONArray("items");
                    ArrayList<VideoItem> videos = new ArrayList<>();
                    // oldest first, as the tweets
                    for (int i = results.length() - 1; i >= 0; i--) {
                        JSONObject snippet = results.getJSONObject(i).getJSONObject("snippet");
                        VideoItem video = new VideoItem();
                        // getString throws JSONException when an item's id has no videoId, which
                        // ends the whole fetch with FALSE.
                        video.videoId = results.getJSONObject(i).getJSONObject("id").getString("videoId");
                        video.title = snippet.getString("title");
                        video.uploadedDate = snippet.getString("publishedAt");
                        video.thumbUrl = bestThumbnail(snippet);
                        video.iconUrl = icon;
                        videos.add(video);
                    }
                    ((VideoRepository) repository).videoDb.insertVideos(videos);
                    return Boolean.TRUE;
                } catch (IOException | JSONException e) {
                    Log.e("VideoDbAdapter", "...", e);
                    return Boolean.FALSE;
                }
        }
    }

    /**
     * Copies the shown fields from a twitter4j Status; for a retweet it recurses into the
     * retweeted status, so originalTweet carries that tweet's own author and entities.
     */
    public static StatusItem toStatusItem(Status status) {
        StatusItem tweet = new StatusItem();
        tweet.tweetId = status.getId();
        tweet.createdAt = status.getCreatedAt();
        tweet.text = status.getText();
        tweet.name = status.getUser().getName();
        tweet.screenName = status.getUser().getScreenName();
        tweet.avatarUrl = status.getUser().getProfileImageURLHttps();
        // The numeric user id is kept as its decimal string, e.g. 12345 becomes "12345".
        tweet.userId = Long.toString(status.getUser().getId());
        tweet.isRetweet = status.isRetweet();
        if (tweet.isRetweet) tweet.originalTweet = toStatusItem(status.getRetweetedStatus());
        tweet.hashtagEntities = status.getHashtagEntities();
        tweet.mediaEntities = status.getMediaEntities();
        tweet.urlEntities = status.getURLEntities();
        return tweet;
    }

    public static JSONObject getJson(String url) throws IOException, JSONException {
        // Reads the whole response, decodes it as UTF-8 and parses one JSON object; a network
        // failure throws IOException and a body that is not an object throws JSONException.
        return new JSONObject(new String(DbAdapter.readAll(new URL(url).openStream()), StandardCharsets.UTF_8));
    }

    // the URL of the first quality in VideoRepository.thumbnailQualities that the snippet has
    public static String bestThumbnail(JSONObject snippet) throws JSONException {
        // optJSONObject gives null instead of throwing when thumbnails is absent, so such a
        // snippet yields null. With the list's first quality missing and its second present, the
        // second's url is returned.
        JSONObject thumbnails = snippet.optJSONObject("thumbnails");
        if (thumbnails != null) {
            for (String quality : VideoRepository.thumbnailQualities) {
                if (thumbnails.has(quality)) return thumbnails.getJSONObject(quality).getString("url");
            }
        }
        return null;
    }
}
