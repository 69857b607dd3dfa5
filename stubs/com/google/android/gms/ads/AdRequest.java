/*
 * Stand-in for the Google Mobile Ads SDK (not to be had here; ad services are not rebuilt).
 * No ad is ever filled: a load reports its failure through the listener, so the app goes on.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        /** Adds a test device id; the stand-in has no use for it. */
        public Builder addTestDevice(String testDeviceId) {
            // Drops the id; the SDK's builder keeps it so requests from that device get test ads.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
