/*
 * Stand-in for the Facebook Audience Network SDK (not to be had here; ad services are not rebuilt).
 * No ad is ever filled: a load reports its failure through the listener, so the app goes on.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports NO_FILL at once, inside loadAd, where the SDK calls back later after its request.
     */
    public void loadAd() {
        if (listener != null) listener.onError(this, AdError.NO_FILL);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
