package listeners;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.feed.RepositoryTask;
import app.feed.SearchViewModel;
import app.feed.TweetSearchViewModel;
import app.feed.TweetListRepository;
import app.feed.ResultCallback;
import app.feed.VideoRepository;
import common.QueryResultListener;
import elvovio.app.ElvoVioApplication;

/**
 * kind 13 and 15 observe a native-ad loader and keep each ad in the news (13) or tweets (15) view
 * model's pendingAds; 14 and 16 take the end of the tweets (14) or videos (16) fetch: they end the
 * refreshing flag and run the query again.
 */
public final class AdLoadListener implements Observer, ResultCallback {
    public final int kind;
    public final Object owner;

    public AdLoadListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onChanged(Object ad) {
        // null is the loader's reset, not an ad
        if (ad == null) return;
        switch (kind) {
            case 13:
                ((SearchViewModel) owner).pendingAds.add(ad);
                return;
            default:
                ((TweetSearchViewModel) owner).pendingAds.add(ad);
        }
    }

    @Override
    public void onResult(Object fetched) {
        switch (kind) {
            case 14:
                TweetListRepository tweetRepository = (TweetListRepository) owner;
                ((MutableLiveData) tweetRepository.refreshing).setValue(Boolean.FALSE);
                ElvoVioApplication.submitTask(new RepositoryTask(tweetRepository, 1, tweetRepository.query), new QueryResultListener(13, tweetRepository));
                return;
            default:
                VideoRepository videoRepository = (VideoRepository) owner;
                videoRepository.refreshing.setValue(Boolean.FALSE);
                ElvoVioApplication.submitTask(new RepositoryTask(videoRepository, 2, videoRepository.query), new QueryResultListener(14, videoRepository));
        }
    }
}
