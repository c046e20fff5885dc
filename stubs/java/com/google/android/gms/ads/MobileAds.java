/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), written for this
 * project; it is not the library's code. Ads never load here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    /** Posts the callback on the main looper, as the SDK does once its adapters are ready. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus() {
                }));
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
