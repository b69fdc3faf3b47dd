package app.feed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class TweetShareListener implements View.OnClickListener {
    public final TweetAdapter adapter;
    public long tweetId;
    public String screenName;

    public TweetShareListener(final TweetAdapter adapter) {
        this.adapter = adapter;
        tweetId = -1L;
        screenName = null;
    }

    @Override
    public final void onClick(final View view) {
        // String concatenation turns a null screenName into "null".
        final String url = "https://twitter.com/" + screenName + "/status/" + tweetId;
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        this.adapter.fragment.startActivity(intent);
    }
}
