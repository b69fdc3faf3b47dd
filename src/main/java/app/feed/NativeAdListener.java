/*
 * Hands each loaded native ad to its NativeAdLoader, which publishes it as the LiveData value, or
 * destroys it at once when nobody observes the loader.
 */
package app.feed;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final NativeAdLoader loader;

    public NativeAdListener(NativeAdLoader nativeAdLoader) {
        this.loader = nativeAdLoader;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        // Without observers the ad is not needed any more
        if (!loader.hasObservers()) {
            nativeAd.destroy();
        } else {
            loader.setValue(nativeAd);
        }
    }
}
