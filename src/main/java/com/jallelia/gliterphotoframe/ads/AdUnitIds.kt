package com.jallelia.gliterphotoframe.ads

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.jallelia.gliterphotoframe.R
import com.jallelia.gliterphotoframe.l2.ShareHelper
import com.jallelia.gliterphotoframe.listener.ActionListener

/**
 * The app's ad manager. The ad ids are the ones Splash_Screen reads from the ad-id server at
 * [baseUrl]. Whether an interstitial is shown or fails to load, the listener is called afterwards
 * with the tag the flow was started with.
 */
class AdUnitIds(private val activity: Activity, private val listener: ActionListener?) {

    /**
     * Without a listener, the ad flow ends without any callback.
     */
    constructor(activity: Activity) : this(activity, null)

    fun isNetworkAvailable(context: Context): Boolean = ShareHelper.isInternetConnected(context)

    /**
     * Loads an interstitial and shows it once loaded; when it is closed or no ad can be loaded, the
     * listener gets (code, tag, extra).
     */
    fun showInterstitialAd(code: Int, tag: String, extra: String) {
        val interstitial = InterstitialAd(activity)
        // Reads the companion's current id at call time. It is "" until that id is set.
        interstitial.setAdUnitId(interstitialId)
        interstitial.setAdListener(object : AdListener() {
            // A failed load still calls the listener, so the flow goes on without an ad.
            override fun onAdFailedToLoad(errorCode: Int) {
                listener?.onAction(code, tag, extra)
            }

            override fun onAdClosed() {
                listener?.onAction(code, tag, extra)
            }

            override fun onAdLoaded() {
                // Shown straight from the load callback, as soon as the ad is ready.
                if (interstitial.isLoaded()) interstitial.show()
            }
        })
        // Every request is marked with the test device id from resources.
        interstitial.loadAd(AdRequest.Builder().addTestDevice(activity.getString(R.string.test_device)).build())
    }

    /** Puts a banner for [bannerId] into the container, in place of what it held. */
    fun attachTo(container: LinearLayout) {
        val banner = AdView(activity)
        banner.setAdUnitId(bannerId)
        // Removes any earlier banner, so repeated calls leave only one.
        container.removeAllViews()
        container.addView(banner)
    }

    companion object {
        /** The ad-id server; a setting, pointed at this machine. */
        @JvmField
        var baseUrl = "http://127.0.0.1:8080/"

        @JvmField
        var fbBannerId = ""

        @JvmField
        var fbInterstitialId = ""

        @JvmField
        var bannerId = ""

        @JvmField
        var interstitialId = ""

        @JvmField
        var nativeId = ""

        @JvmField
        var subscribeId = ""
    }
}
