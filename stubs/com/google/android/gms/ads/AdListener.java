// Stand-in for the Google Mobile Ads listener: the app overrides what it needs.
package com.google.android.gms.ads;

/**
 * Only two callbacks here; the real listener also has onAdLoaded and onAdOpened.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
