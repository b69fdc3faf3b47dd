/*
 * Holds one tweet row's child views, stored as the row's tag, so TweetAdapter.getView can rebind a
 * recycled row without looking its views up again.
 */
package app.feed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

/**
 * Holder for a Tweet item view
 */
public final class TweetViewHolder {
		public MaterialCardView card;
		/**
		 * Shown only for retweets; getView sets it to GONE for other tweets.
		 */
		public TextView retweetLabel;
		public ImageView avatar;
		public TextView displayName;
		public TextView handle;
		public TextView timestamp;
		public TextView body;
		public ImageView mediaImage;
		public Button replyButton;
		public Button retweetButton;
		public Button likeButton;
	}
