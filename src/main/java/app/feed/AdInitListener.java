/*
 * Receives the ads SDK's initialization-complete callback and ignores the reported status, so
 * nothing happens when initialization finishes.
 */
package app.feed;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitListener implements OnInitializationCompleteListener {
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
