// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no ad is ever served.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
