/*
 * Click handler whose type decides both the URL it opens and which owner starts the ACTION_VIEW
 * intent. Types 0 and 1 launch through the TweetAdapter's fragment; any other type launches
 * through an ItemViewActivity, so the owner passed to the constructor has to match the type or the
 * cast in onClick fails with a ClassCastException.
 */
package app.feed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import elvovio.app.ItemViewActivity;

public final class TweetLinkListener implements View.OnClickListener {
    public final int type;
    // A TweetAdapter for types 0 and 1, an ItemViewActivity otherwise
    public final Object owner;
    public String url;

    public TweetLinkListener(final int type, final Object owner) {
        this.type = type;
        this.owner = owner;
        this.url = "";
    }

    @Override
    public final void onClick(final View view) {
        final StringBuilder sb;
        final String userUrl;
        final Intent intent;
        final Uri data;
        switch (this.type) {
            case 0: {
                intent = new Intent(Intent.ACTION_VIEW);
                data = Uri.parse(this.url);
                intent.setData(data);
                ((TweetAdapter) this.owner).fragment.startActivity(intent);
                return;
            }
            case 1: {
                sb = new StringBuilder();
                sb.append("https://twitter.com/intent/user?user_id=");
                sb.append(this.url);
                userUrl = sb.toString();
                intent = new Intent(Intent.ACTION_VIEW);
                data = Uri.parse(userUrl);
                intent.setData(data);
                ((TweetAdapter) this.owner).fragment.startActivity(intent);
                return;
            }
            // Every type other than 0 and 1 lands here and opens url directly.
            default: {
                intent = new Intent(Intent.ACTION_VIEW);
                data = Uri.parse(this.url);
                intent.setData(data);
                ((ItemViewActivity) this.owner).startActivity(intent);
                return;
            }
        }
    }
}
