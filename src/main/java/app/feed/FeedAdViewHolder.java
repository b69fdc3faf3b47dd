package app.feed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of one native ad row of the video list, as VideoFeedAdapter fills them.
 */
public final class FeedAdViewHolder {
    public MaterialCardView adCard;
    public ImageView appIconView;
    public TextView headlineView;
    public TextView advertiserView;
    public RatingBar starsView;
    public TextView bodyView;
    public MediaView mediaView;
    public TextView priceView;
    public TextView storeView;
    public Button callToActionView;
}
