package elvovio.app;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.feed.FailureAdListener;

/**
 * Posted to an ad container once it is laid out: puts the banner AdView into it and loads an ad.
 * Kind 10 is the article screen, any other kind the home screen; a failed load hides the banner
 * (FailureAdListener 0 and 1).
 */
public final class BannerAdRunnable implements Runnable {
    public final int kind;
    public final Object activity;

    public BannerAdRunnable(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 10: {
                ItemViewActivity itemViewActivity = (ItemViewActivity) this.activity;
                itemViewActivity.adView = new AdView(itemViewActivity);
                itemViewActivity.adContainer.addView(itemViewActivity.adView);
                itemViewActivity.adView.setAdListener(new FailureAdListener(itemViewActivity, 0));
                itemViewActivity.adView.loadAd(new AdRequest.Builder().build());
                return;
            }
            default: {
                NavigationHomeActivity homeActivity = (NavigationHomeActivity) this.activity;
                homeActivity.adView = new AdView(homeActivity);
                homeActivity.adContainer.addView(homeActivity.adView);
                homeActivity.adView.setAdListener(new FailureAdListener(homeActivity, 1));
                homeActivity.adView.loadAd(new AdRequest.Builder().build());
                return;
            }
        }
    }
}
