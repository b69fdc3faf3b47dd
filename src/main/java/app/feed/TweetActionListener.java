/*
 * Click handler that turns a tweet id and an action code into a twitter.com web intent URL and
 * opens it with an ACTION_VIEW intent started from the adapter's fragment. The public tweetId and
 * actionType fields are read at click time, so whatever values they hold then decide the link.
 */
package app.feed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class TweetActionListener implements View.OnClickListener {
    public final TweetAdapter adapter;
    public String tweetId;
    public int actionType;

    public TweetActionListener(final TweetAdapter adapter) {
        this.adapter = adapter;
        tweetId = "";
        actionType = -1;
    }

    @Override
    public final void onClick(final View view) {
        final StringBuilder sb;
        String url = null;
        // Any other actionType, including the initial -1, leaves url null, so a click does nothing.
        switch (actionType) {
            case 1: {
                sb = new StringBuilder();
                sb.append("https://twitter.com/intent/tweet?in_reply_to=");
                sb.append(tweetId);
                url = sb.toString();
                break;
            }
            case 2: {
                sb = new StringBuilder();
                sb.append("https://twitter.com/intent/retweet?tweet_id=");
                sb.append(tweetId);
                url = sb.toString();
                break;
            }
            case 3: {
                sb = new StringBuilder();
                sb.append("https://twitter.com/intent/favorite?tweet_id=");
                sb.append(tweetId);
                url = sb.toString();
                break;
            }
        }
        if (url != null) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            adapter.fragment.startActivity(intent);
        }
    }
}
