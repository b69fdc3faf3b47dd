package app.feed;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import elvovio.app.ElvoVioApplication;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.card.MaterialCardView;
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

/**
 * List adapter for video results that mixes video rows with native ad rows. One player view is
 * shared and moved between rows.
 */
public final class VideoFeedAdapter extends BaseAdapter {
    public final VideoSearchFragment activity;
    public final DisplayImageOptions displayOptions;
    public final LayoutInflater inflater;
    public final ImageLoader imageLoader = ImageLoader.getInstance();
    public final ArrayList items = new ArrayList();
    /**
     * Video id of the row that holds the player. An empty string means no row holds it.
     */
    public String currentVideoId = "";

    public VideoFeedAdapter(VideoSearchFragment videoSearchFragment) {
        this.activity = videoSearchFragment;
        this.inflater = videoSearchFragment.requireActivity().getLayoutInflater();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(true);
        this.displayOptions = builder.build();
    }

    /**
     * Parses timestamps of the form yyyy-MM-ddTHH:mm:ssZ. "Z" is replaced with "UTC" so the z
     * pattern letter accepts it, so "...T12:30:00Z" becomes "...T12:30:00UTC". Strict parsing
     * throws ParseException on any other shape, such as fractional seconds or a numeric offset.
     */
    public final String formatDate(String str) throws ParseException {
        String replace = str.replace("Z", "UTC");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.US);
        // The UTC calendar stays in place after applyPattern, so the output is shown in UTC rather
        // than the device zone.
        simpleDateFormat.setCalendar(new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US));
        simpleDateFormat.setLenient(false);
        Date parse = simpleDateFormat.parse(replace);
        simpleDateFormat.applyPattern(this.activity.requireContext().getString(2131886180));
        // parse throws rather than returning null, so this check never trips on a parsed date.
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
        // The position is used as the id, so ids are not stable when the list changes.
        return i;
    }

    // Rows with a negative id are ad slots
    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getItemViewType(int i) {
        // Null items count as the video type 0.
        VideoItem videoItem = (VideoItem) getItem(i);
        return (videoItem == null || videoItem.id >= 0) ? 0 : 1;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        VideoItem videoItem = (VideoItem) this.items.get(i);
        if (videoItem == null) {
            return view;
        }
        VideoSearchFragment videoSearchFragment = this.activity;
        String trimmedQuery = videoSearchFragment.viewModel.repository.query.trim();
        String query = trimmedQuery.toLowerCase();
        int itemViewType = getItemViewType(i);
        Typeface typeface = ElvoVioApplication.fontLight;
        Typeface typeface2 = ElvoVioApplication.fontMedium;
        if (itemViewType == 1) {
            // getViewTypeCount is 2, so a recycled view always comes from a row of the same type
            // and its tag has the matching holder class.
            FeedAdViewHolder feedAdViewHolder = view == null ? null : (FeedAdViewHolder) view.getTag();
            if (view == null) {
                view = videoSearchFragment.requireActivity().getLayoutInflater().inflate(2131493010, viewGroup, false);
                feedAdViewHolder = new FeedAdViewHolder();
                feedAdViewHolder.adCard = (MaterialCardView) view.findViewById(2131296334);
                feedAdViewHolder.appIconView = (ImageView) view.findViewById(2131296328);
                feedAdViewHolder.headlineView = (TextView) view.findViewById(2131296331);
                feedAdViewHolder.advertiserView = (TextView) view.findViewById(2131296327);
                feedAdViewHolder.starsView = (RatingBar) view.findViewById(2131296335);
                feedAdViewHolder.bodyView = (TextView) view.findViewById(2131296329);
                feedAdViewHolder.mediaView = (MediaView) view.findViewById(2131296332);
                feedAdViewHolder.priceView = (TextView) view.findViewById(2131296333);
                feedAdViewHolder.storeView = (TextView) view.findViewById(2131296336);
                feedAdViewHolder.callToActionView = (Button) view.findViewById(2131296330);
                feedAdViewHolder.advertiserView.setTypeface(typeface);
                feedAdViewHolder.headlineView.setTypeface(typeface2);
                feedAdViewHolder.bodyView.setTypeface(typeface2);
                feedAdViewHolder.priceView.setTypeface(typeface);
                feedAdViewHolder.storeView.setTypeface(typeface);
                view.setTag(feedAdViewHolder);
            }
            long rowId = videoItem.id;
            VideoSearchViewModel videoSearchViewModel = videoSearchFragment.viewModel;
            Long key = Long.valueOf(rowId);
            // An ad row keeps its ad; a new row takes the next pending one
            NativeAd nativeAd;
            // adsById ties an ad to its row id, so scrolling back shows the same ad. A pending ad
            // is removed as it is assigned, so it goes to at most one row.
            if (videoSearchViewModel.adsById.containsKey(key)) {
                nativeAd = (NativeAd) videoSearchViewModel.adsById.get(key);
            } else if (videoSearchViewModel.pendingAds.size() > 0) {
                nativeAd = (NativeAd) videoSearchViewModel.pendingAds.pop();
                videoSearchViewModel.adsById.put(key, nativeAd);
            } else {
                nativeAd = null;
            }
            if (nativeAd != null) {
                if (nativeAd.getHeadline() == null) {
                    // INVISIBLE (4) keeps a missing asset's space so the card keeps its layout.
                    // GONE (8) is used only for the whole card.
                    feedAdViewHolder.headlineView.setVisibility(4);
                } else {
                    feedAdViewHolder.headlineView.setText(nativeAd.getHeadline());
                    feedAdViewHolder.headlineView.setVisibility(0);
                }
                if (nativeAd.getMediaContent() == null) {
                    feedAdViewHolder.mediaView.setVisibility(4);
                } else {
                    MediaContent mediaContent = nativeAd.getMediaContent();
                    MediaView mediaView = feedAdViewHolder.mediaView;
                    mediaView.setMediaContent(mediaContent);
                    mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
                    mediaView.setVisibility(0);
                }
                NativeAd.Image icon = nativeAd.getIcon();
                if (icon == null) {
                    feedAdViewHolder.appIconView.setVisibility(4);
                } else {
                    feedAdViewHolder.appIconView.setImageDrawable(icon.getDrawable());
                    feedAdViewHolder.appIconView.setVisibility(0);
                }
                String advertiser = nativeAd.getAdvertiser();
                if (advertiser == null) {
                    feedAdViewHolder.advertiserView.setVisibility(4);
                } else {
                    feedAdViewHolder.advertiserView.setText(advertiser);
                    feedAdViewHolder.advertiserView.setVisibility(0);
                }
                Double starRating = nativeAd.getStarRating();
                if (starRating == null) {
                    feedAdViewHolder.starsView.setVisibility(4);
                } else {
                    feedAdViewHolder.starsView.setRating(starRating.floatValue());
                    feedAdViewHolder.starsView.setVisibility(0);
                }
                String body = nativeAd.getBody();
                if (body == null) {
                    feedAdViewHolder.bodyView.setVisibility(4);
                } else {
                    feedAdViewHolder.bodyView.setText(body);
                    feedAdViewHolder.bodyView.setVisibility(0);
                }
                String price = nativeAd.getPrice();
                if (price == null) {
                    feedAdViewHolder.priceView.setVisibility(4);
                } else {
                    feedAdViewHolder.priceView.setText(price);
                    feedAdViewHolder.priceView.setVisibility(0);
                }
                String store = nativeAd.getStore();
                if (store == null) {
                    feedAdViewHolder.storeView.setVisibility(4);
                } else {
                    feedAdViewHolder.storeView.setText(store);
                    feedAdViewHolder.storeView.setVisibility(0);
                }
                String callToAction = nativeAd.getCallToAction();
                if (callToAction == null) {
                    feedAdViewHolder.callToActionView.setVisibility(4);
                } else {
                    feedAdViewHolder.callToActionView.setText(callToAction);
                    feedAdViewHolder.callToActionView.setVisibility(0);
                }
                // The inflated ad row must be a NativeAdView. The asset views are registered
                // before setNativeAd is called.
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
                nativeAdView.setNativeAd(nativeAd);
                feedAdViewHolder.adCard.setVisibility(0);
                return view;
            }
            // With no ad available for this row id, the card is hidden but the row stays in the
            // list.
            feedAdViewHolder.adCard.setVisibility(8);
            return view;
        } else if (itemViewType != 0) {
            return view;
        } else {
            FeedVideoViewHolder feedVideoViewHolder;
            if (view == null) {
                view = this.inflater.inflate(2131493009, viewGroup, false);
                feedVideoViewHolder = new FeedVideoViewHolder();
                feedVideoViewHolder.card = (MaterialCardView) view.findViewById(2131296792);
                feedVideoViewHolder.thumbnailView = (ImageView) view.findViewById(2131296788);
                feedVideoViewHolder.thumbnailLayout = (FrameLayout) view.findViewById(2131296787);
                feedVideoViewHolder.titleView = (TextView) view.findViewById(2131296789);
                feedVideoViewHolder.publishedAtView = (TextView) view.findViewById(2131296790);
                feedVideoViewHolder.channelIconView = (ImageView) view.findViewById(2131296786);
                feedVideoViewHolder.publishedAtView.setTypeface(typeface);
                feedVideoViewHolder.titleView.setTypeface(typeface2);
                view.setTag(feedVideoViewHolder);
                // The attach listener is added only when the row view is created. Recycled views
                // keep theirs, so adding it on every bind would stack listeners.
                view.addOnAttachStateChangeListener(new ViewAttachListener(this, 0, feedVideoViewHolder));
            } else {
                feedVideoViewHolder = (FeedVideoViewHolder) view.getTag();
            }
            String thumbnailUrl = videoItem.thumbUrl;
            ImageView thumbnailView = feedVideoViewHolder.thumbnailView;
            ImageLoader imageLoader = this.imageLoader;
            DisplayImageOptions displayOptions = this.displayOptions;
            imageLoader.displayImage(thumbnailUrl, thumbnailView, displayOptions);
            String title = videoItem.title;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
            // Highlighting runs only for a non-empty trimmed query. The query is lowercased and
            // the title is passed unchanged.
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
            imageLoader.displayImage(videoItem.iconUrl, feedVideoViewHolder.channelIconView, displayOptions);
            // A new listener is made on every bind so the click targets this item's id and this
            // row's thumbnail layout.
            feedVideoViewHolder.card.setOnClickListener(new VideoItemClickListener(this, feedVideoViewHolder.thumbnailLayout, videoItem.videoId));
            // Puts the shared player back into the row of the video that is playing
            if (videoItem.videoId.equals(this.currentVideoId) && videoSearchFragment.playerView.getParent() == null) {
                feedVideoViewHolder.thumbnailLayout.addView(videoSearchFragment.playerView);
            }
            return view;
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, which are 0 and 1.
        return 2;
    }
}
