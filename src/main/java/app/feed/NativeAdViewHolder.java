/*
 * Plain holder of a native ad card's views: icon, headline, advertiser, rating, body, media,
 * price, store and call-to-action button. Every field is public and null until assigned.
 */
package app.feed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.material.card.MaterialCardView;

public final class NativeAdViewHolder {
    public MaterialCardView cardView;
    public ImageView icon;
    public TextView headline;
    public TextView advertiser;
    public RatingBar ratingBar;
    public TextView body;
    public MediaView mediaView;
    public TextView price;
    public TextView store;
    public Button callToAction;
}
