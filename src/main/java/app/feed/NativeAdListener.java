package app.feed;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final NativeAdLoader viewModel;

    public NativeAdListener(NativeAdLoader nativeAdLoader) {
        this.viewModel = nativeAdLoader;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        androidx.lifecycle.A_2 loader = this.viewModel;
        // Without observers the ad is not needed any more
        if (!loader.hasObservers()) {
            nativeAd.destroy();
        } else {
            // Every delivered ad is either destroyed or passed on to the loader.
            loader.i(nativeAd);
        }
    }
}
