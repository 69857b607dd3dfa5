/*
 * Stand-in for the Google Mobile Ads SDK (not to be had here; ad services are not rebuilt).
 * No ad is ever filled: a load reports its failure through the listener, so the app goes on.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The load failed with the given error code. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad was closed. */
    public void onAdClosed() {
    }

    /** The ad was loaded. */
    public void onAdLoaded() {
    }
}
