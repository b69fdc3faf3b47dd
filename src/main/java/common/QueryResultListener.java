package common;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.feed.FeedRepository;
import app.feed.VideoSearchViewModel;
import app.feed.TweetListRepository;
import app.feed.VideoCallback;
import app.feed.VideoRepository;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * kind 13, 14 and 16 put a query's result into the tweets (13: list), videos (14: list) or news
 * (16: Cursor) repository and end its loading flags; 15 observes the videos' native-ad loader and
 * keeps each ad in the view model's pendingAds.
 */
public final class QueryResultListener implements Observer, VideoCallback {
    public final int kind;
    public final Object owner;

    public QueryResultListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onResult(Object list) {
        switch (kind) {
            case 13:
                TweetListRepository tweets = (TweetListRepository) owner;
                ((MutableLiveData) tweets.tweets).setValue(list);
                ((MutableLiveData) tweets.loading).setValue(Boolean.FALSE);
                return;
            case 16:
                FeedRepository news = (FeedRepository) owner;
                news.cursorLiveData.setValue(list);
                news.loadingLiveData.setValue(Boolean.FALSE);
                news.searchingLiveData.setValue(Boolean.FALSE);
                return;
            default:
                VideoRepository videos = (VideoRepository) owner;
                videos.videos.setValue(list);
                videos.loading.setValue(Boolean.FALSE);
                videos.searching.setValue(Boolean.FALSE);
        }
    }

    @Override
    public void onChanged(Object ad) {
        // null is the loader's reset, not an ad
        if (ad != null) ((VideoSearchViewModel) owner).pendingAds.add((NativeAd) ad);
    }
}
