package com.google.android.gms.ads;

import android.content.Context;

import ads.OnInitializationCompleteListener;

/**
 * Stand-in for the ads SDK's entry point (the SDK is not served here): there is nothing to start,
 * so the listener hears at once that start-up is complete.
 */
public final class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls the listener at once on the caller's thread, unlike the real MobileAds, which
        // starts up asynchronously and calls back later.
        listener.onInitializationComplete();
    }
}
