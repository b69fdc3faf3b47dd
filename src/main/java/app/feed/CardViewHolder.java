/*
 * Plain holder of one card's views: the card, thumbnail and its container, title, subtitle and
 * badge. Every field is public, mutable and null until assigned.
 */
package app.feed;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

public final class CardViewHolder {
    public MaterialCardView cardView;
    public ImageView thumbnail;
    public FrameLayout container;
    public TextView subtitleView;
    public TextView titleView;
    public ImageView badge;
}
