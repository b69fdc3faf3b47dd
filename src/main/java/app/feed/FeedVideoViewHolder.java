/*
 * Plain holder of one video card's views: card, thumbnail and its layout, publish time, title and
 * channel icon. The fields are public and start null.
 */
package app.feed;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

public final class FeedVideoViewHolder {
    public MaterialCardView card;
    public ImageView thumbnailView;
    public FrameLayout thumbnailLayout;
    public TextView publishedAtView;
    public TextView titleView;
    public ImageView channelIconView;
}
