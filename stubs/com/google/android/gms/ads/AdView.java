/*
 * Stand-in for the Google Mobile Ads SDK (not to be had here; ad services are not rebuilt).
 * No ad is ever filled: a load reports its failure through the listener, so the app goes on.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** The banner view: it stays empty, so it takes no room. */
public class AdView extends FrameLayout {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    /** Sets the ad unit id. */
    public void setAdUnitId(String adUnitId) {
        // A second call just overwrites the id, where the SDK throws IllegalStateException.
        this.adUnitId = adUnitId;
    }
}
