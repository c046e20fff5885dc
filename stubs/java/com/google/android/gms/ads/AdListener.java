/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), written for this
 * project; it is not the library's code. Ads never load here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
