/*
 * Clickable text span for tweet links: on click it opens target in an ACTION_VIEW intent from the
 * adapter's fragment, building a hashtag search URL first when type is 0. Its draw state uses the
 * paint's link color with no underline for every type.
 */
package app.feed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class TweetLinkSpan extends ClickableSpan {
    /**
     * Not set by the constructor, so it stays null until assigned; onClick reads it at click time.
     */
    public String target;
    public final int type;
    public final TweetAdapter adapter;

    public TweetLinkSpan(TweetAdapter adapter, final int type) {
        super();
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.type) {
            case 0: {
                final StringBuilder sb = new StringBuilder();
                sb.append("http://twitter.com/search?q=%23");
                sb.append(target);
                sb.append("&src=hash");
                final String url = sb.toString();
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                adapter.fragment.startActivity(intent);
                return;
            }
            default: {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(target));
                adapter.fragment.startActivity(intent);
                return;
            }
        }
    }

    @Override
    public final void updateDrawState(final TextPaint textPaint) {
        switch (this.type) {
            case 0:
                textPaint.setColor(textPaint.linkColor);
                textPaint.setUnderlineText(false);
                return;
            default:
                textPaint.setColor(textPaint.linkColor);
                textPaint.setUnderlineText(false);
                return;
        }
    }
}
