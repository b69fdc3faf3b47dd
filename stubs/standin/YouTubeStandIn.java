package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the YouTube Data API v3 (the real service can't be had here). It holds the channels
 * and videos posted to it, as resources in the API's JSON, and answers the search and channel
 * lookups of the app's video fetch from them. The key is not checked.
 * <pre>
 * POST /youtube/v3/channels  {"id", "snippet": {"title", "thumbnails"}}
 * POST /youtube/v3/videos    {"id", "snippet": {"title", "channelId", "publishedAt", "thumbnails"}}
 *                            (id and publishedAt are given when missing)
 * GET  /youtube/v3/search?part=snippet&channelId=..[&maxResults=]: the channel's videos, newest first
 * GET  /youtube/v3/channels?part=snippet&id=a,b: those channels
 * </pre>
 */
public final class YouTubeStandIn extends StandInServer {
    public final List<JSONObject> channels = new ArrayList<>();
    public final List<JSONObject> videos = new ArrayList<>();

    @Override
    public String answer(String method, String path, Map<String, String> params, String body) throws JSONException {
        JSONArray items = new JSONArray();
        if (method.equals("POST") && path.endsWith("/videos")) {
            JSONObject video = new JSONObject(body).put("kind", "youtube#video");
            if (!video.has("id")) video.put("id", "v" + (videos.size() + 1));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            JSONObject snippet = video.getJSONObject("snippet");
            if (!snippet.has("publishedAt")) snippet.put("publishedAt", format.format(new Date()));
            videos.add(video);
            return video.toString();
        } else if (method.equals("POST") && path.endsWith("/channels")) {
            JSONObject channel = new JSONObject(body).put("kind", "youtube#channel");
            channels.add(channel);
            return channel.toString();
        } else if (path.endsWith("/search")) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject video : videos) {
                if (video.getJSONObject("snippet").optString("channelId").equals(params.get("channelId"))) found.add(video);
            }
            // newest first: ISO dates sort as text
            found.sort((a, b) -> b.optJSONObject("snippet").optString("publishedAt").compareTo(a.optJSONObject("snippet").optString("publishedAt")));
            int max = Integer.parseInt(params.getOrDefault("maxResults", "5"));
            for (JSONObject video : found.subList(0, Math.min(max, found.size()))) {
                items.put(new JSONObject().put("kind", "youtube#searchResult").put("snippet", video.getJSONObject("snippet"))
                        .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id"))));
            }
            return new JSONObject().put("kind", "youtube#searchListResponse").put("items", items).toString();
        } else if (path.endsWith("/channels")) {
            List<String> ids = Arrays.asList(params.getOrDefault("id", "").split(","));
            for (JSONObject channel : channels) {
                if (ids.contains(channel.getString("id"))) items.put(channel);
            }
            return new JSONObject().put("kind", "youtube#channelListResponse").put("items", items).toString();
        }
        return null;
    }
}
