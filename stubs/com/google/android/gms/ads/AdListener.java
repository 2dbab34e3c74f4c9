/*
 * Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads). Callbacks of the
 * stand-in InterstitialAd; each does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
