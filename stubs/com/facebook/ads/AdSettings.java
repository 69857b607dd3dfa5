/*
 * Stand-in for the Facebook Audience Network SDK (not to be had here; ad services are not rebuilt).
 * No ad is ever filled: a load reports its failure through the listener, so the app goes on.
 */
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    /**
     * Ignores the hash; the SDK records it so that device is served test ads.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
