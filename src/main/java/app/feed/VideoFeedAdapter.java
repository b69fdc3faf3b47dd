/*
 * Backs a list of video search results mixed with native ad rows. getView inflates or reuses one
 * of two row layouts, chosen by view type. Ad rows take a native ad from the view model and bind
 * its assets. Video rows load the thumbnail and channel icon, highlight the search query in the
 * title, format the upload date and attach a click listener. One player view owned by the fragment
 * moves between rows. currentVideoId lets getView put that player back into the playing row after
 * the row is recycled, and a detach listener takes the player out.
 */
package app.feed;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import elvovio.app.ElvoVioApplication;
import elvovio.app.R;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public final class VideoFeedAdapter extends BaseAdapter {
    public final VideoSearchFragment fragment;
    /**
     * Built once with memory and disk caching on and with the view reset before each load, so a
     * reused row does not show the previous row's image while the new one loads.
     */
    public final DisplayImageOptions displayOptions;
    public final LayoutInflater inflater;
    public final ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds VideoItem rows, ad slots included; for a null entry getView returns the view it was
     * given.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Id of the video whose row should hold the player view. PlayVideoCallback sets it when a
     * video starts, and a second tap on the playing row clears it.
     */
    public String currentVideoId = "";

    public VideoFeedAdapter(VideoSearchFragment videoSearchFragment) {
        this.fragment = videoSearchFragment;
        // requireActivity throws if the fragment is not attached, so the adapter must be built
        // while the fragment is attached.
        this.inflater = videoSearchFragment.requireActivity().getLayoutInflater();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(true);
        this.displayOptions = builder.build();
    }

    /**
     * Parses the upload time as UTC and formats it again with the app's display pattern. A Z in
     * the input becomes the text UTC, which the z pattern letter reads as a time-zone name, so a
     * value ending in ss followed by Z parses as UTC. Strict parsing makes out-of-range fields
     * throw ParseException instead of rolling over.
     */
    public final String formatDate(String str) throws ParseException {
        String replace = str.replace("Z", "UTC");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.US);
        simpleDateFormat.setCalendar(new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US));
        simpleDateFormat.setLenient(false);
        Date parse = simpleDateFormat.parse(replace);
        // The same formatter gets a new pattern but keeps its UTC calendar, so the output shows
        // UTC time, not device time.
        simpleDateFormat.applyPattern(this.fragment.requireContext().getString(R.string.video_date_format));
        Objects.requireNonNull(parse);
        return simpleDateFormat.format(parse);
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // The position serves as the id, so an id follows the position, not the item, when items
        // are inserted or removed.
        return i;
    }

    // Rows with a negative id are ad slots
    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getItemViewType(int i) {
        VideoItem videoItem = (VideoItem) getItem(i);
        // A null item counts as a video row, and getView returns early for it.
        return (videoItem == null || videoItem.id >= 0) ? 0 : 1;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        VideoItem videoItem = (VideoItem) this.items.get(i);
        if (videoItem == null) {
            return view;
        }
        String trimmedQuery = this.fragment.viewModel.repository.query.trim();
        String query = trimmedQuery.toLowerCase();
        int itemViewType = getItemViewType(i);
        Typeface lightFont = ElvoVioApplication.fontLight;
        Typeface mediumFont = ElvoVioApplication.fontMedium;
        if (itemViewType == 1) {
            // The list passes back only a recycled view of the same type, so its tag holds an ad
            // holder; a newly inflated row builds and tags its own holder.
            FeedAdViewHolder feedAdViewHolder = view == null ? null : (FeedAdViewHolder) view.getTag();
            if (view == null) {
                view = this.fragment.requireActivity().getLayoutInflater().inflate(R.layout.inflatable_native_ad_layout, viewGroup, false);
                feedAdViewHolder = new FeedAdViewHolder();
                feedAdViewHolder.adCard = view.findViewById(R.id.adholder);
                feedAdViewHolder.appIconView = view.findViewById(R.id.ad_icon);
                feedAdViewHolder.headlineView = view.findViewById(R.id.ad_headline);
                feedAdViewHolder.advertiserView = view.findViewById(R.id.ad_advertiser);
                feedAdViewHolder.starsView = view.findViewById(R.id.ad_rating);
                feedAdViewHolder.bodyView = view.findViewById(R.id.ad_body);
                feedAdViewHolder.mediaView = view.findViewById(R.id.ad_media);
                feedAdViewHolder.priceView = view.findViewById(R.id.ad_price);
                feedAdViewHolder.storeView = view.findViewById(R.id.ad_store);
                feedAdViewHolder.callToActionView = view.findViewById(R.id.ad_call_to_action);
                // Fonts are set only at inflation, because the holder and its views are reused for
                // later ads.
                feedAdViewHolder.advertiserView.setTypeface(lightFont);
                feedAdViewHolder.headlineView.setTypeface(mediumFont);
                feedAdViewHolder.bodyView.setTypeface(mediumFont);
                feedAdViewHolder.priceView.setTypeface(lightFont);
                feedAdViewHolder.storeView.setTypeface(lightFont);
                view.setTag(feedAdViewHolder);
            }
            long rowId = videoItem.id;
            VideoSearchViewModel viewModel = this.fragment.viewModel;
            Long key = Long.valueOf(rowId);
            // An ad row keeps its ad; a new row takes the next pending one
            NativeAd nativeAd;
            // Example: an ad row with id -2, bound for the first time, takes the ad on top of
            // pendingAds and stores it under -2. When that row scrolls back, the same ad shows
            // again and no other ad is popped. If the map has no entry and pendingAds is empty,
            // nativeAd stays null.
            if (viewModel.adsById.containsKey(key)) {
                nativeAd = (NativeAd) viewModel.adsById.get(key);
            } else if (viewModel.pendingAds.size() > 0) {
                nativeAd = (NativeAd) viewModel.pendingAds.pop();
                viewModel.adsById.put(key, nativeAd);
            } else {
                nativeAd = null;
            }
            if (nativeAd != null) {
                if (nativeAd.getHeadline() == null) {
                    // INVISIBLE keeps a missing asset's space so the card keeps its layout. GONE
                    // is used only for the whole card.
                    feedAdViewHolder.headlineView.setVisibility(View.INVISIBLE);
                } else {
                    feedAdViewHolder.headlineView.setText(nativeAd.getHeadline());
                    feedAdViewHolder.headlineView.setVisibility(View.VISIBLE);
                }
                if (nativeAd.getMediaContent() == null) {
                    feedAdViewHolder.mediaView.setVisibility(View.INVISIBLE);
                } else {
                    feedAdViewHolder.mediaView.setMediaContent(nativeAd.getMediaContent());
                    feedAdViewHolder.mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
                    feedAdViewHolder.mediaView.setVisibility(View.VISIBLE);
                }
                NativeAd.Image icon = nativeAd.getIcon();
                if (icon == null) {
                    feedAdViewHolder.appIconView.setVisibility(View.INVISIBLE);
                } else {
                    feedAdViewHolder.appIconView.setImageDrawable(icon.getDrawable());
                    feedAdViewHolder.appIconView.setVisibility(View.VISIBLE);
                }
                String advertiser = nativeAd.getAdvertiser();
                if (advertiser == null) {
                    feedAdViewHolder.advertiserView.setVisibility(View.INVISIBLE);
                } else {
                    feedAdViewHolder.advertiserView.setText(advertiser);
                    feedAdViewHolder.advertiserView.setVisibility(View.VISIBLE);
                }
                Double starRating = nativeAd.getStarRating();
                if (starRating == null) {
                    feedAdViewHolder.starsView.setVisibility(View.INVISIBLE);
                } else {
                    feedAdViewHolder.starsView.setRating(starRating.floatValue());
                    feedAdViewHolder.starsView.setVisibility(View.VISIBLE);
                }
                String body = nativeAd.getBody();
                if (body == null) {
                    feedAdViewHolder.bodyView.setVisibility(View.INVISIBLE);
                } else {
                    feedAdViewHolder.bodyView.setText(body);
                    feedAdViewHolder.bodyView.setVisibility(View.VISIBLE);
                }
                String price = nativeAd.getPrice();
                if (price == null) {
                    feedAdViewHolder.priceView.setVisibility(View.INVISIBLE);
                } else {
                    feedAdViewHolder.priceView.setText(price);
                    feedAdViewHolder.priceView.setVisibility(View.VISIBLE);
                }
                String store = nativeAd.getStore();
                if (store == null) {
                    feedAdViewHolder.storeView.setVisibility(View.INVISIBLE);
                } else {
                    feedAdViewHolder.storeView.setText(store);
                    feedAdViewHolder.storeView.setVisibility(View.VISIBLE);
                }
                String callToAction = nativeAd.getCallToAction();
                if (callToAction == null) {
                    feedAdViewHolder.callToActionView.setVisibility(View.INVISIBLE);
                } else {
                    feedAdViewHolder.callToActionView.setText(callToAction);
                    feedAdViewHolder.callToActionView.setVisibility(View.VISIBLE);
                }
                // The root of the inflated ad layout must be a NativeAdView, or this cast throws.
                NativeAdView nativeAdView = (NativeAdView) view;
                nativeAdView.setHeadlineView(feedAdViewHolder.headlineView);
                nativeAdView.setMediaView(feedAdViewHolder.mediaView);
                nativeAdView.setIconView(feedAdViewHolder.appIconView);
                nativeAdView.setAdvertiserView(feedAdViewHolder.advertiserView);
                nativeAdView.setStarRatingView(feedAdViewHolder.starsView);
                nativeAdView.setBodyView(feedAdViewHolder.bodyView);
                nativeAdView.setPriceView(feedAdViewHolder.priceView);
                nativeAdView.setStoreView(feedAdViewHolder.storeView);
                nativeAdView.setCallToActionView(feedAdViewHolder.callToActionView);
                // The ad is attached after all asset views are registered, so it binds to the
                // views set just above.
                nativeAdView.setNativeAd(nativeAd);
                feedAdViewHolder.adCard.setVisibility(View.VISIBLE);
                return view;
            }
            // No ad is available for this slot, so the whole card is hidden rather than shown
            // blank.
            feedAdViewHolder.adCard.setVisibility(View.GONE);
            return view;
        } else if (itemViewType != 0) {
            return view;
        } else {
            FeedVideoViewHolder feedVideoViewHolder;
            if (view == null) {
                view = this.inflater.inflate(R.layout.inflatable_video_item, viewGroup, false);
                feedVideoViewHolder = new FeedVideoViewHolder();
                feedVideoViewHolder.card = view.findViewById(R.id.video_card);
                feedVideoViewHolder.thumbnailView = view.findViewById(R.id.video_thumbnail);
                feedVideoViewHolder.thumbnailLayout = view.findViewById(R.id.video_thumbnail_layout);
                feedVideoViewHolder.titleView = view.findViewById(R.id.video_title);
                feedVideoViewHolder.publishedAtView = view.findViewById(R.id.video_published_at);
                feedVideoViewHolder.channelIconView = view.findViewById(R.id.video_channel_icon);
                feedVideoViewHolder.publishedAtView.setTypeface(lightFont);
                feedVideoViewHolder.titleView.setTypeface(mediumFont);
                view.setTag(feedVideoViewHolder);
                // Added only when a row is inflated, so a reused row never gets a second listener.
                // On detach, the listener pauses and removes the shared player if this row holds
                // it.
                view.addOnAttachStateChangeListener(new ViewAttachListener(this, 0, feedVideoViewHolder));
            } else {
                feedVideoViewHolder = (FeedVideoViewHolder) view.getTag();
            }
            this.imageLoader.displayImage(videoItem.thumbUrl, feedVideoViewHolder.thumbnailView, this.displayOptions);
            String title = videoItem.title;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
            // Highlighting runs only for a non-blank query, and the title is matched against the
            // trimmed, lowercased query.
            if (!TextUtils.isEmpty(trimmedQuery)) {
                ElvoVioApplication.highlightMatches(view, query, title, spannableStringBuilder);
            }
            feedVideoViewHolder.titleView.setText(spannableStringBuilder);
            try {
                String publishedAt = formatDate(videoItem.uploadedDate);
                feedVideoViewHolder.publishedAtView.setText(publishedAt);
            } catch (ParseException e) {
                Log.e("VideoFeedLandingAct", "...", e);
                feedVideoViewHolder.publishedAtView.setText("");
            }
            this.imageLoader.displayImage(videoItem.iconUrl, feedVideoViewHolder.channelIconView, this.displayOptions);
            // A new listener is set on every bind and tied to this row's current video and
            // thumbnail area, because a reused view may have shown another video.
            feedVideoViewHolder.card.setOnClickListener(new VideoItemClickListener(this, feedVideoViewHolder.thumbnailLayout, videoItem.videoId));
            // Puts the shared player back into the row of the video that is playing
            if (videoItem.videoId.equals(this.currentVideoId) && this.fragment.playerView.getParent() == null) {
                feedVideoViewHolder.thumbnailLayout.addView(this.fragment.playerView);
            }
            return view;
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so the list hands back only a
        // recycled view of the same type and the tag casts in getView find the right holder.
        return 2;
    }
}
