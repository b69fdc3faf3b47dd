package app.feed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import elvovio.app.ElvoVioApplication;
import elvovio.app.R;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.Date;

import twitter4j.HashtagEntity;
import twitter4j.MediaEntity;
import twitter4j.URLEntity;

/**
 * Array Adapter for a ListView that displays tweet items and native ads
 */
public final class TweetAdapter extends ArrayAdapter {
	
	/**
	 * Both view types get their layouts inflated in getView, so the layout id passed here is only
	 * the ArrayAdapter default.
	 */
	public TweetAdapter(TweetListFragment frag, FragmentActivity activity) {
		super(activity, R.layout.inflatable_tweet_item);
		fragment = frag;
		// set image loading preferences
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		options.cacheInMemory(true);
		options.cacheOnDisk(true);
		// Rows are recycled, so the target view is reset before a load to avoid showing the
		// previous row's image.
		options.resetViewBeforeLoading(true);
		options.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		imageOptions = options.build();
	}

	public final TweetListFragment fragment;
	public final ImageLoader imageLoader = ImageLoader.getInstance();
	public final DisplayImageOptions imageOptions;

	@Override
	public int getItemViewType(int position) {
		StatusItem tweet = (StatusItem) getItem(position);
		// negative ids mark ad slots
		return (tweet != null && tweet.id < 0) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() { return 2; }

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		final StatusItem tweet = (StatusItem) getItem(position);

		// A missing item returns convertView unchanged, which may be null.
		if (tweet == null) return convertView;
		View v = convertView;

		// The query is trimmed and lower-cased once per row and used for every highlight call
		// below.
		final String query =
				fragment.viewModel.repository.query
						.trim().toLowerCase();

		if (getItemViewType(position) == 1) {
			NativeAdViewHolder holder;

			if (convertView == null) {
				v = fragment.requireActivity()
						.getLayoutInflater()
						.inflate(R.layout.inflatable_native_ad_layout,
								parent,
								false);

				holder = new NativeAdViewHolder();

				holder.cardView = v.findViewById(R.id.adholder);

				holder.icon = v.findViewById(R.id.ad_icon);
				holder.headline = v.findViewById(R.id.ad_headline);
				holder.advertiser = v.findViewById(R.id.ad_advertiser);
				holder.ratingBar = v.findViewById(R.id.ad_rating);
				holder.body = v.findViewById(R.id.ad_body);
				holder.price = v.findViewById(R.id.ad_price);
				holder.store = v.findViewById(R.id.ad_store);
				holder.callToAction = v.findViewById(R.id.ad_call_to_action);
				holder.mediaView = v.findViewById(R.id.ad_media);
				holder.advertiser.setTypeface(ElvoVioApplication.fontLight);
				holder.headline.setTypeface(ElvoVioApplication.fontMedium);
				holder.body.setTypeface(ElvoVioApplication.fontMedium);
				holder.price.setTypeface(ElvoVioApplication.fontLight);
				holder.store.setTypeface(ElvoVioApplication.fontLight);

				v.setTag(holder);
			} else {
				holder = (NativeAdViewHolder) v.getTag();
			}

			// The negative id doubles as the cache key, so the same ad slot shows the same ad each
			// time it scrolls back into view.
			final long pos = tweet.id;

			NativeAd nativeAd = null;
			TweetSearchViewModel viewModel = fragment.viewModel;
			final Long key = pos;
			// A cached ad wins. Otherwise the next pending ad is taken from the head of the list
			// and pinned to this slot. If neither exists, the card is hidden and a later bind can
			// still fill it.
			if (viewModel.adCache.containsKey(key)) {
				// get from cache
				nativeAd = (NativeAd) viewModel.adCache.get(key);
			} else if (viewModel.pendingAds.size() > 0) {
				// also set in cache
				nativeAd = (NativeAd) viewModel.pendingAds.pop();
				viewModel.adCache.put(key, nativeAd);
			}

			if (nativeAd != null) {
				// INVISIBLE rather than GONE keeps each ad field's space in the layout.
				if (nativeAd.getHeadline() == null) {
					holder.headline.setVisibility(View.INVISIBLE);
				} else {
					holder.headline.setText(nativeAd.getHeadline());
					holder.headline.setVisibility(View.VISIBLE);
				}

				if (nativeAd.getMediaContent() == null) {
					holder.mediaView.setVisibility(View.INVISIBLE);
				} else {
					holder.mediaView.setMediaContent(nativeAd.getMediaContent());
					holder.mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
					holder.mediaView.setVisibility(View.VISIBLE);
				}

				NativeAd.Image icon = nativeAd.getIcon();

				// make the icon invisible if no icon and not gone for 'CENTER_HORIZONTAL'
				// gravity to work, (otherwise it aligns left)
				if (icon == null) {
					holder.icon.setVisibility(View.INVISIBLE);
				} else {
					holder.icon.setImageDrawable(icon.getDrawable());
					holder.icon.setVisibility(View.VISIBLE);
				}

				// get the advertiser from NativeAd.
				String advertiser = nativeAd.getAdvertiser();
				if (advertiser == null) {
					holder.advertiser.setVisibility(View.INVISIBLE);
				} else {
					holder.advertiser.setText(advertiser);
					holder.advertiser.setVisibility(View.VISIBLE);
				}

				// set the rating bar to show the star rating for this ad.
				Double starRating = nativeAd.getStarRating();
				if (starRating == null) {
					holder.ratingBar.setVisibility(View.INVISIBLE);
				} else {
					holder.ratingBar.setRating(starRating.floatValue());
					holder.ratingBar.setVisibility(View.VISIBLE);
				}

				String body = nativeAd.getBody();
				if (body == null) {
					holder.body.setVisibility((View.INVISIBLE));
				} else {
					holder.body.setText(body);
					holder.body.setVisibility(View.VISIBLE);
				}

				// make this invisible if there's no price string
				String price = nativeAd.getPrice();
				if (price == null) {
					holder.price.setVisibility(View.INVISIBLE);
				} else {
					holder.price.setText(price);
					holder.price.setVisibility(View.VISIBLE);
				}
				// make this invisible if there's no store string
				String store = nativeAd.getStore();
				if (store == null) {
					holder.store.setVisibility(View.INVISIBLE);
				} else {
					holder.store.setText(store);
					holder.store.setVisibility(View.VISIBLE);
				}

				// make the call to action button invisible if there's none
				String cta = nativeAd.getCallToAction();
				if (cta == null) {
					holder.callToAction.setVisibility(View.INVISIBLE);
				} else {
					holder.callToAction.setText(cta);
					holder.callToAction.setVisibility(View.VISIBLE);
				}

				// Assign native ad object to the native view.
				NativeAdView nativeAdView = (NativeAdView) v;
				// Every asset view is registered before setNativeAd so the SDK can track them
				// together with the ad.
				nativeAdView.setHeadlineView(holder.headline);
				nativeAdView.setMediaView(holder.mediaView);
				nativeAdView.setIconView(holder.icon);
				nativeAdView.setAdvertiserView(holder.advertiser);
				nativeAdView.setStarRatingView(holder.ratingBar);
				nativeAdView.setBodyView(holder.body);
				nativeAdView.setPriceView(holder.price);
				nativeAdView.setStoreView(holder.store);
				nativeAdView.setCallToActionView(holder.callToAction);

				nativeAdView.setNativeAd(nativeAd);

				// ensure visibility
				holder.cardView.setVisibility(View.VISIBLE);
			} else {
				// hide the card when no ad is available
				holder.cardView.setVisibility(View.GONE);
			}
		} else if (getItemViewType(position) == 0) {
			// Views are recycled, so every field and listener below is set on every bind,
			// including the "absent" branches.
			TweetViewHolder holder;

			if (convertView == null) {
				v = fragment.requireActivity()
						.getLayoutInflater()
						.inflate(R.layout.inflatable_tweet_item,
								parent,
								false);

				holder = new TweetViewHolder();
				holder.card = v.findViewById(R.id.tweet_group);
				holder.retweetLabel = v.findViewById(R.id.retweet_label);
				holder.avatar = v.findViewById(R.id.profile_image_thumb);
				holder.displayName = v.findViewById(R.id.tweet_user_name);
				holder.handle = v.findViewById(R.id.tweet_user_screen_name);
				holder.timestamp = v.findViewById(R.id.tweet_created_at);
				holder.body = v.findViewById(R.id.tweet_body);
				holder.mediaImage = v.findViewById(R.id.tweet_media_image);
				holder.replyButton = v.findViewById(R.id.tweet_reply);
				holder.retweetButton = v.findViewById(R.id.tweet_retweet);
				holder.likeButton = v.findViewById(R.id.tweet_like);

				holder.retweetLabel.setTypeface(ElvoVioApplication.fontLight);
				holder.displayName.setTypeface(ElvoVioApplication.fontMedium);
				holder.handle.setTypeface(ElvoVioApplication.fontLight);
				holder.timestamp.setTypeface(ElvoVioApplication.fontLight);
				holder.body.setTypeface(ElvoVioApplication.fontRegular);

				v.setTag(holder);
			} else {
				holder = (TweetViewHolder) v.getTag();
			}

			// set status item to the retweeted status if it is a retweet
			final StatusItem statusUpdate;

			// A retweet shows the label and then binds the rest of the row from retweetedStatus. A
			// plain tweet hides the label and binds itself.
			if (tweet.isRetweet) {
				// Tweet item is a retweet, set the retweet label
				holder.retweetLabel.setVisibility(View.VISIBLE);

				final String retweetArg = tweet.name;
				final String retweetFormattedText = "  ".concat(
						fragment.requireContext().getString(R.string.retweet_label, retweetArg));
				SpannableStringBuilder retweetSpan =
						new SpannableStringBuilder(retweetFormattedText);
				// The highlight is computed over the same prefixed string that backs the span, so
				// offsets match.
				if (!TextUtils.isEmpty(query)) {
					// search String is not null and not empty, highlight all instances of the query
					ElvoVioApplication.highlightMatches(v, query,
							retweetFormattedText, retweetSpan);
				}
				holder.retweetLabel.setText(retweetSpan);
				// set the retweet image to the left
				holder.retweetLabel.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_action_retweet, 0, 0, 0);

				// use the original status

				statusUpdate = tweet.originalTweet;
			} else {
				holder.retweetLabel.setVisibility(View.GONE);

				// update not a retweet, use the original instead

				statusUpdate = tweet;
			}

			final String screenName = statusUpdate.screenName;
			// Listeners are created fresh on each bind so they never keep a previous row's values.
			final TweetLinkListener profileListener =
					new TweetLinkListener(1, this);
			profileListener.url = statusUpdate.userId;

			final TweetShareListener shareListener = new TweetShareListener(this);
			shareListener.tweetId = statusUpdate.tweetId;
			shareListener.screenName = screenName;

			// Set the avatar image
			final String profileImageUrl = statusUpdate.avatarUrl;

			imageLoader.displayImage(profileImageUrl,
					holder.avatar,
					imageOptions);

			holder.avatar.setOnClickListener(profileListener);

			// Set the display name
			final String displayNameText =
					statusUpdate.name;
			SpannableStringBuilder displayNameSpan =
					new SpannableStringBuilder(displayNameText);
			if (!TextUtils.isEmpty(query)) {
				// search String is not null and not empty, highlight all instances of the query
				// for the username
				ElvoVioApplication.highlightMatches(v,
						query,
						displayNameText,
						displayNameSpan);
			}
			holder.displayName.setText(displayNameSpan);

			holder.displayName.setOnClickListener(profileListener);

			// Set the username
			final String screenNameText = "@" + screenName;
			SpannableStringBuilder screenNameSpan = new SpannableStringBuilder(screenNameText);
			if (!TextUtils.isEmpty(query)) {
				// search String is not null and not empty, highlight all instances of the query
				ElvoVioApplication.highlightMatches(v, query, screenNameText, screenNameSpan);
			}
			holder.handle.setText(screenNameSpan);

			holder.handle.setOnClickListener(profileListener);

			// Set the created timestamp
			Date createdAt = statusUpdate.createdAt;

			// Represents the difference between Now and the Created At time for a Tweet
			// update
			float createdAgo = new Date().getTime() - createdAt.getTime();

			String relativeTime;

			// if the update occurred < 7s ago, use 'now'
			if (createdAgo < 7000f) {
				relativeTime = "right now";

			} else if (createdAgo < (60000f)) {

				int seconds = (int) Math.floor(createdAgo / 1000f);

				relativeTime = seconds + "s";

			} else if (createdAgo < (120000f)) {

				relativeTime = "1m";

			} else if (createdAgo < (60000f * 60f)) {

				int minutes = (int) Math.floor(createdAgo / (60000f));

				relativeTime = minutes + "m";

			} else if (createdAgo < (2f * 60000f * 60f)) {

				relativeTime = "1h";

			} else if (createdAgo < (1440f * 60000f)) {

				int hours = (int) Math.floor(createdAgo / (60000f * 60f));

				relativeTime = hours + "h";

			} else if (createdAgo > (1440f * 60000f) && createdAgo < (2880f * 60000f)) {

				relativeTime = "1d";

			} else if (createdAgo < (525600f * 60000f)) {

				int days = (int) Math.floor(createdAgo / (1440f * 60000f));

				relativeTime = days + "d";

			} else {

				relativeTime = "over a year ago";
			}

			holder.timestamp.setText(relativeTime);

			// store the id as a String
			final String tweetIdText = String.valueOf(statusUpdate.tweetId);

			// attach action button click listeners
			final TweetActionListener replyListener = new TweetActionListener(this);
			// All three actions share the same id string and differ only by actionType (1, 2, 3).
			replyListener.tweetId = tweetIdText;
			replyListener.actionType = 1;
			holder.replyButton.setOnClickListener(replyListener);

			final TweetActionListener retweetListener = new TweetActionListener(this);
			retweetListener.tweetId = tweetIdText;
			retweetListener.actionType = 2;
			holder.retweetButton.setOnClickListener(retweetListener);

			final TweetActionListener likeListener = new TweetActionListener(this);
			likeListener.tweetId = tweetIdText;
			likeListener.actionType = 3;
			holder.likeButton.setOnClickListener(likeListener);

			// Set the tweet text with link spans

			String statusText = statusUpdate.text;

			// Get all the image media links, instead of inline images,
			// and set an action click listener to show the media in a
			// full screen image view.

			MediaEntity[] medias = statusUpdate.mediaEntities;

			// Each media entity replaces the click listener and image, so the last entity in the
			// array is the one left on the view.
			if (medias != null && medias.length > 0) {
				for (MediaEntity mediaItem : medias) {
					// Remove the media URL from the text
					final String mediaUrl = mediaItem.getMediaURLHttps();
					// The media URL is cut from the text because the image is shown in its own
					// view instead.
					statusText =
							statusText.replace(mediaItem.getURL(), "");
					// attach the click listener
					TweetLinkListener mediaClick =
							new TweetLinkListener(0, this);
					mediaClick.url = mediaUrl;

					holder.mediaImage.setOnClickListener(mediaClick);

					// use the Image Loader to load the image
					imageLoader.displayImage(mediaUrl,
							holder.mediaImage,
							imageOptions);
				}
			} else {
				// null out the media image
				imageLoader.displayImage(null, new ImageViewAware(holder.mediaImage), (DisplayImageOptions)
						null);
			}

			// Get all the URLs
			URLEntity[] urls = statusUpdate.urlEntities;

			// spannable string built from the Tweet text
			SpannableStringBuilder builder = null;

			// modified status text with trailing Tweet.urls and Tweet.media
			if (urls != null && urls.length > 0) {
				for (URLEntity urlItem : urls) {
					// This is the URL as it appears in the text
					final String textUrl = urlItem.getURL();

					// This is the display URL
					final String displayUrl = urlItem.getDisplayURL();

					// store the URL in the span to open it on click
					TweetLinkSpan linkSpan = new TweetLinkSpan(this, 1);
					linkSpan.target = textUrl;

					// indexOf finds the first occurrence of the display URL in the already
					// replaced text, so the span offsets refer to the same string the builder
					// holds.
					statusText = statusText.replace(textUrl, displayUrl);

					// attach the span to the text; the text of an earlier URL keeps its span
					if (builder == null) builder = new SpannableStringBuilder(statusText);
					for (int at = builder.toString().indexOf(textUrl); at > -1; at = builder.toString().indexOf(textUrl, at + displayUrl.length()))
						builder.replace(at, at + textUrl.length(), displayUrl);

					final int span_start = statusText.indexOf(displayUrl);
					final int span_end = span_start + displayUrl.length();

					// attach the span listener to the URL
					// built a separate SB here given display / expanded URL differences
					// A link not found in the text (as in a truncated tweet) gets no span.
					if (span_start > -1)
						builder.setSpan(linkSpan, span_start, span_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else {
				// no other links to set make up
				builder = new SpannableStringBuilder(statusText);
			}

			// get all the hashtag entities, these are clickable too
			HashtagEntity[] hashtags = statusUpdate.hashtagEntities;

			if (hashtags != null && hashtags.length > 0) {
				for (HashtagEntity hashTag : hashtags) {
					TweetLinkSpan linkSpan = new TweetLinkSpan(this, 0);

					// get the raw text of the hashtag
					final String rawText = hashTag.getText();

					linkSpan.target = rawText;

					final String hashTagString = '#' + rawText;

					// attach the span listener to the hashtag
					final int span_start = statusText.indexOf(hashTagString);
					// The span covers the '#' plus the tag text. Example: "#abc" found at 10 spans
					// 10 to 14.
					final int span_end = span_start + 1 + rawText.length();

					// A hashtag not found in the text gets no span.
					if (span_start > -1)
						builder.setSpan(linkSpan, span_start, span_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			// search String is not null and not empty, highlight all instances of the query
			if (!TextUtils.isEmpty(query)) {
				// Highlights run after the link spans so they land on the final builder.
				ElvoVioApplication.highlightMatches(v, query, statusText, builder);
			}

			// Finally set the Text Span Click Listener on the Tweet content
			holder.body.setText(builder);

			holder.body.setOnClickListener(shareListener);

			// LinkMovementMethod is what lets the link spans receive taps. It is installed once
			// per recycled view.
			if (!(holder.body.getMovementMethod() instanceof LinkMovementMethod)) {

				holder.body.setMovementMethod(LinkMovementMethod.getInstance());
			}

			// now wire up the click listener for the CardView group
			holder.card.setOnClickListener(shareListener);
		}

		return v;
	}
}
