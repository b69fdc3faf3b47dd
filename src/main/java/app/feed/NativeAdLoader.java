/*
 * LiveData of native ads that starts loading when its first observer becomes active and drops its
 * value once no observer is registered. Each activation requests a batch of five ads.
 * NativeAdListener posts every loaded ad as the new value in turn, so observers see the ads one
 * after another rather than as a list.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class NativeAdLoader extends MutableLiveData {
    public final Context context;
    public final String adUnitId;

    public NativeAdLoader(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public final void onActive() {
        // FALSE selects the batch request of five ads with the ad listener attached, and it runs
        // again on each activation.
        loadAds(this.context, Boolean.FALSE);
    }

    @Override
    public final void onInactive() {
        // hasObservers also counts inactive observers, so the current ad is kept while any
        // observer is still registered.
        if (!hasObservers()) {
            setValue(null);
        }
    }

    /**
     * Loads a single ad when {@code singleAd} is true, otherwise a batch of five with an ad listener attached.
     */
    public final void loadAds(Context context, Boolean singleAd) {
        AdLoader.Builder builder = new AdLoader.Builder(context, this.adUnitId);
        builder.forNativeAd(new NativeAdListener(this));
        if (!singleAd.booleanValue()) {
            // Only batch loads get an ad listener.
            builder.withAdListener(new AdEventListener(this, 0, context));
        }
        // Video ads start muted.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).setRequestMultipleImages(true).build());
        AdLoader adLoader = builder.build();
        if (singleAd.booleanValue()) {
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            // Asks for up to five ads in one request; each one reaches NativeAdListener
            // separately.
            adLoader.loadAds(new AdRequest.Builder().build(), 5);
        }
    }
}
