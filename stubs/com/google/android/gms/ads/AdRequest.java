/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads, which needs Google Play
 * services and the network). The request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
