package common;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.feed.FeedRepository;
import app.feed.VideoSearchViewModel;
import app.feed.TweetListRepository;
import app.feed.ResultCallback;
import app.feed.VideoRepository;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * kind 13, 14 and 16 put a query's result into the tweets (13: list), videos (14: list) or news
 * (16: Cursor) repository and end its loading flags; 15 observes the videos' native-ad loader and
 * keeps each ad in the view model's pendingAds.
 */
public final class QueryResultListener implements Observer, ResultCallback {
    public final int kind;
    public final Object owner;

    public QueryResultListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onResult(Object result) {
        switch (kind) {
            case 13:
                TweetListRepository tweetRepository = (TweetListRepository) owner;
                ((MutableLiveData) tweetRepository.tweets).setValue(result);
                ((MutableLiveData) tweetRepository.loading).setValue(Boolean.FALSE);
                return;
            case 16:
                FeedRepository feedRepository = (FeedRepository) owner;
                feedRepository.cursorLiveData.setValue(result);
                feedRepository.loadingLiveData.setValue(Boolean.FALSE);
                feedRepository.searchingLiveData.setValue(Boolean.FALSE);
                return;
            default:
                VideoRepository videoRepository = (VideoRepository) owner;
                videoRepository.videos.setValue(result);
                videoRepository.loading.setValue(Boolean.FALSE);
                videoRepository.searching.setValue(Boolean.FALSE);
        }
    }

    @Override
    public void onChanged(Object ad) {
        // null is the loader's reset, not an ad
        if (ad != null) ((VideoSearchViewModel) owner).pendingAds.add((NativeAd) ad);
    }
}
