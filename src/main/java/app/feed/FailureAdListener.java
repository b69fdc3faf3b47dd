/*
 * When an ad fails to load, hides the ad view of the activity passed in, so the screen shows no
 * empty ad slot. The kind picks the cast: 0 means the item view activity, and any other value
 * means the navigation home activity.
 */
package app.feed;

import android.view.View;

import elvovio.app.ItemViewActivity;
import elvovio.app.NavigationHomeActivity;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class FailureAdListener extends AdListener {
    public final int kind;
    public final AppCompatActivity activity;

    public FailureAdListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // com.google.android.gms.ads.AdListener
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (this.kind) {
            case 0:
                ((ItemViewActivity) activity).adView.setVisibility(View.GONE);
                return;
            default:
                ((NavigationHomeActivity) activity).adView.setVisibility(View.GONE);
                return;
        }
    }
}
