package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Twitter REST API v1.1 (the real service can't be had here). It holds the tweets
 * posted to it and answers the timeline fetch of twitter4j from them, in the JSON that twitter4j
 * reads. Sign-in is not checked; the author of a post is given by its parameters.
 * <pre>
 * POST /1.1/statuses/update.json        status, screen_name, name, profile_image_url[, media_url]
 * POST /1.1/statuses/retweet/{id}.json  screen_name, name, profile_image_url: that user retweets {id}
 * GET  /1.1/statuses/user_timeline.json screen_name[, count, since_id]: the user's tweets and
 *                                       retweets, newest first
 * </pre>
 * Hashtags and URLs in a text become its entities, a media_url its photo, as on the real service.
 */
public final class TwitterStandIn extends StandInServer {
    public final List<JSONObject> tweets = new ArrayList<>();

    @Override
    public String answer(String method, String path, Map<String, String> params, String body) throws JSONException {
        Matcher retweet = Pattern.compile(".*/statuses/retweet/(\\d+)\\.json").matcher(path);
        if (path.endsWith("/statuses/update.json")) {
            return post(params, params.get("status"), null).toString();
        } else if (retweet.matches()) {
            for (JSONObject original : tweets) {
                if (original.getLong("id") == Long.parseLong(retweet.group(1))) {
                    String text = "RT @" + original.getJSONObject("user").getString("screen_name") + ": " + original.getString("text");
                    return post(params, text, original).toString();
                }
            }
        } else if (path.endsWith("/statuses/user_timeline.json")) {
            JSONArray timeline = new JSONArray();
            int count = Integer.parseInt(params.getOrDefault("count", "20"));
            for (int i = tweets.size() - 1; i >= 0 && timeline.length() < count; i--) {
                JSONObject tweet = tweets.get(i);
                if (tweet.getJSONObject("user").getString("screen_name").equalsIgnoreCase(params.get("screen_name"))
                        && tweet.getLong("id") > Long.parseLong(params.getOrDefault("since_id", "0"))) timeline.put(tweet);
            }
            return timeline.toString();
        }
        return null;
    }

    public JSONObject post(Map<String, String> params, String text, JSONObject original) throws JSONException {
        long id = tweets.size() + 1;
        String screenName = params.get("screen_name");
        JSONObject user = new JSONObject().put("id", Math.abs((long) screenName.toLowerCase().hashCode()))
                .put("screen_name", screenName).put("name", params.getOrDefault("name", screenName))
                .put("profile_image_url_https", params.getOrDefault("profile_image_url", ""));
        JSONObject entities = new JSONObject().put("hashtags", new JSONArray()).put("urls", new JSONArray())
                .put("user_mentions", new JSONArray()).put("symbols", new JSONArray());
        Matcher hashtag = Pattern.compile("#(\\w+)").matcher(text);
        while (hashtag.find()) {
            entities.getJSONArray("hashtags").put(new JSONObject().put("text", hashtag.group(1)).put("indices", indices(hashtag)));
        }
        Matcher url = Pattern.compile("https?://\\S+").matcher(text);
        while (url.find()) {
            entities.getJSONArray("urls").put(new JSONObject().put("url", url.group()).put("expanded_url", url.group())
                    .put("display_url", url.group().replaceFirst("https?://", "")).put("indices", indices(url)));
        }
        String media = params.get("media_url");
        if (media != null && original == null) {
            int start = text.length() + 1;
            text = text + " " + media;
            JSONObject size = new JSONObject().put("w", 1024).put("h", 768).put("resize", "fit");
            entities.put("media", new JSONArray().put(new JSONObject().put("id", id).put("id_str", Long.toString(id))
                    .put("media_url", media).put("media_url_https", media).put("url", media).put("expanded_url", media)
                    .put("display_url", media.replaceFirst("https?://", "")).put("type", "photo").put("indices", new JSONArray().put(start).put(text.length()))
                    .put("sizes", new JSONObject().put("large", size).put("medium", size).put("small", size).put("thumb", size))));
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject tweet = new JSONObject().put("id", id).put("id_str", Long.toString(id)).put("text", text)
                .put("created_at", format.format(new Date())).put("user", user).put("entities", entities)
                .put("retweeted_status", original).put("source", "stand-in").put("lang", "en");
        tweets.add(tweet);
        return tweet;
    }

    public static JSONArray indices(Matcher match) {
        return new JSONArray().put(match.start()).put(match.end());
    }
}
