/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads, which needs Google
 * Play services and the network). There is no ad to fetch: loadAd reports onAdLoaded from the main
 * looper (so a listener set just after loadAd gets it), and show() reports onAdOpened then
 * onAdClosed at once, so the code that runs after an ad goes on.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
