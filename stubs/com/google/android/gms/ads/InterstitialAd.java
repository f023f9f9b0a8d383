// Stand-in for the Google Mobile Ads interstitial: no ad server is here, so a requested ad never
// arrives; it stays loading, is never loaded, and the listener is never called back.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    /**
     * No ad unit ID is needed here; the real loadAd throws without one.
     */
    public void loadAd(AdRequest request) {
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    // No ad ever loads, closes or fails here, so the listener is never called.
    public void setAdListener(AdListener listener) {
    }
}
