package com.jallelia.gliterphotoframe.listener;

/**
 * Called back by the ad manager once an ad flow ends, with the tag it was started with.
 */
public interface ActionListener {
    /**
     * code, tag and extra come back unchanged from showInterstitialAd, whether the ad was shown or
     * failed to load.
     */
    void onAction(int code, String tag, String extra);
}
