package app.feed;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Ad listener of a native-ad batch. Kind 0: when the batch fails, the loader asks once more for
 * a single ad, without a listener, so a failure never repeats.
 */
public final class AdEventListener extends AdListener {
    public final NativeAdLoader loader;
    public final int kind;
    public final Context context;

    public AdEventListener(NativeAdLoader loader, int kind, Context context) {
        this.loader = loader;
        this.kind = kind;
        this.context = context;
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (this.kind) {
            case 0:
                this.loader.loadAds(this.context, Boolean.TRUE);
                return;
            default:
                return;
        }
    }
}
